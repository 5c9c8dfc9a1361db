/*
 * Logout body holding only the user id, sent as a JSON number.
 */
package com.valrolin.model;

/**
 * Body of usersLogout.
 */
public class ModelSendUsersLogout {

    private int userid;

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
