package com.drasadex.library.mvp.modle.mine;

/**
 * 我的页面模块配置（GetUserModuls）
 */
public class MineConfigMode {
}
