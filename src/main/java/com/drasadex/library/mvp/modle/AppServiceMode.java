/*
 * Response body of the plate service list. plates holds the service entries that
 * AppServiceController lays out as a paged menu; ContentsBean is one such entry, and PlatesBean is
 * a separate entry shape.
 */
package com.drasadex.library.mvp.modle;

import java.util.List;

/**
 * 服务推荐
 */
public class AppServiceMode {
    /**
     * When this is null or empty, AppServiceController adds no menu.
     */
    private List<ContentsBean> plates;

    public List<ContentsBean> getPlates() { return plates; }
    public void setPlates(List<ContentsBean> plates) { this.plates = plates; }

    public static class ContentsBean {
        private String id;
        private String pic;
        private String title;
        /**
         * When this is non-empty, AppServiceController opens it; otherwise it opens the news
         * detail page for id. In both cases title becomes the page title.
         */
        private String outUrl;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getOutUrl() { return outUrl; }
        public void setOutUrl(String outUrl) { this.outUrl = outUrl; }

        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    /**
     * Local menu entry: picRes is a drawable id, used when res is true.
     */
    public static class PlatesBean {
        private int id;
        private String keywords;
        private int picRes;
        private boolean res;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getKeywords() { return keywords; }
        public void setKeywords(String keywords) { this.keywords = keywords; }
        public int getPicRes() { return picRes; }
        public void setPicRes(int picRes) { this.picRes = picRes; }
        public boolean isRes() { return res; }
        public void setRes(boolean res) { this.res = res; }
    }
}
