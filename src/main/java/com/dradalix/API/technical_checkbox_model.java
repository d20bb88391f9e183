package com.dradalix.API;

/**
 * A technical check point under a service heading.
 */
public class technical_checkbox_model {

    private String ID;

    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
