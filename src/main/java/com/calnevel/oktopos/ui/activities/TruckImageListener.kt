/*
 * Feeds carousel images. For each position, Glide loads MEDIA_URI plus the truck activity's image
 * path at that index into the view. A missing master, activity or list loads only the base URI.
 */
package com.calnevel.oktopos.ui.activities

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.server.RetrofitClient
import com.synnapps.carouselview.ImageListener

class TruckImageListener(private val master: MasterEntity?) : ImageListener {
    override fun setImageForPosition(position: Int, imageView: ImageView) {

        Glide.with(MainApplication.getInstance())
            .load(RetrofitClient.MEDIA_URI + (master?.truck_activity?.images?.get(position) ?: ""))
            .into(imageView)
    }
}
