package com.dranovan.android.model;

/**
 * A district of a City (server "area" array of names). code is never sent by the server and
 * stays null.
 */
public class Zone {
    public String name;
    public String code;

    @Override
    public String toString() {
        return name;
    }
}
