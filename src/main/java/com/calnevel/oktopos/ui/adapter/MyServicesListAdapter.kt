/*
 * Binds a possibly null list of dashboard services into rows inflated from item_my_service. Each
 * bind sets the icon and title and installs a click listener that passes that row's MyServices to
 * the listener.
 */
package com.calnevel.oktopos.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnevel.oktopos.R
import com.calnevel.oktopos.utils.MyServiceListener
import com.calnevel.oktopos.utils.MyServices

/**
 * The dashboard's service tiles, each with its icon and title; a tap tells the listener which
 * service was chosen.
 */
class MyServicesListAdapter(
    private val listener: MyServiceListener,
    private val services: List<MyServices>?
) : RecyclerView.Adapter<MyServicesListAdapter.ServiceViewHolder>() {

    /**
     * A null list shows as empty, with no rows.
     */
    override fun getItemCount(): Int = services?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        return ServiceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_service, parent, false))
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        // Returns without binding when the list is null.
        val service = services?.get(position) ?: return
        holder.icon.setImageResource(service.icon)
        holder.title.text = service.title
        // This is set on every bind, replacing the recycled row's old listener, so a tap reports
        // the service the row shows now.
        holder.itemView.setOnClickListener { listener.serviceClicked(service) }
    }

    class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.imgIcon)
        val title: TextView = itemView.findViewById(R.id.txtTitle)
    }
}
