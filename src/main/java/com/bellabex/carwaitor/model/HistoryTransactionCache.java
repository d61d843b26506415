/*
 * Holds a list of history transactions that can be replaced, appended to or updated by id; it
 * keeps no lock and notifies no one.
 */
package com.bellabex.carwaitor.model;

import java.util.ArrayList;
import java.util.List;

public class HistoryTransactionCache {

    public HistoryTransactionCache() {
        dataList = new ArrayList<Transaction>();
    }

    public static HistoryTransactionCache createInstance() {
        return new HistoryTransactionCache();
    }

    public List<Transaction> dataList;

    public List<Transaction> getDataList() {
        return dataList;
    }

    public void setDataList(List<Transaction> dataList) {
        this.dataList = dataList;
    }


    public void addDataList(List<Transaction> dataList) {
        // Appends without checking ids, so a transaction already present is added a second time.
        this.dataList.addAll(dataList);
    }

    /**
     * 用传入的订单替换列表中相同id的订单
     */

    public void updateTransaction(Transaction transaction) {
        // Swaps the match in at the same index; an unknown id leaves the list unchanged.
        for (int i = 0; i < dataList.size(); i++) {
            Transaction t = dataList.get(i);
            if (t.getId() == transaction.getId()) {
                dataList.remove(t);
                dataList.add(i, transaction);
                break;
            }
        }
    }
}
