/*
 * Builds the app's start screen in a WebView and sends taps on its custom links to other screens.
 * onCreate shows the bundled main.html with a loading note. It then fetches an index page from the
 * server on a background thread and splits it into calendar, catalog and ad-id parts, kept in the
 * file-level variables. Only after calendarStr is filled does the page get today's and tomorrow's
 * holiday and name-day blocks from prazdnikSegodniy, so that call must follow the download. The
 * WebViewClient turns link schemes such as loc, prazd, promo, adpage and share into intents.
 */
package com.lorrivan.fish

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.io.BufferedReader
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Kept at file level so the native ad outlives any single activity.
 */
var currentNativeAd: UnifiedNativeAd? = null

/**
 * Reset to 0 on each onCreate.
 */
var adsCounter:Int = 0

/**
 * Starts from the ads_region string resource in onCreate; the server's ad part can then set it to
 * 1, to 2, or back to the resource value.
 */
var adsRegion = 1

/**
 * Set to 1 when the server's ad part contains "yandexAction"; nothing in this class sets it back
 * to 0.
 */
var adsYandexOnly = 0

/**
 * The index page is requested from myServerUrl followed by indexPg and an up= query.
 */
var myServerUrl = "https://media.example"
var indexPg = "/cards/pages/index/v3.html"

var pageNumHumor = 0
/**
 * Cleared on each onCreate.
 */
var humorStr: String = ""

/**
 * Holds the whole server response, even when it is empty or lacks the expected parts.
 */
var htmlIndexPage: String = ""
/**
 * Months are separated by "{month}", days by "{@}", and day fields by "|".
 */
var calendarStr: String = ""
/**
 * Part [2] of the server response, split on "{content}".
 */
var catalogStr: String = ""

/**
 * Month number then day number with no separator, e.g. "35" for 5 March, set by prazdnikSegodniy.
 */
var upUrl: String = ""

// Yandex banners
var YA_banner_50 = ""
/**
 * These ids, with YA_banner_50 above and the two below, are filled in order from the five
 * "|"-separated fields of response part [3]. They keep their old values when that part has fewer
 * than five fields.
 */
var YA_banner_50_100 = ""
var YA_banner_interstitial = ""

