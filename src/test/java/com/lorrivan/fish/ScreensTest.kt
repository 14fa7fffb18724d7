/*
 * Tests the catalog, subcategory and calendar screens by following links from the main page, then
 * checking each page and the intents its links start.
 */
package com.lorrivan.fish

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun catalogShowsTheIndexPagesCatalogAndItsLinksLeadOn() {
        val catalog = launch<CatalogActivity>(follow(startMain(), "loc://0", R.id.webIndex)!!)
        // The catalog is shown at once from catalogStr, with no wait.
        assertTrue(pageOf(catalog).contains("<a href=\"loc://1\">Праздники</a>"))
        val subcat = follow(catalog, "loc://1")!!
        assertEquals(SubcatActivity::class.java.name, subcat.component!!.className)
        assertEquals(1, subcat.getIntExtra("subCat", 0))
        val cards = follow(catalog, "prazd://101")!!
        assertEquals(ImagesActivity::class.java.name, cards.component!!.className)
        assertEquals(101, cards.getIntExtra("pid", 0))
    }

    @Test
    fun subcategoryShowsItsPageFromTheServer() {
        val subcat = launch<SubcatActivity>(follow(startMain(), "loc://1", R.id.webIndex)!!)
        // Waits for the subcategory page fetched in the background.
        waitFor { pageOf(subcat).contains("Рождество Христово") }
        assertEquals(402, follow(subcat, "prazd://402")!!.getIntExtra("pid", 0))
    }

    @Test
    fun calendarOpensTheMonthsHolidaysAndNameDays() {
        val calendar = launch<CalendarActivity>(follow(startMain(), "loc://8", R.id.webIndex)!!)
        val month = launch<MonthActivity>(follow(calendar, "month://3")!!)
        assertTrue(pageOf(month).contains("<div>Март</div>"))
        assertTrue(pageOf(month).contains("<a href=\"loc://405\" class=\"mount-link\"><strong>8 Марта</strong>Международный женский день</a>"))
        assertEquals(405, follow(month, "loc://405")!!.getIntExtra("pid", 0))

        val nameDays = launch<ImininyActivity>(follow(calendar, "imininy://3")!!)
        // The March name-day page lists names under each date, each name linking to its card set.
        assertTrue(pageOf(nameDays).contains("22 Марта</div><a href=\"loc://308\">Кирилл</a><a href=\"loc://309\">Александр</a>"))
        assertEquals(308, follow(nameDays, "loc://308")!!.getIntExtra("pid", 0))
    }
}
