// Stand-in for the base library's ViewHolder (written from its callers).
package com.jianbian.baselib.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder whose item view reports clicks to its adapter's OnItemClickListener.
 */
open class ViewHolder(itemView: View, private val adapter: BaseRecyclerAdapter<*>) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                adapter.itemClickListener?.onItemClick(adapter, it, position)
            }
        }
    }

    fun getView(id: Int): View? = itemView.findViewById(id)

    @JvmName("getTypedView")
    fun <V : View> getView(id: Int): V? = itemView.findViewById(id)

    fun getTextView(id: Int): TextView? = itemView.findViewById(id)

    fun getImageVIew(id: Int): ImageView? = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        getTextView(id)?.text = text
    }
}
