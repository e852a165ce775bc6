/*
 * Plain bean for one news item: id, title, keywords, a link address and a display time kept as
 * text. Fields are set through setters and read through getters, and nothing here checks or
 * formats them.
 */
package com.drasadex.library.mvp.modle;

/**
 * 新闻动态
 */
public class PlateMode {
    private String id;
    private String title;
    private String keywords;
    private String outUrl;
    private String showTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getOutUrl() { return outUrl; }
    public void setOutUrl(String outUrl) { this.outUrl = outUrl; }
    public String getShowTime() { return showTime; }
    public void setShowTime(String showTime) { this.showTime = showTime; }
}
