/*
 * Carries one recognised phrase's meaning and, for title searches, its paging state from one
 * component to another by Android parceling. Setters fill it and getters read it. writeToParcel
 * and CREATOR copy every field in one fixed order, so a parcelled copy comes back equal field for
 * field.
 */
package com.voiceprj.datas;

import android.os.Parcel;
import android.os.Parcelable;

import m2.MeanType;

/**
 * The meaning of a recognised phrase (SearchManager.ResultTask) and, for titles, the paging state
 * of the result list: the query (phrase searched in the index module queryDBCon), the number of
 * titles found, the page size (dbLimit), page count and the page shown (-1: none yet, counts as
 * page 0). itemIndex is the position of a chosen title on its page.
 */
public class MeanParser implements Parcelable {
    /**
     * Starts as MEAN_UNKNOWN so a parser that no step classified still has a type; writeToParcel
     * calls ordinal() on it, so a null type makes parcelling throw a NullPointerException.
     */
    private MeanType meanType = MeanType.MEAN_UNKNOWN;
    private String jumpAppName;
    private String jumpAppPck;
    private String queryDBCon;
    private String queryText;
    private int itemNum;
    private int dbLimit;
    private int pageNum;
    private int pageIndex = -1;
    /**
     * A long, unlike the other counters, so it is written with writeLong and read with readLong;
     * both sides must change together.
     */
    private long itemIndex;

    public MeanParser() {
    }

    public MeanType getMeanType() {
        return meanType;
    }

    public void setMeanType(MeanType meanType) {
        this.meanType = meanType;
    }

    public String getJumpAppName() {
        return jumpAppName;
    }

    public void setJumpAppName(String jumpAppName) {
        this.jumpAppName = jumpAppName;
    }

    public String getJumpAppPck() {
        return jumpAppPck;
    }

    public String getQueryDBCon() {
        return queryDBCon;
    }

    public void setQueryDBCon(String queryDBCon) {
        this.queryDBCon = queryDBCon;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public int getDbLimit() {
        return dbLimit;
    }

    public void setDbLimit(int dbLimit) {
        this.dbLimit = dbLimit;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(long itemIndex) {
        this.itemIndex = itemIndex;
    }

    @Override
    public String toString() {
        // Leaves out dbLimit and itemIndex and shows the page as pageIndex/pageNum, for example
        // "-1/0" for a parser before its first page.
        return "MeanParser{meanType=" + meanType + ", jumpAppName=" + jumpAppName + ", jumpAppPck=" + jumpAppPck
                + ", queryDBCon=" + queryDBCon + ", queryText=" + queryText + ", itemNum=" + itemNum
                + ", pageIndex=" + pageIndex + "/" + pageNum + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written instead of the name, so it reads back right only while MeanType
        // keeps its constant order; the read side indexes MeanType.values() with it.
        dest.writeInt(meanType.ordinal());
        dest.writeString(jumpAppName);
        dest.writeString(jumpAppPck);
        dest.writeString(queryDBCon);
        dest.writeString(queryText);
        dest.writeInt(itemNum);
        dest.writeInt(dbLimit);
        dest.writeInt(pageNum);
        dest.writeInt(pageIndex);
        dest.writeLong(itemIndex);
    }

    public static final Creator<MeanParser> CREATOR = new Creator<MeanParser>() {
        @Override
        public MeanParser createFromParcel(Parcel in) {
            MeanParser p = new MeanParser();
            // Reads must follow the exact write order of writeToParcel; an ordinal outside
            // MeanType.values() throws ArrayIndexOutOfBoundsException here.
            p.meanType = MeanType.values()[in.readInt()];
            p.jumpAppName = in.readString();
            p.jumpAppPck = in.readString();
            p.queryDBCon = in.readString();
            p.queryText = in.readString();
            p.itemNum = in.readInt();
            p.dbLimit = in.readInt();
            p.pageNum = in.readInt();
            p.pageIndex = in.readInt();
            p.itemIndex = in.readLong();
            return p;
        }

        @Override
        public MeanParser[] newArray(int size) {
            return new MeanParser[size];
        }
    };
}
