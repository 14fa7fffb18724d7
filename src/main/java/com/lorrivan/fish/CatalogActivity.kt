/*
 * Shows the index page's catalog part after main.html through showHtmlPage, with a banner ad
 * loaded first, and turns its "loc" and "prazd" links into screen launches. Links of any other
 * scheme return false, so the WebView loads them itself.
 */
package com.lorrivan.fish

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Shows the catalog part of the index page. "loc://N" opens subcategory N, "prazd://PID" the card
 * set PID.
 */
class CatalogActivity : AppCompatActivity() {

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog)

        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())

        showHtmlPage(catalogStr) { uri ->
            when (uri.scheme) {
                "loc" -> {
                    val intent = Intent(this, SubcatActivity::class.java)
                    intent.putExtra("subCat", uri.host.toString().toIntOrNull())
                    startActivity(intent)
                    // True tells the WebView this link is handled, so it does not load it.
                    true
                }
                "prazd" -> {
                    val intent = Intent(this, ImagesActivity::class.java)
                    intent.putExtra("pid", uri.host.toString().toIntOrNull())
                    startActivity(intent)
                    true
                }
                else -> false
            }
        }
    }
}
