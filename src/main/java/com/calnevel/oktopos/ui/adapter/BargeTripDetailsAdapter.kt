/*
 * Lists trip detail entries as title and text pairs. swapData replaces the whole list and redraws
 * every row.
 */
package com.calnevel.oktopos.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnevel.oktopos.R
import com.calnevel.oktopos.utils.TripDetailEntry

class BargeTripDetailsAdapter : RecyclerView.Adapter<BargeTripDetailsAdapter.BargeTripDetailsAdapterViewHolder>() {

    /**
     * Stays null until the first swapData, so no rows show before then.
     */
    private var tripDetails: List<TripDetailEntry>? = null

    override fun getItemCount(): Int = tripDetails?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BargeTripDetailsAdapterViewHolder {
        return BargeTripDetailsAdapterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.barge_list_layout, parent, false))
    }

    /**
     * Takes a non-null list, and each call fully replaces the previous one.
     */
    fun swapData(it: List<TripDetailEntry>) {
        this.tripDetails = it
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BargeTripDetailsAdapterViewHolder, position: Int) {
        val entry = tripDetails?.get(position)
        entry?.let {
            with(it){
                // The entry's desc is shown in the view named txtDate, and its title in txtTitle.
                holder.txtDate.text = desc
                holder.txtTitle.text = title

            }
        }


    }

    class BargeTripDetailsAdapterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val txtTitle = itemView.findViewById<TextView>(R.id.txtTitle)
        val txtDate = itemView.findViewById<TextView>(R.id.txtDate)
    }
}
