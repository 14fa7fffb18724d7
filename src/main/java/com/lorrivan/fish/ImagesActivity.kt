/*
 * Shows a two-column grid of pictures for one page, whose id arrives in the "pid" extra, with one
 * full-width extra entry placed at a set index. onCreate loads the banner ads. It then reads a
 * text list from the server off the main thread. Back on the UI thread, it turns each non-blank
 * line into grid entries through createImgs. createImgs and the span lookup both read the shared
 * top-level adsPosition, so it is reset and clamped before either runs. Tapping a normal entry
 * opens ImgActivity with the page id, the picture id and the whole list text.
 */
package com.lorrivan.fish

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.AdView
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdSize
import java.net.URL
import kotlin.math.ceil
import kotlinx.android.synthetic.main.activity_images.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

var bannerZagruzen = false
/**
 * Half the screen width in pixels, set by imgRazmer in onCreate before the list is built.
 */
var imgNewSize = 100
// Картинка с рекламой. Установить позицию (adsPosition + 1). Стртовая точка счета = 0 , с возможностью объединение 2 элементов
var adsPosition = 10
/**
 * Default slot; adsPosition is reset to this on every load because a short list clamps it lower.
 */
val adsPositionHolder = 10
lateinit var yAdView5 : com.yandex.mobile.ads.AdView
lateinit var yAdRequest5: AdRequest

class ImagesActivity : AppCompatActivity() {
    lateinit var mAdView : AdView
// Yandex Ads
    lateinit var yAdView: com.yandex.mobile.ads.AdView
    lateinit var yAdRequest: AdRequest
    private var yaAdsBanner = YA_banner_50

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images)
        mAdView  = findViewById(R.id.adView)
        val adRequest = com.google.android.gms.ads.AdRequest.Builder()
                .build()
        mAdView.loadAd(adRequest)

        //Вывод рекламы на adYa
        if (adsYandexOnly == 1 && adsRegion == 2) {
            // Only in this case is the AdMob banner hidden and the Yandex one shown; the AdMob
            // request above is still sent.
            adView.visibility = View.INVISIBLE
            adYa.visibility = View.VISIBLE
            yAdView = findViewById(R.id.adYa)
            yAdView.setBlockId(yaAdsBanner)
            yAdView.setAdSize(AdSize.BANNER_320x50)
            yAdRequest = AdRequest.Builder().build()
            yAdView.loadAd(yAdRequest)
        }

        bannerZagruzen = false

        imgNewSize = imgRazmer()
        val pID = intent.getIntExtra("pid", 0)
        val imagesListStr = "/otkrytki/pages-appoli/img/v1/"  // Путь к файлам со списками картинок
        // A zero-delay post queues the load to run after onCreate returns; doAsync then does the
        // network read off the main thread.
        Handler().postDelayed({
            doAsync {
                // For page 5 this reads myServerUrl, then the path, then "5.html?up=" followed by
                // upUrl.
                val imagesUrl = URL(myServerUrl + imagesListStr + pID + ".html?up=" + upUrl)  // Адрес где лежит файл со списком картинок
                val strRez = imagesUrl.readText(Charsets.UTF_8)
                uiThread {
                    val ss = strRez.split("\n").filter { it.isNotBlank() }.toTypedArray()         // разрезать полученную строку до строк. Каждая строка - описание картинки
                    //Вывести рекламу поз № = adsPosition

                    adsPosition = adsPositionHolder  // На вый случай если доп. условия поменяли значение adPosition
                    // With 6 lines, adsPosition becomes 6, so the extra entry follows the sixth
                    // picture; with no lines it becomes 0.
                    if (ss.size < adsPosition) {    // eсли картинок меньше чем adsPosition, поставить на последнюю картинку
                        adsPosition = ss.size
                    }

                    rvImgs.adapter = ImagesAdapter(this@ImagesActivity, createImgs(ss, pID), object : ImagesAdapter.Callback {
                        override fun onItemClicked(item: ImgItem) {
                            // Ignores taps on the extra entry, whose id is adsPosition + 1, and on
                            // the two filler entries with id -1.
                            if (adsPosition+1 != item.imID && item.imID != -1) {
                                val intent = Intent(this@ImagesActivity, ImgActivity::class.java)
                                intent.putExtra("pid", pID)
                                intent.putExtra("imgId", item.imgId)
                                intent.putExtra("imagesStr", strRez)
                                startActivity(intent)
                            }
                        }
                    })
                    val glm = GridLayoutManager(this@ImagesActivity, 2)
                    glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == adsPosition) {
                                2
                            } else {
                                1
                            }
                        }
                    }
                    rvImgs.layoutManager = glm
                    rvImgs.setHasFixedSize(true)
                }
            }

        }, 0)
    }

    /**
     * Builds one entry per line with ids starting at 1. The line whose id equals adsPosition is
     * followed by a copy with the next id and size 0, so every later id skips one. Two filler
     * entries with id -1 end the list.
     */
    fun createImgs (items: Array<String>, pid: Int) : List<ImgItem> {
        val imgsList = arrayListOf<ImgItem>()
        var itemId = 1

        for (item in items) {
            // Blank lines are dropped before; any other line needs a dot, or img[1] throws.
            val img = item.split(".").toTypedArray()
            // A line "7.1" gives imgId "pid/7" with size 1; any other second part gives size 0.
            val imgSize = if (img[1] == "1") 1 else 0 // имеет ли большую картинку или нет
            val imgId = "$pid/${img[0]}"

            if (itemId == adsPosition) {
                imgsList.add(ImgItem(itemId,imgSize, imgId, item))
                itemId += 1
                imgsList.add(ImgItem(itemId, 0 , imgId, item))
            } else {
                imgsList.add(ImgItem(itemId, imgSize, imgId, item))
            }

           itemId += 1
        }
        // добавить два пустых элемента в конец списка
        imgsList.add(ImgItem(-1, 0,"",""))
        imgsList.add(ImgItem(-1, 0,"",""))

        return  imgsList
    }

    // Размер картинок для адаптера
    fun imgRazmer() : Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        // width / 2 is integer division before ceil, so a width of 1081 px gives 540.
        return ceil((width/2).toDouble()).toInt()
    }


}
