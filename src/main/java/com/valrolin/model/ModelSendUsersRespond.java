package com.valrolin.model;

/**
 * Body of usersRespond: the time the user will arrive.
 */
public class ModelSendUsersRespond {

    private int userid;
    private String time;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
