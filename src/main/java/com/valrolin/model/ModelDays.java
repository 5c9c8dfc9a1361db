/*
 * Mutable holder of an id, a title and a minute count, all set together by the only constructor.
 */
package com.valrolin.model;

public class ModelDays {
    private int Id;
    private String Title;
    /**
     * Plain int with no range check, so any value, including negatives, is kept as given.
     */
    private int Miniute;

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

    public int getMiniute() {
        return Miniute;
    }

    public void setMiniute(int miniute) {
        Miniute = miniute;
    }

    public ModelDays(int id, String title, int miniute) {
        Id = id;
        Title = title;
        Miniute = miniute;
    }
}
