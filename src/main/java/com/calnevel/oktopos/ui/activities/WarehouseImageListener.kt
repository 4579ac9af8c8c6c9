/*
 * Feeds carousel images. For each position, Glide loads MEDIA_URI plus the warehouse's image path
 * at that index into the view. A missing master, warehouse or list loads only the base URI.
 */
package com.calnevel.oktopos.ui.activities

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.server.RetrofitClient
import com.synnapps.carouselview.ImageListener

class WarehouseImageListener(private val master: MasterEntity?) : ImageListener {
    override fun setImageForPosition(position: Int, imageView: ImageView) {

        Glide.with(MainApplication.getInstance())
            .load(RetrofitClient.MEDIA_URI + (master?.warehouse?.images?.get(position) ?: ""))
            .into(imageView)
    }
}
