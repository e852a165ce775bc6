/*
 * Wraps layout_input_phone and forwards content and editView to the InputView with id
 * input_phone_view inside it; @JvmName keeps the property getters from clashing with the get
 * functions of the same JVM name.
 */
package com.drasadex.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import com.drasadex.library.R

/**
 * @Description: 手机号输入框(内含InputView)
 */
class InputPhoneView(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_input_phone, null))
    }

    val content: String @JvmName("content") get() = getContent()
    val editView: EditText @JvmName("editView") get() = getEditView()

    //获取输入的内容
    open fun getContent(): String {
        return findViewById<InputView>(R.id.input_phone_view).getContent()
    }

    //获取输入框
    open fun getEditView():EditText {
        return  findViewById<InputView>(R.id.input_phone_view).getEditView()
    }

}
