/*
 * Maps RecordPicEntity objects to the RECORD_PIC_ENTITY table for greenDAO. The column order 0 to
 * 2 is shared by Properties, the CREATE TABLE statement, bindValues and the cursor readers, so all
 * four must change together. It also serves the per-task picture query that RecordTaskEntity and
 * RecordTaskEntityDao use to load, replace and delete a task's pictures.
 */
package com.bellabex.carwaitor.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "RECORD_PIC_ENTITY".
 */
public class RecordPicEntityDao extends AbstractDao<RecordPicEntity, Long> {

    public static final String TABLENAME = "RECORD_PIC_ENTITY";

    /**
     * Properties of entity RecordPicEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalFile = new Property(1, String.class, "localFile", false, "LOCAL_FILE");
        public final static Property TaskId = new Property(2, Long.class, "taskId", false, "TASK_ID");
    };

    /**
     * Built lazily on first use and then reused for every call; guarded by this DAO's monitor.
     */
    private Query<RecordPicEntity> recordTaskEntity_RecordPicEntityListQuery;

    public RecordPicEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and an insert with no id bound
        // gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_PIC_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOCAL_FILE\" TEXT," + // 1: localFile
                "\"TASK_ID\" INTEGER);"); // 2: taskId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_PIC_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecordPicEntity entity) {
        // Cleared first because the same compiled statement is reused across rows; a null field is
        // simply left unbound and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based while the cursor offsets below are 0-based, so id
            // binds at 1 but is read at offset + 0.
            stmt.bindLong(1, id);
        }

        String localFile = entity.getLocalFile();
        if (localFile != null) {
            stmt.bindString(2, localFile);
        }

        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(3, taskId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's first column sits; for a plain query on
        // this table it is 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RecordPicEntity readEntity(Cursor cursor, int offset) {
        RecordPicEntity entity = new RecordPicEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localFile
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // taskId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecordPicEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalFile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecordPicEntity entity, long rowId) {
        // Copies the SQLite rowid of the new row into the entity; because _id aliases rowid, this
        // is the primary key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RecordPicEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "recordPicEntityList" to-many relationship of RecordTaskEntity. */
    public List<RecordPicEntity> _queryRecordTaskEntity_RecordPicEntityList(Long taskId) {
        // The lock covers only building the shared query; the one built first is kept for all
        // later calls.
        synchronized (this) {
            if (recordTaskEntity_RecordPicEntityListQuery == null) {
                QueryBuilder<RecordPicEntity> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter below replaces
                // with the real taskId.
                queryBuilder.where(Properties.TaskId.eq(null));
                recordTaskEntity_RecordPicEntityListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb the same query running on another thread.
        Query<RecordPicEntity> query = recordTaskEntity_RecordPicEntityListQuery.forCurrentThread();
        query.setParameter(0, taskId);
        // Returns every row whose TASK_ID equals taskId, with no ordering asked for; for example,
        // taskId 7 gives all pictures saved with TASK_ID 7.
        return query.list();
    }

}
