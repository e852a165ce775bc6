// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_login_button.
package kotlinx.android.synthetic.main.layout_login_button.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drasadex.library.R

val View.button_tv get() = findViewById<TextView>(R.id.button_tv)!!
val View.button_img get() = findViewById<ImageView>(R.id.button_img)!!
