// Stand-in for Yandex Mobile Ads (an ad service, not rebuilt here): an ad request, made by its Builder.
package com.yandex.mobile.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
