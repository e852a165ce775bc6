/*
 * Holds one library site as an id and a name; siteId reads 0 and siteName null until set.
 */
package com.drasadex.library.mvp.modle;

/**
 * 图书馆站点
 */
public class SiteModle {
    private int siteId;
    private String siteName;

    public int getSiteId() { return siteId; }
    public void setSiteId(int siteId) { this.siteId = siteId; }
    public String getSiteName() { return siteName; }
    public void setSiteName(String siteName) { this.siteName = siteName; }
}
