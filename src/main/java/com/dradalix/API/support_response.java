/*
 * Holds one reply from the support and log calls in APIInterface, with site id, checkpoint id,
 * user id, remark and a response text. It has only a private field plus a getter and setter for
 * each value, and no logic.
 */
package com.dradalix.API;

public class support_response {

    private String SiteID;

    public String getSiteID() {
        return SiteID;
    }

    public void setSiteID(String siteID) {
        SiteID = siteID;
    }

    public String getChkPointsId() {
        return ChkPointsId;
    }

    public void setChkPointsId(String chkPointsId) {
        ChkPointsId = chkPointsId;
    }

    public String getFUserId() {
        return FUserId;
    }

    public void setFUserId(String FUserId) {
        this.FUserId = FUserId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    private String ChkPointsId;

    private String FUserId;

    private String Remark;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Text of the service's reply; null until it is set or filled in from the response.
     */
    private String response;
}
