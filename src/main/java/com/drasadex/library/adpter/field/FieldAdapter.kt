/*
 * Turns a list of search assets into rows whose holder depends on each asset's type text.
 * getItemViewType maps that text to its index in types. onCreateViewHolder builds the matching
 * holder over the shared item_field layout. convert then hands the item to that holder's bindView,
 * passing the key only when isResult is true and null otherwise.
 */
package com.drasadex.library.adpter.field

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jianbian.baselib.adapter.BaseRecyclerAdapter
import com.jianbian.baselib.adapter.ViewHolder
import com.drasadex.library.R
import com.drasadex.library.adpter.field.hodler.*
import com.drasadex.library.mvp.modle.FindAssetMode

/**
 * Asset list: one holder per asset type; key is highlighted in search results.
 */
class FieldAdapter(val isResult: Boolean, val key: String?) : BaseRecyclerAdapter<FindAssetMode>(R.layout.item_field) {
    /**
     * Order is the contract: each index here must match its branch in the when below, so inserting
     * or moving a name changes which holder that type gets.
     */
    private val types = listOf("book", "periodical", "literature", "paper", "meeting", "achievement", "standard", "media", "newspaper", "patent", "special", "law")

    /**
     * A null item or a type not in the list gives -1, which falls to the else branch; for example
     * "thesis" gives -1 and so a DBHolder.
     */
    override fun getItemViewType(position: Int): Int = types.indexOf(getItem(position)?.type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_field, parent, false)
        return when (viewType) {
            0 -> BooksHolder(view, this)
            1 -> PeriodicalsHolder(view, this)
            2 -> LiteratureHolder(view, this)
            3 -> PaperHolder(view, this)
            4 -> MettingHolder(view, this)
            5 -> AchievementsHolder(view, this)
            6 -> StandardHolder(view, this)
            7 -> MediaHolder(view, this)
            8 -> NewPagerHolder(view, this)
            9 -> PatentHolder(view, this)
            10 -> SpecialHolder(view, this)
            11 -> LawHolder(view, this)
            else -> DBHolder(view, this)
        }
    }

    /**
     * The cast holds only while every holder built above extends FieldBaseHolder.
     */
    override fun convert(context: Context, viewHolder: ViewHolder, item: FindAssetMode, position: Int) {
        (viewHolder as FieldBaseHolder).bindView(item, if (isResult) key else null)
    }
}
