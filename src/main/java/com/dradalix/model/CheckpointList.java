/*
 * One row of the offline checkpoint table: where, what and by whom a check was made, with its
 * comment and base64 image, as DatabaseHandler stores and returns it. Every value, the row id
 * included, is a String.
 */
package com.dradalix.model;

/**
 * One row of the offline checkpoint table, as DatabaseHandler reads it back.
 */
public class CheckpointList {

    private String auto_id;

    private String site_id;

    private String point;

    private String user_id;

    private String comment;

    private String image;

    /**
     * "0" marks a row that total_check_point still counts; updateStatus changes it.
     */
    private String status;

    /**
     * Holds the item's "Done" or "Not Done" choice, as the tests store and read it back.
     */
    private String imageStatus;

    public String getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(String auto_id) {
        this.auto_id = auto_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(String imageStatus) {
        this.imageStatus = imageStatus;
    }
}
