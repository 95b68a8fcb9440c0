/*
 * Holds one row as shown in a sheet preview, with plain getters and setters and no checks, so each
 * setter stores its argument exactly as given. Values, form id and search column start as an empty
 * list, "" and -1; the lock and editor strings start null and the two flags start false until a
 * setter runs.
 */
package com.galsara.barcodetosheet.classes;

import java.util.ArrayList;

/**
 * One row of a sheet preview: its values in column order, the record's form id, the column that
 * the search highlights (-1 for none), and the lock and last-editor details of enterprise rows.
 */
public class RowList {
    /**
     * setRowValues stores the very list passed in and the getter returns that same list, so a
     * caller that keeps the list and changes it changes this row too.
     */
    private ArrayList<String> rowValues = new ArrayList<>();
    private String formId = "";
    /**
     * Starts at -1, the no-highlight value; any other value is stored as given, with no range
     * check against rowValues.
     */
    private int searchedColumnIndex = -1;
    private boolean locked;
    /**
     * This field and the four strings after it stay null until set, so reading them for a row that
     * was never locked or edited gives null, not "".
     */
    private String lockedByUser;
    private String lockedById;
    private String updatedByUser;
    private String updatedByID;
    private String modifiedDate;
    private boolean inserted;

    public ArrayList<String> getRowValues() {
        return rowValues;
    }

    public void setRowValues(ArrayList<String> rowValues) {
        this.rowValues = rowValues;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public int getSearchedColumnIndex() {
        return searchedColumnIndex;
    }

    public void setSearchedColumnIndex(int searchedColumnIndex) {
        this.searchedColumnIndex = searchedColumnIndex;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLockedByUser() {
        return lockedByUser;
    }

    public void setLockedByUser(String lockedByUser) {
        this.lockedByUser = lockedByUser;
    }

    public String getLockedById() {
        return lockedById;
    }

    public void setLockedById(String lockedById) {
        this.lockedById = lockedById;
    }

    public String getUpdatedByUser() {
        return updatedByUser;
    }

    public void setUpdatedByUser(String updatedByUser) {
        this.updatedByUser = updatedByUser;
    }

    public String getUpdatedByID() {
        return updatedByID;
    }

    public void setUpdatedByID(String updatedByID) {
        this.updatedByID = updatedByID;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isInserted() {
        return inserted;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }
}
