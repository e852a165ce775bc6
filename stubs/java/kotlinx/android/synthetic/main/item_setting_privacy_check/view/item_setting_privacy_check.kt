// Stands in for the Kotlin Android Extensions synthetic accessors of layout item_setting_privacy_check.
package kotlinx.android.synthetic.main.item_setting_privacy_check.view

import android.view.View
import android.widget.TextView
import com.drasadex.library.R
import com.suke.widget.SwitchButton

val View.title_tv get() = findViewById<TextView>(R.id.title_tv)!!
val View.switch_button get() = findViewById<SwitchButton>(R.id.switch_button)!!
