/*
 * Holds the speech token as its single id string.
 */
package com.drasadex.library.ui.bean;

/**
 * 语音识别 token
 */
public class VoiceBean {
    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
