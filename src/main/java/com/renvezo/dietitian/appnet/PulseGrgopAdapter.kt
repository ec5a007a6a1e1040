/*
 * Draws each group or tag name, highlighted when its isExpanded is set, but never changes
 * isExpanded itself. A tap hands the current position to the listener and then redraws every row.
 * Whatever the listener changed in the shared list, for one item or many, shows at once.
 */
package com.renvezo.dietitian.appnet

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.R

/**
 * A row of group (type 1) or tag (type 2) names for the customer; the selected ones
 * (isExpanded) stand out. The listener decides the selection, then the row is redrawn.
 */
class PulseGrgopAdapter(private val list: ArrayList<TagAndGroupListCResponseModel>, val type: Int) :
    RecyclerView.Adapter<PulseGrgopAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_group_tag, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val name = holder.itemView.findViewById<TextView>(R.id.tv_group_tag_name)
        name.text = item.name
        name.isSelected = item.isExpanded
        name.setTextColor(if (item.isExpanded) Color.WHITE else Color.parseColor("#FF333333"))
        name.setBackgroundColor(if (item.isExpanded) Color.parseColor("#FF009591") else Color.parseColor("#FFF2F2F2"))
        holder.itemView.setOnClickListener {
            // Read at tap time since rows may have moved; a row being removed gives NO_POSITION
            // and is ignored.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            listener?.onItemClick(at)
            // Runs after the listener, so the redraw shows the selection it set.
            notifyDataSetChanged()
        }
    }
}
