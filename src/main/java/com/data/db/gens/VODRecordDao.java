/*
 * Maps VODRecord entities to rows of VODRECORD and back. Each property's ordinal is its column: it
 * is bound at ordinal + 1 and read at offset + ordinal. The unique index on TYPE and MID keeps one
 * row per type and mid, so storing the same pair again needs an update or a replacing insert. The
 * two readEntity overloads read the same columns, one through the constructor and one through
 * setters, and must be changed together.
 */
package com.data.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.datas.VODRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VODRECORD": favourites and history, one row per record type and movie id.
 */
public class VODRecordDao extends AbstractDao<VODRecord, Long> {

    public static final String TABLENAME = "VODRECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Mid = new Property(2, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(3, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(4, int.class, "pid", false, "PID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(6, String.class, "img", false, "IMG");
        public final static Property Subtitles = new Property(7, String.class, "subtitles", false, "SUBTITLES");
        public final static Property PlayPos = new Property(8, int.class, "playPos", false, "PLAY_POS");
    }

    public VODRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODRECORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"TYPE\" INTEGER NOT NULL,\"MID\" INTEGER NOT NULL,\"KID\" INTEGER NOT NULL,\"PID\" INTEGER NOT NULL,"
                + "\"TITLE\" TEXT,\"IMG\" TEXT,\"SUBTITLES\" TEXT,\"PLAY_POS\" INTEGER NOT NULL);");
        // A plain insert of a type / mid pair already present fails with a constraint error.
        // ifNotExists also applies to the index, since the constraint text comes before its name.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VODRECORD_TYPE_MID ON \"VODRECORD\" (\"TYPE\" ASC,\"MID\" ASC);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODRecord entity) {
        // The statement is reused, so clearing it first turns each skipped null text into NULL
        // instead of the last entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id to AUTOINCREMENT, and updateKeyAfterInsert writes the assigned id
        // back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // TYPE, MID, KID and PID come from primitive ints and are always bound, matching their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getMid());
        stmt.bindLong(4, entity.getKid());
        stmt.bindLong(5, entity.getPid());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(8, subtitles);
        }
        stmt.bindLong(9, entity.getPlayPos());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODRecord readEntity(Cursor cursor, int offset) {
        // Passes all nine columns in table order, from _id at offset to PLAY_POS at offset + 8,
        // into the VODRecord constructor. A column added or moved must be changed in this call as
        // well as in the setter version below.
        return new VODRecord(cursor.isNull(offset) ? null : cursor.getLong(offset), cursor.getInt(offset + 1),
                cursor.getInt(offset + 2), cursor.getInt(offset + 3), cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.getInt(offset + 8));
    }

    @Override
    public void readEntity(Cursor cursor, VODRecord entity, int offset) {
        // Example: with offset 0, TYPE is read from column 1 and SUBTITLES from column 7; they
        // were bound at indexes 2 and 8.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.getInt(offset + 1));
        entity.setMid(cursor.getInt(offset + 2));
        entity.setKid(cursor.getInt(offset + 3));
        entity.setPid(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubtitles(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlayPos(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODRecord entity, long rowId) {
        // Copies the assigned row id into the entity so later updates and deletes address this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODRecord entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
