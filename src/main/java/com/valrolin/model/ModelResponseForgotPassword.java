package com.valrolin.model;

/**
 * Reply that carries only a status; logout, user sync and respond share it.
 */
public class ModelResponseForgotPassword {

    private String status;

    public String getStatus() {
        return status;
    }
}
