// Stand-in for XXPermissions (com.hjq.permissions, runtime permission requests; not served here):
// a request is granted when the app already holds every permission asked for, else denied.
package com.hjq.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) { this.context = context; }

    public static XXPermissions with(Context context) { return new XXPermissions(context); }

    public XXPermissions permission(String... names) { permissions.addAll(Arrays.asList(names)); return this; }
    public XXPermissions permission(String[]... groups) { for (String[] g : groups) permission(g); return this; }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (context.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String name : permissions) (isGranted(context, name) ? granted : denied).add(name);
        if (denied.isEmpty()) callback.onGranted(granted, true);
        else callback.onDenied(denied, false);
    }

    /** Opens the app's settings page, where the user grants what was refused. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
