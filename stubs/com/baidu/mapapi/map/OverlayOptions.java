// Stand-in for the Baidu map SDK's OverlayOptions (outside code, no registry serves it).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
