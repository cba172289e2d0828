/*
 * Plain holder for one chunjamun row, with a copy constructor and getters and setters for each
 * column.
 */
package com.lantatix.fineadscreensdk.model;

/**
 * One character of the Thousand Character Classic (chunjamun.db, tb_contents): the character, its
 * meaning and reading, and an example word.
 */
public class ChunjamunModel {
    /**
     * id starts at -1 and is separate from no; each one is set on its own.
     */
    private int id = -1;
    private int no;
    private String hanja;
    private String means;
    private String sound;
    private String example;
    private String example_sound;
    private String example_means;

    /**
     * Leaves id at -1 and the other fields at null or 0.
     */
    public ChunjamunModel() {
    }

    /**
     * Copies all eight fields; the Strings are shared but immutable, so later setters on either
     * object don't affect the other.
     */
    public ChunjamunModel(ChunjamunModel model) {
        this.id = model.id;
        this.no = model.no;
        this.hanja = model.hanja;
        this.means = model.means;
        this.sound = model.sound;
        this.example = model.example;
        this.example_sound = model.example_sound;
        this.example_means = model.example_means;
    }

    /**
     * Each accessor reads or writes one field with no checks, so null strings pass straight
     * through.
     */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getNo() { return no; }
    public void setNo(int no) { this.no = no; }
    public String getHanja() { return hanja; }
    public void setHanja(String hanja) { this.hanja = hanja; }
    public String getMeans() { return means; }
    public void setMeans(String means) { this.means = means; }
    public String getSound() { return sound; }
    public void setSound(String sound) { this.sound = sound; }
    public String getExample() { return example; }
    public void setExample(String example) { this.example = example; }
    public String getExample_sound() { return example_sound; }
    public void setExample_sound(String example_sound) { this.example_sound = example_sound; }
    public String getExample_means() { return example_means; }
    public void setExample_means(String example_means) { this.example_means = example_means; }
}
