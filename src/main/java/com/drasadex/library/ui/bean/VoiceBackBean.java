/*
 * Parses one recognition callback; the text is at payload.result, so payload and result must each
 * be checked for null.
 */
package com.drasadex.library.ui.bean;

/**
 * 语音识别的中间结果，payload.result 为识别出的文字
 */
public class VoiceBackBean {
    private PayloadBean payload;

    public PayloadBean getPayload() { return payload; }
    public void setPayload(PayloadBean payload) { this.payload = payload; }

    public static class PayloadBean {
        private String result;

        public String getResult() { return result; }
        public void setResult(String result) { this.result = result; }
    }
}
