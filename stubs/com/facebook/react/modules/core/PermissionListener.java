// Stand-in for React Native's PermissionListener (com.facebook.react.modules.core, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.modules.core;

public interface PermissionListener {

    /**
     * Returns true when the result was handled, so the listener can be dropped.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
