package com.valrolin.model;

/**
 * Body of checkUserSync: the user's new name and phone.
 */
public class ModelSendCheckUserSync {

    private int userid;
    private String uname;
    private String phonenumber;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }
}
