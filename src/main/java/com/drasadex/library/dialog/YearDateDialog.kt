/*
 * Shows a bottom, full-width year picker. show sorts the supplied groups in place, fills
 * TimePickView with them and remembers the start flag. It then preselects the first group whose
 * displayName equals year. The confirm button reports the picker's selectItem together with that
 * flag to YearImpl and dismisses.
 */
package com.drasadex.library.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jianbian.baselib.ui.dialog.BaseDialog
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R
import com.drasadex.library.mvp.impl.YearImpl
import com.drasadex.library.mvp.modle.FindFacetMode
import com.drasadex.library.view.TimePickView

class YearDateDialog(context: Context, var listener: YearImpl) : BaseDialog(context), View.OnClickListener {
    private var start = false
    override fun LayoutRes(): Int {
        return R.layout.dialog_year
    }

    override fun Gravity(): Int {
        return Gravity.BOTTOM
    }

    override fun proportion(): Double {
        return 1.0
    }

    override fun initView() {
        findViewById<TextView>(R.id.button_).setOnClick(this)
    }

    fun show(data: ArrayList<FindFacetMode.GroupsBean>, year: String?, start: Boolean) {
        super.show()
        // The caller's list is sorted in place, so selection indexes below refer to the sorted
        // order and the caller sees the reordering too.
        data.sort()
        findViewById<TimePickView>(R.id.year_pick).setData(data)
        this.start = start
        val lastIndex = data.size-1
        // An empty list gives lastIndex -1 and skips the search; with no match setSelected is
        // never called and the picker keeps its own default.
        if (lastIndex >= 0) {
            for (index in 0..lastIndex) {
                if (data[index].displayName == year) {
                    findViewById<TimePickView>(R.id.year_pick).setSelected(index)
                    // Returning on the first match means that, among duplicate displayNames, the
                    // earliest one in sorted order is selected.
                    return
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.button_) {
            // start is passed back exactly as the latest show stored it, so the callback can tell
            // which call opened the picker.
            listener.onYearCallBack(findViewById<TimePickView>(R.id.year_pick).selectItem,start)
            dismiss()
        }
    }
}
