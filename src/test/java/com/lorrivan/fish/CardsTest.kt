/*
 * Tests the card-set grid, the card viewer and sharing under Robolectric, using card set 101 from
 * the content server. The viewer tests open ImgActivity through openCard on the three-card list
 * c1.2, c2.1, c3.2. They move through it with the buttons and with flings, and wait on the
 * drawable type to know each load finished.
 */
package com.lorrivan.fish

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardsTest {

    /**
     * The drawable in insImg; tests wait for it to become GifDrawable or BitmapDrawable to know a
     * load completed.
     */
    private fun ImgActivity.shown() = findViewById<ImageView>(R.id.insImg).drawable

    private fun ImgActivity.arrows() = listOf(R.id.imgBack, R.id.imgNext).map { findViewById<ImageButton>(it).visibility }

    /**
     * Builds a swipe from (300, 300) moved by dx and dy over 100 ms and hands it straight to
     * onFling, with ten times the offset as velocity; gives whether onFling handled it.
     */
    private fun fling(activity: ImgActivity, dx: Float, dy: Float): Boolean {
        val e1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 300f, 0)
        val e2 = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300f + dx, 300f + dy, 0)
        return activity.onFling(e1, e2, dx * 10, dy * 10)
    }

    @Test
    fun cardSetShowsTheListWithTheAdSlotAndOpensACard() {
        val images = launch<ImagesActivity>(follow(startMain(), "prazd://101", R.id.webIndex)!!)
        waitFor { gridOf(images).adapter != null }
        val grid = gridOf(images)
        // The count is three cards, one ad slot, and two more items that the grid keeps even when
        // empty, as the favourites test shows.
        assertEquals(3 + 1 + 2, grid.adapter!!.itemCount)
        val spans = (grid.layoutManager as GridLayoutManager).spanSizeLookup
        // The ad slot at position 3 takes both spans; every other position takes one.
        assertEquals(listOf(1, 1, 1, 2, 1, 1), (0..5).map { spans.getSpanSize(it) })
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.insAds).visibility)

        val opened = tapItem(images, 1)
        assertOpensCard(opened, 101, "c2.1", 0)
        // The list ends with a newline, and the empty line after it is no card.
        assertEquals("c1.2\nc2.1\nc3.2\n", opened!!.getStringExtra("imagesStr"))
        assertNull(tapItem(images, 3))
        assertNull(tapItem(images, 4))
    }

    @Test
    fun viewerLoadsGifOrJpegAndMovesThroughTheList() {
        val viewer = openCard(startMain(), "c2.1")
        // c2.1 loads as a GIF, and being in the middle of the list it shows both arrows.
        waitFor { viewer.shown() is GifDrawable }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), viewer.arrows())

        viewer.findViewById<ImageButton>(R.id.imgNext).performClick()
        waitFor { viewer.shown() is BitmapDrawable }
        // Next moves to c3.2, the last card, which loads as a bitmap and hides the next arrow.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), viewer.arrows())

        // A rightward fling is handled and goes back one card, to c2.1.
        assertTrue(fling(viewer, 200f, 0f))
        waitFor { viewer.shown() is GifDrawable }
        fling(viewer, 200f, 0f)
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), viewer.arrows())
        // A fling with more vertical than horizontal movement is not handled, and the card stays
        // the same.
        assertFalse(fling(viewer, -200f, 300f))
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), viewer.arrows())
        fling(viewer, -200f, 0f)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), viewer.arrows())

        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), openCard(startMain(), "c2.1", itFav = 1).arrows())
    }

    /**
     * Clicks share and checks that the chooser wraps an ACTION_SEND whose stream is a content URI
     * under the provider's cache path; gives the cached file that URI names.
     */
    private fun share(viewer: ImgActivity): File {
        Thread.sleep(5)
        viewer.findViewById<ImageButton>(R.id.shareBtn).performClick()
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.lorrivan.fish.provider/cache/", uri.toString().substringBeforeLast('/') + "/")
        return File(viewer.cacheDir, uri.lastPathSegment!!)
    }

    @Test
    fun shareWritesTheCardAndDeletesThePreviousCopy() {
        val main = startMain()
        val gif = openCard(main, "c2.1")
        waitFor { gif.shown() is GifDrawable }
        val first = share(gif)
        val served = File("stubs/content/otkrytki/img/101/c2.gif").readBytes()
        assertArrayEquals(served, first.readBytes())
        val second = share(gif)
        // Sharing again deletes the earlier copy and writes a new one.
        assertFalse(first.exists())
        assertTrue(second.exists())

        val jpeg = openCard(main, "c1.2")
        waitFor { jpeg.shown() is BitmapDrawable }
        val bytes = share(jpeg).readBytes()
        // A JPEG card is written as JPEG data, recognised by its FF D8 start-of-image marker.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))
    }
}
