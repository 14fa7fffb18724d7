// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a native ad, held only as a type.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
