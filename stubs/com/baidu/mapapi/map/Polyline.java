// Stand-in for the Baidu map SDK's Polyline (outside code, no registry serves it).
package com.baidu.mapapi.map;

public final class Polyline {
}
