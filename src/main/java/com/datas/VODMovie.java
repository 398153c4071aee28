/*
 * Carries one movie row (mid, kid, pid, title, image, subtitles and play position) between Android
 * components as a Parcelable. The parcel format is the field order in writeToParcel, and
 * createFromParcel reads it back positionally into the eight-argument constructor. VODRecord
 * reuses that constructor through super.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie of a kind's page; playPos is the play position kept by the history (-1 when none).
 */
public class VODMovie implements Parcelable {
    /**
     * Nullable key; writeValue stores a type tag before the value, so a null id is read back as
     * null.
     */
    private Long id;
    private int mid;
    private int kid;
    private int pid;
    private String title;
    private String img;
    private String subtitles;
    private int playPos;

    public VODMovie() {
    }

    /**
     * The argument order is also the read order in CREATOR and the order of the super call in
     * VODRecord. Because mid, kid and pid are all ints, reordering them still compiles but
     * silently swaps their values.
     */
    public VODMovie(Long id, int mid, int kid, int pid, String title, String img, String subtitles, int playPos) {
        this.id = id;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.title = title;
        this.img = img;
        this.subtitles = subtitles;
        this.playPos = playPos;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    @Override
    public String toString() {
        return "VODMovie{id=" + id + ", mid=" + mid + ", kid=" + kid + ", pid=" + pid + ", title=" + title
                + ", img=" + img + ", subtitles=" + subtitles + ", playPos=" + playPos + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is the id, three ints, three strings, then an int; the reads in
        // createFromParcel must keep exactly this sequence.
        dest.writeValue(id);
        dest.writeInt(mid);
        dest.writeInt(kid);
        dest.writeInt(pid);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(subtitles);
        dest.writeInt(playPos);
    }

    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel in) {
            // readValue with the Long class loader rebuilds the boxed id, or null when null was
            // written.
            return new VODMovie((Long) in.readValue(Long.class.getClassLoader()), in.readInt(), in.readInt(),
                    in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public VODMovie[] newArray(int size) {
            return new VODMovie[size];
        }
    };
}
