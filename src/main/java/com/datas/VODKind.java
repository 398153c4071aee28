/*
 * Holds one movie kind's identity (kid, parent pid, name, sort order) together with its paging
 * counters, and passes it between Android components as a Parcelable. writeToParcel writes the
 * eleven fields in a fixed order, and CREATOR reads them back through the full constructor in that
 * same order. The write list, the read list and the constructor's parameter order must therefore
 * change together. The id is a boxed Long written with writeValue, so a null id comes back as null
 * after the round trip.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind (pid 0) or sub-kind of movies, with its paging state: the movie cache page held in the
 * database and the UI page shown.
 */
public class VODKind implements Parcelable {
    /**
     * Boxed so it can be null; writeValue and readValue carry a null through a parcel, which
     * writeLong could not do.
     */
    private Long id;
    private int kid;
    private int pid;
    private String name;
    private int sort;
    private int uiPageIndex;
    private int uiPageTotalNum;
    private int cachePageIndex;
    private int cachePageMod;
    private int cachePageTotalNum;
    private int totalMovieNum;

    public VODKind() {
    }

    /**
     * The parameter order is the order in which CREATOR passes its reads. Adding a field here
     * needs the same slot added in writeToParcel and createFromParcel.
     */
    public VODKind(Long id, int kid, int pid, String name, int sort, int uiPageIndex, int uiPageTotalNum,
                   int cachePageIndex, int cachePageMod, int cachePageTotalNum, int totalMovieNum) {
        this.id = id;
        this.kid = kid;
        this.pid = pid;
        this.name = name;
        this.sort = sort;
        this.uiPageIndex = uiPageIndex;
        this.uiPageTotalNum = uiPageTotalNum;
        this.cachePageIndex = cachePageIndex;
        this.cachePageMod = cachePageMod;
        this.cachePageTotalNum = cachePageTotalNum;
        this.totalMovieNum = totalMovieNum;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUiPageIndex() {
        return uiPageIndex;
    }

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public int getUiPageTotalNum() {
        return uiPageTotalNum;
    }

    public void setUiPageTotalNum(int uiPageTotalNum) {
        this.uiPageTotalNum = uiPageTotalNum;
    }

    public int getCachePageIndex() {
        return cachePageIndex;
    }

    public void setCachePageIndex(int cachePageIndex) {
        this.cachePageIndex = cachePageIndex;
    }

    public int getCachePageMod() {
        return cachePageMod;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public int getCachePageTotalNum() {
        return cachePageTotalNum;
    }

    public void setCachePageTotalNum(int cachePageTotalNum) {
        this.cachePageTotalNum = cachePageTotalNum;
    }

    public int getTotalMovieNum() {
        return totalMovieNum;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }

    @Override
    public String toString() {
        return "VODKind{id=" + id + ", kid=" + kid + ", pid=" + pid + ", name=" + name + ", sort=" + sort
                + ", uiPageIndex=" + uiPageIndex + ", uiPageTotalNum=" + uiPageTotalNum
                + ", cachePageIndex=" + cachePageIndex + ", cachePageMod=" + cachePageMod
                + ", cachePageTotalNum=" + cachePageTotalNum + ", totalMovieNum=" + totalMovieNum + "}";
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: each write must line up with the matching read in
        // createFromParcel.
        dest.writeValue(id);
        dest.writeInt(kid);
        dest.writeInt(pid);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeInt(uiPageIndex);
        dest.writeInt(uiPageTotalNum);
        dest.writeInt(cachePageIndex);
        dest.writeInt(cachePageMod);
        dest.writeInt(cachePageTotalNum);
        dest.writeInt(totalMovieNum);
    }

    public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
        @Override
        public VODKind createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in parameter order: id,
            // kid, pid, name, sort, then the six paging ints from uiPageIndex to totalMovieNum.
            return new VODKind((Long) in.readValue(Long.class.getClassLoader()), in.readInt(), in.readInt(),
                    in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt());
        }

        @Override
        public VODKind[] newArray(int size) {
            return new VODKind[size];
        }
    };
}
