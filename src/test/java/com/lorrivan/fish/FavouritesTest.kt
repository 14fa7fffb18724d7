package com.lorrivan.fish

import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    @Test
    fun addedCardsAreStoredNewestFirstAndShownInTheGrid() {
        val main = startMain()
        val viewer = openCard(main, "c1.2")
        viewer.findViewById<ImageButton>(R.id.addFavBtn).performClick()
        viewer.findViewById<ImageButton>(R.id.imgNext).performClick()
        viewer.findViewById<ImageButton>(R.id.addFavBtn).performClick()
        viewer.findViewById<ImageButton>(R.id.imgBack).performClick()
        viewer.findViewById<ImageButton>(R.id.addFavBtn).performClick()
        // c1.2 is added twice but appears once, ahead of c2.1, so re-adding moves an entry to the
        // front instead of duplicating it.
        assertEquals("101-c1.2|101-c2.1|", main.getSharedPreferences("mysettings", 0).getString("fav", ""))

        val fav = launch<FavActivity>(follow(main, "loc://999999", R.id.webIndex)!!)
        assertEquals(2 + 1 + 2, gridOf(fav).adapter!!.itemCount)
        val opened = tapItem(fav, 1)!!
        assertOpensCard(opened, 101, "c2.1", 1)
        assertEquals("", opened.getStringExtra("imagesStr"))
    }

    @Test
    fun noFavouritesShowAnEmptyGrid() {
        val fav = launch<FavActivity>(follow(startMain(), "loc://999999", R.id.webIndex)!!)
        // With no favourites, only the two items the grid always has remain.
        assertEquals(2, gridOf(fav).adapter!!.itemCount)
    }
}
