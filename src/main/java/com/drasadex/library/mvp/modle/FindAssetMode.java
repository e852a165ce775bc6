/*
 * Plain bean for one search hit, shown as a row by FieldAdapter. All fields are text, including
 * the dates, and nothing here parses or checks them.
 */
package com.drasadex.library.mvp.modle;

/**
 * 检索结果中的一条资源
 */
public class FindAssetMode {
    private String id;
    private String title;
    private String description;
    private String creator;
    /**
     * fastjson maps setCreator_release to a key named creator_release, and does the same for the
     * other underscore fields.
     */
    private String creator_release;
    private String creator_institution;
    private String period;
    private String coverUrl;
    private String publisher;
    private String source;
    private String date;
    private String issue;
    private String date_created;
    /**
     * FieldAdapter matches this against its twelve names, such as "book" or "patent". A null or
     * unlisted value gets the fallback holder DBHolder.
     */
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getCreator_release() { return creator_release; }
    public void setCreator_release(String creator_release) { this.creator_release = creator_release; }
    public String getCreator_institution() { return creator_institution; }
    public void setCreator_institution(String creator_institution) { this.creator_institution = creator_institution; }
    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getIssue() { return issue; }
    public void setIssue(String issue) { this.issue = issue; }
    public String getDate_created() { return date_created; }
    public void setDate_created(String date_created) { this.date_created = date_created; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
