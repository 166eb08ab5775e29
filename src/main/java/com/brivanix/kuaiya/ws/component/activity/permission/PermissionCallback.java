package com.brivanix.kuaiya.ws.component.activity.permission;

/**
 * Result of a permission request: the permissions granted, or those denied.
 */
public interface PermissionCallback {

    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
