package com.dradalix.model;

/**
 * Reply of the report and panic endpoints: "success" in response, and the stored report's id.
 */
public class GrmResponse {

    private String response;

    private String SCOPE_IDENTITY;

    public String getResponse() {
        return response;
    }

    public String getSCOPE_IDENTITY() {
        return SCOPE_IDENTITY;
    }
}
