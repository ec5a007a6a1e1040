/*
 * Flattens the groups into one list of rows, a heading row followed by one row per demand, and
 * gives headings view type 0 and demands type 1. A tap on a demand toggles that demand alone, so
 * many can be chosen. The group's isExpanded stays true while any of its demands is chosen.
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
 * The store's demands: each first_appeal as a heading with its second_appeal_list below it. A tap
 * on a demand selects or clears it (StoreRequirementListDModel.isExpanded); the listener then gets
 * the tapped row.
 */
class AppealListAdapter1(private val items: ArrayList<StoreRequirementListCModel>) :
    RecyclerView.Adapter<AppealListAdapter1.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var listener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(l: (Int) -> Unit) {
        listener = l
    }

    /** The rows: a heading (child index -1) or a demand. */
    private fun rows(): List<Pair<Int, Int>> = items.flatMapIndexed { g, item ->
        listOf(g to -1) + item.second_appeal_list.indices.map { g to it }
    }

    /**
     * Rows are rebuilt from items on every call, so two groups with 2 and 1 demands give
     * (0,-1),(0,0),(0,1),(1,-1),(1,0), five rows, and list changes show after the next notify.
     */
    override fun getItemCount(): Int = rows().size

    override fun getItemViewType(position: Int): Int = if (rows()[position].second < 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 0) R.layout.item_appeal_group else R.layout.item_appeal_child
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (g, c) = rows()[position]
        val text = holder.itemView.findViewById<TextView>(R.id.tv_appeal)
        if (c < 0) {
            text.text = items[g].first_appeal
            // Headings take no taps.
            holder.itemView.setOnClickListener(null)
            return
        }
        val child = items[g].second_appeal_list[c]
        text.text = child.content
        text.isSelected = child.isExpanded
        text.setTextColor(if (child.isExpanded) Color.parseColor("#FF009591") else Color.parseColor("#FF333333"))
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            child.isExpanded = !child.isExpanded
            items[g].isExpanded = items[g].second_appeal_list.any { it.isExpanded }
            // Only this row is redrawn, as the heading's text does not depend on the selection.
            // The listener gets the flat row position, not the group and demand indices.
            notifyItemChanged(at)
            listener?.invoke(at)
        }
    }
}
