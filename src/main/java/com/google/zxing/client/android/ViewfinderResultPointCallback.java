package com.google.zxing.client.android;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Simple ResultPointsCallback that simply relays all discovered points to
 * a {@link ViewfinderView}
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // Every point is forwarded unchanged. Any filtering, storing or thread handoff is left to
        // the view.
        viewfinderView.onResultPointFound(point);
    }
}
