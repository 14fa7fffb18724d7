/*
 * Tests the main screen: the index page with its footer in webIndex, and the globals it fills
 * (calendarStr, catalogStr and htmlIndexPage). It also checks the error heading shown when the
 * index page lacks its parts or cannot be read, and the holiday and name-day HTML for a given
 * date.
 */
package com.lorrivan.fish

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun mainPageShowsIndexPageAndFooter() {
        val main = startMain()
        val page = pageOf(main, R.id.webIndex)
        assertTrue(page.startsWith("<!DOCTYPE html>"))
        assertTrue(page.contains("<a href=\"loc://0\">Каталог</a>"))
        assertTrue(page.contains("share://com.lorrivan.fish"))
        assertTrue(page.contains("market://details?id=com.lorrivan.fish"))
        // calendarStr holds entries such as 101|1|Новый год, each ending in {@}.
        assertTrue(calendarStr.startsWith("101|1|Новый год{@}"))
        assertTrue(catalogStr.contains("<a href=\"loc://1\">Праздники</a>"))
        assertTrue(htmlIndexPage.contains("{content}"))
    }

    @Test
    fun indexWithoutItsPartsOrNotReadShowsTheErrorHeading() {
        myServerUrl = System.getProperty("content.url")
        // One path is a subcategory page rather than an index page, and the other cannot be read;
        // both must end in the error heading.
        for (index in listOf("/cards/pages/subcat/1.html", "/cards/pages/index/none.html")) {
            indexPg = index
            // The activity is built directly, not with startMain, which would wait for a footer
            // that never appears.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor { pageOf(main, R.id.webIndex).endsWith("<h1>Error, file not read</h1></body></html>") }
        }
    }

    @Test
    fun holidaysAndNameDaysOfADate() {
        val main = startMain()
        assertEquals("<div class=\"hdr2 hide-my\">Праздники сегодня 23 Февраля:</div>" +
                "<div class=\"itms hide-my\"><a href=\"prazd://404\">День защитника Отечества</a></div>",
                main.getHtmlPrazdnik("сегодня", "2", "23"))
        assertEquals("<div class=\"hdr2 hide-my\">Именины завтра 16 Февраля:</div><div class=\"itms hide-my\">" +
                "<a href=\"prazd://304\" class=\"main-ico-570\">Анна</a><a href=\"prazd://305\" class=\"main-ico-570\">Семён</a></div>",
                main.getHtmlImininy("завтра", "2", "16"))
        // A date with nothing listed gives an empty string for both holidays and name days.
        assertEquals("", main.getHtmlPrazdnik("сегодня", "2", "15"))
        assertEquals("", main.getHtmlImininy("сегодня", "2", "15"))
    }
}
