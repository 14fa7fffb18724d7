/*
 * Downloads the promo page named by extra "htmlPage" from the content server and shows it after
 * main.html. The handler returns false for every link, so each tap loads inside the WebView.
 */
package com.lorrivan.fish

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Shows the content server's promo page "htmlPage".
 */
class PromoActivity : AppCompatActivity() {

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo)

        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())

        showServerPage("/cards/pages/promo/" + intent.getStringExtra("htmlPage") + ".html") { false }
    }
}
