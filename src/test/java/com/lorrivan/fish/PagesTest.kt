package com.lorrivan.fish

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PagesTest {

    @Test
    fun promoLinkShowsThatPromoPage() {
        val promo = launch<PromoActivity>(follow(startMain(), "promo://winter", R.id.webIndex)!!)
        // The page arrives from the server in the background, so the test waits for its text.
        waitFor { pageOf(promo).contains("Зимние открытки") }
    }

    @Test
    fun adpageLinksShowTheAppsPageWhenItIsNotInstalled() {
        val main = startMain()
        val page = launch<AdpageActivity>(follow(main, "adpage://com.example.weather", R.id.webIndex)!!)
        waitFor { pageOf(page).contains("Прогноз погоды") }
        val store = follow(page, "market://details?id=com.example.weather")!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.weather", store.dataString)

        val second = follow(main, "adpage2://com.example.weather", R.id.webIndex)!!
        assertEquals(AdpageActivity2::class.java.name, second.component!!.className)
        assertEquals("com.example.weather", second.getStringExtra("opnApp"))
    }

    @Test
    fun adpageLinkStartsTheAppWhenItIsInstalled() {
        val main = startMain()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.weather")
        val info = ResolveInfo()
        info.activityInfo = ActivityInfo()
        info.activityInfo.packageName = "com.example.weather"
        info.activityInfo.name = "com.example.weather.Main"
        // Registers a launcher entry for the package, so the package manager reports the app as
        // installed.
        shadowOf(main.packageManager).addResolveInfoForIntent(launcher, info)
        val started = follow(main, "adpage://com.example.weather", R.id.webIndex)!!
        assertEquals("com.example.weather.Main", started.component!!.className)
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER))
    }
}
