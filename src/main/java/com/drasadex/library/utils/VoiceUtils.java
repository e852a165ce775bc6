/*
 * Prepares speech recognition through one lazily created shared instance. doInit builds a 16 kHz
 * mono 16-bit recorder and initialises the NativeNui engine with the token, device id and a
 * workspace directory. It then turns on intermediate results and punctuation. isInit reports
 * whether initialisation returned 0, and the recorder is returned without being started so the
 * caller can read from it.
 */
package com.drasadex.library.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.NativeNui;

/**
 * Sets up speech recognition: a 16 kHz mono recorder for the engine to read from, and the engine
 * initialised with the token from GetAliYuyinToken.
 */
public class VoiceUtils {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SIZE = 640;
    private static VoiceUtils singleton;
    private boolean init = false;

    public static synchronized VoiceUtils getSingleton() {
        if (singleton == null) {
            singleton = new VoiceUtils();
        }
        return singleton;
    }

    public boolean isInit() {
        return init;
    }

    public AudioRecord doInit(Context context, INativeNuiCallback callback, NativeNui nui, String token) {
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, FRAME_SIZE * 4);
        JSONObject initParams = new JSONObject();
        initParams.put("app_key", "YOUR_NUI_APP_KEY");
        initParams.put("token", token);
        initParams.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        initParams.put("workspace", context.getFilesDir().getAbsolutePath());
        // init is true only when initialize returns 0; the setParams call below runs either way.
        init = nui.initialize(callback, initParams.toJSONString(), Constants.LogLevel.LOG_LEVEL_VERBOSE, true) == 0;
        // 识别过程中返回中间结果
        JSONObject nlsConfig = new JSONObject();
        nlsConfig.put("enable_intermediate_result", true);
        nlsConfig.put("enable_punctuation_prediction", true);
        JSONObject params = new JSONObject();
        params.put("nls_config", nlsConfig);
        nui.setParams(params.toJSONString());
        return recorder;
    }
}
