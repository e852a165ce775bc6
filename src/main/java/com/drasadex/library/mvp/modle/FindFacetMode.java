/*
 * Plain bean for one facet of a search result: a facet name, a display name and its selectable
 * groups, each with its own selection flag. FindMode carries a list of these beside the asset
 * hits.
 */
package com.drasadex.library.mvp.modle;

import java.util.List;

/**
 * 检索结果的分面，groups 为可选的条件
 */
public class FindFacetMode {
    private String facetName;
    private String displayName;
    private List<GroupsBean> groups;

    public String getFacetName() { return facetName; }
    public void setFacetName(String facetName) { this.facetName = facetName; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<GroupsBean> getGroups() { return groups; }
    public void setGroups(List<GroupsBean> groups) { this.groups = groups; }

    /**
     * Sorted by displayName (the years of the date facet).
     */
    public static class GroupsBean implements Comparable<GroupsBean> {
        private String displayName;
        private String express;
        private boolean status;

        public String getDisplayName() { return displayName; }
        public void setDisplayName(String displayName) { this.displayName = displayName; }
        public String getExpress() { return express; }
        public void setExpress(String express) { this.express = express; }
        public boolean isStatus() { return status; }
        /**
         * Both readers return the same flag.
         */
        public boolean getStatus() { return status; }
        public void setStatus(boolean status) { this.status = status; }

        @Override
        public int compareTo(GroupsBean o) {
            // Plain string order, so years of equal length sort ascending, for example "2019"
            // before "2020". A null displayName on either side throws NullPointerException.
            return displayName.compareTo(o.displayName);
        }
    }
}
