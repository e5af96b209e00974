/*
 * Carries privacy-consent data that Gson parses from JSON: two text fields, an int flag and a list
 * of content and url pairs. Unlike LoginBean it is not Parcelable, so it cannot be put into an
 * Intent or Bundle as it stands. Missing keys leave the strings and the list null and leave agree
 * at 0.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivacyStateBean {
    @Expose
    @SerializedName("privacyContent")
    private String privacyContent;
    @Expose
    @SerializedName("privacyContentDisagree")
    private String privacyContentDisagree;
    /**
     * An int rather than a boolean; nothing here checks its values, so callers decide which
     * numbers count as agreement.
     */
    @Expose
    @SerializedName("agree")
    private int agree;
    /**
     * The JSON key includes V3 literally. The field is null when the key is absent and an empty
     * list when the JSON holds [].
     */
    @Expose
    @SerializedName("privacyContractV3")
    private List<PrivacyContent> privacyContractV3;

    public String getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public String getPrivacyContentDisagree() {
        return privacyContentDisagree;
    }

    public void setPrivacyContentDisagree(String privacyContentDisagree) {
        this.privacyContentDisagree = privacyContentDisagree;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public List<PrivacyContent> getPrivacyContractV3() {
        return privacyContractV3;
    }

    public void setPrivacyContractV3(List<PrivacyContent> privacyContractV3) {
        this.privacyContractV3 = privacyContractV3;
    }

    @Override
    public String toString() {
        return "PrivacyStateBean{" +
                "agree=" + agree +
                ", privacyContent='" + privacyContent + '\'' +
                ", privacyContentDisagree='" + privacyContentDisagree + '\'' +
                ", privacyContractV3=" + privacyContractV3 +
                '}';
    }

    /**
     * One entry of privacyContractV3. Either field is null if its key is missing, and toString
     * prints both inside quotes.
     */
    public static class PrivacyContent {
        @Expose
        @SerializedName("content")
        private String content;
        @Expose
        @SerializedName("url")
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "PrivacyContent{" +
                    "content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
