package com.valrolin.model;

/**
 * Body of usersCheckIn; status is checkin, checkout or timer.
 */
public class ModelSendCheckIn {

    private String userid;
    private String status;
    private String locationid;

    public ModelSendCheckIn(String userid, String status, String locationid) {
        this.userid = userid;
        this.status = status;
        this.locationid = locationid;
    }
}
