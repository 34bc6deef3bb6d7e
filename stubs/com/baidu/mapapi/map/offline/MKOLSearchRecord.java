// Stand-in for the Baidu map SDK's MKOLSearchRecord (outside code, no registry serves it): a city that has an offline map.
package com.baidu.mapapi.map.offline;

public final class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
}
