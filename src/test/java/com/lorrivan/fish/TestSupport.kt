package com.lorrivan.fish

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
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

/** Starts the app as its launcher does, pointed at the content stand-in, once the index page is shown. */
fun startMain(): MainActivity {
    myServerUrl = System.getProperty("content.url")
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
