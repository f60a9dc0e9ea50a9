package com.daltedex.smartdialer.yellowpage;

/**
 * A yellow-page package the server offers for a city: the main data and its update.
 */
public class YellowPagePackage {
    public String cityId;
    public String cityName;
    public String mainVer;
    public String mainUrl;
    public int mainSize;
    public String updateVer;
    public String updateUrl;
    public int updateSize;

    public YellowPagePackage(String cityId, String cityName, String mainVer, String mainUrl, int mainSize,
                             String updateVer, String updateUrl, int updateSize) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.mainVer = mainVer;
        this.mainUrl = mainUrl;
        this.mainSize = mainSize;
        this.updateVer = updateVer;
        this.updateUrl = updateUrl;
        this.updateSize = updateSize;
    }
}
