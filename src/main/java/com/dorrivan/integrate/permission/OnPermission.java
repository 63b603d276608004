/*
 * Receives one permission request's code, permissions and grant results.
 */
package com.dorrivan.integrate.permission;

public interface OnPermission {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
