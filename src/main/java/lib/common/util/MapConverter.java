package lib.common.util;

import java.util.Map;

/**
 * A parameter map as query text, "k1=v1&k2=v2" in the map's order.
 */
public class MapConverter {

    public static String convert(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }
}
