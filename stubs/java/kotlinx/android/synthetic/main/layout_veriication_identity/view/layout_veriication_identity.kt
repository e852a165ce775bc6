// Stands in for the Kotlin Android Extensions synthetic accessors of layout layout_veriication_identity.
package kotlinx.android.synthetic.main.layout_veriication_identity.view

import android.view.View
import com.drasadex.library.R
import com.drasadex.library.view.InputPhoneView
import com.drasadex.library.view.InputView
import com.drasadex.library.view.LoginButtonView

/**
 * Here a missing view throws through !!; the plugin's View accessors give null.
 */
val View.reader_button get() = findViewById<LoginButtonView>(R.id.reader_button)!!
val View.iccode get() = findViewById<InputView>(R.id.iccode)!!
val View.reader_id get() = findViewById<InputView>(R.id.reader_id)!!
val View.phone_view get() = findViewById<InputPhoneView>(R.id.phone_view)!!
val View.email get() = findViewById<InputView>(R.id.email)!!
val View.id_card get() = findViewById<InputView>(R.id.id_card)!!
