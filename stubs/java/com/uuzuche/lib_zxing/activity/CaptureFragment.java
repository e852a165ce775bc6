// Stands in for lib_zxing's CaptureFragment: once shown, its "camera" reads the intent extra SCAN_CODE or the system property `zxing.code`.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean scanned;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = requireView();
        // No camera runs here, unlike lib_zxing: a code is delivered only once per fragment, a
        // missing one fails at once, and the bitmap passed on is blank and sized to the view.
        view.post(() -> {
            if (scanned || !isResumed() || analyzeCallback == null) return;
            scanned = true;
            String code = requireActivity().getIntent().getStringExtra("SCAN_CODE");
            if (code == null) code = System.getProperty("zxing.code");
            if (TextUtils.isEmpty(code)) {
                analyzeCallback.onAnalyzeFailed();
            } else {
                Bitmap frame = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                analyzeCallback.onAnalyzeSuccess(frame, code);
            }
        });
    }
}
