/*
 * Maps RecordTaskEntity to RECORD_TASK_ENTITY and keeps each task's pictures in step with it.
 * Every write opens a transaction, does the plain greenDAO write of the task row, then calls
 * savePics to sync RECORD_PIC_ENTITY; delete instead removes the picture rows first. Inner DAO
 * calls that open their own transactions nest inside the outer one on Android, so a failure
 * anywhere rolls back the task row and its pictures together.
 */
package com.bellabex.carwaitor.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO for table "RECORD_TASK_ENTITY".
 * <p>
 * Unlike a plain generated DAO, insert, insertOrReplace, update and delete also write the task's
 * picture rows (RECORD_PIC_ENTITY.TASK_ID), in the same transaction: the pictures in
 * getRecordPicEntityList() are saved with the task's id, rows of the task no longer in that list
 * are deleted, and deleting the task deletes all its rows.
 */
public class RecordTaskEntityDao extends AbstractDao<RecordTaskEntity, Long> {

    public static final String TABLENAME = "RECORD_TASK_ENTITY";

    /**
     * Properties of entity RecordTaskEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OperateTime = new Property(1, String.class, "operateTime", false, "OPERATE_TIME");
        public final static Property TId = new Property(2, Long.class, "tId", false, "T_ID");
        public final static Property Type = new Property(3, Long.class, "type", false, "TYPE");
        public final static Property Try_time = new Property(4, Long.class, "try_time", false, "TRY_TIME");
    };

    /**
     * Kept so that attachEntity can hand the session to each task, and so that savePics and delete
     * can reach the picture DAO.
     */
    private DaoSession daoSession;

    public RecordTaskEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column may hold NULL, and readEntity returns such a value as a null field.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_TASK_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OPERATE_TIME\" TEXT," + // 1: operateTime
                "\"T_ID\" INTEGER," + // 2: tId
                "\"TYPE\" INTEGER," + // 3: type
                "\"TRY_TIME\" INTEGER);"); // 4: try_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_TASK_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecordTaskEntity entity) {
        // Cleared first because the compiled statement is reused; unset fields stay NULL, and an
        // unbound _id gets a new rowid on insert.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String operateTime = entity.getOperateTime();
        if (operateTime != null) {
            stmt.bindString(2, operateTime);
        }

        Long tId = entity.getTId();
        if (tId != null) {
            stmt.bindLong(3, tId);
        }

        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        Long try_time = entity.getTry_time();
        if (try_time != null) {
            stmt.bindLong(5, try_time);
        }
    }

    @Override
    protected void attachEntity(RecordTaskEntity entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted task the session its picture list is loaded through;
        // without it, getRecordPicEntityList throws.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RecordTaskEntity readEntity(Cursor cursor, int offset) {
        RecordTaskEntity entity = new RecordTaskEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // operateTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // try_time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecordTaskEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTry_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecordTaskEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RecordTaskEntity entity) {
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

    @Override
    public long insert(RecordTaskEntity entity) {
        db.beginTransaction();
        try {
            // savePics relies on this having set the entity's id, which it then stamps on every
            // picture.
            long rowId = super.insert(entity);
            savePics(entity);
            // Reached only if savePics did not throw; otherwise endTransaction rolls back the task
            // row as well.
            db.setTransactionSuccessful();
            return rowId;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insertOrReplace(RecordTaskEntity entity) {
        db.beginTransaction();
        try {
            // Replacing an existing row keeps its id, so savePics then deletes that task's stored
            // pictures that are missing from the list.
            long rowId = super.insertOrReplace(entity);
            savePics(entity);
            db.setTransactionSuccessful();
            return rowId;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(RecordTaskEntity entity) {
        db.beginTransaction();
        try {
            super.update(entity);
            // An update whose picture list was never loaded loads it from the table here and
            // writes the same rows back unchanged.
            savePics(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The picture rows go first, then the task row. An entity without a key throws
     * DaoException, as the plain delete does.
     */
    @Override
    public void delete(RecordTaskEntity entity) {
        // Read before the transaction, so a missing key throws without opening one.
        Long key = getKeyVerified(entity);
        RecordPicEntityDao picDao = daoSession.getRecordPicEntityDao();
        db.beginTransaction();
        try {
            // Deletes only the rows stored with this task's id; pictures that are only in the
            // entity's in-memory list and were never saved are not touched.
            picDao.deleteInTx(picDao._queryRecordTaskEntity_RecordPicEntityList(key));
            super.delete(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the task's picture list after the task row: each picture gets the task's id and is
     * inserted or replaced (new ones get their id here), and stored rows of the task that are no
     * longer in the list are deleted. The entity is attached by then, so the list is loaded from
     * the table if it was not yet.
     */
    private void savePics(RecordTaskEntity entity) {
        // After an insert, this is the id just generated, so new pictures are tied to the new
        // task.
        Long taskId = entity.getId();
        RecordPicEntityDao picDao = daoSession.getRecordPicEntityDao();
        List<RecordPicEntity> pics = entity.getRecordPicEntityList();

        // Ids of listed pictures that already have rows; pictures with no id are new and cannot
        // match a stored row.
        Set<Long> keptIds = new HashSet<Long>();
        for (RecordPicEntity pic : pics) {
            if (pic.getId() != null) {
                keptIds.add(pic.getId());
            }
        }
        List<RecordPicEntity> removed = new ArrayList<RecordPicEntity>();
        // Example: stored rows 5, 6 and 7 for this task and a list holding 5, 7 and one new
        // picture give keptIds {5, 7}, so only row 6 is deleted.
        for (RecordPicEntity stored : picDao._queryRecordTaskEntity_RecordPicEntityList(taskId)) {
            if (!keptIds.contains(stored.getId())) {
                removed.add(stored);
            }
        }
        picDao.deleteInTx(removed);

        for (RecordPicEntity pic : pics) {
            // Setting taskId also moves a listed picture that was stored under another task to
            // this one, because insertOrReplace overwrites the row with the same id.
            pic.setTaskId(taskId);
            // In the example, rows 5 and 7 are rewritten and the new picture gets the next rowid,
            // say 8, which updateKeyAfterInsert puts in its id.
            picDao.insertOrReplace(pic);
        }
    }

}
