package com.android.widgets.library.guideview;

/**
 * Shape of the lit hole the guide cuts around the highlighted view.
 */
public enum LightType {
    /**
     * A circle around the view, its diameter the larger side of the view.
     */
    Circle
}
