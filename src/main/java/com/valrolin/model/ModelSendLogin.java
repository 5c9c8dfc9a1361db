/*
 * Sign-in request body filled one field at a time through setters. Gson writes each field under
 * its own name and by default leaves out any field still null.
 */
package com.valrolin.model;

/**
 * Body of checkUserLogin.
 */
public class ModelSendLogin {

    private String devicetoken;
    private String devicetype;
    private String email;
    private String password;
    private String location;

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
