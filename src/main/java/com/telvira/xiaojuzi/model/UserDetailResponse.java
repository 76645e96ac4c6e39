/*
 * Holds both the call's status and, when present, the user's fields. Every field except success is
 * a string and reads null when its key is missing. Four fields have names that differ from their
 * keys: pgene, unie, logintype and vipstatus.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user record as returned by login, profile update and password reset, with the call's
 * success and message.
 */
public class UserDetailResponse {

    /**
     * success is a primitive boolean, so a reply without a success key reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("userid")
    @Expose
    private String userid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("joindate")
    @Expose
    private String joindate;

    @SerializedName("profileimage")
    @Expose
    private String profileimage;

    @SerializedName("member_id")
    @Expose
    private String member_id;

    @SerializedName("groupId")
    @Expose
    private String groupId;

    @SerializedName("hashsquare")
    @Expose
    private String hashsquare;

    /**
     * The field name is not the JSON key. Gson reads the key given in the annotation, so the field
     * may be renamed but the annotation must keep the server's key.
     */
    @SerializedName("Pgene_id_unih")
    @Expose
    private String pgene;

    @SerializedName("Pgene_id_unie")
    @Expose
    private String unie;

    @SerializedName("login_type")
    @Expose
    private String logintype;

    /**
     * vip_status stays text as sent; nothing here turns it into a flag.
     */
    @SerializedName("vip_status")
    @Expose
    private String vipstatus;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getJoindate() {
        return joindate;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHashsquare() {
        return hashsquare;
    }

    /**
     * getPgene and getUnie return the values read from two keys that differ only in their last
     * letter, h and e.
     */
    public String getPgene() {
        return pgene;
    }

    public String getUnie() {
        return unie;
    }

    public String getLogintype() {
        return logintype;
    }

    public String getVipstatus() {
        return vipstatus;
    }
}
