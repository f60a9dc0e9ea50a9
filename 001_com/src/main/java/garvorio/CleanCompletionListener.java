/*
 * Clean callback that ignores every event except the finish, which counts down the latch it was
 * given so that a thread waiting on that latch can resume once cleaning ends.
 */
package garvorio;

import com.daldato.optimizer.engine.trash.TrashCleanCallback;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

import java.util.concurrent.CountDownLatch;

final class CleanCompletionListener implements TrashCleanCallback {

    final CountDownLatch cleanLatch;

    CleanCompletionListener(CountDownLatch cleanLatch) {
        this.cleanLatch = cleanLatch;
    }

    @Override
    public void onCleanStart() {
    }

    @Override
    public void onItemCleaned(int percent, TrashItem item) {
    }

    @Override
    public void onCleanFinish() {
        // With a latch of count one, this single call releases the waiter; if finish is never
        // reported, the waiter stays blocked.
        cleanLatch.countDown();
    }

    @Override
    public void onTypeStart(TrashType trashType) {
    }

    @Override
    public void onTypeFinish(TrashType trashType) {
    }
}
