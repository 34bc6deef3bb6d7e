// Stand-in for the Baidu map SDK's MapPoi (outside code, no registry serves it): the stand-in map has no POIs.
package com.baidu.mapapi.map;

public final class MapPoi {
}
