// Stand-in for the base library's BaseRecyclerAdapter (written from its callers).
package com.jianbian.baselib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jianbian.baselib.mvp.impl.OnItemClickListener

/**
 * A list adapter over one item layout; subclasses bind each item in convert().
 */
abstract class BaseRecyclerAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<ViewHolder>() {
    private var dataList: MutableList<T> = ArrayList()
    internal var itemClickListener: OnItemClickListener? = null

    abstract fun convert(context: Context, viewHolder: ViewHolder, item: T, position: Int)

    fun getItem(position: Int): T? = dataList.getOrNull(position)

    fun getData(): MutableList<T> = dataList

    /** Replaces the items with a copy of [data]; null empties the list. */
    fun setNewData(data: List<T>?) {
        dataList = ArrayList(data ?: emptyList())
        notifyDataSetChanged()
    }

    fun addData(data: List<T>) {
        val start = dataList.size
        dataList.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false), this)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        convert(holder.itemView.context, holder, dataList[position], position)
    }

    override fun getItemCount(): Int = dataList.size
}
