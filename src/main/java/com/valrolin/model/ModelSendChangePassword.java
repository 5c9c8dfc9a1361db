/*
 * Request body filled through setters. userid is an int, so Gson writes it as a JSON number, and
 * both passwords go as strings.
 */
package com.valrolin.model;

/**
 * Body of changePassword.
 */
public class ModelSendChangePassword {

    private int userid;
    private String oldpwd;
    private String password;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setOldpwd(String oldpwd) {
        this.oldpwd = oldpwd;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
