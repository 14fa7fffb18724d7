@file:JvmName("ImagesActivityKt")

package com.lorrivan.fish

import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdView

var bannerZagruzen = false
var imgNewSize = 100
// Картинка с рекламой. Установить позицию (adsPosition + 1). Стртовая точка счета = 0 , с возможностью объединение 2 элементов
var adsPosition = 10
val adsPositionHolder = 10
lateinit var yAdView5 : AdView
lateinit var yAdRequest5: AdRequest
