package com.daldato.optimizer.engine.addetect;

/**
 * 广告检测回调函数。
 */
public interface DetectCallback {

    /**
     * 发现一个广告平台时回调该函数。
     * 
     * @param platformId 广告平台ID
     * @param behaviorId 行为ID
     * @param packageName 包名
     * @param detectResult 检测结果
     * @return true表示要继续搜索剩余的广告平台；false表示终止搜索。
     */
    boolean onPlatformMatched(
            int platformId, int behaviorId, String packageName, AdDetectResult detectResult);

}
