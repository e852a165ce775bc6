/*
 * Reads the same isHasWork flag as UserIndexMode; @JSONField maps that JSON key to field hasWork,
 * so the getter stays isHasWork.
 */
package com.drasadex.library.mvp.modle.mine;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户首页状态（UserIndex）
 */
public class WorkMode {
    @JSONField(name = "isHasWork")
    private boolean hasWork;

    public boolean isHasWork() { return hasWork; }
    public void setHasWork(boolean hasWork) { this.hasWork = hasWork; }
}
