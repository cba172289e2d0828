/*
 * Holds one idiom row as five fields and can travel in a Parcel, for example between Android
 * components.
 */
package com.lantatix.fineadscreensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One idiom of the idiom contents DB: the characters, their reading, the explanation and origin.
 */
public class IdiomModel implements Parcelable {
    /**
     * Defaults to -1 and is parceled like the other fields, so an unset id is still -1 after
     * unparceling.
     */
    private int id = -1;
    private String idiom;
    private String sound;
    private String explain;
    private String origin;

    public IdiomModel() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (id, idiom, sound, explain,
     * origin); reordering one side without the other puts the strings in the wrong fields.
     */
    protected IdiomModel(Parcel in) {
        id = in.readInt();
        idiom = in.readString();
        sound = in.readString();
        explain = in.readString();
        origin = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<IdiomModel> CREATOR = new Creator<IdiomModel>() {
        @Override
        public IdiomModel createFromParcel(Parcel in) {
            return new IdiomModel(in);
        }

        @Override
        public IdiomModel[] newArray(int size) {
            return new IdiomModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(idiom);
        dest.writeString(sound);
        dest.writeString(explain);
        dest.writeString(origin);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getIdiom() { return idiom; }
    public void setIdiom(String idiom) { this.idiom = idiom; }
    public String getSound() { return sound; }
    public void setSound(String sound) { this.sound = sound; }
    public String getExplain() { return explain; }
    public void setExplain(String explain) { this.explain = explain; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
}
