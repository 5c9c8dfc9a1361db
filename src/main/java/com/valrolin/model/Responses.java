package com.valrolin.model;

/**
 * One checked-in user; time is the arrival time sent with usersRespond, as yyyy-MM-dd HH:mm:ss Z.
 */
public class Responses {

    private String uname;
    private String phonenumber;
    private String time;

    public String getUname() {
        return uname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getTime() {
        return time;
    }
}
