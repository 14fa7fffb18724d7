package com.lorrivan.fish

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class MonthActivity : AppCompatActivity() {

		lateinit var mAdView : AdView

		override fun onCreate(savedInstanceState: Bundle?) {
				super.onCreate(savedInstanceState)
				setContentView(R.layout.activity_month)

				mAdView = findViewById(R.id.adView)
				var adRequest = AdRequest.Builder().build()
				mAdView.loadAd(adRequest)

				// Months are 1-based: 1 selects the first "{month}" segment of calendarStr and
				// mNames[1]; index 0 of both name arrays is an empty placeholder.
				val monthNumber:Int = intent.getIntExtra("month",0)
				val mNames = arrayOf(
						"", "Январь", "Февраль", "Март", "Апрель",
						"Май", "Июнь", "Июль", "Август", "Сентябрь",
						"Октябрь", "Ноябрь", "Декабрь"
				)

				val mNamesGenitive =  arrayOf(
						"", "Января", "Февраля", "Марта", "Апреля",
						"Мая", "Июня", "Июля", "Августа", "Сентября",
						"Октября", "Ноября", "Декабря"
				)

				val month = calendarStr.split("{month}")[monthNumber-1]
				val monthdays = month.split("{@}")

				var currentHTML = "<div class=\"hdr\" style=\"margin-top:0;\"><div>" + mNames[monthNumber] + "</div></div>"
				monthdays.forEach {
						// Each day entry reads "id|day|text": the id becomes the link host, the
						// day is shown bold with the genitive month name, and the text follows.
						val monthDay = it.split("|")

						currentHTML += "<a href=\"loc://" + monthDay[0] + "\" class=\"mount-link\"><strong>" + monthDay[1] + " " + mNamesGenitive[monthNumber] + "</strong>" + monthDay[2] + "</a>"

				}

				// adView
				currentHTML += "<div style=\"width:100%; height:200px;\"></div>"

				val mainStr = try {
						// The page head comes from main.html, with the generated links appended;
						// the closing body and html tags are added when loading.
						assets.open("main.html").bufferedReader().use { it.readText() } + currentHTML

				} catch (e: Exception) {
						"<h1>Error, file not read</h1>"
				}

				findViewById<WebView>(R.id.webCatalog).settings.setSupportZoom(false);
				findViewById<WebView>(R.id.webCatalog).loadDataWithBaseURL(null, mainStr + "</body></html>", "text/html", "UTF-8", null);
				findViewById<WebView>(R.id.webCatalog).webViewClient = object : WebViewClient() {
						override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
								val uri = Uri.parse(url)
								if (uri.scheme == "loc") {
										val intentDetailActivity = Intent(this@MonthActivity, ImagesActivity::class.java)
										// toIntOrNull puts null under "pid" when the host is not a
										// number.
										intentDetailActivity.putExtra("pid", uri.host.toString().toIntOrNull())// pid
										startActivity(intentDetailActivity)
										return true

								}
								// Links with any other scheme are left for the WebView to load
								// itself.
								return false
						}
				}

		}
}
