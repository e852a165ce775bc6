/*
 * One group of the subject tree that InterestSubjectsController loads, with a first-level field in
 * level1 and its second-level fields in level2.
 */
package com.drasadex.library.mvp.modle;

import com.drasadex.library.db.interest.SubjectMode;

import java.util.List;

/**
 * 一级领域及其下的二级领域
 */
public class AllSubjectMode {
    private SubjectMode level1;
    private List<SubjectMode> level2;

    public SubjectMode getLevel1() { return level1; }
    public void setLevel1(SubjectMode level1) { this.level1 = level1; }
    public List<SubjectMode> getLevel2() { return level2; }
    public void setLevel2(List<SubjectMode> level2) { this.level2 = level2; }
}
