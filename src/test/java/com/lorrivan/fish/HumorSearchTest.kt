package com.lorrivan.fish

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HumorSearchTest {

    /**
     * Counts how many of the twenty views hm0 to hm19, looked up by resource name, are visible.
     */
    private fun HumorActivity.shownPictures() =
            (0..19).count { findViewById<ImageView>(resources.getIdentifier("hm$it", "id", packageName)).visibility == View.VISIBLE }

    @Test
    fun humourShowsTwentyPicturesAPage() {
        val first = launch<HumorActivity>(follow(startMain(), "loc://777777", R.id.webIndex)!!)
        waitFor { first.shownPictures() > 0 }
        assertEquals(20, first.shownPictures())
        assertEquals(View.GONE, first.findViewById<Button>(R.id.backHumor).visibility)
        assertEquals(View.VISIBLE, first.findViewById<Button>(R.id.nextHumor).visibility)

        first.findViewById<Button>(R.id.nextHumor).performClick()
        val second = launch<HumorActivity>(shadowOf(first).nextStartedActivity)
        // The second page holds the one remaining picture, has no next button and shows a back
        // button.
        assertEquals(1, second.shownPictures())
        assertEquals(View.VISIBLE, second.findViewById<Button>(R.id.backHumor).visibility)
        assertEquals(View.GONE, second.findViewById<Button>(R.id.nextHumor).visibility)

        second.findViewById<ImageView>(R.id.hm0).performClick()
        // The picture opens its card in set 1 with itFav = 2.
        assertOpensCard(shadowOf(second).nextStartedActivity, 1, "h21.2", 2)

        second.onBackPressed()
        assertEquals(0, pageNumHumor)
    }

    @Test
    fun humourListNotReadShowsTheErrorPicture() {
        val intent = follow(startMain(), "loc://777777", R.id.webIndex)!!
        // The server address changes after the intent is made, so only the humour list download
        // fails.
        myServerUrl = System.getProperty("content.url") + "/none"
        val humor = launch<HumorActivity>(intent)
        // Compares the top-left pixel of hm_preload with errorimg's to tell that the error picture
        // is shown.
        val error = BitmapFactory.decodeResource(humor.resources, R.drawable.errorimg).getPixel(0, 0)
        val shown = { (humor.findViewById<ImageView>(R.id.hm_preload).drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) }
        waitFor { shown() == error }
        assertEquals(View.GONE, humor.findViewById<View>(R.id.imgsList).visibility)
    }

    @Test
    fun searchShowsTheBestMatchesFirst() {
        val search = launch<SearchActivity>(follow(startMain(), "loc://888888", R.id.webIndex)!!)
        val query = search.findViewById<SearchView>(R.id.searchText)
        val empty = search.findViewById<View>(R.id.emptyRez)

        query.setQuery("ёл", true)
        assertEquals(View.VISIBLE, empty.visibility)

        query.setQuery("новый снег", true)
        assertEquals(View.GONE, empty.visibility)
        // Two matches, plus the ad slot and the two items the grid always has.
        assertEquals(2 + 1 + 2, gridOf(search).adapter!!.itemCount)
        // c2.1 matches the query better than c1.2, so it comes first.
        assertOpensCard(tapItem(search, 0), 101, "c2.1", 1)
        assertOpensCard(tapItem(search, 1), 101, "c1.2", 1)

        query.setQuery("пасха", true)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.rvImgs).visibility)

        val loading = search.findViewById<View>(R.id.prelayout)
        loading.visibility = View.VISIBLE
        // While the loading layer is visible, the first back press only hides it; the second press
        // finishes the activity.
        search.onBackPressed()
        assertEquals(View.GONE, loading.visibility)
        assertFalse(search.isFinishing)
        search.onBackPressed()
        assertTrue(search.isFinishing)
    }
}
