/*
 * Shows the humor pictures as pages of 20 thumbnails, taking the list of image names from the
 * server as newline-separated text that is kept in humorStr so later pages don't fetch it again.
 * The shared page number pageNumHumor selects which slice of that list fills the views hm0 to
 * hm19. Next and back change the page and restart the activity, so onCreate draws the new page.
 * Tapping a thumbnail opens ImgActivity for that picture, and pressing back may first show an
 * interstitial ad and then resets the page to 0.
 */
package com.lorrivan.fish

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdSize

import java.net.URL

import kotlinx.android.synthetic.main.activity_humor.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HumorActivity : AppCompatActivity() {

    lateinit var yAdRequest : AdRequest
    lateinit var yAdView : com.yandex.mobile.ads.AdView
    lateinit var yAdRequest2 : AdRequest
    lateinit var yAdView2 : com.yandex.mobile.ads.AdView
    lateinit var mAdView : AdView
    private val bannerHelper = BannerHelper()
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var yInterstitialAd: com.yandex.mobile.ads.InterstitialAd

    /**
     * Base URL of the thumbnail files; showMyImages appends the trimmed name and ".jpg".
     */
    private val imFlder = myServerUrl + "/otkrytki/img/1/"
    /**
     * The loops run 0..pageCnt inclusive, so a page holds pageCnt + 1 = 20 pictures.
     */
    private val pageCnt = 19

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_humor)

        // Page 0 is the first page, so there is nothing to go back to.
        if(pageNumHumor == 0)backHumor.visibility = View.GONE

        //загрузка картинки-ожидания (preload)
        Glide
            .with(this)
            .load(R.drawable.preload)
            .into(hm_preload)

        // An empty humorStr means the list has not been loaded yet. Otherwise the cached list is
        // drawn at once, which is what happens after next or back restarts the screen.
        if(humorStr == "")getHumorPage() else {
            hm_preload.visibility = View.GONE
            imgsList.visibility = View.VISIBLE
            showMyImages(humorStr)
        }
        nextHumor.setOnClickListener {
            pageNumHumor += 1
            // Restarting with the same intent runs onCreate again. Because pageNumHumor is not
            // kept in this instance, the new page number carries over.
            finish(); startActivity(intent)
        }
        backHumor.setOnClickListener {
            pageNumHumor -= 1
            finish(); startActivity(intent)

        }

        //google
        mAdView = findViewById(R.id.adView)
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        //STOP google
        // Yandex ADS /////////////////////
        if(adsRegion == 2) {
            // Получение представления баннера
            yAdView = findViewById(R.id.banner_view)
            // Установка идентификатора блока объявления
            yAdView.blockId = YA_banner_big_1_humor
            // Установка размера рекламы
            yAdView.setAdSize(AdSize.BANNER_300x250)

            // Создание объекта запроса баннера
            yAdRequest = AdRequest.Builder().build()
            // Загрузка баннера с полученным запросом
            yAdView.loadAd(yAdRequest)

            // 2 banner
            // Получение представления баннера
            yAdView2 = findViewById(R.id.banner_ya_2)
            // Установка идентификатора блока объявления
            yAdView2.blockId = YA_banner_big_2_humor
            // Установка размера рекламы
            yAdView2.setAdSize(AdSize.BANNER_300x250)

            // Создание объекта запроса баннера
            yAdRequest2 = AdRequest.Builder().build()
            // Загрузка баннера с полученным запросом
            yAdView2.loadAd(yAdRequest2)

            // An interstitial is only loaded while adsCounter is 0. showMyAds sets it to 1 after
            // one is shown, so later screens skip both loading and showing.
            if (adsCounter == 0) {
                yInterstitialAd = com.yandex.mobile.ads.InterstitialAd(this)
                // Установка идентификатора области загрузки
                yInterstitialAd.blockId = YA_banner_interstitial
                // Создание объекта запроса для рекламы
                val yAdRequest = com.yandex.mobile.ads.AdRequest.Builder().build()
                // Начало загрузки межстраничного объявления
                yInterstitialAd.loadAd(yAdRequest)
            }
        }

        /* google interstitial */
        if (adsCounter == 0 && adsRegion == 1) {
            // Инициализация рекламной библиотеки
            MobileAds.initialize(this, getString(R.string.ads_id))
            // Создание объекта
            mInterstitialAd = InterstitialAd(this)
            // Установка идентификатора блока объявления
            mInterstitialAd.adUnitId = getString(R.string.ads_interstitial)
            // Создание объекта запроса для рекламы
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            // Начало загрузки межстраничного объявления
            mInterstitialAd.loadAd(adRequest)
        }
        //STOP google interstitial
        
        hm0.setOnClickListener { goNextActivity(0) }
        hm1.setOnClickListener { goNextActivity(1) }
        hm2.setOnClickListener { goNextActivity(2) }
        hm3.setOnClickListener { goNextActivity(3) }
        hm4.setOnClickListener { goNextActivity(4) }
        hm5.setOnClickListener { goNextActivity(5) }
        hm6.setOnClickListener { goNextActivity(6) }
        hm7.setOnClickListener { goNextActivity(7) }
        hm8.setOnClickListener { goNextActivity(8) }
        hm9.setOnClickListener { goNextActivity(9) }
        hm10.setOnClickListener { goNextActivity(10) }
        hm11.setOnClickListener { goNextActivity(11) }
        hm12.setOnClickListener { goNextActivity(12) }
        hm13.setOnClickListener { goNextActivity(13) }
        hm14.setOnClickListener { goNextActivity(14) }
        hm15.setOnClickListener { goNextActivity(15) }
        hm16.setOnClickListener { goNextActivity(16) }
        hm17.setOnClickListener { goNextActivity(17) }
        hm18.setOnClickListener { goNextActivity(18) }
        hm19.setOnClickListener { goNextActivity(19) }
    }
    /**
     * Tries the interstitial before leaving and resets the page, so the next visit starts on page
     * 0.
     */
    override fun onBackPressed() {
        showMyAds()
        pageNumHumor = 0
        super.onBackPressed()
    }

    /**
     * Maps a thumbnail slot to its entry in the list with the same formula showMyImages uses. For
     * example, slot 3 on page 2 gives 3 + 2*19 + 2 = 43, which is 3 + 2*20.
     */
    fun goNextActivity(iNm:Int){
                    val i = iNm + pageNumHumor * pageCnt + pageNumHumor
                val ss = humorStr.split("\n")
                //put params
                val imgId = ss[i].trim() + ".2"
                val imgIntent = Intent(this, ImgActivity::class.java).apply {
                    putExtra("pid", 1)
                    putExtra("imgId", imgId)
                    putExtra("itFav", 2)
                    putExtra("imagesStr", "")
                }
                startActivity(imgIntent)
    }
    fun getHumorPage(){
        doAsync {
            // The current time in milliseconds makes each request URL different, so a cached copy
            // of the list is not returned.
            val t = System.currentTimeMillis().toString()
            val url = "$myServerUrl/otkrytki/humor/images_v2.html?up=$t"
            // The blocking read runs off the main thread, and humorStr is set before the UI
            // callback reads it. A failed read leaves it empty, and the error picture replaces the
            // preload one; opening the screen again retries.
            humorStr = try { URL(url).readText() } catch (e: Exception) { "" }
            uiThread {
                if (humorStr == "") {
                    Glide.with(this@HumorActivity).load(R.drawable.errorimg).into(hm_preload)
                    return@uiThread
                }
                hm_preload.visibility = View.GONE
                imgsList.visibility = View.VISIBLE
                showMyImages(humorStr)
            }
        }
    }

    fun showMyImages(strImgs:String){
        val ss = strImgs.split("\n")
        val cnt = ss.size
        // Runs over slots 0 to 19. Slots whose index falls beyond the list are left as the layout
        // has them.
        for(i in 0..pageCnt){
            //get image
            val idx = i + pageNumHumor * pageCnt + pageNumHumor //pageNumHumor - номер страницы, начинается с нуля
            if(idx < cnt) {
                // The view is found by its resource name, so slot i must have a matching hm<i> id
                // in the layout.
                val iv = findViewById<ImageView>(resources.getIdentifier("hm$i", "id", packageName))
                iv.visibility = View.VISIBLE
                val imgId = imFlder + ss[idx].trim() + ".jpg"
                Glide
                    .with(this)
                    .load(imgId)
                    .into(iv)
            }
            // Hides next once any slot reaches the last entry. For example, with 25 names, page 1
            // covers indexes 20 to 39. At idx 24, 24 + 1 = 25 >= 25, so next is hidden.
            if((idx + 1) >= cnt) nextHumor.visibility = View.GONE
        }
    }
    fun showMyAds(){
        if (adsCounter == 0) {
            // The interstitial fields are lateinit and are only set in onCreate under the same
            // adsCounter and adsRegion conditions. The checks here follow those conditions, so the
            // fields are used only where onCreate assigned them.
            if(adsRegion == 1 && mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
                adsCounter = 1
            }
            if(adsRegion == 2 && yInterstitialAd.isLoaded) {
                yInterstitialAd.show()
                adsCounter = 1
            }
        }
    }
}
