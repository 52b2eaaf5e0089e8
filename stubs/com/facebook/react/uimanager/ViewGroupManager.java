// Stand-in for React Native's ViewGroupManager (com.facebook.react.uimanager, RN 0.63), not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Manager of a view that takes React children.
 */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }
}
