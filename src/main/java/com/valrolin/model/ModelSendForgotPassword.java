/*
 * Request body that holds only the email, set before the call.
 */
package com.valrolin.model;

/**
 * Body of userForgotPassword.
 */
public class ModelSendForgotPassword {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
