/*
 * Holds one RECORD_TASK_ENTITY row plus its picture list, which is loaded on demand through the
 * DaoSession that RecordTaskEntityDao attaches via __setDaoSession. A task created with new has no
 * session until it is inserted or loaded, so reading its picture list before then throws.
 */
package com.bellabex.carwaitor.entity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "RECORD_TASK_ENTITY": one pending picture upload of a transaction (tId)
 * and record type, with its try count.
 */
public class RecordTaskEntity {

    /**
     * Row id; null until inserted, after which RecordTaskEntityDao fills in the generated rowid.
     */
    private Long id;
    private String operateTime;
    private Long tId;
    private Long type;
    private Long try_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null means not loaded yet; after the first load, this one list object is kept and returned
     * on every call.
     */
    private List<RecordPicEntity> recordPicEntityList;

    public RecordTaskEntity() {
    }

    public RecordTaskEntity(Long id, String operateTime, Long tId, Long type, Long try_time) {
        this.id = id;
        this.operateTime = operateTime;
        this.tId = tId;
        this.type = type;
        this.try_time = try_time;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public Long getTId() {
        return tId;
    }

    public void setTId(Long tId) {
        this.tId = tId;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Long getTry_time() {
        return try_time;
    }

    public void setTry_time(Long try_time) {
        this.try_time = try_time;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to the list are
     * written by RecordTaskEntityDao when the task itself is inserted, updated or deleted.
     */
    public List<RecordPicEntity> getRecordPicEntityList() {
        if (recordPicEntityList == null) {
            // A task never inserted or loaded through a DAO has no session, so this throws for it.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordPicEntityDao targetDao = daoSession.getRecordPicEntityDao();
            // Copied into an ArrayList: the query gives an immutable empty list when there are no
            // rows, and RecordTask adds to and removes from this list.
            List<RecordPicEntity> recordPicEntityListNew = new ArrayList<RecordPicEntity>(
                    targetDao._queryRecordTaskEntity_RecordPicEntityList(id));
            // The query above runs outside the lock, so two threads may both run it; this block
            // keeps only the first result.
            synchronized (this) {
                if (recordPicEntityList == null) {
                    recordPicEntityList = recordPicEntityListNew;
                }
            }
        }
        return recordPicEntityList;
    }

    @Override
    public String toString() {
        return "RecordTaskEntity [id=" + id + ", operateTime=" + operateTime + ", tId=" + tId
                + ", type=" + type + ", try_time=" + try_time + "]";
    }

}
