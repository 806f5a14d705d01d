/*
 * Maps UserInfoBean objects to rows of one SQLite table and back for greenDAO. Properties gives
 * each field a column ordinal and name, and createTable builds the same seven columns in that
 * order. bindValues and readEntity rely on that order: bind slots run from 1 to 7 and cursor
 * columns from offset+0 to offset+6. The row id is the key, and after an insert the new rowid is
 * written back into the entity. Changing a column therefore means changing Properties,
 * createTable, both bindValues and both readEntity methods together.
 */
package com.example.tianheng.tianheng.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.example.tianheng.tianheng.model.UserInfoBean;

/**
 * DAO for table "USER_INFO_BEAN".
 */
public class UserInfoBeanDao extends AbstractDao<UserInfoBean, Long> {

    public static final String TABLENAME = "USER_INFO_BEAN";

    /**
     * Properties of entity UserInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. The ordinals of all seven properties match the
         * bind and cursor positions used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long, so the column is NOT NULL and is always bound.
         */
        public final static Property Idcardseqno = new Property(1, long.class, "idcardseqno", false, "IDCARDSEQNO");
        public final static Property Consignorname = new Property(2, String.class, "consignorname", false, "CONSIGNORNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property ImUserName = new Property(5, String.class, "imUserName", false, "IM_USER_NAME");
        public final static Property ImUserPassword = new Property(6, String.class, "imUserPassword", false, "IM_USER_PASSWORD");
    }

    public UserInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public UserInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is kept instead of making the statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid, so a row inserted without an id is given
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDCARDSEQNO\" INTEGER NOT NULL ," + // 1: idcardseqno
                "\"CONSIGNORNAME\" TEXT," + // 2: consignorname
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"IM_USER_NAME\" TEXT," + // 5: imUserName
                "\"IM_USER_PASSWORD\" TEXT);"); // 6: imUserPassword
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoBean entity) {
        // Clearing first matters because statements are reused. A null field skips its bind, so
        // that slot must fall back to NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound; object fields are bound only when non-null.
        stmt.bindLong(2, entity.getIdcardseqno());
        String consignorname = entity.getConsignorname();
        if (consignorname != null) {
            stmt.bindString(3, consignorname);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        stmt.bindLong(5, entity.getState());
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(6, imUserName);
        }
        String imUserPassword = entity.getImUserPassword();
        if (imUserPassword != null) {
            stmt.bindString(7, imUserPassword);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoBean entity) {
        // The same bindings as the DatabaseStatement version, for raw SQLiteStatement objects; the
        // two must stay in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIdcardseqno());
        String consignorname = entity.getConsignorname();
        if (consignorname != null) {
            stmt.bindString(3, consignorname);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        stmt.bindLong(5, entity.getState());
        String imUserName = entity.getImUserName();
        if (imUserName != null) {
            stmt.bindString(6, imUserName);
        }
        String imUserPassword = entity.getImUserPassword();
        if (imUserPassword != null) {
            stmt.bindString(7, imUserPassword);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range, so offset points at _id, and a NULL
        // there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfoBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor in column order. Nullable columns
        // turn NULL into null, while NOT NULL columns are read with primitive getters.
        UserInfoBean entity = new UserInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // idcardseqno
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // consignorname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.getInt(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imUserName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // imUserPassword
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfoBean entity, int offset) {
        // Performs the same column reads as the constructor path, but writes them into the given
        // entity through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdcardseqno(cursor.getLong(offset + 1));
        entity.setConsignorname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setImUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImUserPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfoBean entity, long rowId) {
        // The rowid that SQLite assigned becomes the entity's id, so later update or delete calls
        // find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfoBean entity) {
        // A null entity has no key, so this returns null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoBean entity) {
        // Only a non-null id counts as a key; an entity that was never inserted has none.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite rows of this table.
        return true;
    }

}
