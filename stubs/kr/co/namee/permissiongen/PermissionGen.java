// Stand-in for PermissionGen (kr.co.namee.permissiongen.PermissionGen): asks for permissions through the activity or fragment and calls its @PermissionSuccess / @PermissionFail method of the request code with the answer; permissions already granted are answered at once.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        needPermission(activity, requestCode, permissions);
    }

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        if (allGranted(activity, permissions)) {
            answer(activity, requestCode, true);
        } else {
            // The whole list goes to the system whenever one permission is missing, granted ones
            // included, and the fragment overload below does the same; PermissionGen asks only for
            // the permissions still denied.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void needPermission(Fragment fragment, int requestCode, String[] permissions) {
        if (allGranted(fragment.requireActivity(), permissions)) {
            answer(fragment, requestCode, true);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        answer(activity, requestCode, granted(grantResults));
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        answer(fragment, requestCode, granted(grantResults));
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean granted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void answer(Object target, int requestCode, boolean granted) {
        Class<? extends Annotation> kind = granted ? PermissionSuccess.class : PermissionFail.class;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation mark = method.getAnnotation(kind);
                int code = mark instanceof PermissionSuccess ? ((PermissionSuccess) mark).requestCode()
                        : mark instanceof PermissionFail ? ((PermissionFail) mark).requestCode() : -1;
                if (mark == null || code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
