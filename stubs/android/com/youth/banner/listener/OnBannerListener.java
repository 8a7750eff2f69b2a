package com.youth.banner.listener;

/** Stand-in for banner 1.4's click listener: the position of the page that was clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
