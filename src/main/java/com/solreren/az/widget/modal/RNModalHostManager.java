/*
 * Registers RNModalHostView as a React Native view manager under the name "AndroidModal". It keeps
 * the modal behaviour of ReactModalHostManager and changes only which view is created.
 */
package com.solreren.az.widget.modal;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.modal.ReactModalHostView;

@ReactModule(name = RNModalHostManager.REACT_CLASS)
public class RNModalHostManager extends ReactModalHostManager {
    public static final String REACT_CLASS = "AndroidModal";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactModalHostView createViewInstance(ThemedReactContext reactContext) {
        return new RNModalHostView(reactContext);
    }
}
