// Stand-in for Yandex Mobile Ads (an ad service, not rebuilt here): a banner view that shows
// nothing and records its block id, size and the requests it was given.
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private String blockId;
    private AdSize adSize;
    private AdRequest request;
    private int loadCount;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        loadCount++;
    }

    public AdRequest getRequest() {
        return request;
    }

    public int getLoadCount() {
        return loadCount;
    }
}
