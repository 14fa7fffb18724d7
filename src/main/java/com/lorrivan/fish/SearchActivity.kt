/*
 * Runs a local word search over the lines of the help.html asset and shows the best-matching keys
 * in a two-column grid that has one full-width slot. On submit, the query is trimmed and
 * lowercased. Queries under three characters show the empty panel; longer ones go to
 * goLocalSearch, which scores each "text|key" line and passes the top keys to showImgs. showImgs
 * sets the shared adsPosition first, because createImgs, the span lookup and the click handler all
 * read it. getYaImg splits text using the fields that getSepStr fills from htmlIndexPage.
 */
package com.lorrivan.fish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class SearchActivity : AppCompatActivity() {

    lateinit var mAdView: AdView

    /**
     * These four stay empty unless htmlIndexPage holds the "<!--search:" marker, since only
     * getSepStr assigns them.
     */
    var yaUrl: String = ""
    var sep1: String = ""
    var sep2: String = ""
    var srchStr: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        getSepStr() // Поиск строки парсинга в Index Page

        // Инициализация и запуск рекламы
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        bannerZagruzen = false // Ставим признак того, что баннер еще не прогрузился

        imgNewSize = imgRazmer() // Получение размерности картинок

        // ... Красивая загрузка
        val prelayout = findViewById<ImageView>(R.id.imagePre)
        Glide.with(this).load(R.drawable.preload).into(prelayout) // Загрузка предзагрузочной картинки

        val searchText = findViewById<SearchView>(R.id.searchText) // Активация строки поиска
        searchText.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(strUser: String): Boolean {

                // Индикация загрузки
                val rvImgs = findViewById<RecyclerView>(R.id.rvImgs)
                rvImgs.visibility = View.GONE
                val prelayout = findViewById<ConstraintLayout>(R.id.prelayout)
                prelayout.visibility = View.VISIBLE

                // Проверка строки поиска
                val sString = strUser.trim().toLowerCase()
                // A query such as "  ab " trims to two characters, so the asset is never read and
                // the grid stays hidden.
                if (sString.length < 3) {
                    val emptyRez = findViewById<LinearLayout>(R.id.emptyRez)
                    emptyRez.visibility = View.VISIBLE
                    val prelayout = findViewById<ConstraintLayout>(R.id.prelayout)
                    prelayout.visibility = View.GONE
                } else {
                    goLocalSearch(sString)
                }
                this@SearchActivity.hideKeyboard() // Убираем клавиатуру
                // Returning true marks the submission as handled, so SearchView does not start its
                // default search action.
                return true
            }

            override fun onQueryTextChange(s: String): Boolean {
                // Typing alone starts no search; only a submit does.
                return true
            }
        })

    }

    override fun onBackPressed() { // Проверка нажатия на кнопку Back
        val pl = findViewById<ConstraintLayout>(R.id.prelayout)
        // While the loading overlay is visible, Back only hides it, and a second press leaves the
        // activity.
        if (pl.visibility == View.VISIBLE) {
            pl.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    //Функция парсинга картинок
    private fun getYaImg(pageHtml: String): Array<String> {
        val yaimgList = mutableListOf<String>()
        // Every piece between sep1 occurrences, including the text before the first one, is split
        // by sep2, and its second part is kept only if it contains srchStr.
        val posts = pageHtml.split(sep1).toTypedArray()

        // If sep1 does not occur, split returns one element and the result is an empty array.
        if (posts.size > 1) {
            for (item in posts) {
                val ps = item.split(sep2).toTypedArray()
                if (ps[1].contains(srchStr)) {
                    yaimgList.add(ps[1].replace("&amp;", "&"))
                }
            }
        }
        return yaimgList.toTypedArray()
    }

    //Функция поиска внутри Индекс файла. Вытаскиваем строку парсинга и сохраняем ее в переменной
    private fun getSepStr() {
        if (htmlIndexPage.contains("<!--search:")) {
            // The text between the marker and the next "-->" is split on "{sp}", and the first
            // four parts fill yaUrl, sep1, sep2 and srchStr in that order.
            val str = htmlIndexPage.split("<!--search:")[1].split("-->")[0].split("{sp}")
            yaUrl = str[0].trim()
            sep1 = str[1].trim()
            sep2 = str[2].trim()
            srchStr = str[3].trim()
        }
    }

    //Функция локального поиска по файлу help.html
    private fun goLocalSearch(sTxt: String) {
        // Collapses tabs and runs of spaces to single spaces, e.g. "red\t\tfish" becomes "red
        // fish" and then "red fish", so that splitting on spaces yields whole words.
        val searchStr = sTxt.replace("\t", " ").replace("    ", " ").replace("   ", " ").replace("  ", " ")
        val splSearch = searchStr.split(" ").toTypedArray()

        // The whole file is read on each search, and useLines closes the reader once the lines are
        // consumed.
        val inputStream = assets.open("help.html")
        val slovar: MutableList<String> = mutableListOf()
        inputStream.bufferedReader().useLines { lines -> lines.forEach { slovar.add(it)}}
        var rez = mutableMapOf<String, Int>()
        for (item in slovar) {
            val sp = item.split("|").toTypedArray()
            // The text before "|" is scored by how many query words it contains, e.g. "big red
            // fish|12.345.1" scores 2 for the query "red fish".
            val rezSearch = mySearch(sp[0], splSearch)
            if (rezSearch > 0) {
                val k = sp[1].trim()
                // Scores are keyed by the text after "|", so a key that appears on several
                // matching lines keeps the score from the last one.
                rez[k] = rezSearch
            }
        }

        // Сортировка по числу совпадений, в выдачу попадают первые 100
        val arrayItem = rez.toList().sortedByDescending{it.second}.toMap()
        val arrItemList = mutableListOf<String>()
        // The loop visits every entry, but only the first 100 keys are added.
        var rank = 0
        for (item in arrayItem) {
            rank++
            if (rank <= 100) arrItemList.add(item.key)
        }

        val slovarArr = arrItemList.toTypedArray()
        if (slovarArr.size > 0) {
            val emptyRez = findViewById<LinearLayout>(R.id.emptyRez)
            emptyRez.visibility = View.GONE
            val rvImgs = findViewById<RecyclerView>(R.id.rvImgs)
            rvImgs.visibility = View.VISIBLE
            showImgs(slovarArr)
        } else {
            val emptyRez = findViewById<LinearLayout>(R.id.emptyRez)
            emptyRez.visibility = View.VISIBLE
            val rvImgs = findViewById<RecyclerView>(R.id.rvImgs)
            rvImgs.visibility = View.GONE
        }
        val prelayout = findViewById<ConstraintLayout>(R.id.prelayout)
        prelayout.visibility = View.GONE
    }

    //Поиск совпадения
    private fun mySearch(fpStr: String, wrds: Array<String>): Int {
        // Matching is a case-sensitive substring test, and repeated query words count again, so
        // "fish fish" scores 2 on a line that contains "fish".
        var k = 0
        wrds.forEach {
            if (fpStr.contains(it)) {
                k++
            }
        }
        return k
    }

    //Функция определения размера ширины для изображения
    fun imgRazmer():Int {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // widthPixels / 2 is integer division before the ceil, so an odd width rounds down, e.g.
        // 1081 gives 540.
        return Math.ceil((displayMetrics.widthPixels / 2).toDouble()).toInt()
    }

    //Убираем клавиатуру
    fun Fragment.hideKeyboard() {
        // Does nothing when the fragment has no view or is not attached to an activity.
        view?.let { activity?.hideKeyboard(it) }
    }

    fun Activity.hideKeyboard() {
        // When nothing has focus, a fresh View is passed so the call still has a view.
        hideKeyboard(currentFocus ?: View(this))
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

}

// Вывод изображений
fun AppCompatActivity.showImgs(items: Array<String>) {
    // adsPosition is reset from adsPositionHolder on each call and capped at the result count,
    // e.g. a holder value of 6 with 4 results gives 4.
    adsPosition = adsPositionHolder
    if (items.size < adsPosition) {
        adsPosition = items.size
    }

    val rvImgs = findViewById<RecyclerView>(R.id.rvImgs)
    // createImgs reads adsPosition, so the adapter must be built after the cap above.
    rvImgs.adapter = ImagesAdapter(this, createImgs(items), object : ImagesAdapter.Callback {
        override fun onItemClicked(item: ImgItem) {
            var pi: Int
            // For local keys, pi is the number before the first "/" of imgUrl; keys containing
            // "http" get a fixed value instead.
            if (item.imgId.contains("http")) {
                pi = 34
            } else {
                pi = item.imgUrl.split("/")[0].trim().toInt()
            }
            // Taps on the item with id adsPosition + 1 and on the two trailing -1 items start
            // nothing.
            if (adsPosition + 1 != item.imID && item.imID != -1) {
                val imgIntent = Intent(this@showImgs, ImgActivity::class.java)
                imgIntent.putExtra("pid", pi)
                imgIntent.putExtra("imgId", item.imgId)
                imgIntent.putExtra("itFav", 1)
                imgIntent.putExtra("imagesStr", "")
                startActivity(imgIntent)
            }
        }
    })

    val gridManager = GridLayoutManager(this, 2)
    gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With adsPosition 3, createImgs puts the extra item at list index 3, which is the
            // cell that spans both columns.
            return if (position == adsPosition) 2 else 1
        }
    }
    findViewById<RecyclerView>(R.id.rvImgs).layoutManager = gridManager
    findViewById<RecyclerView>(R.id.rvImgs).setHasFixedSize(true)
}

// Функция подготовки отображения изображений
fun createImgs(items: Array<String>): List<ImgItem> {
    val list = ArrayList<ImgItem>()
    var i = 1
    for (item in items) {
        // A local key such as "12.345.1" yields str1 "12/345", str2 "345.1" and sntp 1, because
        // only a third part of exactly "1" sets sntp.
        val props = item.split(".").toTypedArray()

        val sntp = if (props[2] == "1") {
            1
        } else {
            0
        }

        var str1 = props[0] + "/" + props[1]
        var str2 = props[1] + "." + props[2]
        // Keys containing "http" use the whole key for both strings.
        if (item.contains("http")) {
            str1 = item
            str2 = item
        }

        // At adsPosition an extra item copying the same strings, with sntp 0, is inserted, so
        // every later id shifts up by one.
        if (i == adsPosition) {
            list.add(ImgItem(i, sntp, str1, str2))
            i = i + 1
            list.add(ImgItem(i, 0, str1, str2))
        } else {
            list.add(ImgItem(i, sntp, str1, str2))
        }
        i = i + 1
    }
    // Two items with id -1 and empty strings end every list, including one with no results.
    list.add(ImgItem(-1, 0, "", ""))
    list.add(ImgItem(-1, 0, "", ""))
    return list
}
