/*
 * Holds a user's profile as parsed from the server. It has display fields such as nickname, avatar
 * URL and signature, and reader-card fields such as reader id, phone, mail, identity card,
 * department, grade and type. It also has five int values. Every string is null and every int 0
 * until set, so a reply that lacks a field reads as an empty string value would not: it reads as
 * null or 0.
 */
package com.drasadex.library.mvp.modle;

/**
 * 用户详情。status 0..4 为读者证状态，其余 int 为 0/1 开关
 */
public class UserInfoMode {
    /**
     * MineFragment shows this, with the nickname, in the header of the Mine page.
     */
    private String imageUrl;
    private String nickname;
    private String sex;
    private String personalizedSignature;
    private String readerId;
    private String readerPhone;
    private String readerMail;
    private String identityCard;
    private String departmentName;
    private String gradeName;
    private String readerType;
    private String showActiveTime;
    private String readerNumber;
    /**
     * The reader-card state, in 0..4. An unset int is 0, so a reply without status cannot be told
     * apart from state 0.
     */
    private int status;
    /**
     * This field and the next three are 0/1 switches kept as int. Changing one to boolean also
     * changes its getter and setter names, and both callers and fastjson's bean mapping go through
     * those names.
     */
    private int isActive;
    private int openStatus;
    private int attendStatus;
    private int bindWechat;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getPersonalizedSignature() { return personalizedSignature; }
    public void setPersonalizedSignature(String personalizedSignature) { this.personalizedSignature = personalizedSignature; }
    public String getReaderId() { return readerId; }
    public void setReaderId(String readerId) { this.readerId = readerId; }
    public String getReaderPhone() { return readerPhone; }
    public void setReaderPhone(String readerPhone) { this.readerPhone = readerPhone; }
    public String getReaderMail() { return readerMail; }
    public void setReaderMail(String readerMail) { this.readerMail = readerMail; }
    public String getIdentityCard() { return identityCard; }
    public void setIdentityCard(String identityCard) { this.identityCard = identityCard; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
    public String getGradeName() { return gradeName; }
    public void setGradeName(String gradeName) { this.gradeName = gradeName; }
    public String getReaderType() { return readerType; }
    public void setReaderType(String readerType) { this.readerType = readerType; }
    public String getShowActiveTime() { return showActiveTime; }
    public void setShowActiveTime(String showActiveTime) { this.showActiveTime = showActiveTime; }
    public String getReaderNumber() { return readerNumber; }
    public void setReaderNumber(String readerNumber) { this.readerNumber = readerNumber; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getIsActive() { return isActive; }
    public void setIsActive(int isActive) { this.isActive = isActive; }
    public int getOpenStatus() { return openStatus; }
    public void setOpenStatus(int openStatus) { this.openStatus = openStatus; }
    public int getAttendStatus() { return attendStatus; }
    public void setAttendStatus(int attendStatus) { this.attendStatus = attendStatus; }
    public int getBindWechat() { return bindWechat; }
    public void setBindWechat(int bindWechat) { this.bindWechat = bindWechat; }
}
