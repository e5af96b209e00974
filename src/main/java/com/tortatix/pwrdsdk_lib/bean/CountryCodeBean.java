/*
 * A list of international dialing codes with their area names, filled by Gson from JSON under
 * "codes". It also implements Parcelable so the list can travel in an Intent or Bundle. The outer
 * bean writes the list with writeList, and each CountryCode writes and reads its two strings in
 * the same fixed order.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 国际区号
 */

public class CountryCodeBean implements Parcelable {

    /**
     * The only field that is parceled; each element is a CountryCode.
     */
    @Expose
    @SerializedName("codes")
    private List<CountryCode> codes;

    public List<CountryCode> getCodes() {
        return codes;
    }

    public void setCodes(List<CountryCode> codes) {
        this.codes = codes;
    }

    @Override
    public String toString() {
        return "CountryCodeBean{" +
                "codes=" + codes +
                '}';
    }


    public static class CountryCode implements Parcelable{
        private String countryCode;
        private String areaName;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        @Override
        public String toString() {
            return "CountryCode{" +
                    "countryCode='" + countryCode + '\'' +
                    ", areaName='" + areaName + '\'' +
                    '}';
        }

        public static final Creator<CountryCode> CREATOR = new Creator<CountryCode>() {
            @Override
            public CountryCode createFromParcel(Parcel source) {
                return new CountryCode(source);
            }

            @Override
            public CountryCode[] newArray(int size) {
                return new CountryCode[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order, code then area name, must match the reads in the Parcel constructor
         * below, or the two values come back swapped.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.countryCode);
            dest.writeString(this.areaName);
        }

        public CountryCode() {
        }

        protected CountryCode(Parcel in) {
            this.countryCode = in.readString();
            this.areaName = in.readString();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with its class name, which is why the reading side passes
        // CountryCode's class loader.
        dest.writeList(this.codes);
    }

    public CountryCodeBean() {
    }

    /**
     * Always starts from a new list, so a bean rebuilt from a Parcel never has a null codes field.
     */
    protected CountryCodeBean(Parcel in) {
        this.codes = new ArrayList<CountryCode>();
        in.readList(this.codes, CountryCode.class.getClassLoader());
    }

    /**
     * Required by Parcelable; the system calls it to rebuild the bean and to make typed arrays.
     */
    public static final Creator<CountryCodeBean> CREATOR = new Creator<CountryCodeBean>() {
        @Override
        public CountryCodeBean createFromParcel(Parcel source) {
            return new CountryCodeBean(source);
        }

        @Override
        public CountryCodeBean[] newArray(int size) {
            return new CountryCodeBean[size];
        }
    };
}
