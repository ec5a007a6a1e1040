// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (library not served).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some or all permissions granted; {@code all} when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions refused; {@code never} when Android will not ask again for one of them. */
    default void onDenied(List<String> permissions, boolean never) {}
}
