/*
 * Checks and requests Android runtime permissions. An instance holds the application context and
 * reports whether any of a set of permissions is denied. The static helpers each check one
 * permission and, on Android M and later, request it through the fragment when one is given or
 * else through the activity; the three that return a value give 0 if granted and 1 if not. The
 * request code constants let the caller's permission-result callback tell the replies apart, and
 * below M the helpers only report state without requesting.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;


public class PermissionsChecker {
    public static final int PERMISSION_REQUEST_CODE_STORAGE = 10000;
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 10001;
    public static final int PERMISSION_REQUEST_CODE_FACE_CAMERA = 10002;
    /**
     * Also used as the request code for coarse location in checkLoaction.
     */
    public static final int PERMISSION_REQUEST_CODE_BT = 10003;
    private final Context mContext;
    public PermissionsChecker(Context context) {
        // Keeps the application context so the checker does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns true as soon as one permission is denied; with no arguments it returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }


    // Returns 0 when the permission is granted, 1 otherwise
    public static int checkCamera(Activity activity, Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return checkPermission(activity, Manifest.permission.CAMERA) ? 0 : 1;
        } else {
            // The request is asynchronous, so 1 is returned at once and the grant arrives later in
            // the fragment's or activity's result callback with code 10001.
            if (!checkPermission(activity, Manifest.permission.CAMERA)) {
                if (fragment != null) {
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
                }
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same contract as checkCamera for coarse location: 0 if granted, 1 otherwise, with a request
     * on M and later using code 10003.
     */
    public static int checkLoaction(Activity activity, Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ? 0 : 1;
        } else {
            if (!checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (fragment != null) {
                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE_BT);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE_BT);
                }
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same contract as checkCamera for writing external storage, using request code 10000.
     */
    public static int checkStorage(Activity activity, Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 0 : 1;
        } else {
            if (!checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (fragment != null) {
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_STORAGE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_STORAGE);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_STORAGE);
                }
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Variant with no return value. On M and later it shows a toast first when the system says an
     * explanation is due, then requests the permission in every case. Below M it does nothing.
     */
    public static void checkStorage(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        } else {
            if (!checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (shouldShowRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessage(activity, "需要开启读写文件权限");
                }
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_STORAGE);
                return;
            } else {
                return;
            }
        }
    }

    private static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when the permission is granted to the given context.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user has denied this permission before without choosing not to be asked again.
     */
    protected static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
