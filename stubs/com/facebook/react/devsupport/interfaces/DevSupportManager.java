// Stand-in for React Native's DevSupportManager (com.facebook.react.devsupport.interfaces, RN 0.63),
// not served here: the real AAR needs Android-only native libraries. Developer support is not served: see ReactInstanceManager.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {

    void handleReloadJS();
}
