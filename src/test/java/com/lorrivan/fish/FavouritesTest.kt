package com.lorrivan.fish

import android.content.Intent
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
        val card = Intent(main, ImgActivity::class.java).putExtra("pid", 101)
                .putExtra("imgId", "c1.2").putExtra("imagesStr", "c1.2\nc2.1\nc3.2")
        val viewer = launch<ImgActivity>(card)
        viewer.findViewById<ImageButton>(R.id.addFavBtn).performClick()
        viewer.findViewById<ImageButton>(R.id.imgNext).performClick()
        viewer.findViewById<ImageButton>(R.id.addFavBtn).performClick()
        viewer.findViewById<ImageButton>(R.id.imgBack).performClick()
        viewer.findViewById<ImageButton>(R.id.addFavBtn).performClick()
        assertEquals("101-c1.2|101-c2.1|", main.getSharedPreferences("mysettings", 0).getString("fav", ""))

        val fav = launch<FavActivity>(follow(main, "loc://999999", R.id.webIndex)!!)
        assertEquals(2 + 1 + 2, gridOf(fav).adapter!!.itemCount)
        val opened = tapItem(fav, 1)!!
        assertEquals(ImgActivity::class.java.name, opened.component!!.className)
        assertEquals(101, opened.getIntExtra("pid", 0))
        assertEquals("c2.1", opened.getStringExtra("imgId"))
        assertEquals(1, opened.getIntExtra("itFav", 0))
        assertEquals("", opened.getStringExtra("imagesStr"))
    }

    @Test
    fun noFavouritesShowAnEmptyGrid() {
        val fav = launch<FavActivity>(follow(startMain(), "loc://999999", R.id.webIndex)!!)
        assertEquals(2, gridOf(fav).adapter!!.itemCount)
    }
}
