/*
 * Plain holder for one bravolor contents row, with its texts, category, video fields and a new
 * flag, plus a copy constructor and getters and setters.
 */
package com.lantatix.fineadscreensdk.model;

/**
 * One item of the bravolor (general knowledge) contents DB, bravolor.db tb_contents joined with its
 * category (tb_category).
 */
public class BravolorModel {
    /**
     * Starts at -1 until setId gives the row's id.
     */
    private int id = -1;
    private String title;
    private String subTitle;
    /**
     * The category is held both as a number and as a string, each set on its own; nothing here
     * keeps them in step.
     */
    private int categoryId;
    private String category;
    private String capital;
    private String sound_means;
    private String origin;
    private String explain;
    private String channel_name;
    private String video_id;
    private String date;
    private String report_user;
    /**
     * Defaults to false until setNew(true).
     */
    private boolean isNew;

    /**
     * Leaves every field at its default, with id at -1, ready for the setters.
     */
    public BravolorModel() {
    }

    /**
     * Copies every field; the String fields are shared by reference but immutable, so setters
     * called on the copy change only the copy.
     */
    public BravolorModel(BravolorModel model) {
        this.id = model.id;
        this.title = model.title;
        this.subTitle = model.subTitle;
        this.categoryId = model.categoryId;
        this.category = model.category;
        this.capital = model.capital;
        this.sound_means = model.sound_means;
        this.origin = model.origin;
        this.explain = model.explain;
        this.channel_name = model.channel_name;
        this.video_id = model.video_id;
        this.date = model.date;
        this.report_user = model.report_user;
        this.isNew = model.isNew;
    }

    /**
     * Each accessor only gets or sets one field; isVideoContents is the one derived value.
     */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getCapital() { return capital; }
    public void setCapital(String capital) { this.capital = capital; }
    public String getSound_means() { return sound_means; }
    public void setSound_means(String sound_means) { this.sound_means = sound_means; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
    public String getExplain() { return explain; }
    public void setExplain(String explain) { this.explain = explain; }
    public String getChannel_name() { return channel_name; }
    public void setChannel_name(String channel_name) { this.channel_name = channel_name; }
    public String getVideo_id() { return video_id; }
    public void setVideo_id(String video_id) { this.video_id = video_id; }
    /**
     * True only when video_id is set and non-empty: null or "" give false, "abc" gives true.
     */
    public boolean isVideoContents() { return video_id != null && !video_id.isEmpty(); }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getReport_user() { return report_user; }
    public void setReport_user(String report_user) { this.report_user = report_user; }
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
}
