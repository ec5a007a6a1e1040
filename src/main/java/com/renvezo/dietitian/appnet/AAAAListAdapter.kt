/*
 * Shows one label per item and adds the count in parentheses when it is above zero, so name A with
 * count 3 reads A(3) and with count 0 reads A. A tap makes the tapped item the only one with
 * isExpanded set, on the caller's own list objects. It then redraws every row and passes the
 * position to the listener, which already sees the new choice.
 */
package com.renvezo.dietitian.appnet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.R

/**
 * One horizontal row of filter chips (tabs, tracking states, groups, tags) on the AI customer
 * screen. A tap marks that chip as chosen (isExpanded) and passes its position to the listener.
 */
class AAAAListAdapter(private val items: ArrayList<AiSelectListCResponseModel>) :
    RecyclerView.Adapter<AAAAListAdapter.ViewHolder>() {
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_select_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_select_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = if (item.user_grouping_count > 0) "${item.user_grouping_name}(${item.user_grouping_count})" else item.user_grouping_name
        holder.name.isSelected = item.isExpanded
        holder.name.setTextColor(if (item.isExpanded) 0xFF009591.toInt() else 0xFF333333.toInt())
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not taken from the bind, since rows may have
            // moved; NO_POSITION means the row is leaving and the tap is dropped.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            items.forEachIndexed { i, it -> it.isExpanded = i == at }
            notifyDataSetChanged()
            onItemClick?.invoke(at)
        }
    }

    override fun getItemCount(): Int = items.size
}
