// Stand-in for the Baidu location SDK's LocationClientOption (outside code, no registry serves it): the stand-in's fix ignores them.
package com.baidu.location;

public final class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void disableCache(boolean disable) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
