/*
 * Gson reads the sign-in reply into these fields by name. status stays text, and data is a list
 * whose User entries give the id, name, phone and type as strings.
 */
package com.valrolin.model;

import java.util.List;

/**
 * Reply of checkUserLogin: status "1" carries the signed-in user.
 */
public class ModelResponseLogin {

    private String status;
    private List<User> data;

    public String getStatus() {
        return status;
    }

    public List<User> getData() {
        return data;
    }

    /**
     * It is static, so Gson can build each entry without an outer ModelResponseLogin instance.
     */
    public static class User {
        private String userid;
        private String uname;
        private String phonenumber;
        private String utype;

        public String getUserid() {
            return userid;
        }

        public String getUname() {
            return uname;
        }

        public String getPhonenumber() {
            return phonenumber;
        }

        public String getUtype() {
            return utype;
        }
    }
}
