/*
 * Shows barge trips as list rows with name, route, description, quantity, remark, image and either
 * a swipe button or a completion message. swapData replaces the whole list. A tap on a row sends
 * that row's trip to the first listener, and a confirmed swipe sends the bound trip to the second.
 * A non-null label from Repository.getButtonText for the trip's operation type and activity status
 * shows the button; a null label shows the completion text instead.
 */
package com.calnevel.oktopos.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.entity.BargeTrip
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.interfaces.CustomItemClickListener
import com.calnevel.oktopos.utils.Repository

import `in`.shadowfax.proswipebutton.ProSwipeButton

/**
 * viewClicked receives the trip of a tapped row. buttonClicked receives the trip whose swipe
 * button was confirmed.
 */
class BargeTripAdapter(viewClicked: CustomItemClickListener<BargeTrip>, buttonClicked: CustomItemClickListener<BargeTrip>) :
    RecyclerView.Adapter<BargeTripAdapter.TripAdapterViewHolder>(){
    /**
     * Null until swapData is first called, so getItemCount reports zero rows until then.
     */
    private var trips: List<BargeTrip>? = null
    private var clickCallback: CustomItemClickListener<BargeTrip>? = viewClicked
    /**
     * This is an internal var, so code in the same module can change the swipe target after
     * construction.
     */
    internal var callback: CustomItemClickListener<BargeTrip>? = buttonClicked

    override fun getItemCount() = trips?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BargeTripAdapter.TripAdapterViewHolder {
        // Declared before the click listener so the lambda can capture it. The listener only runs
        // on a later tap, by which time the holder has been assigned.
        var viewHolder: BargeTripAdapter.TripAdapterViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_trip_item, parent, false)
        view.setOnClickListener {
            // The position is read from the holder at tap time rather than captured at creation,
            // so it follows the row as it is rebound.
            viewHolder?.let { holder -> trips?.get(holder.adapterPosition) }?.let { clickCallback?.onItemClick(it) }
        }
        viewHolder = TripAdapterViewHolder(view)
        return viewHolder
    }

    /**
     * Null clears the list, and every row is redrawn.
     */
    fun swapData(it:List<BargeTrip>?){
        this.trips = it
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: TripAdapterViewHolder, position: Int) {
        holder?.let {
            val trip = trips?.get(position)
            trip?.let {
                val text = Repository.getButtonText(trip.operation_type?.toString(), trip.activityStatus?.toString())
                // Holders are recycled, so the listener is replaced on each bind and a swipe
                // reports the trip that row shows now.
                holder.updateButton.setOnSwipeListener(object : ProSwipeButton.OnSwipeListener {
                    override fun onSwipeConfirm() {
                        callback?.onSwipe(trip)

                    }
                })
                holder.updateButton.text = text
                // Both views are set on every bind so a recycled row never keeps its previous
                // trip's state.
                holder.updateButton.visibility = if(text == null) View.GONE else View.VISIBLE
                holder.finish.visibility = if(text == null) View.VISIBLE else View.GONE
                holder.finish.text = "General Cargo Operation Completed"

                // A null field appears as the text "null", not as an empty string.
                holder.tv_trip_code.text = "${trip?.barge_name}"
                holder.tv_origin.text = "${trip?.origin}"
                holder.tv_destination.text = "${trip?.destination}"
                holder.tv_description.text = "${trip?.description}"
                holder.quantity.text = "Quantity :"+trip?.quantity
                holder.remark.text = "Remark :"+trip?.remarks
                // The divider colour fills the image until the load completes.
                Glide.with(MainApplication.getInstance())
                    .load(RetrofitClient.MEDIA_URI +trip?.image)
                    .placeholder(R.color.divider)
                    .into(holder.iv)



            }
        }
    }
    inner class TripAdapterViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView){
        var updateButton: ProSwipeButton
        var finish:TextView
        val tv_trip_code: TextView = itemView.findViewById(R.id.tv_trip_code)
        val tv_origin: TextView = itemView.findViewById(R.id.tv_origin)
        val tv_destination: TextView = itemView.findViewById(R.id.tv_destination)
        val iv: ImageView = itemView.findViewById(R.id.iv)
        val tv_description: TextView = itemView.findViewById(R.id.tv_description)
        val quantity: TextView = itemView.findViewById(R.id.quantity)
        val remark: TextView = itemView.findViewById(R.id.tv)
        init {
            updateButton = itemView.findViewById(R.id.btn_update_trip)
            finish = itemView.findViewById(R.id.finish)
        }
    }


}
