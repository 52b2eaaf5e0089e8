package com.youth.banner.listener;

/**
 * Stand-in for youth Banner 1.4.x (com.youth.banner), not served here.
 */
public interface OnBannerListener {

    /**
     * @param position 0-based index of the clicked image in the list given to the banner
     */
    void OnBannerClick(int position);
}
