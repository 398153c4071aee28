/*
 * Describes the fields of TitleData as greenDAO Property constants, each pairing a position, Java
 * type, field name and column name. Only the nested Properties constants are declared, so the
 * class works as a field catalogue rather than a data access object.
 */
package com.voiceprj.db.gens;

import org.greenrobot.greendao.Property;

/**
 * Properties of TitleData. TitleData rows are not stored in a table: they are read from the
 * documents of the speech search's Lucene index, whose field names are the column names below
 * (greenDAO's default column names).
 */
public final class TitleDataDao {

    public static class Properties {
        /**
         * The first argument is the position, 0 to 10, matching the order in which TitleData
         * declares and parcels its fields; the false flag marks that none of them is a primary
         * key.
         */
        public final static Property Mid = new Property(0, int.class, "mid", false, "MID");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property ChsText = new Property(2, String.class, "chsText", false, "CHS_TEXT");
        public final static Property PinYin = new Property(3, String.class, "pinYin", false, "PIN_YIN");
        public final static Property PinYinNoSpace = new Property(4, String.class, "pinYinNoSpace", false, "PIN_YIN_NO_SPACE");
        public final static Property PinYinNum = new Property(5, int.class, "pinYinNum", false, "PIN_YIN_NUM");
        public final static Property Letter = new Property(6, String.class, "letter", false, "LETTER");
        public final static Property TextType = new Property(7, String.class, "textType", false, "TEXT_TYPE");
        public final static Property Img = new Property(8, String.class, "img", false, "IMG");
        public final static Property Cid = new Property(9, String.class, "cid", false, "CID");
        public final static Property Pid = new Property(10, String.class, "pid", false, "PID");
    }
}
