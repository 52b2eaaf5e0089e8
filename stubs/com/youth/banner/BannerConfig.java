package com.youth.banner;

/**
 * Stand-in for youth Banner 1.4.x (com.youth.banner), not served here: banner styles.
 * NOT_INDICATOR shows no dots; CIRCLE_INDICATOR (and any other style) shows one dot per image.
 */
public class BannerConfig {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
}
