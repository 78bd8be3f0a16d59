/*
 * Holds optional contact details for a user: mobile, job title, department, picture, email and
 * office phone. Every field starts as an empty string. The setters ignore null and turn "%20" into
 * spaces, while the six-argument constructor stores its arguments as given.
 */
package com.ralrimex.bigant.data;

import android.text.TextUtils;

public class BTUserItemInformation {

    private String mMobile = ""; //手机信息
    private String mJobTitel = ""; //头衔
    private String mDeptInfo = ""; //Dept
    private String mPIC = ""; //图片
    private String mEmail = ""; //Email
    private String mOPhone = ""; //办公电话信息

    public BTUserItemInformation() {
    }

    /**
     * Unlike the setters, this stores arguments unchanged, so nulls and "%20" sequences are kept.
     */
    public BTUserItemInformation(String mobile, String titel, String dept, String pic, String email, String phone) {
        mMobile = mobile;
        mJobTitel = titel;
        mDeptInfo = dept;
        mPIC = pic;
        mEmail = email;
        mOPhone = phone;
    }

    public String getAvailablePhone() {

        // Prefers the mobile number and falls back to the office phone when the mobile is null or
        // empty; for example, mobile "" and office phone "8100" gives "8100".
        return TextUtils.isEmpty(mMobile) ? mOPhone : mMobile;
    }

    public String getDeptInfo() {
        return mDeptInfo;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getJobTitel() {
        return mJobTitel;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getOPhone() {
        return mOPhone;
    }

    public String getPIC() {
        return mPIC;
    }

    public void setDeptInfo(String info) {
        // Null leaves the old value in place; the same null check and "%20"-to-space rule apply in
        // every setter below.
        if (info != null) {
            info = info.replace("%20", " ");
            mDeptInfo = info;
        }

    }

    public void setEmail(String info) {
        if (info != null) {
            info = info.replace("%20", " ");
            mEmail = info;
        }


    }

    public void setJobTitel(String info) {
        if (info != null) {
            info = info.replace("%20", " ");
            mJobTitel = info;
        }


    }

    public void setMobile(String info) {
        if (info != null) {
            info = info.replace("%20", " ");
            mMobile = info;
        }


    }

    public void setOPhone(String info) {
        if (info != null) {
            info = info.replace("%20", " ");
            mOPhone = info;
        }


    }

    public void setPIC(String info) {
        if (info != null) {
            info = info.replace("%20", " ");
            mPIC = info;
        }
    }
}
