// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_common_title.
package kotlinx.android.synthetic.main.layout_common_title

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.drasadex.library.R

/**
 * These look the view up on every access and throw on a missing one; the plugin's accessors yield
 * null.
 */
val Activity.title_back_ get() = findViewById<ImageView>(R.id.title_back_)!!
val Dialog.title_back_ get() = findViewById<ImageView>(R.id.title_back_)!!
val Fragment.title_back_ get() = requireView().findViewById<ImageView>(R.id.title_back_)!!
val Activity.title_tv get() = findViewById<TextView>(R.id.title_tv)!!
val Dialog.title_tv get() = findViewById<TextView>(R.id.title_tv)!!
val Fragment.title_tv get() = requireView().findViewById<TextView>(R.id.title_tv)!!
val Activity.rlCommonBg get() = findViewById<RelativeLayout>(R.id.rlCommonBg)!!
val Dialog.rlCommonBg get() = findViewById<RelativeLayout>(R.id.rlCommonBg)!!
val Fragment.rlCommonBg get() = requireView().findViewById<RelativeLayout>(R.id.rlCommonBg)!!
