// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_home.
package kotlinx.android.synthetic.main.fragment_home

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drasadex.library.R

/**
 * Unlike the plugin's accessors, which cache Activity and Fragment lookups and yield null for a
 * missing view, these call findViewById on every access and throw instead, including before a
 * Fragment's view exists.
 */
val Activity.pull_to get() = findViewById<SwipeRefreshLayout>(R.id.pull_to)!!
val Dialog.pull_to get() = findViewById<SwipeRefreshLayout>(R.id.pull_to)!!
val Fragment.pull_to get() = requireView().findViewById<SwipeRefreshLayout>(R.id.pull_to)!!
val Activity.scan_iv get() = findViewById<ImageView>(R.id.scan_iv)!!
val Dialog.scan_iv get() = findViewById<ImageView>(R.id.scan_iv)!!
val Fragment.scan_iv get() = requireView().findViewById<ImageView>(R.id.scan_iv)!!
val Activity.home_layout get() = findViewById<LinearLayout>(R.id.home_layout)!!
val Dialog.home_layout get() = findViewById<LinearLayout>(R.id.home_layout)!!
val Fragment.home_layout get() = requireView().findViewById<LinearLayout>(R.id.home_layout)!!
val Activity.search_view get() = findViewById<LinearLayout>(R.id.search_view)!!
val Dialog.search_view get() = findViewById<LinearLayout>(R.id.search_view)!!
val Fragment.search_view get() = requireView().findViewById<LinearLayout>(R.id.search_view)!!
val Activity.search_tv get() = findViewById<TextView>(R.id.search_tv)!!
val Dialog.search_tv get() = findViewById<TextView>(R.id.search_tv)!!
val Fragment.search_tv get() = requireView().findViewById<TextView>(R.id.search_tv)!!
