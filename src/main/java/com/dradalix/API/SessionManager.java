/*
 * Keeps the login state and user details in one private SharedPreferences file, so they survive
 * restarts of the app. A single editor, created in the constructor, is reused by every write, and
 * each write commits at once. A login stores a flag together with the site code, which isLoggedIn
 * reads back. logoutUser removes only those two keys before opening the Login screen, while
 * destroy wipes the whole file.
 */
package com.dradalix.API;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradalix.Login;

public class SessionManager {
    // Shared preferences file name
    private static final String PREF_NAME = "sportyzone";

    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String ID = "id";
    private static final String SITECODE = "sitecode";
    private static final String USERNAME = "UserName";

    public static final String EMP_NAME = "emp_name";
    public static final String EMP_ID = "emp_id";

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // The file name and MODE_PRIVATE fix which preference store every instance shares, so
        // separate SessionManager objects read each other's commits.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The flag and the site code are written in one commit, so a reader sees either both or
     * neither.
     */
    public void createLoginSession(String sitecode){

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(SITECODE,sitecode);

        // commit changes
        editor.commit();
    }

    /**
     * When no login is recorded, this only prints a line; it neither redirects nor changes any
     * stored value.
     */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){


            System.out.println("Check Login IsLoggedIn");


        }


    }



    /**
     * Each setter commits at once and synchronously, so a get straight after it returns the new
     * value.
     */
    public void setId(String id) {
        editor.putString(ID, id);
        editor.commit();
    }
    public void setSitecode(String sitecode) {
        editor.putString(SITECODE, sitecode);
        editor.commit();
    }
    public void setEmpName(String empName) {
        editor.putString(EMP_NAME, empName);
        editor.commit();
    }
    public void setEmpId(String empId) {
        editor.putString(EMP_ID, empId);
        editor.commit();
    }
    public void setUsername(String username) {
        editor.putString(USERNAME, username);
        editor.commit();
    }

    /**
     * Each getter returns null if its key was never set or was wiped by destroy.
     */
    public String getId() {
        return pref.getString(ID, null);
    }
    public String getSitecode() {
        return pref.getString(SITECODE, null);
    }
    public String getUsername() {
        return pref.getString(USERNAME, null);
    }
    public String getEmpName() {
        return pref.getString(EMP_NAME, null);
    }
    public String getEmpId() {
        return pref.getString(EMP_ID, null);
    }


    /**
     * Only the site code and login flag are removed; id, username and employee name and id stay
     * stored until destroy is called.
     */
    public void logoutUser(){
        // Removing the login state from Shared Preferences


        editor.remove(SITECODE);
        editor.remove(IS_LOGIN);
        editor.commit();

        System.out.println("logout SuccessFull");

        // After logout redirect user to the Login activity
        Intent i = new Intent(_context,Login.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces whatever flags were set before, so the intent starts with NEW_TASK and
        // CLEAR_TASK, which lets a non-Activity context launch Login on a fresh task.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Starting Login Activity
        _context.startActivity(i);

    }

    /**
     * clear removes every key in this preferences file, including the login flag.
     */
    public void destroy(){
        editor.clear();
        editor.commit();
    }

    // Check for login
    public boolean isLoggedIn(){
        // Returns false when no login has been recorded.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
