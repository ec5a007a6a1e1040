// Stand-in for XXPermissions' com.hjq.permissions.Permission (library not served): the names the app uses.
package com.hjq.permissions;

public final class Permission {
    private Permission() {}
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
