/*
 * Describes one playable url of a movie, addressed by kind kid, parent pid, movie mid and episode
 * index, and carries it between Android components as a Parcelable. writeToParcel writes four ints
 * after the nullable id and then the url. createFromParcel reads them back positionally into the
 * six-argument constructor, so all three must keep the same order.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One play url (episode urlIndex, from 0) of the movie mid in kind kid / pid.
 */
public class VODMovieUrl implements Parcelable {
    private Long id;
    private int kid;
    private int pid;
    private int mid;
    private int urlIndex;
    private String url;

    public VODMovieUrl() {
    }

    /**
     * The four int parameters share one type, so swapping kid, pid, mid or urlIndex still compiles
     * and only shows up as wrong data.
     */
    public VODMovieUrl(Long id, int kid, int pid, int mid, int urlIndex, String url) {
        this.id = id;
        this.kid = kid;
        this.pid = pid;
        this.mid = mid;
        this.urlIndex = urlIndex;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "VODMovieUrl{id=" + id + ", kid=" + kid + ", pid=" + pid + ", mid=" + mid + ", urlIndex=" + urlIndex
                + ", url=" + url + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the boxed id so that null is allowed; createFromParcel pairs this with readValue.
        dest.writeValue(id);
        dest.writeInt(kid);
        dest.writeInt(pid);
        dest.writeInt(mid);
        dest.writeInt(urlIndex);
        dest.writeString(url);
    }

    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel in) {
            return new VODMovieUrl((Long) in.readValue(Long.class.getClassLoader()), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            return new VODMovieUrl[size];
        }
    };
}
