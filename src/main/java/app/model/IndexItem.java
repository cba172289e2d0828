/*
 * A plain bean for one index: private fields, each with a getter and setter, and no logic of its
 * own. value is a Number, so it can hold a whole or a decimal value and callers pick intValue or
 * doubleValue. goodIndex is a boxed Double and can stay null, and childElements stays a raw Gson
 * array.
 */
package app.model;

import com.google.gson.JsonArray;

/**
 * One life/health index (weather/forecast/indices/all, the detail forecast's indices): its grade,
 * value and, for grouped indices (layoutType 2), the child elements with their grades.
 */
public class IndexItem {
    private String id;
    private String title;
    private int imageResId;
    private int indexStringType;
    private int gradeId;
    private int layoutType;
    private Number value;
    private boolean ascending;
    private Double goodIndex;
    private JsonArray childElements;
    private boolean allergyIndex;
    private boolean favorites;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getImageResId() { return imageResId; }
    public void setImageResId(int imageResId) { this.imageResId = imageResId; }
    public int getIndexStringType() { return indexStringType; }
    public void setIndexStringType(int indexStringType) { this.indexStringType = indexStringType; }
    public int getGradeId() { return gradeId; }
    public void setGradeId(int gradeId) { this.gradeId = gradeId; }
    public int getLayoutType() { return layoutType; }
    public void setLayoutType(int layoutType) { this.layoutType = layoutType; }
    public Number getValue() { return value; }
    public void setValue(Number value) { this.value = value; }
    /**
     * Named getAscending, not isAscending, so Kotlin code sees it as the property ascending.
     */
    public boolean getAscending() { return ascending; }
    public void setAscending(boolean ascending) { this.ascending = ascending; }
    public Double getGoodIndex() { return goodIndex; }
    public void setGoodIndex(Double goodIndex) { this.goodIndex = goodIndex; }
    public JsonArray getChildElements() { return childElements; }
    public void setChildElements(JsonArray childElements) { this.childElements = childElements; }
    /**
     * Both getters return the same field, so either one can be used.
     */
    public boolean getAllergyIndex() { return allergyIndex; }
    public boolean isAllergyIndex() { return allergyIndex; }
    public void setAllergyIndex(boolean allergyIndex) { this.allergyIndex = allergyIndex; }
    public boolean getFavorites() { return favorites; }
    public void setFavorites(boolean favorites) { this.favorites = favorites; }
}
