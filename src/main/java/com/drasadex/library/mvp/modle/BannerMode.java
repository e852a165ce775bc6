/*
 * Plain bean for one carousel slide with an id, title, link address and picture, the same four
 * fields as a service entry in AppServiceMode.
 */
package com.drasadex.library.mvp.modle;

/**
 * 轮播图
 */
public class BannerMode {
    private String id;
    private String title;
    private String outUrl;
    private String pic;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getOutUrl() { return outUrl; }
    public void setOutUrl(String outUrl) { this.outUrl = outUrl; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
}