var YA_banner_big_1_humor = ""
var YA_banner_big_2_humor = ""

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        adsCounter=0;
        // toInt throws if the ads_region resource is not a number.
        adsRegion=getString(R.string.ads_region).toInt();
        humorStr=""

        var strRez: String
        try{
            // main.html is used without its closing body and html tags; each page built below
            // appends its own ending.
            val insReader: BufferedReader = assets.open("main.html").bufferedReader()
            strRez = insReader.use{ it.readText() }
        }catch (e: Exception){
            strRez="<h1>Error, file not read</h1>"
        }

        var ftrStr="<div class=\"ftr hide-my\"><a href=\"share://"+packageName+"\" class=\"ftr-bt-1\">Поделиться<br>приложением</a>" +
                "<a href=\"market://details?id="+packageName+"\" class=\"ftr-bt-2\">Оценить<br>приложение</a></div>"

        val webIndex = findViewById<WebView>(R.id.webIndex)
        webIndex.settings.javaScriptEnabled=true
        webIndex.settings.setSupportZoom(false)

        val strLoading = strRez+"<div class='ld'>Загрузка...</div></body></html>"
        webIndex.loadDataWithBaseURL(null,strLoading,"text/html","UTF-8", null)

        // Handler() binds to the main looper here. A 0 delay still defers the download until after
        // onCreate returns, by which time the WebViewClient below is installed.
        val handler = Handler()
        handler.postDelayed(
            {
                doAsync {
                    // The current time in the up= parameter makes every request URL different.
                    val myUrl= URL(myServerUrl+indexPg+"?up="+System.currentTimeMillis())

                    // A failed download counts as a page without the parts below.
                    val strRez2=try { String(myUrl.readBytes()) } catch (e: Exception) { "" }

                    // Back on the main thread, where the WebView and the shared strings are
                    // updated.
                    uiThread {

                        htmlIndexPage=strRez2
                        // Response parts: [1] calendar, [2] catalog, [3] ad unit ids. Without them
                        // the error heading replaces "Загрузка...".
                        val arrRez2=strRez2.split("{content}")
                        if (arrRez2.size < 4) {
                            webIndex.loadDataWithBaseURL(null,strRez+"<h1>Error, file not read</h1></body></html>","text/html","UTF-8", null)
                            return@uiThread
                        }
                        calendarStr=arrRez2[1]
                        catalogStr=arrRez2[2]

                        // With fewer than five fields the ad ids stay as they were and adsRegion
                        // is forced to 1.
                        val arrRez3=arrRez2[3].split("|")
                        if(arrRez3.size<5) adsRegion=1;
                        else{

                            YA_banner_50=arrRez3[0]
                            YA_banner_50_100=arrRez3[1]
                            YA_banner_interstitial=arrRez3[2]
                            YA_banner_big_1_humor=arrRez3[3]
                            YA_banner_big_2_humor=arrRez3[4]

                            // "yandexActionRu" also contains "yandexAction", so both checks match
                            // for it. adsRegion first becomes 2 and then returns to the resource
                            // value, while adsYandexOnly is 1 either way.
                            if(arrRez2[3].contains("yandexAction")) {
                                adsYandexOnly=1
                                adsRegion=2
                            }
                            if(arrRez2[3].contains("yandexActionRu")) {
                                adsYandexOnly=1
                                adsRegion=getString(R.string.ads_region).toInt()
                            }

                        }

                        // The final page is the bundled head, the server HTML, the holiday blocks
                        // for today and tomorrow, and the footer.
                        var strPage = strRez+strRez2+prazdnikSegodniy()+ftrStr+"</body></html>"
                        webIndex.loadDataWithBaseURL(null,strPage,"text/html","UTF-8", null)

                    }

                }// end doAsync

            },
            0
        )

        webIndex.webViewClient = object : WebViewClient() {
            // Returning true means the app has handled the link and the WebView does not load it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                if (uri.scheme == "market") {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        val activity:Activity = view.context as Activity
                        activity.startActivity(intent)
                        return true
                    } catch (anfe: ActivityNotFoundException) {
                        view.loadUrl("https://play.google.com/store/apps/" + uri.host + "?" + uri.query)
                    }

                    return true
                }
                if (uri.scheme == "http" || uri.scheme == "https") {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    val activity:Activity = view.context as Activity
                    activity.startActivity(intent)
                    return true
                }

                if(uri.scheme=="loc"){
                    // A non-numeric host gives null. The values 0, 999999, 888888, 777777 and 8
                    // each open their own activity, any other value opens SubcatActivity, and the
                    // number is passed along as subCat.
                    val subCat=uri.host.toString().toIntOrNull()
                    var intent = Intent(this@MainActivity,SubcatActivity::class.java)
                    if (subCat==0) intent = Intent(this@MainActivity,CatalogActivity::class.java)
                    if (subCat==999999) intent = Intent(this@MainActivity,FavActivity::class.java)
                    if (subCat==888888) intent = Intent(this@MainActivity,SearchActivity::class.java)
                    if (subCat==777777) intent = Intent(this@MainActivity,HumorActivity::class.java)
                    if (subCat==8) intent = Intent(this@MainActivity,CalendarActivity::class.java)
                    intent.putExtra("subCat",subCat)

                    startActivity(intent)
                    return true
                }

                if(uri.scheme=="promo"){
                    val htmlPage=uri.host.toString()
                    var intent = Intent(this@MainActivity,PromoActivity::class.java)
                    intent.putExtra("htmlPage",htmlPage)

                    startActivity(intent)
                    return true
                }

                if(uri.scheme=="adpage"){
                    val opnApp=uri.host.toString()
                    // If the package named by the host is installed, its launcher opens; otherwise
                    // AdpageActivity receives the package name.
                    var launchIntent = packageManager.getLaunchIntentForPackage(opnApp)
                    if (launchIntent != null)  startActivity(launchIntent)
                    else {
                        var intent = Intent(this@MainActivity,AdpageActivity::class.java)
                        intent.putExtra("opnApp",opnApp)
                        startActivity(intent)
                    }

                    return true
                }

                if(uri.scheme=="adpage2"){
                    val opnApp=uri.host.toString()
                    // Same flow as adpage, but the fallback is AdpageActivity2.
                    var launchIntent = packageManager.getLaunchIntentForPackage(opnApp)
                    if (launchIntent != null)  startActivity(launchIntent)
                    else {
                        var intent = Intent(this@MainActivity,AdpageActivity2::class.java)
                        intent.putExtra("opnApp",opnApp)
                        startActivity(intent)
                    }

                    return true
                }

                if(uri.scheme=="prazd"){
                    // pid is null when the host is not a number.
                    val pid=uri.host.toString().toIntOrNull()
                    var intent = Intent(this@MainActivity,ImagesActivity::class.java)
                    intent.putExtra("pid",pid)

                    startActivity(intent)
                    return true
                }

                if(uri.scheme=="share"){
                    val appId:String = uri.host.toString()
                    // The shared text is the app name plus a Play Store link built from the host.
                    val str:String=getString(R.string.app_name)+"\nhttps://play.google.com/store/apps/details?id="+appId
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, str)
                        type = "text/plain"
                    }

                    val shareIntent = Intent.createChooser(sendIntent, null)
                    startActivity(shareIntent)

                    return true
                }

                // Other schemes are left to the WebView
                return false
            }
        }

    }//end onCreate(savedInstanceState: Bundle?)

    /**
     * Tomorrow is taken as now plus 24 hours, so on 31 December the next date becomes month 1, day
     * 1. SimpleDateFormat without a time zone uses the device default. The four blocks are joined
     * as holidays today, holidays tomorrow, name days today, then name days tomorrow, and empty
     * blocks add nothing.
     */
    fun prazdnikSegodniy():String{
        var giftBox=""
        val currentDate = System.currentTimeMillis()
        val mDate = Date(currentDate)
        val mSimpleDateFormatMonth = SimpleDateFormat("M")
        val mSimpleDateFormatDay = SimpleDateFormat("d")
        val month=mSimpleDateFormatMonth.format(mDate).toString()
        val day=mSimpleDateFormatDay.format(mDate).toString()

        val mDateNext = Date(currentDate + DateUtils.DAY_IN_MILLIS)
        val mSimpleDateFormatMonthNext = SimpleDateFormat("M")
        val mSimpleDateFormatDayNext = SimpleDateFormat("d")
        val monthNext=mSimpleDateFormatMonthNext.format(mDateNext).toString()
        val dayNext=mSimpleDateFormatDayNext.format(mDateNext).toString()

        upUrl=month+day

        giftBox += getHtmlPrazdnik("сегодня",month,day)
        giftBox += getHtmlPrazdnik("завтра",monthNext,dayNext)

        giftBox += getHtmlImininy("сегодня",month,day)
        giftBox += getHtmlImininy("завтра",monthNext,dayNext)

        return giftBox
    }

    fun getHtmlPrazdnik(name:String, m:String, d:String):String {
        var htmlText=""

        // Index 0 is blank so month numbers 1 to 12 index directly.
        val arrMonth = arrayOf("", "Января", "Февраля", "Марта", "Апреля", "Мая", "Июня", "Июля", "Августа", "Сентября", "Октября", "Ноября", "Декабря")
        htmlText += "<div class=\"hdr2 hide-my\">Праздники " +
                    name + " " +
                    d + " " +
                    arrMonth[m.toInt()] +
                    ":</div>"

        var prazdnik = calendarStr.split("{month}")
        var prazdnikRez = prazdnik[m.toInt() - 1].split("{@}")
        var calendarData = ""
        for (i in prazdnikRez.indices) {
            var calendarString = prazdnikRez[i].split("|")
            if (calendarString[1] == d)
                calendarData += "<a href=\"prazd://" + calendarString[0] + "\">" + calendarString[2] + "</a>"
        }

        return if (calendarData != "") htmlText + "<div class=\"itms hide-my\">" + calendarData + "</div>" else calendarData
    }

    fun getHtmlImininy(name:String, m:String, d:String):String {
        var htmlText=""

        val arrMonth = arrayOf("", "Января", "Февраля", "Марта", "Апреля", "Мая", "Июня", "Июля", "Августа", "Сентября", "Октября", "Ноября", "Декабря")
        htmlText += "<div class=\"hdr2 hide-my\">Именины " +
                name + " " +
                d + " " +
                arrMonth[m.toInt()] +
                ":</div>"

        val imininyM = "imininy" + m
        val res: Int =
            resources.getIdentifier(imininyM, "array", packageName)
        var imininy=resources.getStringArray(res)
        var calendarData=""
        for (i in imininy.indices){
            var calendarString=imininy[i].split("|")
            if (calendarString[0]==d){
                var calendarPrazd=calendarString[1].split(";")
                for (j in calendarPrazd.indices){
                    var calendarPrazdnik=calendarPrazd[j].split(":")
                    calendarData+="<a href=\"prazd://" + calendarPrazdnik[0] + "\" class=\"main-ico-570\">" + calendarPrazdnik[1] + "</a>"
                }
            }
        }

        return if (calendarData!="") htmlText + "<div class=\"itms hide-my\">" + calendarData + "</div>" else calendarData
    }

    /**
     * Back closes the whole task instead of popping the activity: finishAffinity on API 19–20,
     * finishAndRemoveTask from 21. Below 19 neither branch runs and super is not called, so back
     * does nothing.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }
    }
}
