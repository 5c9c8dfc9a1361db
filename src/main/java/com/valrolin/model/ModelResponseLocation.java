package com.valrolin.model;

import java.util.List;

/**
 * Reply of usersLocation: status "1" carries the locations.
 */
public class ModelResponseLocation {

    private String status;
    private List<LocationModel> data;

    public String getStatus() {
        return status;
    }

    public List<LocationModel> getData() {
        return data;
    }
}
