package com.lorrivan.fish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until cond holds, giving background work up to five seconds. */
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting")
        Thread.sleep(20)
    }
}

/** The HTML last handed to the WebView id of activity. */
fun pageOf(activity: Activity, id: Int = R.id.webCatalog): String =
    shadowOf(activity.findViewById<WebView>(id)).lastLoadDataWithBaseURL?.data ?: ""

/**
 * Starts the app as its launcher does, as in a new process, pointed at the content stand-in and its
 * index page at index; gives it once that page is shown.
 */
fun startMain(index: String = "/cards/pages/index/v3.html"): MainActivity {
    myServerUrl = System.getProperty("content.url")
    indexPg = index
    adsYandexOnly = 0
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { pageOf(main, R.id.webIndex).contains("class=\"ftr") }
    return main
}

/** Taps link in the WebView id of activity; gives the intent it started, or null. */
fun follow(activity: Activity, link: String, id: Int = R.id.webCatalog): Intent? {
    val web = activity.findViewById<WebView>(id)
    shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
    return shadowOf(activity).nextStartedActivity
}

/** Starts the activity that intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T {
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Lays out the grid rvImgs of activity, as the screen would, and gives it. */
fun gridOf(activity: Activity): RecyclerView {
    val rv = activity.findViewById<RecyclerView>(R.id.rvImgs)
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 20000)
    return rv
}

/** Taps the grid's item at position; gives the intent it started, or null. */
fun tapItem(activity: Activity, position: Int): Intent? {
    gridOf(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    return shadowOf(activity).nextStartedActivity
}

/** Opens the card viewer on card imgId of set 101, whose list is list. */
fun openCard(context: Context, imgId: String, list: String = "c1.2\nc2.1\nc3.2", itFav: Int = 0): ImgActivity = launch(
        Intent(context, ImgActivity::class.java).putExtra("pid", 101).putExtra("imgId", imgId)
                .putExtra("imagesStr", list).putExtra("itFav", itFav))

/** Checks that intent opens the card viewer on card imgId of set pid, in mode itFav. */
fun assertOpensCard(intent: Intent?, pid: Int, imgId: String, itFav: Int) {
    assertEquals(ImgActivity::class.java.name, intent!!.component!!.className)
    assertEquals(pid, intent.getIntExtra("pid", 0))
    assertEquals(imgId, intent.getStringExtra("imgId"))
    assertEquals(itFav, intent.getIntExtra("itFav", 0))
}
