package com.valrolin.model;

/**
 * Reply of usersCheckIn: status "1" carries the users checked in at the location.
 */
public class ModelResponseCheckIn {

    private String status;
    private ModelCheckin data;

    public String getStatus() {
        return status;
    }

    public ModelCheckin getData() {
        return data;
    }
}
