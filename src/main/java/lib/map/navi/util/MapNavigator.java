package lib.map.navi.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

/**
 * Hands a driving route to a map app installed on the device: Baidu Map's direction page first,
 * any app that shows a geo: point second; with neither installed it says so.
 */
public class MapNavigator {

    public static void navigate(LatLng start, LatLng end, String startName, String endName, Activity activity) {
        Uri baidu = Uri.parse("baidumap://map/direction?origin=latlng:" + start.latitude + "," + start.longitude
                + "|name:" + Uri.encode(startName == null ? "" : startName)
                + "&destination=latlng:" + end.latitude + "," + end.longitude
                + "|name:" + Uri.encode(endName == null ? "" : endName)
                + "&mode=driving&coord_type=bd09ll&src=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, baidu);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Uri geo = Uri.parse("geo:" + end.latitude + "," + end.longitude + "?q=" + end.latitude + ","
                    + end.longitude + "(" + Uri.encode(endName == null ? "" : endName) + ")");
            intent = new Intent(Intent.ACTION_VIEW, geo);
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未安装地图应用，无法导航", Toast.LENGTH_SHORT).show();
        }
    }
}
