/*
 * Plain bean for one search-history entry, with the searched text in value and a selection flag
 * that starts false.
 */
package com.drasadex.library.db.history;

/**
 * 搜索历史，status 为选中状态
 */
public class HistoryMode {
    private String value;
    private boolean status;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean isStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
}
