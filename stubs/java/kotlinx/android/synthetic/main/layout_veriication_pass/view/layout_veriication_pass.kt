// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_veriication_pass.
package kotlinx.android.synthetic.main.layout_veriication_pass.view

import android.view.View
import com.drasadex.library.R
import com.drasadex.library.view.InputView
import com.drasadex.library.view.LoginButtonView

val View.iccode get() = findViewById<InputView>(R.id.iccode)!!
val View.pass get() = findViewById<InputView>(R.id.pass)!!
val View.reader_button get() = findViewById<LoginButtonView>(R.id.reader_button)!!
