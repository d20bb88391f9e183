package com.dradalix.API;

/**
 * A non-technical check point, also a problem area of a support request.
 */
public class nontech_model {

    private String ID;

    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
