// Stand-in for the Baidu map SDK's Marker (outside code, no registry serves it).
package com.baidu.mapapi.map;

public final class Marker {
    private final int zIndex;
    private boolean visible = true;

    Marker(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
