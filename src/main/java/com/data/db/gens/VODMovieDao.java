/*
 * Maps VODMovie entities to rows of VODMOVIE and back. Each property's ordinal gives its column:
 * it is bound at ordinal + 1 and read at offset + ordinal. Unlike VODKIND and VODRECORD, this
 * table has no unique index, so several rows may hold the same mid, kid and pid.
 */
package com.data.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.datas.VODMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VODMOVIE": the movies of the cache page last loaded for each kid / pid, in the
 * order they were stored.
 */
public class VODMovieDao extends AbstractDao<VODMovie, Long> {

    public static final String TABLENAME = "VODMOVIE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property Subtitles = new Property(6, String.class, "subtitles", false, "SUBTITLES");
        public final static Property PlayPos = new Property(7, int.class, "playPos", false, "PLAY_POS");
    }

    public VODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is MID, KID, PID, which differs from VODKIND and VODMOVIE_URL. The
        // bind indexes and read offsets below follow this order, not the other tables'.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"MID\" INTEGER NOT NULL,\"KID\" INTEGER NOT NULL,\"PID\" INTEGER NOT NULL,\"TITLE\" TEXT,"
                + "\"IMG\" TEXT,\"SUBTITLES\" TEXT,\"PLAY_POS\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovie entity) {
        // Clears the bindings of the reused statement so a null title, img or subtitles becomes
        // NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving _id unbound lets SQLite pick the row id, which updateKeyAfterInsert copies into
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getPid());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(6, img);
        }
        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(7, subtitles);
        }
        // playPos is a primitive int, so it is always bound and the NOT NULL column never sees
        // null.
        stmt.bindLong(8, entity.getPlayPos());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovie readEntity(Cursor cursor, int offset) {
        VODMovie entity = new VODMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovie entity, int offset) {
        // Example: with offset 0, MID is read from column 1 and PLAY_POS from column 7. A caller
        // reading joined columns passes the start of this table's columns as offset.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        // The three text columns can be NULL and come back as null. The getInt columns are NOT
        // NULL, so they need no null check.
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubtitles(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlayPos(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovie entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovie entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODMovie entity) {
        // Expects a non-null entity; false means it has never been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
