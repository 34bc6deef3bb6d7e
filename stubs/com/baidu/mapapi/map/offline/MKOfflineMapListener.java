// Stand-in for the Baidu map SDK's MKOfflineMapListener (outside code, no registry serves it).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
