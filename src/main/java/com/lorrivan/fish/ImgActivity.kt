/*
 * Shows one picture from a category, fetched with Glide either from a full URL or from an id
 * resolved against the image server, and lets the user swipe or tap to its neighbours, share it or
 * add it to favourites. onCreate reads the intent extras and sets up banner and interstitial ads,
 * then calls loadImages for the first id. loadImages records the current id and type and, outside
 * favourites mode, asks navImages for the neighbour ids that the buttons and onFling later feed
 * back into loadImages. Sharing writes the shown drawable to a cache file, then copies it under a
 * unique name, and deleteTempImg removes the copy from the previous share. Favourites and the last
 * shared file name are kept in SharedPreferences.
 */
package com.lorrivan.fish

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdSize

import java.io.File
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer

class ImgActivity : AppCompatActivity(), GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener {

    lateinit var yAdView : com.yandex.mobile.ads.AdView
    private var yaAdsBanner : String = YA_banner_50
    lateinit var yAdRequest: AdRequest
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var yInterstitialAd: com.yandex.mobile.ads.InterstitialAd
    lateinit var mAdView: AdView
    lateinit var mGestureDetector: GestureDetector
    /**
     * Mode from the intent: 0 enables navigation and shows the favourite button once loaded, 2
     * shows the favourite button at once, any other value hides both.
     */
    private var itFav : Int = 0
    private var pid : Int = 0
    private var imgId : String = ""
    /**
     * 1 is GIF, 2 is JPEG, 3 is a full URL whose format is worked out only when sharing.
     */
    private var imgType : Int = 1
    /**
     * Fixed cache file name that share overwrites each time before copying it to a unique name.
     */
    private var fpName : String = "for_you.gif"
    private var imgUrl : String = ""
    private var navIdNext: String = ""
    private var navIdPrev: String = ""
    private var imagesStr : String = ""

    /**
     * Deletes the file named by the previous call and records imgName in its place, so the file
     * just shared stays on disk until the next share, after the receiving app has had time to read
     * it.
     */
    fun deleteTempImg(fpDir: String, imgName: String) {
        val pref = getSharedPreferences("mysettings", MODE_PRIVATE)
        if (pref.contains("delimg")) {
            val delimgName = pref.getString("delimg", "")
            if (delimgName != "") {
                val delimgFile = File(fpDir + "/" + delimgName)
                if (delimgFile.exists()) {
                    delimgFile.delete()
                }
            }
        }
        val editor = pref.edit()
        editor.putString("delimg", imgName)
        editor.apply()
    }

    override fun onBackPressed() {
        showMyAds()
        super.onBackPressed()
    }

    /**
     * Works out the previous and next ids around imgId and shows or hides the arrow buttons. Saved
     * ids for this pid, split on ";", go before the lines of imagesStr. Example: saved "a.1;b.2",
     * imagesStr "c.2\nd.1" and imgId "b.2" give prev "a.1" and next "c.2".
     */
    fun navImages() {
        val tmpArr = imagesStr.split("\n").toTypedArray()
        var newArr: Array<String>
        val setPrefs = getSharedPreferences("upimgs", MODE_PRIVATE)
        if (setPrefs.contains("cat" + pid.toString())) {
            val savedImgs = setPrefs.getString("cat" + pid.toString(), "")
            if (savedImgs != "") {
                val tmpArrSaved = savedImgs!!.split(";").toTypedArray()
                newArr = tmpArrSaved + tmpArr } else { newArr = tmpArr }
        } else { newArr = tmpArr }
        var q: Int = 0
        val imi: Int = newArr.size-1
        var nextId : String = ""
        var prevId : String = ""
        // If imgId occurs more than once, a later match overwrites the neighbours the earlier one
        // set.
        for (i in newArr) {
            if (imgId == i) {
                if (q != 0) { prevId = newArr[q-1] }
                if (imi != q) { nextId = newArr[q+1] }
            }
            q++
        }
        // An empty neighbour id is stored as-is; loadImages ignores an empty string, so a stray
        // swipe toward it does nothing.
        if (prevId == "") {
            this.findViewById<ImageButton>(R.id.imgBack).visibility = View.INVISIBLE
            navIdPrev = ""
        }
        else {
            this.findViewById<ImageButton>(R.id.imgBack).visibility = View.VISIBLE
            navIdPrev = prevId
        }
        if (nextId == "") {
            this.findViewById<ImageButton>(R.id.imgNext).visibility = View.INVISIBLE
            navIdNext = ""
        }
        else {
            this.findViewById<ImageButton>(R.id.imgNext).visibility = View.VISIBLE
            navIdNext = nextId
        }
    }

