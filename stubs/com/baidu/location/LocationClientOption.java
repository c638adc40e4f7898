// Stand-in for Baidu location (com.baidu.location.LocationClientOption): what a location request asks for.
package com.baidu.location;

public class LocationClientOption {

    private String coorType;
    private int scanSpan;
    private boolean needAddress;
    private boolean openGps;

    /** @param coorType the coordinate system, e.g. "bd09ll" */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** @param scanSpan ms between results; below 1000 means one result only */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
