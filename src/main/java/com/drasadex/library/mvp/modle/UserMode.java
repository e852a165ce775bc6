package com.drasadex.library.mvp.modle;

/**
 * 用户模块
 */
public class UserMode extends com.drasadex.library.mvp.modle.mine.MineConfigMode {

    public static class ClientMobileModuleDtosBean {
        private String name;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
