/*
 * Holds a user's QR card: avatar, nickname and the code image as a Base64 string, which must be
 * decoded into a bitmap before it can be shown.
 */
package com.drasadex.library.mvp.modle;

/**
 * 用户二维码名片
 */
public class UserQrcodeMode {
    private String userFace;
    private String base64Image;
    private String nickName;

    public String getUserFace() { return userFace; }
    public void setUserFace(String userFace) { this.userFace = userFace; }
    public String getBase64Image() { return base64Image; }
    public void setBase64Image(String base64Image) { this.base64Image = base64Image; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
}
