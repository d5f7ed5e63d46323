package com.dranovan.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a Province (server "city" array). code is never sent by the server and stays null.
 */
public class City {
    public String name;
    public String code;
    public List<Zone> zones = new ArrayList<>();

    @Override
    public String toString() {
        return name;
    }
}
