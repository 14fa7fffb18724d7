package com.lorrivan.fish

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Shows the favourites that ImgActivity stores in prefs "mysettings" key "fav" ("pid-imgId|",
 * newest first) as a grid; a tap opens the card.
 */
class FavActivity : AppCompatActivity() {

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav)

        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())

        bannerZagruzen = false
        imgNewSize = resources.displayMetrics.widthPixels / 2

        val fav = getSharedPreferences("mysettings", MODE_PRIVATE).getString("fav", "").toString()
        // The grid takes each card as "pid.name.type", as the search results are given.
        showImgs(fav.split("|").filter { it != "" }.map { it.replaceFirst("-", ".") }.toTypedArray())
    }
}
