// Small stand-in for the unavailable TedPermission library (com.gun0912.tedpermission.PermissionListener).
package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * Result of a permission check.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
