/*
 * Mutable holder for one external account's id, auth token, name, avatar, type and googleId, with
 * getters, setters and a toString that prints every field. It has no Gson annotations and is not
 * Parcelable, so any JSON mapping would use the Java field names directly.
 */
package com.tortatix.pwrdsdk_lib.bean;

public class ThirdInfo {
    private String thirdId;
    private String thirdAuthToken;
    private String thirdUsername;
    private String thirdAvatar;
    /**
     * Kept as a String here, whereas LoginBean.ThirdUser stores thirdType as an int, so values
     * need converting when copied between the two.
     */
    private String thirdType;
    private String googleId;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    /**
     * Prints thirdAuthToken as it is along with the other fields; null fields appear as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "ThirdInfo{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdAuthToken='" + thirdAuthToken + '\'' +
                ", thirdUsername='" + thirdUsername + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", googleId='" + googleId + '\'' +
                '}';
    }
}
