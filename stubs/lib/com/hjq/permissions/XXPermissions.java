// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (library not served).
// Asks Android for the permissions: granted ones are checked with checkSelfPermission, the rest
// are requested through a headless fragment that receives onRequestPermissionsResult; the
// special MANAGE_EXTERNAL_STORAGE opens its settings page and is checked again on return.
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
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) { this.activity = activity; }

    public static XXPermissions with(Context context) { return new XXPermissions(findActivity(context)); }

    public static XXPermissions with(androidx.fragment.app.Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> asked = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String p : asked) if (!isGranted(activity, p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(asked, true);
            return;
        }
        RequestFragment f = new RequestFragment();
        f.asked = asked;
        f.missing = missing;
        f.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(f, "XXPermissions" + System.identityHashCode(f)).commitAllowingStateLoss();
    }

    /** Opens the app's settings page where the user can grant the permissions by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent;
        // Only MANAGE_EXTERNAL_STORAGE on Android 11 and up gets its own page in this stub, and
        // every other list opens the app details page, whereas the library picks a settings page
        // to match the permissions asked for.
        if (permissions != null && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                && Build.VERSION.SDK_INT >= 30) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= 30) return Environment.isExternalStorageManager();
            // Below Android 11 this stub counts MANAGE_EXTERNAL_STORAGE as granted on
            // WRITE_EXTERNAL_STORAGE alone, unlike the library, which also requires
            // READ_EXTERNAL_STORAGE.
            return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("XXPermissions needs an Activity context");
    }

    /** Headless fragment that runs one request and reports the outcome. */
    @SuppressWarnings("deprecation")
    public static final class RequestFragment extends android.app.Fragment {
        private static final int CODE_RUNTIME = 0x5850;
        private static final int CODE_STORAGE = 0x5851;
        List<String> asked;
        List<String> missing;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) { finish(); return; }
            List<String> runtime = new ArrayList<>(missing);
            runtime.remove(Permission.MANAGE_EXTERNAL_STORAGE);
            if (!runtime.isEmpty()) {
                requestPermissions(runtime.toArray(new String[0]), CODE_RUNTIME);
            } else {
                askStorage();
            }
        }

        private void askStorage() {
            if (Build.VERSION.SDK_INT >= 30) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, CODE_STORAGE);
            } else {
                // Only WRITE_EXTERNAL_STORAGE is requested here, while the library asks for
                // READ_EXTERNAL_STORAGE as well below Android 11.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, CODE_STORAGE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            if (requestCode == CODE_RUNTIME && missing.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                    && !isGranted(getActivity(), Permission.MANAGE_EXTERNAL_STORAGE)) {
                askStorage();
                return;
            }
            report();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == CODE_STORAGE) report();
        }

        private void report() {
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : asked) (isGranted(activity, p) ? granted : denied).add(p);
            OnPermissionCallback cb = callback;
            callback = null;
            finish();
            if (denied.isEmpty()) {
                cb.onGranted(granted, true);
                return;
            }
            if (!granted.isEmpty()) cb.onGranted(granted, false);
            boolean never = false;
            for (String p : denied) {
                if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(p)
                        && !activity.shouldShowRequestPermissionRationale(p)) never = true;
            }
            cb.onDenied(denied, never);
        }

        private void finish() {
            if (isAdded()) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
