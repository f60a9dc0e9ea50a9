/*
 * Scan callback that ignores progress and individual finds. On completion it stores the final
 * result list in the shared map under THUMBNAIL, then counts down the latch so the waiting thread
 * can read that list.
 */
package garvorio;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class ThumbnailResultListener implements TrashScanCallback {

    final Map resultMap;

    final CountDownLatch scanLatch;

    ThumbnailResultListener(Map map, CountDownLatch scanLatch) {
        this.resultMap = map;
        this.scanLatch = scanLatch;
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanProgress(int percent, String path) {
    }

    @Override
    public void onTrashFound(TrashItem item) {
    }

    @Override
    public void onScanComplete(List<TrashItem> result) {
        // The put happens before countDown, so the waiter sees the results once it is released
        // from await.
        resultMap.put(TrashType.THUMBNAIL, result);
        scanLatch.countDown();
    }
}
