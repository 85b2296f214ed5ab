// Stand-in for hjq XXPermissions (com.hjq.permissions): asks through the Activity's own permission request and result.
package com.hjq.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /**
     * Unlike XXPermissions, never checks that the permissions are declared in the manifest.
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(mContext);
        List<String> permissions = new ArrayList<>(mPermissions);
        // An empty list counts as granted and calls onGranted; XXPermissions gives no callback for
        // an empty request.
        if (isGranted(mContext, permissions)) {
            if (callback != null) {
                callback.onGranted(permissions, true);
            }
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            throw new IllegalArgumentException("The permission request needs a running Activity");
        }
        RequestFragment.launch(activity, permissions, callback);
    }

    /* ---------- 检查 ---------- */

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case Permission.MANAGE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return Environment.isExternalStorageManager();
                }
                return isGranted(context, Permission.Group.STORAGE);
            case Permission.REQUEST_INSTALL_PACKAGES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return context.getPackageManager().canRequestPackageInstalls();
                }
                return true;
            case Permission.SYSTEM_ALERT_WINDOW:
                return Settings.canDrawOverlays(context);
            case Permission.BLUETOOTH_SCAN:
            case Permission.BLUETOOTH_CONNECT:
            case Permission.BLUETOOTH_ADVERTISE:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    return true;
                }
                break;
            case Permission.READ_EXTERNAL_STORAGE:
            case Permission.WRITE_EXTERNAL_STORAGE:
                // Android 13 起不再授予这两个权限，以所有文件访问为准
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return Environment.isExternalStorageManager()
                            || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
                break;
            default:
                break;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean isSpecial(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                || Permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    /* ---------- 设置页 ---------- */

    public static void startPermissionActivity(Activity activity) {
        startPermissionActivity(activity, Collections.emptyList());
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(getSettingIntent(activity, permissions.size() == 1 ? permissions.get(0) : null));
    }

    static Intent getSettingIntent(Context context, String permission) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = null;
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        } else if (Permission.REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        } else if (Permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        return intent;
    }

    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 无界面的 Fragment：特殊权限逐个打开设置页并在返回时复查，其余权限走 Activity 的 requestPermissions，
     * 结果从 onRequestPermissionsResult 取得。
     */
    @SuppressWarnings("deprecation")
    public static final class RequestFragment extends android.app.Fragment {

        private static final String KEY_PERMISSIONS = "permissions";
        private static int sRequestCode = 0x1000;

        private List<String> mAll;
        private final List<String> mSpecialPending = new ArrayList<>();
        private OnPermissionCallback mCallback;
        private int mRequestCode;
        private boolean mRequested;

        static void launch(Activity activity, List<String> permissions, OnPermissionCallback callback) {
            RequestFragment fragment = new RequestFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(KEY_PERMISSIONS, new ArrayList<>(permissions));
            fragment.setArguments(bundle);
            fragment.setRetainInstance(true);
            fragment.mCallback = callback;
            fragment.mRequestCode = (sRequestCode++ & 0xFF) + 1;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mRequested) {
                return;
            }
            mRequested = true;
            mAll = getArguments().getStringArrayList(KEY_PERMISSIONS);
            for (String permission : mAll) {
                if (isSpecial(permission) && !isGranted(getActivity(), permission)) {
                    mSpecialPending.add(permission);
                }
            }
            next();
        }

        private void next() {
            if (!mSpecialPending.isEmpty()) {
                String permission = mSpecialPending.remove(0);
                startActivityForResult(getSettingIntent(getActivity(), permission), mRequestCode);
                return;
            }
            List<String> normal = new ArrayList<>();
            for (String permission : mAll) {
                if (!isSpecial(permission) && !isGranted(getActivity(), permission)) {
                    normal.add(permission);
                }
            }
            if (normal.isEmpty()) {
                finish();
                return;
            }
            requestPermissions(normal.toArray(new String[0]), mRequestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == mRequestCode) {
                next();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == mRequestCode) {
                finish();
            }
        }

        private void finish() {
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : mAll) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            boolean never = false;
            for (String permission : denied) {
                if (!isSpecial(permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            if (callback == null) {
                return;
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
