package com.dradalix.model;

/**
 * One ticked checklist row: the item's id, the id sent as the check point, and the chosen status
 * ("Done" or "Not Done").
 */
public class DataModel {

    private int id;

    private String data;

    private String isImageSelected;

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

    public String getIsImageSelected() {
        return isImageSelected;
    }

    public void setIsImageSelected(String isImageSelected) {
        this.isImageSelected = isImageSelected;
    }
}
