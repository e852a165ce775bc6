/*
 * Plain bean for one recommended topic: id, cover, name, a subjects line kept as text and a reader
 * count. readerNum is a primitive int, so it reads 0 when never set rather than null.
 */
package com.drasadex.library.mvp.modle;

/**
 * 专题推荐
 */
public class RecommondsMode {
    private String id;
    private String cover;
    private int readerNum;
    private String objectName;
    private String showSubjects;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public int getReaderNum() { return readerNum; }
    public void setReaderNum(int readerNum) { this.readerNum = readerNum; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getShowSubjects() { return showSubjects; }
    public void setShowSubjects(String showSubjects) { this.showSubjects = showSubjects; }
}
