package com.valrolin.model;

import java.util.List;

/**
 * The users checked in at a location and their count. count is text, as TextView.setText(int)
 * would read a number as a resource id.
 */
public class ModelCheckin {

    private String count;
    private List<Responses> response;

    public String getCount() {
        return count;
    }

    public List<Responses> getResponse() {
        return response;
    }
}
