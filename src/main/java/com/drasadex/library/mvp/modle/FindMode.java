/*
 * Body of a discovery or search request. It holds the matching assets, which FieldAdapter lists,
 * and the facets for narrowing them; either list stays null when the body leaves it out.
 */
package com.drasadex.library.mvp.modle;

import java.util.List;

/**
 * 发现/检索结果
 */
public class FindMode {
    private List<FindAssetMode> assetResultList;
    private List<FindFacetMode> resultFacetList;

    public List<FindAssetMode> getAssetResultList() { return assetResultList; }
    public void setAssetResultList(List<FindAssetMode> assetResultList) { this.assetResultList = assetResultList; }
    public List<FindFacetMode> getResultFacetList() { return resultFacetList; }
    public void setResultFacetList(List<FindFacetMode> resultFacetList) { this.resultFacetList = resultFacetList; }
}
