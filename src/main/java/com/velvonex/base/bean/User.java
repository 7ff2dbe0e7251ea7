/*
 * Plain data holder for a local account row and for the platform's profile answer. Gson maps each
 * field by its @SerializedName key, and DbHelper stores the whole object as JSON in a user row's
 * data column, beside the user_id and user_type columns that rows are found by. Setters store
 * whatever they are given, null included, so the initial "" values hold only until a setter is
 * called. No field is checked or derived from another, apart from the masked phone number.
 */
package com.velvonex.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A local account row, also the user the platform's profile answer describes. Fields carry the
 * platform's JSON names. Strings start as "" so callers may call isEmpty() on them.
 */
public class User {
    @SerializedName("user_id")
    private String userId = "";
    @SerializedName("access_token")
    private String accessToken = "";
    @SerializedName("user_name")
    private String userName = "";
    @SerializedName("phone_number")
    private String phoneNumber = "";
    @SerializedName("real_name")
    private String realName = "";
    @SerializedName("id_card")
    private String idCard = "";
    /**
     * age and is_adult arrive as separate keys. Nothing here derives one from the other or keeps
     * them consistent.
     */
    @SerializedName("age")
    private int age;
    @SerializedName("is_adult")
    private boolean isAdult;
    /**
     * interval is stored as received. This class gives it no unit and does not use it.
     */
    @SerializedName("interval")
    private int interval;
    /**
     * The getters for these two flags are named whetherChangePassword and whetherBindPhone, after
     * their JSON keys, not isX.
     */
    @SerializedName("whether_change_password")
    private boolean whetherChangePassword;
    @SerializedName("whether_bind_phone")
    private boolean whetherBindPhone;
    @SerializedName("auth_identity")
    private int authIdentity;
    @SerializedName("country_certification")
    private boolean isCountryCertification;
    @SerializedName("strict_tourist_mode")
    private boolean isStrictTouristMode;
    @SerializedName("certification_status")
    private int certificationStatus;
    /**
     * The Java name pi differs from its JSON key certification_pi. Code reaches it only through
     * getPi and setPi.
     */
    @SerializedName("certification_pi")
    private String pi = "";
    @SerializedName("certification_failure_time")
    private int certificationFailureTime;
    @SerializedName("certification_failure_content")
    private String certificationFailureContent = "";
    /**
     * The three VIP numbers are stored independently. Nothing checks that the score is below the
     * next threshold.
     */
    @SerializedName("vip_level")
    private int vipLevel;
    @SerializedName("vip_score")
    private int vipScore;
    @SerializedName("vip_next_score")
    private int vipNextScore;
    /**
     * userType is also kept in its own column of the user table, so a row can be found by it
     * without parsing this JSON.
     */
    @SerializedName("user_type")
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean whetherChangePassword() {
        return whetherChangePassword;
    }

    public void setWhetherChangePassword(boolean whetherChangePassword) {
        this.whetherChangePassword = whetherChangePassword;
    }

    public boolean whetherBindPhone() {
        return whetherBindPhone;
    }

    public void setWhetherBindPhone(boolean whetherBindPhone) {
        this.whetherBindPhone = whetherBindPhone;
    }

    public int getAuthIdentity() {
        return authIdentity;
    }

    public void setAuthIdentity(int authIdentity) {
        this.authIdentity = authIdentity;
    }

    public boolean isCountryCertification() {
        return isCountryCertification;
    }

    public void setCountryCertification(boolean isCountryCertification) {
        this.isCountryCertification = isCountryCertification;
    }

    public boolean isStrictTouristMode() {
        return isStrictTouristMode;
    }

    public void setStrictTouristMode(boolean isStrictTouristMode) {
        this.isStrictTouristMode = isStrictTouristMode;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public int getCertificationFailureTime() {
        return certificationFailureTime;
    }

    public void setCertificationFailureTime(int certificationFailureTime) {
        this.certificationFailureTime = certificationFailureTime;
    }

    public String getCertificationFailureContent() {
        return certificationFailureContent;
    }

    public void setCertificationFailureContent(String certificationFailureContent) {
        this.certificationFailureContent = certificationFailureContent;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipScore() {
        return vipScore;
    }

    public void setVipScore(int vipScore) {
        this.vipScore = vipScore;
    }

    public int getVipNextScore() {
        return vipNextScore;
    }

    public void setVipNextScore(int vipNextScore) {
        this.vipNextScore = vipNextScore;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** The phone number with its middle four digits masked, e.g. 138****5678. */
    public String getInsensitivePhoneNumber() {
        // A null value, or one shorter than seven characters, comes back unchanged because there
        // is no full middle to mask.
        if (phoneNumber == null || phoneNumber.length() < 7) {
            return phoneNumber;
        }
        // For 12345678901, substring(0, 3) gives 123 and substring(7) gives 8901, so the result is
        // 123****8901. The four characters at indexes 3 to 6 are replaced. A seven-character value
        // such as 1234567 gives 123****, because substring(7) is empty.
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }
}
