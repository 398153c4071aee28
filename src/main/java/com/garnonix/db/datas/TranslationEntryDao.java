/*
 * Maps TranslationEntry objects to rows of the translation table for greenDAO. createTable defines
 * the schema, in which the pair of source text and destination language is unique and replaces on
 * conflict. bindValues fills insert and update statements from an entity, and readEntity fills
 * entities from a cursor at a given column offset. Column positions are fixed by Properties: id 0,
 * SRC_TEXT 1, DST_LANG 2, TRANSLATION_TEXT 3. Statement bind slots are those positions plus one.
 */
package com.garnonix.db.datas;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "TRANSLATION_ENTRY" (greenDAO 3). A row with the same source text and destination
 * language as an existing one replaces it.
 */
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {
    public static final String TABLENAME = "TRANSLATION_ENTRY";

    public static class Properties {
        /**
         * The property ordinals are the cursor offsets used in readEntity, and the primary-key
         * flag marks id as the row key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property DstLang = new Property(2, String.class, "dstLang", false, "DST_LANG");
        public final static Property TranslationText = new Property(3, String.class, "translationText", false, "TRANSLATION_TEXT");
    }

    public TranslationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ON CONFLICT REPLACE deletes the old row and inserts the new one, so a replaced pair ends
        // up with a new _id whenever the id was not bound.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"TRANSLATION_ENTRY\" ("
                + "\"_id\" INTEGER PRIMARY KEY,\"SRC_TEXT\" TEXT,\"DST_LANG\" TEXT,\"TRANSLATION_TEXT\" TEXT,"
                + "UNIQUE (\"SRC_TEXT\",\"DST_LANG\") ON CONFLICT REPLACE);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        stmt.clearBindings();
        // A null id leaves slot 1 unbound, which is NULL after clearBindings, so SQLite assigns a
        // new rowid to the INTEGER PRIMARY KEY.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // Bind slots are one-based, so the text fields take slots 2 to 4.
        bindText(stmt, 2, entity.srcText);
        bindText(stmt, 3, entity.dstLang);
        bindText(stmt, 4, entity.translationText);
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        // A null value is bound as NULL explicitly, because Android's bindString does not accept
        // null.
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TranslationEntry readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the entity can also be read from a wider cursor;
        // getString returns null for a NULL column.
        return new TranslationEntry(readKey(cursor, offset), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.srcText = cursor.getString(offset + 1);
        entity.dstLang = cursor.getString(offset + 2);
        entity.translationText = cursor.getString(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // Copies the SQLite rowid into the entity so that later updates and deletes can find the
        // row by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TranslationEntry entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(TranslationEntry entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
