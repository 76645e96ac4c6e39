/*
 * Unwraps a JSON response whose "userevents" key holds a single GetEvent object, exposed under the
 * Java name userEvent.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetEventResponse {
    @SerializedName("userevents")
    @Expose
    private GetEvent userEvent;

    public GetEvent getUserEvent() {
        return userEvent;
    }

    public void setUserEvent(GetEvent userEvent) {
        this.userEvent = userEvent;
    }
}
