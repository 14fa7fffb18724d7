// Stand-in for Yandex Mobile Ads (an ad service, not rebuilt here): the banner sizes the app asks for.
package com.yandex.mobile.ads;

public class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize(320, 50);
    public static final AdSize BANNER_320x100 = new AdSize(320, 100);
    public static final AdSize BANNER_300x250 = new AdSize(300, 250);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
