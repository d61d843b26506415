/*
 * Reads recording tasks from the signed-in account's database. The session is taken once from the
 * cached account at construction, so the model stays bound to that user's database. Each loaded
 * row is wrapped in a RecordTask that shares the same session.
 */
package com.bellabex.carwaitor.model;

import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.entity.DaoSession;
import com.bellabex.carwaitor.entity.RecordTaskEntity;
import com.bellabex.carwaitor.entity.RecordTaskEntityDao;
import com.bellabex.carwaitor.record.RecordTask;

import java.util.ArrayList;
import java.util.List;

public class RecordTaskModel {

    private DaoSession session;
    private RecordTaskEntityDao dao;

    public RecordTaskModel() {
        session = CarWaitorCache.getInstance().getAccount().getDaoSession();
        dao = session.getRecordTaskEntityDao();
    }

    public long getTaskCount() {
        return dao.count();
    }

    public List<RecordTask> getTaskList() {
        // Loads every row at once; an empty table gives an empty list.
        List<RecordTaskEntity> list = dao.loadAll();
        List<RecordTask> result = new ArrayList<>();
        for (RecordTaskEntity entity : list) {
            RecordTask task = new RecordTask(entity, session);
            result.add(task);
        }
        return result;
    }
}
