/*
 * Contract for an object that keeps a set of transaction observers and tells each of them when its
 * transaction list changes.
 */
package com.bellabex.carwaitor.model;

public interface IAccountTransactionObservable {
    /**
     * 注册观察转移对象
     *
     * @param observer
     */
    public void registerObserver(IAccountTransactionObserver observer);


    /**
     * 移除观察订单转移对象
     *
     * @param observer
     */
    public void removeObserver(IAccountTransactionObserver observer);

    /**
     * 通知变化
     */
    public void notifyChanged();
}
