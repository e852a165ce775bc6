// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_user_info_go.
package kotlinx.android.synthetic.main.layout_user_info_go.view

import android.view.View
import android.widget.TextView
import com.drasadex.library.R

val View.name_tv get() = findViewById<TextView>(R.id.name_tv)!!
val View.content_tv get() = findViewById<TextView>(R.id.content_tv)!!
val View.go_iv get() = findViewById<TextView>(R.id.go_iv)!!
