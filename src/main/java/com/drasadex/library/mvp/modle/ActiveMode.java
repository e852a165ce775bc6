/*
 * Plain bean for one lecture activity: title, subtitle, speaker, cover, state, times and sign-up
 * count. Fields are set through setters and read through getters with no checks.
 */
package com.drasadex.library.mvp.modle;

/**
 * 讲座活动
 */
public class ActiveMode {
    private String id;
    private String title;
    private String cover;
    private String speaker;
    /**
     * state is text; no set of values is fixed here.
     */
    private String state;
    /**
     * The release, start and end times are all kept as text; nothing here parses or compares them.
     */
    private String releaseTimeFM;
    private String subtitle;
    private String activityStartTime;
    private String activityEndTime;
    /**
     * A primitive int, so it reads 0 when never set rather than null.
     */
    private int signNum;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getSpeaker() { return speaker; }
    public void setSpeaker(String speaker) { this.speaker = speaker; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getReleaseTimeFM() { return releaseTimeFM; }
    public void setReleaseTimeFM(String releaseTimeFM) { this.releaseTimeFM = releaseTimeFM; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getActivityStartTime() { return activityStartTime; }
    public void setActivityStartTime(String activityStartTime) { this.activityStartTime = activityStartTime; }
    public String getActivityEndTime() { return activityEndTime; }
    public void setActivityEndTime(String activityEndTime) { this.activityEndTime = activityEndTime; }
    public int getSignNum() { return signNum; }
    public void setSignNum(int signNum) { this.signNum = signNum; }
}
