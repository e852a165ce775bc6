/*
 * Carries one flag from the user-index reply; fastjson's @JSONField maps the JSON key isHasWork
 * onto field hasWork.
 */
package com.drasadex.library.mvp.modle;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户首页状态
 */
public class UserIndexMode {
    @JSONField(name = "isHasWork")
    private boolean hasWork;

    public boolean isHasWork() { return hasWork; }
    public void setHasWork(boolean hasWork) { this.hasWork = hasWork; }
}
