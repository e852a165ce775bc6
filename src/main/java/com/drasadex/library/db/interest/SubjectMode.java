/*
 * Plain bean for one subject field. AllSubjectMode groups these into first and second levels, and
 * InterestSubjectsController saves the chosen ones on the device.
 */
package com.drasadex.library.db.interest;

/**
 * 学科领域，parentId 为所属一级领域的 domainId
 */
public class SubjectMode {
    private String domainId;
    /**
     * Links a second-level field to its parent only by value; nothing here checks that the parent
     * exists.
     */
    private String parentId;
    private String domainName;
    private String express;

    public String getDomainId() { return domainId; }
    public void setDomainId(String domainId) { this.domainId = domainId; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getDomainName() { return domainName; }
    public void setDomainName(String domainName) { this.domainName = domainName; }
    public String getExpress() { return express; }
    public void setExpress(String express) { this.express = express; }
}
