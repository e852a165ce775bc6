/*
 * Plain bean wrapping a single text result in content.
 */
package com.drasadex.library.mvp.modle;

/**
 * 通用文本结果
 */
public class CommentModle {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
