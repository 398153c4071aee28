/*
 * Holds a parsed movie detail: descriptive texts, subtitle lines, the count of play urls and the
 * episode page titles. It passes between Android components as a Parcelable. The two string lists
 * are written with writeStringList and rebuilt with createStringArrayList, so the receiver gets
 * its own ArrayList instances rather than the sender's lists. As with the other parcelables here,
 * the write order in writeToParcel and the argument order in createFromParcel must both match the
 * thirteen constructor parameters exactly.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The detail of the movie last parsed: texts, subtitle lines, play url count and the titles of the
 * episode pages ("1-40", ...).
 */
public class VODMovieDetail implements Parcelable {
    private Long id;
    private String title;
    private String area;
    private String language;
    private String year;
    private String director;
    private String actor;
    private String content;
    private String imgUrl;
    /**
     * A null list is written as a length of -1 and is read back as null, so code receiving a
     * parcel must still handle null.
     */
    private List<String> subtitles;
    private String duration;
    /**
     * Only a count; no url strings are held in this class.
     */
    private int playUrlNum;
    private List<String> pageTitles;

    public VODMovieDetail() {
    }

    /**
     * Positional: CREATOR calls this with its reads in order. Inserting a parameter needs the same
     * slot added to writeToParcel and to createFromParcel.
     */
    public VODMovieDetail(Long id, String title, String area, String language, String year, String director,
                          String actor, String content, String imgUrl, List<String> subtitles, String duration,
                          int playUrlNum, List<String> pageTitles) {
        this.id = id;
        this.title = title;
        this.area = area;
        this.language = language;
        this.year = year;
        this.director = director;
        this.actor = actor;
        this.content = content;
        this.imgUrl = imgUrl;
        this.subtitles = subtitles;
        this.duration = duration;
        this.playUrlNum = playUrlNum;
        this.pageTitles = pageTitles;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show in this object and in
     * any later parcel.
     */
    public List<String> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(List<String> subtitles) {
        this.subtitles = subtitles;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPlayUrlNum() {
        return playUrlNum;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    /**
     * Like getSubtitles, this returns the live list; changes made through it alter this detail.
     */
    public List<String> getPageTitles() {
        return pageTitles;
    }

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    public String toString() {
        return "VODMovieDetail{id=" + id + ", title=" + title + ", area=" + area + ", language=" + language
                + ", year=" + year + ", director=" + director + ", actor=" + actor + ", content=" + content
                + ", imgUrl=" + imgUrl + ", subtitles=" + subtitles + ", duration=" + duration
                + ", playUrlNum=" + playUrlNum + ", pageTitles=" + pageTitles + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in constructor order: the id, eight strings, the subtitle list, the
        // duration, the url count, then the page title list.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(area);
        dest.writeString(language);
        dest.writeString(year);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeStringList(subtitles);
        dest.writeString(duration);
        dest.writeInt(playUrlNum);
        dest.writeStringList(pageTitles);
    }

    public static final Creator<VODMovieDetail> CREATOR = new Creator<VODMovieDetail>() {
        @Override
        public VODMovieDetail createFromParcel(Parcel in) {
            // createStringArrayList is the reading pair of writeStringList, and it returns a new
            // list. readStringList would need a list built beforehand.
            return new VODMovieDetail((Long) in.readValue(Long.class.getClassLoader()), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.createStringArrayList(), in.readString(), in.readInt(),
                    in.createStringArrayList());
        }

        @Override
        public VODMovieDetail[] newArray(int size) {
            return new VODMovieDetail[size];
        }
    };
}
