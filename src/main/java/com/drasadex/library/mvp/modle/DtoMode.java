/*
 * Generic wrapper for list responses. JsonCallBack resolves T from the subclass's type arguments,
 * so a DtoMode<SiteModle> parses into typed SiteModle items. Members an endpoint does not send
 * stay null, so each caller must read the one its endpoint fills.
 */
package com.drasadex.library.mvp.modle;

import java.util.List;

/**
 * Wrapper of the list endpoints; each endpoint fills one of the members.
 */
public class DtoMode<T> {
    private List<T> list;
    private List<T> dtos;
    private List<T> searchTypes;
    private List<T> libTitleInfoDtos;
    private T dto;

    public List<T> getList() { return list; }
    public void setList(List<T> list) { this.list = list; }
    public List<T> getDtos() { return dtos; }
    public void setDtos(List<T> dtos) { this.dtos = dtos; }
    public List<T> getSearchTypes() { return searchTypes; }
    public void setSearchTypes(List<T> searchTypes) { this.searchTypes = searchTypes; }
    public List<T> getLibTitleInfoDtos() { return libTitleInfoDtos; }
    public void setLibTitleInfoDtos(List<T> libTitleInfoDtos) { this.libTitleInfoDtos = libTitleInfoDtos; }
    public T getDto() { return dto; }
    public void setDto(T dto) { this.dto = dto; }
}
