/*
 * One technical heading: Technical shows its name in the spinner and sends its id.
 */
package com.dradalix.API;

/**
 * A technical service heading.
 */
public class technical_heading_model {

    private String ID;

    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
