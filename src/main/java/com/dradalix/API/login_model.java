package com.dradalix.API;

/**
 * The signed-in facility user and the site given at login. A wrong password gets an empty list.
 */
public class login_model {

    private String user_id;

    private String Site_Id;

    private String Site_Name;

    public String getUser_id() {
        return user_id;
    }

    public String getSite_Id() {
        return Site_Id;
    }

    public String getSite_Name() {
        return Site_Name;
    }
}
