/*
 * Tests how the main page's links are routed and how ads are chosen. Links are fired through the
 * WebView client with follow, and the test checks the intent each one starts. The ad tests use
 * index pages with different ad ids and read globals such as adsRegion, adsYandexOnly, adsCounter
 * and yAdView5. The private mInterstitialAd is reached by reflection.
 */
package com.lorrivan.fish

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.google.android.gms.ads.InterstitialAd
import com.yandex.mobile.ads.AdSize
import com.yandex.mobile.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksAdsTest {

    @Test
    fun mainLinksStartTheirScreens() {
        val main = startMain()
        // Each loc number maps to its own screen and arrives there as extra "subCat".
        val screens = mapOf(0 to CatalogActivity::class.java, 3 to SubcatActivity::class.java,
                8 to CalendarActivity::class.java, 777777 to HumorActivity::class.java,
                888888 to SearchActivity::class.java, 999999 to FavActivity::class.java)
        for ((n, screen) in screens) {
            val intent = follow(main, "loc://$n", R.id.webIndex)!!
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(n, intent.getIntExtra("subCat", -1))
        }
        val cards = follow(main, "prazd://101", R.id.webIndex)!!
        assertEquals(ImagesActivity::class.java.name, cards.component!!.className)
        assertEquals(101, cards.getIntExtra("pid", 0))

        val chooser = follow(main, "share://com.lorrivan.fish", R.id.webIndex)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Открытки\nhttps://play.google.com/store/apps/details?id=com.lorrivan.fish",
                send.getStringExtra(Intent.EXTRA_TEXT))

        for (url in listOf("market://details?id=com.lorrivan.fish", "https://example.com/")) {
            val view = follow(main, url, R.id.webIndex)!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(url, view.dataString)
        }
        // A file link to the local asset starts no activity.
        assertNull(follow(main, "file:///android_asset/main.html", R.id.webIndex))
    }

    @Test
    fun marketLinkFallsBackToTheWebStoreWithoutAStoreApp() {
        val main = startMain()
        // With activity checking on, no store app resolves the market intent, so the link loads
        // the web store page in the WebView instead.
        shadowOf(main.application).checkActivities(true)
        val web = main.findViewById<WebView>(R.id.webIndex)
        assertNull(follow(main, "market://details?id=com.lorrivan.fish", R.id.webIndex))
        assertEquals("https://play.google.com/store/apps/details?id=com.lorrivan.fish", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun yandexIdsShowYandexBannersAndTheGridsSlotLoadsOnce() {
        // The yandex index page makes the Google banner invisible and shows a Yandex 320x50 banner
        // with id R-M-1.
        val images = launch<ImagesActivity>(follow(startMain("/cards/pages/index/yandex.html"), "prazd://101", R.id.webIndex)!!)
        assertEquals(View.INVISIBLE, images.findViewById<View>(R.id.adView).visibility)
        val banner = images.findViewById<AdView>(R.id.adYa)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("R-M-1", banner.blockId)
        assertSame(AdSize.BANNER_320x50, banner.adSize)

        waitFor { gridOf(images).adapter != null }
        gridOf(images)
        // The grid's ad slot uses the shared yAdView5, with id R-M-2 at 320x100.
        val slotBanner = yAdView5
        assertEquals("R-M-2", slotBanner.blockId)
        assertSame(AdSize.BANNER_320x100, slotBanner.adSize)
        // Rebinding the grid must reuse that same view and not load it again, leaving one load in
        // all.
        gridOf(images).adapter!!.notifyDataSetChanged()
        val shown = gridOf(images).findViewHolderForAdapterPosition(3)!!.itemView.findViewById<AdView>(R.id.banner_view)
        assertSame(shown, yAdView5)
        assertEquals(1, shown.loadCount)
        assertEquals(1, slotBanner.loadCount)
    }

    @Test
    fun fewerThanFiveIdsKeepGoogleAds() {
        // With fewer than five ids the app keeps Google ads: adsRegion is 1 and adsYandexOnly is
        // 0.
        startMain("/cards/pages/index/few-ids.html")
        assertEquals(1, adsRegion)
        assertEquals(0, adsYandexOnly)
    }

    private fun interstitialOf(viewer: ImgActivity): InterstitialAd? {
        val field = ImgActivity::class.java.getDeclaredField("mInterstitialAd")
        field.isAccessible = true
        return field.get(viewer) as InterstitialAd?
    }

    @Test
    fun backFromTheCardViewerShowsOneInterstitial() {
        val main = startMain()
        val first = openCard(main, "c1.2")
        first.onBackPressed()
        // The first back press shows the interstitial and counts it in adsCounter.
        assertTrue(interstitialOf(first)!!.isShown)
        assertEquals(1, adsCounter)

        val second = openCard(main, "c1.2")
        second.onBackPressed()
        // A second viewer creates no interstitial, and the counter stays at 1.
        assertNull(interstitialOf(second))
        assertEquals(1, adsCounter)
    }

    @Test
    fun backOnTheMainPageEndsTheTask() {
        val main = startMain()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
