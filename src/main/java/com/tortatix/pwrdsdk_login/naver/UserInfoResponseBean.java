/*
 * Holds the JSON reply of Naver's user-info endpoint, which NaverLoginPlatform parses and checks.
 * Gson @SerializedName annotations map the lowercase or snake-case JSON keys onto camel-case
 * fields. The outer object carries a status pair and a nested UserInfo; only id, nickname, profile
 * image and email have getters, and the other profile fields appear only in toString.
 */
package com.tortatix.pwrdsdk_login.naver;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponseBean {

    /**
     * The JSON key is all lowercase, "resultcode"; NaverLoginPlatform counts "00" with message
     * "success" as success.
     */
    @SerializedName("resultcode")
    private String resultCode;
    @SerializedName("message")
    private String message;
    @SerializedName("response")
    private UserInfo response;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfo getResponse() {
        return response;
    }

    public void setResponse(UserInfo response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // The nested response prints through UserInfo.toString, or as "null" when absent.
        return "UserInfoResponseBean{" +
                "resultCode='" + resultCode + '\'' +
                ", message='" + message + '\'' +
                ", response=" + response +
                '}';
    }

    public static class UserInfo {
        @SerializedName("id")
        private String id;
        @SerializedName("nickname")
        private String nickname;
        /**
         * Maps the snake-case key "profile_image", which becomes the avatar passed to onSuccess.
         */
        @SerializedName("profile_image")
        private String profileImage;
        @SerializedName("age")
        private String age;
        @SerializedName("gender")
        private String gender;
        @SerializedName("email")
        private String email;
        @SerializedName("name")
        private String name;
        @SerializedName("birthday")
        private String birthday;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getEmail() {
            return email;
        }


        @Override
        public String toString() {
            // All eight fields print, including those without getters.
            return "UserInfo{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", profileImage='" + profileImage + '\'' +
                    ", age='" + age + '\'' +
                    ", gender='" + gender + '\'' +
                    ", email='" + email + '\'' +
                    ", name='" + name + '\'' +
                    ", birthday='" + birthday + '\'' +
                    '}';
        }
    }
}
