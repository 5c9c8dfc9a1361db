/*
 * Mutable tone entry made of an id, a title, an int FileName and a selection flag, all set by the
 * constructor and changed through setters.
 */
package com.valrolin.model;

public class ModelTone {

    private int Id;
    private String Title;
    /**
     * Despite its name, FileName holds an int, not text.
     */
    private int FileName;
    private boolean IsSelect;

    public ModelTone(int id, String title, int fileName, boolean isSelect) {
        Id = id;
        Title = title;
        FileName = fileName;
        IsSelect = isSelect;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getFileName() {
        return FileName;
    }

    public void setFileName(int fileName) {
        FileName = fileName;
    }

    /**
     * The boolean accessors follow bean naming and drop the Is prefix of the field, giving
     * isSelect and setSelect.
     */
    public boolean isSelect() {
        return IsSelect;
    }

    public void setSelect(boolean select) {
        IsSelect = select;
    }
}
