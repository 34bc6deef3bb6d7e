// Stand-in for the Baidu map SDK's MKOLUpdateElement (outside code, no registry serves it): a city's download state.
package com.baidu.mapapi.map.offline;

public final class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int ratio;
    public int size;
    public int status;
}
