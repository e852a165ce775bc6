/*
 * Loads each page of one tab by passing EXPRESS and TYPE from its arguments to findController;
 * without arguments, no request is made.
 */
package com.drasadex.library.ui.fragment.find

class SearchListFieldFragment : SearchListBaseFragment() {

  override fun getData(page: Int, pageSize: Int) {
    super.getData(page, pageSize)
    arguments?.let {
      findController?.startFind(page, it.getString("EXPRESS"), it.getInt("TYPE"))
    }
  }

  override fun isResult(): Boolean {
    return false
  }
}
