package com.lorrivan.fish

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import java.net.URL

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Shows main.html, then part, then the closing tags in the screen's WebView webCatalog; its links
 * go to onLink, and those it returns false for load in place.
 */
fun AppCompatActivity.showHtmlPage(part: String, onLink: (Uri) -> Boolean) {
    val mainStr = try {
        assets.open("main.html").bufferedReader().use { it.readText() } + part
    } catch (e: Exception) {
        "<h1>Error, file not read</h1>"
    }
    val webCatalog = findViewById<WebView>(R.id.webCatalog)
    webCatalog.settings.setSupportZoom(false)
    webCatalog.loadDataWithBaseURL(null, mainStr + "</body></html>", "text/html", "UTF-8", null)
    webCatalog.webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return onLink(Uri.parse(url))
        }
    }
}

/**
 * Downloads the page part at path from the content server, then shows it as showHtmlPage does.
 */
fun AppCompatActivity.showServerPage(path: String, onLink: (Uri) -> Boolean) {
    doAsync {
        val part = URL(myServerUrl + path).readText()
        uiThread { showHtmlPage(part, onLink) }
    }
}
