/*
 * Plain bean whose thirteen text fields are set through setters and read through getters, with no
 * checks or derived values.
 */
package com.drasadex.library.mvp.modle;

/**
 * 资源（最新/热门）
 */
public class ResourcesMode {
    private String id;
    private String title;
    private String creator;
    /**
     * date is text; no format is fixed or checked here.
     */
    private String date;
    private String description;
    private String publisher;
    /**
     * coverUrl and cover are separate fields, as are creator and author. Nothing here fills one
     * from the other, so a view has to read whichever was set.
     */
    private String coverUrl;
    /**
     * articleId and articleTitle stand apart from id and title; each pair is set and read on its
     * own.
     */
    private String articleId;
    private String articleTitle;
    private String author;
    private String provider;
    private String period;
    private String cover;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getArticleId() { return articleId; }
    public void setArticleId(String articleId) { this.articleId = articleId; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
}
