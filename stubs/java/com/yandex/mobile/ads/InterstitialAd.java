// Stand-in for Yandex Mobile Ads (an ad service, not rebuilt here): an interstitial that counts as
// loaded once loadAd is called and is marked shown by show().
package com.yandex.mobile.ads;

import android.content.Context;

public class InterstitialAd {
    private String blockId;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
