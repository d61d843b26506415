/*
 * Callbacks a transaction observer receives when the watched list changes or gains an entry.
 */
package com.bellabex.carwaitor.model;

public interface IAccountTransactionObserver {
    /**
     * 通知transactionList发生变化
     */
    public void notifyTransactionChanged();

    public void notifyTransactionAdded();
}
