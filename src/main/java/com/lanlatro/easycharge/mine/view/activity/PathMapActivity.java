/*
 * Shows two points on a Baidu map: their coordinates come from the launching intent, a marker view
 * is pinned at each, the camera is centred between them at a zoom chosen from their distance, and
 * a label shows that distance. The activity forwards resume, pause and destroy to the map view.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanlatro.easycharge.R;

import java.text.DecimalFormat;

/**
 * Route screen (查看路线): the start and end points passed as the extras startLat, startLon,
 * endLat and endLon, shown as two markers framed together on the map, with the distance between
 * them.
 */
public class PathMapActivity extends AppCompatActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查看路线");
        Intent intent = getIntent();
        // A missing extra reads as 0, so a point without coordinates lands at latitude 0,
        // longitude 0.
        LatLng start = new LatLng(intent.getDoubleExtra("startLat", 0), intent.getDoubleExtra("startLon", 0));
        LatLng end = new LatLng(intent.getDoubleExtra("endLat", 0), intent.getDoubleExtra("endLon", 0));
        mapView = new MapView(this, new BaiduMapOptions());
        // The markers use map layout mode with a coordinate, so they stay fixed to their points as
        // the map pans and zooms.
        mapView.addView(createMarker(start, R.drawable.here_location));
        mapView.addView(createMarker(end, R.drawable.pile_icon));

        // Centre between the two points, zoomed so that the distance spans about 60% of the width
        // (Web Mercator: 156543 m per pixel at zoom 0 on the equator).
        double distance = DistanceUtil.getDistance(start, end);
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        // Points closer than 200 m, including identical ones where the distance is 0, are framed
        // as if 200 m apart, which keeps the scale above zero.
        double metresPerPixel = Math.max(distance, 200) / (getResources().getDisplayMetrics().widthPixels * 0.6);
        // Example: 3000 m on a 1080 px wide screen gives 3000 / 648 ≈ 4.63 m per pixel; at
        // latitude 30° (cos ≈ 0.866) this is log2(135570 / 4.63) ≈ log2(29280) ≈ 14.8, which the
        // next line then clamps to 3 through 18.
        double zoom = Math.log(156543.03 * Math.cos(Math.toRadians(center.latitude)) / metresPerPixel) / Math.log(2);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, (float) Math.max(3, Math.min(18, zoom))));

        TextView distanceText = new TextView(this);
        distanceText.setBackgroundColor(Color.WHITE);
        distanceText.setTextColor(Color.BLACK);
        distanceText.setPadding(24, 16, 24, 16);
        // Above 1000 m the label shows kilometres with one decimal, e.g. 2345 m as 2.3公里; up to
        // 1000 m it shows whole metres, cut off rather than rounded, e.g. 850.7 as 850米.
        distanceText.setText("距离 " + (distance > 1000 ? new DecimalFormat("0.0").format(distance / 1000) + "公里" : (int) distance + "米"));

        FrameLayout root = new FrameLayout(this);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(distanceText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private ImageView createMarker(LatLng position, int drawable) {
        ImageView marker = new ImageView(this);
        marker.setImageResource(drawable);
        marker.setLayoutParams(new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(position).build());
        return marker;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
