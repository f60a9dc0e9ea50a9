package garvorio;

import android.content.Context;

import com.daldato.optimizer.engine.antispam.BlacklistStore;
import com.daldato.optimizer.engine.antispam.CallLogStore;
import com.daldato.optimizer.engine.antispam.ContactPairSource;
import com.daldato.optimizer.engine.antispam.ListenerRegistry;
import com.daldato.optimizer.engine.antispam.RuleStore;
import com.daldato.optimizer.engine.antispam.Scheduler;
import com.daldato.optimizer.engine.antispam.SmsStore;
import com.daldato.optimizer.engine.antispam.TextLookup;

/**
 * Factory that creates the antispam components.
 */
public abstract class AntiSpamComponentFactory {

    /**
     * Return the concrete implementation of CallLogStore.
     */
    public abstract CallLogStore getCallLogStore(Context context);

    /**
     * Return the concrete implementation of SmsStore.
     */
    public abstract SmsStore getSmsStore(Context context);

    /**
     * Return the concrete implementation of RuleStore.
     */
    public abstract RuleStore getRuleStore(Context context);

    /**
     * Return the concrete implementation of BlacklistStore.
     */
    public abstract BlacklistStore getBlacklistStore(Context context);

    /**
     * Return the concrete implementation of ListenerRegistry.
     */
    public abstract ListenerRegistry getListenerRegistry(Context context);

    /**
     * Return the concrete implementation of TextLookup.
     */
    public abstract TextLookup getTextLookup(Context context);

    /**
     * Return the concrete implementation of ContactPairSource.
     */
    public abstract ContactPairSource getContactPairSource(Context context);

    /**
     * Return the concrete implementation of Scheduler.
     */
    public abstract Scheduler getScheduler(Context context);

}
