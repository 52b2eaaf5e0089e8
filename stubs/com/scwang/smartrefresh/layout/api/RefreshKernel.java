package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served here: what a
 * header or footer may ask of its layout.
 */
public interface RefreshKernel {

    /**
     * Fills the area the header or footer opens with the color; 0 fills nothing.
     */
    RefreshKernel requestDrawBackgroundFor(@NonNull RefreshInternal internal, int backgroundColor);
}
