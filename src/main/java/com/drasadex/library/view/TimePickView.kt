/*
 * A scrolling picker over FindFacetMode.GroupsBean items that shows each item by its displayName.
 */
package com.drasadex.library.view

import android.content.Context
import android.util.AttributeSet
import com.jianbian.baselib.view.PickerScrollView
import com.drasadex.library.mvp.modle.FindFacetMode

class TimePickView(context: Context, attributeSet: AttributeSet) :
    PickerScrollView<FindFacetMode.GroupsBean>(
        context,
        attributeSet
    ) {

    /**
     * The selected flag is ignored, so the selected item shows the same label as the others.
     */
    override fun drawText(data: FindFacetMode.GroupsBean, selected: Boolean): String {

        return data.displayName
    }
}
