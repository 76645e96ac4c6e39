/*
 * A team is filled either by Gson from its keys or by the three-argument constructor. id and
 * teamid are separate keys, and only teamid and teamname have getters.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One team (group) a user can belong to.
 */
public class Team {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("teamid")
    @Expose
    private String teamid;

    @SerializedName("teamname")
    @Expose
    private String teamname;

    public Team(String id, String teamid, String teamname) {
        this.id = id;
        this.teamid = teamid;
        this.teamname = teamname;
    }

    public String getTeamid() {
        return teamid;
    }

    public String getTeamname() {
        return teamname;
    }
}
