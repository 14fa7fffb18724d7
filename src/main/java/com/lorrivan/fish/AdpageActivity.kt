/*
 * Shows an ad banner and a page fetched in the background from the content server for the app in
 * extra "opnApp". Links with scheme market start a view intent; all other links load inside the
 * WebView.
 */
package com.lorrivan.fish

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Shows the content server's page of the promoted app "opnApp"; its "market://" link opens the store.
 */
open class AdpageActivity : AppCompatActivity() {

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adpage)

        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())

        // A missing "opnApp" extra is joined into the path as the text null.
        showServerPage("/cards/pages/adpage/" + intent.getStringExtra("opnApp") + ".html") { uri ->
            if (uri.scheme == "market") {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                true
            } else false
        }
    }
}
