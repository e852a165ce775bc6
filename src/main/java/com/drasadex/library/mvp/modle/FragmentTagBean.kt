/*
 * Holds a fragment together with the tag string it is paired with.
 */
package com.drasadex.library.mvp.modle

import androidx.fragment.app.Fragment

data class FragmentTagBean(var fragment:Fragment,var tag:String)
