package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served here: how a
 * header or footer moves while it is pulled. Translate slides it in with the content, the only
 * style the stand-in layout draws.
 */
public class SpinnerStyle {

    public static final SpinnerStyle Translate = new SpinnerStyle(0);

    /**
     * Indexed by ordinal, as a layout attribute gives the style.
     */
    public static final SpinnerStyle[] values = new SpinnerStyle[]{Translate};

    public final int ordinal;

    private SpinnerStyle(int ordinal) {
        this.ordinal = ordinal;
    }
}
