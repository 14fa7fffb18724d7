/*
 * Binds a list of ImgItem into a RecyclerView of square image cells, and turns one row into a
 * banner slot. onCreateViewHolder inflates item_image, and onBindViewHolder hands the item at each
 * position to ViewHolder.bind. bind sizes the cell, switches between image and banner views, sets
 * the label, loads the picture with Glide and wires the tap to Callback. It also reads and writes
 * top-level values (adsPosition, bannerZagruzen, yAdView5), so a banner request is skipped when
 * the same banner view already loaded it.
 */
package com.lorrivan.fish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdSize
import com.yandex.mobile.ads.AdView

class ImagesAdapter(private val context: Context, private val kartinki: List<ImgItem>, val callback: Callback) :
    RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    /**
     * Receives the tapped item; each bound row's click listener calls it.
     */
    interface Callback {
        fun onItemClicked(item: ImgItem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Every visual property is set again on each call, because a recycled holder keeps the
         * visibility and image left by the row it showed before.
         */
        fun bind( imga: ImgItem) {

            // Both dimensions get the same value, so every cell is square.
            itemView.findViewById<ImageView>(R.id.ivProfile).layoutParams.width = imgNewSize
            itemView.findViewById<ImageView>(R.id.ivProfile).layoutParams.height = imgNewSize

            // The item right after the ad position shows the banner slot instead of an image
            if (imga.imID == adsPosition+1) {
                itemView.findViewById<ImageView>(R.id.ivProfile).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.insAds).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.imgtp).visibility = View.GONE

                // With adsRegion 2 the banner is requested unless this holder's banner view is the
                // one that last loaded it, so a recycled holder that gets the row loads it too.
                if((!bannerZagruzen || yAdView5 !== itemView.findViewById<AdView>(R.id.banner_view)) && adsRegion == 2){
                    yAdView5 = itemView.findViewById<AdView>(R.id.banner_view)
                    yAdView5.setBlockId(YA_banner_50_100)
                    yAdView5.setAdSize(AdSize.BANNER_320x100)
                    yAdRequest5 = AdRequest.Builder().build()
                    yAdView5.loadAd(yAdRequest5)

                    // Set after the request so later binds of the same holder view skip reloading;
                    // a different holder view still fails the identity check and loads again.
                    bannerZagruzen = true
                }

            } else {
                // Restores the image and hides the banner container, undoing what an earlier
                // banner bind left on this recycled view.
                itemView.findViewById<ImageView>(R.id.ivProfile).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.insAds).visibility = View.GONE
            }


            // A tp of 0 hides the label; any other value shows it.
            if (imga.tp == 0)
                itemView.findViewById<TextView>(R.id.imgtp).visibility = View.GONE
            else
                itemView.findViewById<TextView>(R.id.imgtp).visibility = View.VISIBLE


            // An imID of -1 loads a bundled drawable instead of a network image.
            if(imga.imID == -1){


                Glide.with(context)
                    .load(R.drawable.whit)
                    .into(itemView.findViewById<ImageView>(R.id.ivProfile))


            } else {


                val link = imga.imageUrl
                var resUrl = link

                // An imgId containing http replaces the thumbnail URL built by ImgItem; an imgId
                // such as 42 falls back to imageUrl.
                if(imga.imgId.contains("http")){
                    resUrl = imga.imgId
                }

                // preload2 shows while loading and errorimg on failure; centerCrop fills the
                // square cell without distortion.
                Glide.with(context)
                    .load(resUrl)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.preload2)
                            .error(R.drawable.errorimg)
                    )
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.ivProfile))

            }




            itemView.setOnClickListener {
                // Looks up the item at the holder's current position rather than the bound one,
                // and ignores taps while the holder has no position, for example after its row is
                // removed.
                if (adapterPosition != RecyclerView.NO_POSITION) callback.onItemClicked(kartinki[adapterPosition])
            }


        }


    }

    // Inflate the layout from XML and return the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val contactView = inflater.inflate(R.layout.item_image, parent, false)
        return ViewHolder(contactView)
    }

    // Return the size of your data set (invoked by the layout manager)
    override fun getItemCount(): Int {
        return kartinki.size
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind( kartinki[position])
    }




}
