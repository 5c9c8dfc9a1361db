package com.valrolin.model;

/**
 * One location a user can sign in at.
 */
public class LocationModel {

    private String locationid;
    private String locationname;

    public String getLocationid() {
        return locationid;
    }

    public String getLocationname() {
        return locationname;
    }
}
