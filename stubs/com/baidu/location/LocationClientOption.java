/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the request options. Only GPS use,
 * the scan span and the address request change what LocationClient does; the other settings
 * (address type, coordinate type, product name, mode) have no meaning for the host's providers.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setProdName(String prodName) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
