package com.lorrivan.fish

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Shows subcategory "subCat"'s page from the content server. "prazd://PID" opens the card set PID.
 */
class SubcatActivity : AppCompatActivity() {

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcat)

        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())

        // Without the extra, the page for subcategory 0 is requested, /cards/pages/subcat/0.html.
        val subCat = intent.getIntExtra("subCat", 0)
        showServerPage("/cards/pages/subcat/$subCat.html") { uri ->
            if (uri.scheme == "prazd") {
                val intent = Intent(this, ImagesActivity::class.java)
                intent.putExtra("pid", uri.host.toString().toIntOrNull())
                startActivity(intent)
                true
            } else false
        }
    }
}
