/*
 * One search hit, with its id, texts, pinyin forms, type, image and two string ids. The setters
 * fill it field by field, and only mid, srcText and img have getters. It passes between components
 * as a Parcelable, writing and reading all eleven fields in one fixed order.
 */
package com.voiceprj.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A title found by the speech search, read from a Lucene index document (TitleDataDao.Properties
 * name the document fields).
 */
public class TitleData implements Parcelable {
    private int mid;
    private String srcText;
    private String chsText;
    private String pinYin;
    private String pinYinNoSpace;
    /**
     * An int while the other pinyin fields are strings, so it is parcelled with writeInt and
     * readInt at its own position.
     */
    private int pinYinNum;
    private String letter;
    private String textType;
    private String img;
    private String cid;
    private String pid;

    public TitleData() {
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setChsText(String chsText) {
        this.chsText = chsText;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public void setPinYinNoSpace(String pinYinNoSpace) {
        this.pinYinNoSpace = pinYinNoSpace;
    }

    public void setPinYinNum(int pinYinNum) {
        this.pinYinNum = pinYinNum;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        // Prints every field, and a field that was never set shows as "null", so the log shows
        // which values a hit lacked.
        return "TitleData{mid=" + mid + ", srcText=" + srcText + ", chsText=" + chsText + ", pinYin=" + pinYin
                + ", pinYinNoSpace=" + pinYinNoSpace + ", pinYinNum=" + pinYinNum + ", letter=" + letter
                + ", textType=" + textType + ", img=" + img + ", cid=" + cid + ", pid=" + pid + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with createFromParcel: mid first, then the ten other
        // fields in declaration order. A new field must go at the same position on both sides.
        dest.writeInt(mid);
        dest.writeString(srcText);
        dest.writeString(chsText);
        dest.writeString(pinYin);
        dest.writeString(pinYinNoSpace);
        dest.writeInt(pinYinNum);
        dest.writeString(letter);
        dest.writeString(textType);
        dest.writeString(img);
        dest.writeString(cid);
        dest.writeString(pid);
    }

    public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(Parcel in) {
            // Fields are assigned directly, bypassing the setters, in exactly the order
            // writeToParcel wrote them; one field out of step shifts every later read.
            TitleData d = new TitleData();
            d.mid = in.readInt();
            d.srcText = in.readString();
            d.chsText = in.readString();
            d.pinYin = in.readString();
            d.pinYinNoSpace = in.readString();
            d.pinYinNum = in.readInt();
            d.letter = in.readString();
            d.textType = in.readString();
            d.img = in.readString();
            d.cid = in.readString();
            d.pid = in.readString();
            return d;
        }

        @Override
        public TitleData[] newArray(int size) {
            return new TitleData[size];
        }
    };
}
