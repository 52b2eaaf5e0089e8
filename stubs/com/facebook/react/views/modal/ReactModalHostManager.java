// Stand-in for React Native's ReactModalHostManager (com.facebook.react.views.modal, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.views.modal;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactModalHostManager extends ViewGroupManager<ReactModalHostView> {

    @Override
    public String getName() {
        return "RCTModalHostView";
    }

    @Override
    protected ReactModalHostView createViewInstance(ThemedReactContext reactContext) {
        return new ReactModalHostView(reactContext);
    }
}
