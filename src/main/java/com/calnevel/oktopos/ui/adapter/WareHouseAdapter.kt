/*
 * Binds a list of MasterEntity trip records to swipeable cards in a RecyclerView. swapData
 * replaces the list and redraws every row. For each row, onBindViewHolder reads the operation type
 * and picks which nested object, warehouse or truck_activity, fills the container, seal, truck and
 * image carousel fields. It then decides whether the row shows the swipe button or a finished
 * label. Each holder sends row taps and completed swipes to the callback with the entity at its
 * current position in the same list.
 */
package com.calnevel.oktopos.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calnevel.oktopos.MainApplication
import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.entity.MasterEntity
import com.calnevel.oktopos.server.RetrofitClient
import com.calnevel.oktopos.ui.interfaces.CustomItemClickListener
import com.calnevel.oktopos.utils.OperationType
import com.calnevel.oktopos.utils.Repository
import com.synnapps.carouselview.CarouselView

import `in`.shadowfax.proswipebutton.ProSwipeButton

/**
 * The callback gets the row's entity on a tap through onItemClick and on a completed swipe through
 * onSwipe.
 */
class WareHouseAdapter constructor(
    private val updateClickCallback: CustomItemClickListener<MasterEntity?>
) : RecyclerView.Adapter<WareHouseAdapter.RoroViewHolder>() {
    /**
     * Stays null until the first swapData call, and getItemCount then reports 0, so no row is
     * bound before that.
     */
    private var warehouses: List<MasterEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoroViewHolder {
        return RoroViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_roro_frame, parent, false))
    }

    override fun getItemCount(): Int {
        return if (warehouses != null) warehouses!!.size else 0
    }

    /**
     * Views are reused, so every bind must set each field again; otherwise a recycled holder keeps
     * values from the last entity it showed.
     */
    override fun onBindViewHolder(holder: RoroViewHolder, position: Int) {
        holder.btn_update_trip.setSwipeDistance(0.6f)
        // A button still loading from an earlier swipe is moved to its result icon before the row
        // is filled again.
        if (holder.btn_update_trip.isLoading){
            holder.btn_update_trip.showResultIcon(true, true)
        }
        warehouses?.get(position)?.let { data ->
            // A recycled holder may come from a finished row, so the swipe button is shown again
            // and the completed text hidden until this row's own state says otherwise.
            holder.btn_update_trip.visibility = View.VISIBLE
            holder.finish.visibility = View.GONE
            // Time and location come from the last key and last value of the location map, so they
            // follow the map's iteration order.
            holder.time.text =   data.location?.keys?.lastOrNull()?.toString()
            holder.tv_location.text =  data.location?.values?.lastOrNull()?.toString()
            // When both are set, roro_type is used and operation_type is ignored.
            val type = data.roro_type?.toString() ?: data.operation_type?.toString() ?: ""
            // The branches below also compare the raw type string with each operationCode, so the
            // finished checks need the exact code and not only the mapped enum.
            when (OperationType.getOperationType(type)) {
                OperationType.RORO_EXPORT -> {
                    holder.tv_container.text = "Container : " + data.warehouse?.container
                    // With no images the page count is 0 and the carousel shows no pages.
                    holder.sliderImage.pageCount = data.warehouse?.images?.size ?:0
                    holder.tv_seal.text = "Seal : " + data.warehouse?.seal_no
                    holder.tv_truck.text = "Truck : " + data.warehouse?.truck
                    // The listener captures this row's data, so after recycling it loads images
                    // for the newly bound entity; page index n loads MEDIA_URI followed by image
                    // path n.
                    holder.sliderImage.setImageListener { position, imageView ->
                        Glide.with(MainApplication.instance)
                            .load(RetrofitClient.MEDIA_URI + data.warehouse?.images?.get(position))
                            .into(imageView) }
                    // Last activity 10 marks the export as finished
                    if (type == OperationType.RORO_EXPORT.operationCode && data.activity?.keys?.last() == 10) {
                        holder.btn_update_trip.visibility = View.GONE
                        holder.finish.visibility = View.VISIBLE
                        // The finished label shows the text of the last activity entry.
                        holder.finish.text = data.activity?.values?.last()
                        holder.btn_update_trip.text = "Update Report"
                    }
                    holder.tv_trip_code.text = data.operationType
                    // The button shows the whole values collection in its string form, for example
                    // "[Loaded, Sealed]" for two activity labels.
                    holder.btn_update_trip.text = data.activity?.values?.toString()
                }
                OperationType.RORO_IMPORT, OperationType.DIRECT_TRUCK -> {
                    // Import and direct-truck rows read their details from truck_activity instead
                    // of warehouse.
                    holder.tv_container.text = "Container : " + data.truck_activity?.container
                    holder.sliderImage.pageCount = data.truck_activity?.images?.size?:0
                    holder.tv_seal.text = "Seal : " + data.truck_activity?.seal_no
                    holder.tv_truck.text = "Truck : " + data.truck_activity?.truck
                    holder.sliderImage.setImageListener { position, imageView ->
                        Glide.with(MainApplication.instance)
                            .load(
                                RetrofitClient.MEDIA_URI + data
                                    .truck_activity?.images?.get(
                                        position
                                    )
                            )
                            .into(imageView)
                    }
                    // Last activity 12 (type "1") or 7 (type "5") marks the trip as finished
                    if (type == OperationType.RORO_IMPORT.operationCode && data.activity?.keys?.last() == 12) {
                        holder.btn_update_trip.visibility = View.GONE
                        holder.finish.visibility = View.VISIBLE
                        holder.finish.text = data.activity?.values?.last()
                    }else  if (type == OperationType.DIRECT_TRUCK.operationCode && data.activity?.keys?.last() == 7) {
                        holder.btn_update_trip.visibility = View.GONE
                        holder.finish.visibility = View.VISIBLE
                        holder.finish.text = data.activity?.values?.last()
                    }
                    holder.tv_trip_code.text = data.operationType
                    holder.btn_update_trip.text = data.activity?.values?.toString()
                }
                OperationType.BARGE_EXPORT -> {
                    // Barge export replaces the location-map time with the warehouse end_time.
                    holder.time.text = data.warehouse?.end_time
                    holder.tv_container.text = "Container : " + data.warehouse?.container
                    holder.sliderImage.pageCount = data.warehouse?.images?.size ?: 0
                    holder.tv_seal.text = "Seal : " + data.warehouse?.seal_no
                    holder.tv_truck.text = data.warehouse?.truck
                    holder.tv_trip_code.text = data.operationType
                    holder.sliderImage.setImageListener { position, imageView ->
                        Glide.with(MainApplication.instance)
                            .load(RetrofitClient.MEDIA_URI + data.warehouse?.images?.get(position))
                            .into(imageView)
                    }
                    // The next step type depends on the current activity status
                    val next_button= when(data.activity_status)
                    {
                        0, 1 -> {
                            Repository.getBargeExportWarehouseUpdateType(data.warehouse)
                        }
                        5, 6 -> {
                            Repository.getBargeExportGateType(data.warehouse)
                        } else -> {
                            null
                        }
                    }

                    // Statuses are passed as strings, so a null activity_status becomes null
                    // rather than the text "null".
                    val button_text= Repository.getButtonText(data.operation_type, data.activity_status?.toString(), next_button?.toString())

                    // A null label from getButtonText is taken to mean the operation has no next
                    // step, so the finished text replaces the button.
                    if(button_text==null)
                    {
                        holder.btn_update_trip.visibility = View.GONE
                        holder.finish.visibility = View.VISIBLE
                        holder.finish.text = "Barge Export operation completed"
                    }
                    else{
                        holder.btn_update_trip.text= button_text
                    }
                }
                else ->{
                    holder.tv_container.text = "Container : " + data.warehouse?.container
                    holder.sliderImage.pageCount = data.warehouse?.images?.size ?: 0
                    holder.tv_seal.text = "Seal : " + data.warehouse?.seal_no
                    holder.tv_truck.text = data.warehouse?.truck
                    holder.tv_trip_code.text = data.operationType
                    holder.sliderImage.setImageListener { position, imageView ->
                        Glide.with(MainApplication.instance)
                            .load(RetrofitClient.MEDIA_URI + data.warehouse?.images?.get(position))
                            .into(imageView)
                    }
                }
            }
        }
    }

    /**
     * Keeps the given list reference as is, and notifyDataSetChanged rebinds every row; click and
     * swipe handlers later read from this same list.
     */
    fun swapData(it: List<MasterEntity>?) {
        warehouses=it
        notifyDataSetChanged()
    }

    inner class RoroViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_location = itemView.findViewById<TextView>(R.id.tv_location)
        val tv_container = itemView.findViewById<TextView>(R.id.tv_container)
        val tv_seal = itemView.findViewById<TextView>(R.id.tv_seal)
        val tv_truck = itemView.findViewById<TextView>(R.id.tv_truck)
        val tv_trip_code = itemView.findViewById<TextView>(R.id.tv_trip_code)
        /**
         * The carousel gets a new page count and image listener on every bind.
         */
        var sliderImage = itemView.findViewById<CarouselView>(R.id.iv_truck_image)
        var btn_update_trip = itemView.findViewById<ProSwipeButton>(R.id.btn_update_trip)
        val finish = itemView.findViewById<TextView>(R.id.finish)

        init {
            // adapterPosition is read when the click happens, so it gives the row's position at
            // that moment and not at creation.
            itemView.setOnClickListener {
                updateClickCallback?.onItemClick(warehouses?.get(adapterPosition))
            }
            // A completed swipe sends the current row's entity to onSwipe, the same lookup the
            // click handler uses.
            btn_update_trip.setOnSwipeListener(ProSwipeButton.OnSwipeListener {
                updateClickCallback?.onSwipe(warehouses?.get(adapterPosition))
            })
        }
    }

}
