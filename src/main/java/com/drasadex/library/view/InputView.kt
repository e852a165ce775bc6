/*
 * A text input with a shared style and a clear button, set up from the AttrsView styleable
 * attributes. The hint is applied only when it is non-empty, and a length filter is set only when
 * max length is positive. Input type and text size are always applied. Tapping the cancel icon
 * empties the field, and afterTextChanged shows that icon only while there is text. Before the
 * first edit, the icon's visibility is whatever the layout gives it.
 */
package com.drasadex.library.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.jianbian.baselib.utils.AppUtil
import com.jianbian.baselib.utils.setOnClick
import com.drasadex.library.R

/**
 * @Description: 输入框(统一样式)
 */
class InputView(context: Context, attr: AttributeSet) : FrameLayout(context, attr),
    View.OnClickListener, TextWatcher {

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_input, null))
        // Defaults: max length 11, plain text input and a 16dp text size.
        val typeArr = context.obtainStyledAttributes(attr, R.styleable.AttrsView)
        val hintText = typeArr.getString(R.styleable.AttrsView_av_hint)
        val textSize =
            typeArr.getDimension(R.styleable.AttrsView_av_text_size, AppUtil.dp2px(context, 16f).toFloat())
        val textMaxLength = typeArr.getInteger(R.styleable.AttrsView_av_max_length, 11)
        val inputType = typeArr.getInteger(R.styleable.AttrsView_av_input_type, InputType.TYPE_CLASS_TEXT)
        // The attributes are read into locals before recycle, because the TypedArray must not be
        // used after it is recycled.
        typeArr.recycle()
        if (!TextUtils.isEmpty(hintText)) {
            findViewById<EditText>(R.id.edit_text).hint = hintText
        }
        if (textMaxLength > 0) {
            // Setting a new one-element filters array replaces any filters the layout put on the
            // EditText.
            val filters = arrayOfNulls<InputFilter>(1)
            filters[0] = InputFilter.LengthFilter(textMaxLength)
            findViewById<EditText>(R.id.edit_text).filters = filters
        }
        findViewById<EditText>(R.id.edit_text).inputType = inputType
        // getDimension and dp2px both give pixels, so the size is set in px. With the default,
        // 16dp becomes 32px on a 2x density screen.
        findViewById<EditText>(R.id.edit_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        initView()
    }

    private fun initView() {
        setOnClick(findViewById<ImageView>(R.id.cancel), this)
        findViewById<EditText>(R.id.edit_text).addTextChangedListener(this)
    }

    open fun setTextHint(str: String) {
        findViewById<EditText>(R.id.edit_text).hint = str
    }

    val content: String @JvmName("content") get() = getContent()
    val editView: EditText @JvmName("editView") get() = getEditView()

    //获取输入的内容
    open fun getContent(): String {
        return findViewById<EditText>(R.id.edit_text).text.toString()
    }

    //获取输入框
    open fun getEditView(): EditText {
        return findViewById<EditText>(R.id.edit_text)
    }


    /**
     * Only the cancel image is registered with this listener, so any click here clears the field;
     * clearing also triggers afterTextChanged, which then hides the icon.
     */
    override fun onClick(p0: View?) {
        findViewById<EditText>(R.id.edit_text).setText("")
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (findViewById<EditText>(R.id.edit_text).text.toString().isEmpty()) {
            findViewById<ImageView>(R.id.cancel).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.cancel).visibility = View.VISIBLE
        }
    }
}