    /**
     * An empty id is a no-op. Otherwise the part after the first dot selects the format, e.g.
     * "abc.1" becomes a GIF loaded from myServerUrl/otkrytki/img/<pid>/abc.gif, and any other
     * suffix gives a .jpg.
     */
    fun loadImages(im : String) {
        var im = im
        val fpDir = cacheDir.toString()
        if (im != "") {
            imgId = im
                val imespl = im.split(".").toTypedArray()
                var exts : String = ".jpg"
                if (imespl[1] == "1") {
                    imgType = 1
                    fpName = "for_you.gif"
                    imgUrl = fpDir + "/" + fpName
                    exts = ".gif"
                }
                else {
                    imgType = 2
                    fpName = "for_you.jpg"
                    imgUrl = fpDir + "/" + fpName
                    exts = ".jpg"
                }

            // In favourites mode there is no neighbour list, so both arrows stay hidden.
            if (itFav == 0) { navImages() }
            else {
                this.findViewById<ImageButton>(R.id.imgBack).visibility = View.INVISIBLE
                this.findViewById<ImageButton>(R.id.imgNext).visibility = View.INVISIBLE
            }
            val loadImgUrl : String = myServerUrl + "/otkrytki/img/" + pid + "/" + imespl[0] + exts
            // Full URLs are loaded as given; plain ids are resolved against the server
            if (im.contains("http")) {
                imgType = 3
                fpName = "for_you.tmp"
                imgUrl = fpDir + "/" + fpName
            }
            else { im = loadImgUrl }
            // Share and favourite stay hidden until onResourceReady, so share never runs before
            // insImg holds a drawable from this load.
            this.findViewById<ImageButton>(R.id.shareBtn).visibility = View.INVISIBLE
            this.findViewById<ImageButton>(R.id.addFavBtn).visibility = View.INVISIBLE
            if (itFav == 2) { this.findViewById<ImageButton>(R.id.addFavBtn).visibility = View.VISIBLE }
            this.findViewById<ImageView>(R.id.preload).visibility = View.VISIBLE
            // Shows an animated placeholder over insImg until the real image is ready.
            Glide.with(this).load(R.drawable.preload).into(this.findViewById<ImageView>(R.id.preload))
            // SIZE_ORIGINAL keeps the full-resolution drawable, which is what share later writes
            // out.
            Glide.with(this).load(im).override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Drawable>?, isFirstResource: Boolean
                ): Boolean { return false }
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    this@ImgActivity.findViewById<ImageButton>(R.id.shareBtn).visibility = View.VISIBLE
                    if (itFav == 0) {
                        this@ImgActivity.findViewById<ImageButton>(R.id.addFavBtn).visibility = View.VISIBLE
                    }
                    this@ImgActivity.findViewById<ImageView>(R.id.preload).visibility = View.INVISIBLE
                    // Returning false lets Glide still put the drawable into insImg.
                    return false
                }
            }).into(this@ImgActivity.findViewById<ImageView>(R.id.insImg))
        }
    }

    /**
     * Entries have the form "pid-imgId|". Example: with fav "3-a.1|3-b.2|", adding 3-b.2 searches
     * "replacemy|3-a.1|3-b.2|" for "|3-b.2|", leaves "3-a.1|", and stores "3-b.2|3-a.1|".
     */
    fun addToFav() {
        val settings = getSharedPreferences("mysettings", MODE_PRIVATE)
        var fav :String = ""
        if (settings.contains("fav")) {
            fav = settings.getString("fav", "").toString()
        }
        var imgval = pid.toString() + "-" + imgId + "|"
        var ar1 = "|" + imgval
        // The "replacemy|" prefix gives the first entry a leading "|", so it can be matched the
        // same way as the others.
        var ar2 = "replacemy|" + fav
        // Drop any earlier entry of this image and put it at the front of the list
        if (fav != "") {
            fav = ar2.replace(ar1,"|").replace("replacemy|","")
        }
        fav = imgval + fav
        val editor = settings.edit()
        editor.putString("fav", fav)
        editor.apply()
        val toast = Toast.makeText(applicationContext, "Добавлено в избранное", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }

    /**
     * adsCounter acts as a once-only flag: after one interstitial is shown it becomes 1, and later
     * calls show nothing. When adsYandexOnly is not 1 the Google ad is used; when it is 1,
     * adsRegion 1 picks Google and 2 picks Yandex. Each ad object is touched only under the same
     * adsCounter and adsYandexOnly conditions under which onCreate created it.
     */
    fun showMyAds() {
        if (adsCounter == 0 && adsYandexOnly != 1) { if (mInterstitialAd.isLoaded()) {  mInterstitialAd.show(); adsCounter = 1  } }
        if (adsCounter == 0 && adsYandexOnly == 1 && adsRegion == 1) { if (mInterstitialAd.isLoaded()) {  mInterstitialAd.show(); adsCounter = 1  } }
        if (adsCounter == 0 && adsYandexOnly == 1 && adsRegion == 2) { if (yInterstitialAd.isLoaded()) {  yInterstitialAd.show(); adsCounter = 1  } }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector's result is ignored, so the usual activity touch handling still runs.
        mGestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean { return true }
    override fun onDown(e: MotionEvent?): Boolean { return true }
    override fun onShowPress(e: MotionEvent?) {}
    override fun onSingleTapUp(e: MotionEvent?): Boolean { return true }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent?) {}

    /**
     * Movements more than 250 vertically are ignored. Otherwise a leftward drag of over 120 on x
     * with speed over 100 loads the next image, and the same rightward loads the previous one.
     * Example: x from 400 to 250 gives diffX 150, which means next.
     */
    override fun onFling( e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        try {
            val diffY = e1!!.y - e2!!.y
            if (Math.abs(diffY) > 250) { return false }
            var diffX = e1.x - e2.x
            if (diffX > 120 && Math.abs(velocityX) > 100) {
                loadImages(navIdNext)
            } else {
                diffX = e2.x - e1.x
                if (diffX > 120 && Math.abs(velocityX) > 100) {
                    loadImages(navIdPrev)
                }
            }
        } catch (exception: Exception) { }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img)

        mAdView = findViewById(R.id.adView)
        var adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // The Yandex banner is set up only for adsRegion 2; the Google banner is always loaded.
        if (adsRegion == 2) {
            yAdView = findViewById(R.id.banner_view)
            yAdView.setBlockId(yaAdsBanner)
            yAdView.setAdSize(AdSize.BANNER_320x50)
            yAdRequest = AdRequest.Builder().build()
            yAdView.loadAd(yAdRequest)
        }

        // Interstitials are created only while no ad has been shown yet, which matches the checks
        // in showMyAds.
        if (adsCounter == 0) {
            MobileAds.initialize(this, getString(R.string.ads_id))
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = getString(R.string.ads_interstitial)
            mInterstitialAd.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
        }
        if (adsCounter == 0 && adsYandexOnly == 1) {
            yInterstitialAd = com.yandex.mobile.ads.InterstitialAd(this)
            yInterstitialAd.setBlockId(YA_banner_interstitial)
            yInterstitialAd.loadAd(AdRequest.Builder().build())
        }

        itFav = intent.getIntExtra("itFav", 0)
        pid = intent.getIntExtra("pid", 0)
        // Both extras are required; a missing one throws at start-up.
        imgId = intent.getStringExtra("imgId")!!
        imagesStr = intent.getStringExtra("imagesStr")!!

        val fpDir = cacheDir.toString()
        loadImages(imgId)
        val shareBtn = findViewById<ImageButton>(R.id.shareBtn)
        shareBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var fpName2 = "i" + System.currentTimeMillis().toString()
                // For a full URL the format is inferred from the drawable's toString, so a
                // GifDrawable is saved as GIF and anything else as JPEG.
                if (imgType == 3) {
                    val iv1 = findViewById<ImageView>(R.id.insImg)
                    val iv1sc = iv1.drawable.toString()
                    if (iv1sc.contains("gif")) { imgType = 1 } else { imgType = 2 }
                }
                if (imgType == 1) {
                    fpName2 += ".gif"
                    val iv = findViewById<ImageView>(R.id.insImg)
                    // The cast holds only if the loaded drawable is really a GIF; otherwise it
                    // throws.
                    val gif = iv.drawable as GifDrawable
                    val fpb = gif.buffer
                    val file = File(fpDir, fpName)
                    val fos = FileOutputStream(file)
                    val bytearr = ByteArray(fpb.capacity())
                    // A duplicate shares the bytes but has its own position, so clearing it reads
                    // the whole buffer from index 0 without moving the original GIF's position.
                    val fpbCopy = (fpb.duplicate() as Buffer).clear() as ByteBuffer
                    fpbCopy.get(bytearr)
                    fos.write(bytearr, 0, fpb.capacity())
                    fos.close()
                }
                else {
                    fpName2 += ".jpg"
                    val iv = findViewById<ImageView>(R.id.insImg)
                    val bd = iv.drawable as BitmapDrawable
                    val bitmap = bd.bitmap
                    val file = File(fpDir, fpName)
                    val fos = FileOutputStream(file)
                    // Bitmaps are re-encoded as JPEG at quality 90, whatever format they were
                    // downloaded in.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    fos.flush()
                    fos.close()
                }
                val fpSor = File(fpDir, fpName); val fpDes = File(fpDir, fpName2)
                // The unique timestamped name keeps each shared file apart from the fixed work
                // file.
                fpSor.copyTo(fpDes, true)
                val pth = File(fpDir + "/" + fpName2)
                // The authority must match the FileProvider declared in the manifest as
                // packageName plus ".provider", or getUriForFile throws.
                val contentUri = FileProvider.getUriForFile(this@ImgActivity, this@ImgActivity.packageName + ".provider", pth)
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, contentUri)
                intent.type = "image/*"
                val chooser = Intent.createChooser(intent, null)
                startActivity(chooser)
                // Records this file for deletion on the next share and removes the one from the
                // previous share.
                deleteTempImg(fpDir, fpName2)
            }
        })
        val nextBtn = findViewById<ImageButton>(R.id.imgNext)
        nextBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadImages(navIdNext)
            }
        })
        val backBtn = findViewById<ImageButton>(R.id.imgBack)
        backBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadImages(navIdPrev)
            }
        })
        val addFavBtn = findViewById<ImageButton>(R.id.addFavBtn)
        addFavBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addToFav()
            }
        })
        // Created last, so touches that arrive before onCreate finishes are not passed to a
        // detector.
        mGestureDetector = GestureDetector(this, this@ImgActivity)
    }
}
