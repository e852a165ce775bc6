/*
 * Plain bean for one search range, with a name, a search key, an express value and a selection
 * flag. Being Serializable lets it travel through Java serialization, for example as an Android
 * Intent extra or in a Bundle.
 */
package com.drasadex.library.mvp.modle;

import java.io.Serializable;

/**
 * 检索范围，status 为选中状态
 */
public class SearchRangeMode implements Serializable {
    private String name;
    private String searchKey;
    private String express;
    private boolean status;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSearchKey() { return searchKey; }
    public void setSearchKey(String searchKey) { this.searchKey = searchKey; }
    public String getExpress() { return express; }
    public void setExpress(String express) { this.express = express; }
    public boolean isStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
}
