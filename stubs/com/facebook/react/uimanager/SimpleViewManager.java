// Stand-in for React Native's SimpleViewManager (com.facebook.react.uimanager, RN 0.63), not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.uimanager;

import android.view.View;

/**
 * Manager of a view without React children.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
