package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One status reply of the event, contact and profile-photo calls: success, the message to show
 * and, for a photo upload, the new image path in data.
 */
public class APIServiceResponse {

    /**
     * A reply without "success" leaves this false, so it counts as a failure.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("data")
    @Expose
    private String data;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
