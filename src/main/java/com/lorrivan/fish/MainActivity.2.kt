package com.lorrivan.fish

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Kept at file level so the native ad outlives any single activity.
 */
var currentNativeAd: UnifiedNativeAd? = null

var adsCounter:Int = 0

var adsRegion = 1

var adsYandexOnly = 0

var myServerUrl = "http://media.example"
var indexPg = "/cards/pages/index/v3.html"

var pageNumHumor = 0
var humorStr: String = ""

var htmlIndexPage: String = ""
/**
 * Months are separated by "{month}", days by "{@}", and day fields by "|".
 */
var calendarStr: String = ""
var catalogStr: String = ""

var upUrl: String = ""

// Yandex banners
var YA_banner_50 = ""
var YA_banner_50_100 = ""
var YA_banner_interstitial = ""

var YA_banner_big_1_humor = ""
var YA_banner_big_2_humor = ""
