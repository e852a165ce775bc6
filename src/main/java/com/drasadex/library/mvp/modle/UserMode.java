/*
 * Extends MineConfigMode, the type the Mine page's module callback receives. It adds the list of
 * modules the user's Mine page shows, and each module carries only its name.
 */
package com.drasadex.library.mvp.modle;

import com.drasadex.library.mvp.modle.mine.MineConfigMode;

import java.util.List;

/**
 * 用户模块
 */
public class UserMode extends MineConfigMode {
    /**
     * Null when absent; MineFragment casts to UserMode and passes this on as it is.
     */
    private List<ClientMobileModuleDtosBean> clientMobileModuleDtos;

    public List<ClientMobileModuleDtosBean> getClientMobileModuleDtos() { return clientMobileModuleDtos; }
    public void setClientMobileModuleDtos(List<ClientMobileModuleDtosBean> clientMobileModuleDtos) { this.clientMobileModuleDtos = clientMobileModuleDtos; }

    public static class ClientMobileModuleDtosBean {
        private String name;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
