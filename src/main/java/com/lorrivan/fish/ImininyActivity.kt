package com.lorrivan.fish

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.io.BufferedReader
import java.io.InputStreamReader

class ImininyActivity : AppCompatActivity() {

    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imininy)



        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


        // Months run from 1 to 12; index 0 of both name arrays is empty, so the number indexes
        // them directly.
        val month = intent.getIntExtra("month",0)

        val mnt = arrayOf("","Январь","Февраль","Март","Апрель","Май","Июнь", "Июль","Август","Сентябрь","Октябрь","Ноябрь","Декабрь")
        val mntrd = arrayOf("","Января","Февраля","Марта","Апреля","Мая","Июня", "Июля","Августа","Сентября","Октября","Ноября","Декабря")

        val clmn = "imininy"+month

        // The array is resolved by name at runtime; month 3 looks up the array named imininy3.
        val id: Int = resources.getIdentifier(clmn, "array", packageName)
        val myParrays = resources.getStringArray(id)

        var baza = "<div class=\"hdr\" style=\"margin-top:0;\"><div>"+mnt[month]+"</div></div>"
        for (prz in myParrays) {
            // An entry 7|12:Name gives day 7 in hd[0] and button data 12:Name in hd[1].
            val hd = prz.split("|")
            baza = baza + "<div class=\"imininy\"><div class=\"imininy-time\">"+hd[0]+" "+mntrd[month]+"</div>"+imButns(hd[1])+" </div>"
        }
        // A spacer leaves 200px of empty space at the end of the page.
        baza = baza+"<div style=\"width:100%; height:200px;\"></div>"

        // On any read failure the page is only an error heading, and the month block is dropped.
        var pageHtml = try { // get input stream
            val ims = assets.open("main.html")
            // create a buffered reader
            val reader = BufferedReader(InputStreamReader(ims, Charsets.UTF_8))
            // get text
            reader.use { it.readText() } + baza
        } catch (ex: Exception) {
            "<h1>Error, file not read</h1>"
        }


        // Appended to whichever branch produced the page.
        pageHtml = pageHtml+"</body></html>"



        findViewById<WebView>(R.id.webCatalog).settings.setSupportZoom(false)


        findViewById<WebView>(R.id.webCatalog).loadDataWithBaseURL(null, pageHtml, "text/html", "UTF-8", null)

        findViewById<WebView>(R.id.webCatalog).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // "loc://<id>" links open the images screen for that id
                if(Uri.parse(url).scheme == "loc") {

                    // The host holds the id; a host that is not a number gives a null pid.
                    val pid = Uri.parse(url).host.toString().toIntOrNull()

                    val images_activity = Intent(this@ImininyActivity, ImagesActivity::class.java)
                    images_activity.putExtra("pid", pid)
                    startActivity(images_activity)
                    return true
                } else {

                    // Other schemes go to the WebView's default handling.
                    return false
                }
            }
        }

    }


    fun imButns(str: String): String {

        var baza = ""
        val links = str.split(";")


        for (jt in links) {


            val li = jt.split(":")

            baza = baza+"<a href=\"loc://"+li[0]+"\">"+li[1]+"</a>"


        }

        return baza
    }
}
