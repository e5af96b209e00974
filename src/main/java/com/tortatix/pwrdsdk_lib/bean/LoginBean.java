/*
 * Holds account fields that Gson parses from JSON, where each key is fixed by @SerializedName, and
 * makes them Parcelable so the object can travel in an Intent or Bundle. The object carries its
 * nested list of ThirdUser entries with it. A Parcel carries no field names, so writeToParcel and
 * the Parcel constructor must handle the same fields in the same order and with the same types.
 * The CREATOR fields send reads back to those constructors, and LoginBean hands its list to
 * ThirdUser's own CREATOR. Getters and setters only store and return references, without copying.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginBean implements Parcelable {
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Primitive ints stay 0 when the JSON key is absent, so a sent 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("loginType")
    @Expose
    private int loginType;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("bindType")
    @Expose
    private int bindType;
    /**
     * Travels as a long on both sides (writeLong and readLong); changing the type on one side only
     * would shift every later field in the parcel.
     */
    @SerializedName("createTime")
    @Expose
    private long createTime;
    @SerializedName("isNewCreate")
    @Expose
    private int isNewCreate;
    @SerializedName("exist")
    @Expose
    private int exist;
    /**
     * Null when the JSON omits the key; the parcel code keeps null as null rather than turning it
     * into an empty list.
     */
    @SerializedName("thirdUsers")
    @Expose
    private List<ThirdUser> thirdUsers;
    @SerializedName("useOpenBindLogic")
    @Expose
    private int useOpenBindLogic;
    @SerializedName("clientDeleted")
    @Expose
    private int clientDeleted;
    @SerializedName("recoverExpireMessage")
    @Expose
    private String recoverExpireMessage;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsNewCreate() {
        return isNewCreate;
    }

    public void setIsNewCreate(int isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public int getUseOpenBindLogic() {
        return useOpenBindLogic;
    }

    public void setUseOpenBindLogic(int useOpenBindLogic) {
        this.useOpenBindLogic = useOpenBindLogic;
    }

    public int getClientDeleted() {
        return clientDeleted;
    }

    public void setClientDeleted(int clientDeleted) {
        this.clientDeleted = clientDeleted;
    }

    public String getRecoverExpireMessage() {
        return recoverExpireMessage;
    }

    public void setRecoverExpireMessage(String recoverExpireMessage) {
        this.recoverExpireMessage = recoverExpireMessage;
    }

    /**
     * String concatenation prints null fields as 'null' inside the quotes, and it renders the list
     * through each ThirdUser's toString.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", loginType=" + loginType +
                ", username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bindType=" + bindType +
                ", createTime=" + createTime +
                ", isNewCreate=" + isNewCreate +
                ", exist=" + exist +
                ", thirdUsers=" + thirdUsers +
                ", useOpenBindLogic=" + useOpenBindLogic +
                ", clientDeleted=" + clientDeleted +
                ", recoverExpireMessage='" + recoverExpireMessage + '\'' +
                '}';
    }

    /**
     * One linked external account inside thirdUsers. Its only constructor is protected and reads
     * from a Parcel, so outside code gets instances from CREATOR or from deserialization rather
     * than from new.
     */
    public static class ThirdUser implements Parcelable {
        @SerializedName("avatar")
        @Expose
        private String avatar;
        @SerializedName("thirdId")
        @Expose
        private String thirdId;
        @SerializedName("thirdType")
        @Expose
        private int thirdType;
        @SerializedName("uid")
        @Expose
        private String uid;
        @SerializedName("username")
        @Expose
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getThirdId() {
            return thirdId;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public int getThirdType() {
            return thirdType;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Reads in exactly the order writeToParcel writes: avatar, thirdId, thirdType, uid,
         * username. Adding a field on one side only would misalign every read after it.
         */
        protected ThirdUser(Parcel in) {
            avatar = in.readString();
            thirdId = in.readString();
            thirdType = in.readInt();
            uid = in.readString();
            username = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatar);
            dest.writeString(thirdId);
            dest.writeInt(thirdType);
            dest.writeString(uid);
            dest.writeString(username);
        }

        @Override
        public int describeContents() {
            // 0 declares that the flattened data holds no file descriptors.
            return 0;
        }
        /**
         * Android looks this field up by name, so it must stay public static final and be called
         * CREATOR. newArray lets Parcel build typed arrays of this class.
         */
        public static final Creator<ThirdUser> CREATOR = new Creator<ThirdUser>() {
            @Override
            public ThirdUser createFromParcel(Parcel in) {
                return new ThirdUser(in);
            }

            @Override
            public ThirdUser[] newArray(int size) {
                return new ThirdUser[size];
            }
        };

        @Override
        public String toString() {
            return "ThirdUser{" +
                    "avatar='" + avatar + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType=" + thirdType +
                    ", uid=" + uid +
                    ", username='" + username + '\'' +
                    '}';
        }
    }

    /**
     * Public no-arg constructor that Gson uses; any field whose key is absent keeps its default of
     * 0 or null.
     */
    public LoginBean() {

    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * The write order is the format itself and must mirror the Parcel constructor line by line;
     * the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(loginType);
        dest.writeString(username);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeInt(bindType);
        dest.writeLong(createTime);
        dest.writeInt(isNewCreate);
        dest.writeInt(exist);
        // writeTypedList writes the size, or -1 for a null list, and then each element through
        // ThirdUser.writeToParcel. It therefore pairs only with createTypedArrayList using
        // ThirdUser.CREATOR.
        dest.writeTypedList(thirdUsers);
        dest.writeInt(useOpenBindLogic);
        dest.writeInt(clientDeleted);
        dest.writeString(recoverExpireMessage);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, reading the same sequence and
     * types. For example, createTime is read as a long between bindType and isNewCreate.
     */
    protected LoginBean(Parcel in) {
        token = in.readString();
        loginType = in.readInt();
        username = in.readString();
        uid = in.readString();
        avatar = in.readString();
        bindType = in.readInt();
        createTime = in.readLong();
        isNewCreate = in.readInt();
        exist = in.readInt();
        // Returns a new ArrayList, or null when -1 was written for a null list.
        thirdUsers = in.createTypedArrayList(ThirdUser.CREATOR);
        useOpenBindLogic = in.readInt();
        clientDeleted = in.readInt();
        recoverExpireMessage = in.readString();
    }

    /**
     * Used when Android unparcels a LoginBean, for example through getParcelableExtra;
     * createFromParcel hands off to the protected constructor.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };
}
