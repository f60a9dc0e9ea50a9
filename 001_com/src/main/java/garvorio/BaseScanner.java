/*
 * Abstract base for trash scanners: subclasses fill a shared result list in scan, report progress
 * within the base-to-end percentage window through the optional callback, and check the cancelled
 * flag that cancel sets so they can stop early.
 */
package garvorio;

import android.content.Context;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashScanCallback;

import java.util.List;

public abstract class BaseScanner {

    protected Context context;
    protected TrashScanCallback listener;
    /**
     * Set by cancel; subclasses check it between steps, so a scan stops at its next check rather
     * than at once.
     */
    protected boolean cancelled = false;

    public BaseScanner(Context context, TrashScanCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 开始扫描
     *
     * @param result
     *            扫描结果保存位置
     * @param base
     *            当前扫描进阶的起始百分比
     * @param end
     *            当前扫描进阶的结束百分比
     */
    public abstract void scan(List<TrashItem> result, int base, int end);

    /**
     * 取消扫描
     */
    public void cancel() {
        cancelled = true;
    }
}
