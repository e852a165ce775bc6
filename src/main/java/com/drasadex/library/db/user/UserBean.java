/*
 * Plain bean holding the logged-in user's tokens, site, identity, phone and client sites. Other
 * code reads the access token from the stored user: UrlConfig appends it to web addresses, and the
 * controllers send it as a Bearer header. Fields are set through the setters and read back through
 * the getters, with no checks or derived values.
 */
package com.drasadex.library.db.user;

import java.util.List;

/**
 * 登录用户：登录接口的返回体，也是本地保存的唯一用户。clientsStr 是 clients 的 JSON 副本
 */
public class UserBean {
    /**
     * Sent as "Bearer " plus this token in Authorization headers, and as the token query value by
     * UrlConfig.
     */
    private String access_token;
    private String refresh_token;
    private String user_site;
    private String user_id;
    private boolean is_validate;
    private boolean login;
    private String openId;
    private String unionId;
    private String phone;
    private int status_bindphone;
    /**
     * Nothing in this class keeps clients and clientsStr in step; setting one leaves the other as
     * it was.
     */
    private List<LocalClientsShortDto> clients;
    private String clientsStr;

    public String getAccess_token() { return access_token; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
    public String getRefresh_token() { return refresh_token; }
    public void setRefresh_token(String refresh_token) { this.refresh_token = refresh_token; }
    public String getUser_site() { return user_site; }
    public void setUser_site(String user_site) { this.user_site = user_site; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    /**
     * is_validate and login each have an is- and a get- reader that return the same field, so
     * either bean naming style reads one value.
     */
    public boolean isIs_validate() { return is_validate; }
    public boolean getIs_validate() { return is_validate; }
    public void setIs_validate(boolean is_validate) { this.is_validate = is_validate; }
    public boolean isLogin() { return login; }
    public boolean getLogin() { return login; }
    public void setLogin(boolean login) { this.login = login; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getUnionId() { return unionId; }
    public void setUnionId(String unionId) { this.unionId = unionId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getStatus_bindphone() { return status_bindphone; }
    public void setStatus_bindphone(int status_bindphone) { this.status_bindphone = status_bindphone; }
    public List<LocalClientsShortDto> getClients() { return clients; }
    public void setClients(List<LocalClientsShortDto> clients) { this.clients = clients; }
    public String getClientsStr() { return clientsStr; }
    public void setClientsStr(String clientsStr) { this.clientsStr = clientsStr; }

    /**
     * One client site of the user, made of an int id and its name.
     */
    public static class LocalClientsShortDto {
        private int siteId;
        private String siteName;

        public int getSiteId() { return siteId; }
        public void setSiteId(int siteId) { this.siteId = siteId; }
        public String getSiteName() { return siteName; }
        public void setSiteName(String siteName) { this.siteName = siteName; }
    }
}
