// Stand-in for React Native's PermissionAwareActivity (com.facebook.react.modules.core, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {

    int checkPermission(String permission, int pid, int uid);

    int checkSelfPermission(String permission);

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
