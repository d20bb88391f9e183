package com.dradalix.API;

/**
 * A site the facility user works at.
 */
public class site_model {

    private String site_id;

    private String site_name;

    public String getSite_id() {
        return site_id;
    }

    public String getSite_name() {
        return site_name;
    }
}
