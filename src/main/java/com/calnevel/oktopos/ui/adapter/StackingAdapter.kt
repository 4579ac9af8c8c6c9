/*
 * Lists stacking records, and each row shows the container, its position, the date converted by
 * TimeAgo and a formatted type. The list arrives whole, either through swapData or by setting data
 * directly.
 */
package com.calnevel.oktopos.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnevel.oktopos.R
import com.calnevel.oktopos.db.entity.Stacking
import com.calnevel.oktopos.utils.TimeAgo

class StackingAdapter: RecyclerView.Adapter<StackingAdapter.StackingAdapterViewHolder>(){
    /**
     * This field is public and writable, but assigning it directly does not notify the adapter.
     * swapData both assigns the list and redraws the rows.
     */
    var data: List<Stacking>? = null

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StackingAdapter.StackingAdapterViewHolder {
        return StackingAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_stacking_item, parent, false)
        )
    }

    /**
     * Null empties the list, because getItemCount then returns zero.
     */
    fun swapData(it: List<Stacking>?) {
        this.data = it
        notifyDataSetChanged()

    }

    override fun onBindViewHolder(holder: StackingAdapter.StackingAdapterViewHolder, position: Int) {
        val stacking = data?.get(position)
        holder.tv_container.text = stacking?.container
        holder.tv_position.text = stacking?.position
        holder.tv_date.setText(TimeAgo.getTimeAgo(stacking?.date))
        holder.tv_type.text = stacking?.typeFormat

    }

    /**
     * Each row view is looked up once when the holder is created, so binding only sets text.
     */
    inner class StackingAdapterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tv_container = itemView.findViewById<TextView>(R.id.tv_container)
        val tv_position = itemView.findViewById<TextView>(R.id.tv_position)
        val tv_date = itemView.findViewById<TextView>(R.id.tv_date)
        val tv_type = itemView.findViewById<TextView>(R.id.tv_type)
    }


}
