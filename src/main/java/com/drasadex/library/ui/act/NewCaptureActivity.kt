/*
 * Barcode scanning screen that embeds a CaptureFragment and returns its decode outcome to the
 * caller. onCreate wires the close button and attaches analyzeCallback to the fragment placed in
 * fl_zxing_container. On success the decoded string is returned, and on failure an empty one. The
 * close button finishes without calling setResult.
 */
package com.drasadex.library.ui.act

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.drasadex.library.R

class NewCaptureActivity : CaptureActivity(), View.OnClickListener {

    /**
     * Each branch puts RESULT_TYPE and RESULT_STRING into the intent extras before setResult and
     * finish, so the caller can read both keys from the returned bundle.
     */
    var analyzeCallback:CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            val resultIntent = Intent()
            val bundle = Bundle()
            // Both outcomes return RESULT_OK; the result type is RESULT_SUCCESS, or RESULT_FAILED
            // with an empty result string.
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
            bundle.putString(CodeUtils.RESULT_STRING, result)
            resultIntent.putExtras(bundle)
            this@NewCaptureActivity.setResult(RESULT_OK, resultIntent)
            this@NewCaptureActivity.finish()
        }

        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
            bundle.putString(CodeUtils.RESULT_STRING, "")
            resultIntent.putExtras(bundle)
            this@NewCaptureActivity.setResult(RESULT_OK, resultIntent)
            this@NewCaptureActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
        val captureFragment = CaptureFragment()
        captureFragment.setAnalyzeCallback(analyzeCallback)

        supportFragmentManager.beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit()
    }

    override fun onClick(v: View) {
        finish()
    }
}
