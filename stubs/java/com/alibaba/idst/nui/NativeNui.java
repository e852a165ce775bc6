// Stands in for the Alibaba NUI SDK's NativeNui: the engine "hears" the text of the system property `nui.text`.
package com.alibaba.idst.nui;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Unlike the SDK, which recognises speech in the audio it is fed, this engine ignores the audio's
 * content and the dialog parameters, log level and saveLog. It counts only the bytes that
 * onNuiNeedAudioData reports and hears one character of nui.text per 3200 bytes. With 640-byte
 * frames, 红楼梦 is fully heard after 15 frames, or 9600 bytes.
 */
public class NativeNui {
    private static final int FRAME = 640;
    /** Bytes of 16 kHz 16-bit audio the engine hears per character: 0.1 s. */
    private static final int BYTES_PER_CHAR = 3200;
    private INativeNuiCallback callback;
    private boolean intermediate;
    private volatile boolean listening;
    private Thread dialog;

    /** Returns 0, or -1 when the parameters carry no token. */
    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        try {
            if (new JSONObject(parameters).optString("token").isEmpty()) return -1;
        } catch (JSONException e) {
            return -1;
        }
        this.callback = callback;
        return 0;
    }

    public int setParams(String params) {
        try {
            JSONObject config = new JSONObject(params).optJSONObject("nls_config");
            intermediate = config != null && config.optBoolean("enable_intermediate_result");
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** Opens the audio, asks for it frame by frame, and reports the words heard so far until stopDialog. */
    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (callback == null || listening) return -1;
        INativeNuiCallback cb = callback;
        String text = System.getProperty("nui.text", "");
        listening = true;
        dialog = new Thread(() -> {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
            byte[] buffer = new byte[FRAME];
            long heard = 0;
            int shown = 0;
            while (listening) {
                int read = cb.onNuiNeedAudioData(buffer, FRAME);
                if (read < 0) {
                    listening = false;
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, read, 0, null, null);
                    cb.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
                    return;
                }
                heard += read;
                int chars = (int) Math.min(text.length(), heard / BYTES_PER_CHAR);
                if (intermediate && chars > shown) {
                    shown = chars;
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null, result("RecognitionResultChanged", text.substring(0, chars)));
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
            String words = text.substring(0, (int) Math.min(text.length(), heard / BYTES_PER_CHAR));
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, result("RecognitionCompleted", words));
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
        }, "nui-dialog");
        dialog.start();
        return 0;
    }

    public synchronized int stopDialog() {
        if (!listening) return -1;
        listening = false;
        return 0;
    }

    public synchronized int release() {
        listening = false;
        if (dialog != null) {
            dialog.interrupt();
            try {
                dialog.join();
            } catch (InterruptedException ignored) {
            }
        }
        if (callback != null) callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        callback = null;
        return 0;
    }

    private static AsrResult result(String name, String text) {
        Map<String, Object> header = Map.of("name", name, "status", 20000000);
        return new AsrResult(new JSONObject(Map.of("header", header, "payload", Map.of("result", text))).toString());
    }
}
