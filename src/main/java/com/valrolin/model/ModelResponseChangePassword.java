package com.valrolin.model;

/**
 * Reply of changePassword; data is the message to show for either status.
 */
public class ModelResponseChangePassword {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
