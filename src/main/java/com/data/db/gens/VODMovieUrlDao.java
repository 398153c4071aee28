/*
 * Maps VODMovieUrl entities to rows of VODMOVIE_URL and back. Each property's ordinal is its
 * column: it is bound at ordinal + 1 and read at offset + ordinal. The table has no unique index,
 * so nothing stops two rows from having the same kid, pid, mid and urlIndex.
 */
package com.data.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.datas.VODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VODMOVIE_URL": the play urls of movies, one row per kid / pid / mid and url index.
 */
public class VODMovieUrlDao extends AbstractDao<VODMovieUrl, Long> {

    public static final String TABLENAME = "VODMOVIE_URL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kid = new Property(1, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(2, int.class, "pid", false, "PID");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property UrlIndex = new Property(4, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }

    public VODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order is KID, PID, MID, URL_INDEX, URL. Every column except URL is NOT NULL,
        // matching the primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_URL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"KID\" INTEGER NOT NULL,\"PID\" INTEGER NOT NULL,\"MID\" INTEGER NOT NULL,"
                + "\"URL_INDEX\" INTEGER NOT NULL,\"URL\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieUrl entity) {
        // Clearing the reused statement makes a null url become NULL rather than the previous
        // entity's url.
        stmt.clearBindings();
        Long id = entity.getId();
        // With id null, _id is left for SQLite to assign. updateKeyAfterInsert then copies it into
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getKid());
        stmt.bindLong(3, entity.getPid());
        stmt.bindLong(4, entity.getMid());
        stmt.bindLong(5, entity.getUrlIndex());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieUrl entity) {
        // Wraps the platform statement so both bind paths share one routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovieUrl readEntity(Cursor cursor, int offset) {
        VODMovieUrl entity = new VODMovieUrl();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieUrl entity, int offset) {
        // Example: with offset 0, KID is column 1, URL_INDEX column 4 and URL column 5. Each read
        // offset is one less than the matching bind index.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKid(cursor.getInt(offset + 1));
        entity.setPid(cursor.getInt(offset + 2));
        entity.setMid(cursor.getInt(offset + 3));
        entity.setUrlIndex(cursor.getInt(offset + 4));
        // URL is the only nullable column besides _id, and it comes back as null when stored as
        // NULL.
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieUrl entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieUrl entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODMovieUrl entity) {
        // Expects a non-null entity; false means it has no row id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
