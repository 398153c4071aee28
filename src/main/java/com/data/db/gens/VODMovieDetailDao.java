/*
 * Maps VODMovieDetail entities to rows of VODMOVIE_DETAIL and back. Nearly all columns are
 * nullable text, so bindText and readText handle the null checks in one place. The two list
 * properties go through joinLines on the way in and splitLines on the way out. Each property's
 * ordinal is its column: it is bound at ordinal + 1 and read at offset + ordinal. The table has no
 * unique index and no mid column, so rows are told apart only by _id.
 */
package com.data.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.datas.VODMovieDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DAO for table "VODMOVIE_DETAIL". The lists subtitles and pageTitles are stored as one text
 * column each, their lines joined by "\n".
 */
public class VODMovieDetailDao extends AbstractDao<VODMovieDetail, Long> {

    public static final String TABLENAME = "VODMOVIE_DETAIL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Director = new Property(5, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(6, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(8, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Subtitles = new Property(9, String.class, "subtitles", false, "SUBTITLES");
        public final static Property Duration = new Property(10, String.class, "duration", false, "DURATION");
        public final static Property PlayUrlNum = new Property(11, int.class, "playUrlNum", false, "PLAY_URL_NUM");
        public final static Property PageTitles = new Property(12, String.class, "pageTitles", false, "PAGE_TITLES");
    }

    public VODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_DETAIL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"TITLE\" TEXT,\"AREA\" TEXT,\"LANGUAGE\" TEXT,\"YEAR\" TEXT,\"DIRECTOR\" TEXT,\"ACTOR\" TEXT,"
                + "\"CONTENT\" TEXT,\"IMG_URL\" TEXT,\"SUBTITLES\" TEXT,\"DURATION\" TEXT,"
                + "\"PLAY_URL_NUM\" INTEGER NOT NULL,\"PAGE_TITLES\" TEXT);");
    }

    /**
     * A null value is left unbound. Because bindValues clears the bindings first, the column is
     * then written as NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static String readText(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static String joinLines(List<String> lines) {
        // Example: ["a", "b"] is stored as "a\nb" and an empty list as "". A null list stays null
        // and is written as NULL.
        return lines == null ? null : TextUtils.join("\n", lines);
    }

    /** A list stored empty comes back as an empty list, a missing one as null. */
    private static List<String> splitLines(String text) {
        if (text == null) {
            return null;
        }
        // Limit -1 keeps trailing empty strings, so "a\n" comes back as ["a", ""]. The empty-text
        // case is needed because split would turn "" into [""], so a list holding only one empty
        // string is read back as an empty list. A line that itself contains "\n" is read back as
        // two lines. Copying into an ArrayList gives a resizable list, since Arrays.asList is
        // fixed-size.
        return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split("\n", -1)));
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieDetail entity) {
        // The statement is reused between entities, so clearing it first keeps one entity's values
        // from leaking into the next.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getTitle());
        bindText(stmt, 3, entity.getArea());
        bindText(stmt, 4, entity.getLanguage());
        bindText(stmt, 5, entity.getYear());
        bindText(stmt, 6, entity.getDirector());
        bindText(stmt, 7, entity.getActor());
        bindText(stmt, 8, entity.getContent());
        bindText(stmt, 9, entity.getImgUrl());
        bindText(stmt, 10, joinLines(entity.getSubtitles()));
        bindText(stmt, 11, entity.getDuration());
        // PLAY_URL_NUM is the only NOT NULL column besides _id. playUrlNum is a primitive int, so
        // it is always bound.
        stmt.bindLong(12, entity.getPlayUrlNum());
        bindText(stmt, 13, joinLines(entity.getPageTitles()));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieDetail entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovieDetail readEntity(Cursor cursor, int offset) {
        VODMovieDetail entity = new VODMovieDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieDetail entity, int offset) {
        // Example: with offset 0, TITLE is column 1 and PAGE_TITLES column 12, each one less than
        // its bind index.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(readText(cursor, offset + 1));
        entity.setArea(readText(cursor, offset + 2));
        entity.setLanguage(readText(cursor, offset + 3));
        entity.setYear(readText(cursor, offset + 4));
        entity.setDirector(readText(cursor, offset + 5));
        entity.setActor(readText(cursor, offset + 6));
        entity.setContent(readText(cursor, offset + 7));
        entity.setImgUrl(readText(cursor, offset + 8));
        // Column offset + 9 holds the joined text, and splitLines turns it back into a list by the
        // rules above. PAGE_TITLES at offset + 12 is handled the same way.
        entity.setSubtitles(splitLines(readText(cursor, offset + 9)));
        entity.setDuration(readText(cursor, offset + 10));
        entity.setPlayUrlNum(cursor.getInt(offset + 11));
        entity.setPageTitles(splitLines(readText(cursor, offset + 12)));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieDetail entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity when its id was null on insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieDetail entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODMovieDetail entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
