/*
 * Wraps a reader-verification reply in a jObject envelope holding a status code, an info string
 * and the verified user. The accessors are getjObject/setjObject with a lowercase j, which keeps
 * the bean property named jObject. Status stays 0 and result null when the reply omits them.
 */
package com.drasadex.library.mvp.modle;

import com.drasadex.library.db.user.UserBean;

/**
 * 读者认证结果：jObject.status 200 为成功，result 为认证后的用户
 */
public class ValidatorMode {
    private JObjectBean jObject;

    public JObjectBean getjObject() { return jObject; }
    public void setjObject(JObjectBean jObject) { this.jObject = jObject; }

    public static class JObjectBean {
        private int status;
        private String info;
        private UserBean result;

        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public String getInfo() { return info; }
        public void setInfo(String info) { this.info = info; }
        public UserBean getResult() { return result; }
        public void setResult(UserBean result) { this.result = result; }
    }
}
