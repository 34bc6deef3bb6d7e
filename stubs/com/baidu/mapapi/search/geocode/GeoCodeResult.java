// Stand-in for the Baidu search SDK's GeoCodeResult (outside code, no registry serves it): the stand-in does no forward geocoding.
package com.baidu.mapapi.search.geocode;

public final class GeoCodeResult {
}
