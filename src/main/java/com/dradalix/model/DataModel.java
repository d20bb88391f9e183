package com.dradalix.model;

/**
 * One ticked checklist row: the item's id, the id sent as the check point, and the chosen status
 * ("Done" or "Not Done").
 */
public class DataModel {

    private int id;

    private String data;

    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
