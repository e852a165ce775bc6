// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_field_choice.
package kotlinx.android.synthetic.main.fragment_field_choice

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.drasadex.library.R
import com.drasadex.library.view.multi.MultiClickedMoveTextView

/**
 * The plugin's synthetics cache views and give null when a view is missing; these look the view up
 * on every access and throw through !! or requireView().
 */
val Activity.chose_filed_button get() = findViewById<TextView>(R.id.chose_filed_button)!!
val Dialog.chose_filed_button get() = findViewById<TextView>(R.id.chose_filed_button)!!
val Fragment.chose_filed_button get() = requireView().findViewById<TextView>(R.id.chose_filed_button)!!
val Activity.atttention_view get() = findViewById<MultiClickedMoveTextView>(R.id.atttention_view)!!
val Dialog.atttention_view get() = findViewById<MultiClickedMoveTextView>(R.id.atttention_view)!!
val Fragment.atttention_view get() = requireView().findViewById<MultiClickedMoveTextView>(R.id.atttention_view)!!
val Activity.interested_layout get() = findViewById<LinearLayout>(R.id.interested_layout)!!
val Dialog.interested_layout get() = findViewById<LinearLayout>(R.id.interested_layout)!!
val Fragment.interested_layout get() = requireView().findViewById<LinearLayout>(R.id.interested_layout)!!
