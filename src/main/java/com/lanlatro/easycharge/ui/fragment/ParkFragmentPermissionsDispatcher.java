/*
 * Sends ParkFragment's location feature through the runtime permission flow for fine location.
 * showLocationWithCheck either shows the location at once, shows a rationale wrapped in a
 * PermissionRequest, or asks the system. The fragment must pass its permission result back to
 * onRequestPermissionsResult with the same request code, which then picks the granted, denied or
 * never-ask callback.
 */
package com.lanlatro.easycharge.ui.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ParkFragmentPermissionsDispatcher {
    private static final int REQUEST_SHOWLOCATION = 0;

    private static final String[] PERMISSION_SHOWLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private ParkFragmentPermissionsDispatcher() {
    }

    static void onRequestPermissionsResult(ParkFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWLOCATION:
                // When the target SDK is below 23, grant results are not runtime answers, so the
                // check uses the permission actually held. Without it, the user is treated as
                // having denied.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOCATION)) {
                    target.showDeniedForLocation();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWLOCATION)) {
                    target.showNeverAskForLocation();
                } else {
                    target.showDeniedForLocation();
                }
                break;
            default:
                break;
        }
    }

    static void showLocationWithCheck(ParkFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOCATION)) {
            target.showLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWLOCATION)) {
            // The rationale UI decides whether to continue: proceed asks the system, cancel
            // reports a denial.
            target.showRationaleForLocation(new ShowLocationPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
        }
    }

    private static final class ShowLocationPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so that a rationale dialog left open does not keep a destroyed fragment
         * alive. Both callbacks do nothing once the fragment has been collected.
         */
        private final WeakReference<ParkFragment> weakTarget;

        private ShowLocationPermissionRequest(ParkFragment target) {
            this.weakTarget = new WeakReference<ParkFragment>(target);
        }

        @Override
        public void proceed() {
            ParkFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
        }

        @Override
        public void cancel() {
            ParkFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
