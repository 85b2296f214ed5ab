// Stand-in for youth banner 1.x's OnBannerListener (com.youth.banner.listener): told the index of the page tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
