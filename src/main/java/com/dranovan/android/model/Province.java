package com.dranovan.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of login/getAllGeo. code is never sent by the server and stays null.
 */
public class Province {
    public String name;
    public String code;
    public List<City> cities = new ArrayList<>();

    @Override
    public String toString() {
        return name;
    }
}
