/*
 * Holds the signed-in worker's profile, work state and list of transactions being handled, and
 * keeps derived flags in step with them. The work state and profile fields are saved in
 * per-account SharedPreferences, with the password Base64-encoded. The account's database session
 * is opened lazily under a name built from the username. Each change to the transaction list
 * notifies registered observers and recomputes the busy flag by comparing the order count with the
 * cache's limit. Busy and state changes then trigger a background notification and, where a
 * notification service exists, a state report to it.
 */
package com.bellabex.carwaitor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.bellabex.carwaitor.cache.CarWaitorCache;
import com.bellabex.carwaitor.entity.DaoMaster;
import com.bellabex.carwaitor.entity.DaoSession;
import com.bellabex.carwaitor.http.action.GetDealingTransactionAccountHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.TransactionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elderen.client.NotificationService;
import org.elderen.client.Notifier;
import org.apache.log4j.Logger;

public class Account implements IAccountTransactionObservable {

    private AccountEntity entity;
    private AccountState state = AccountState.RESTING;
    /**
     * Starts as busy, so the account cannot take transactions until a recount or setBusy(false)
     * clears it.
     */
    private boolean busy = true;

    private List<Transaction> transactionList = new ArrayList<Transaction>();

    private List<IAccountTransactionObserver> observerList = new Vector<IAccountTransactionObserver>();

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private boolean hasLogin;

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // There is one database per username: the file is named cardb_ plus the username, so
            // entity must be set before the first call.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(CarWaitorApplication.getInstance(), "cardb_" + entity.getUsername(), null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            // Going through getDaoMaster creates the master on demand, so the session can be asked
            // for first.
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    @Override
    public String toString() {
        return "Account{" +
                "entity=" + entity +
                ", state=" + state +
                ", daoMaster=" + daoMaster +
                ", daoSession=" + daoSession +
                ", hasLogin=" + hasLogin +
                ", busy=" + busy +
                ", sp=" + sp +
                ", editor=" + editor +
                ", transactionList=" + transactionList +
                ", observerList=" + observerList +
                '}';
    }

    public Account() {
        entity = new AccountEntity();
        // The preferences file is picked here from the newly made entity. The one-argument
        // constructor replaces the entity only after this runs.
        sp = CarWaitorApplication.getInstance().getSharedPreferences("account_" + entity.getUsername(), Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public boolean canReceiveTransaction() {
        // True only when the state is WORKING and the busy flag is clear; a resting account is
        // refused even with no orders.
        return this.getState().equals(AccountState.WORKING) && !isBusy();
    }

    public Account(AccountEntity entity) {
        this();
        this.entity = entity;
    }

    public void setEntity(AccountEntity entity) {
        this.entity = entity;
    }


    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public void loadDataFromSp() {
        if (entity == null) {
            entity = new AccountEntity();
        }
        editor = sp.edit();
        entity.setName(sp.getString("name", ""));
        entity.setTelephone(sp.getString("mobileno", ""));
        entity.setPwd(new String(Base64.decode(sp.getString("pwd", ""), Base64.DEFAULT)));
        int stateIndex = sp.getInt("state", 0);
        // The stored int is used as an index into values(), so it must equal the ordinal of the
        // state that setState saved through getState(). With no saved value, the first constant is
        // used.
        this.state = AccountState.values()[stateIndex];
        Logger.getLogger("Account").info("read account sp->state:" + state + "busy:" + busy);
    }

    public String getUsername() {
        return entity.getUsername();
    }

    public String getTelephone() {
        return entity.getTelephone();
    }

    public String getSexShowStr() {
        return entity.getSexShowStr();
    }

    public String getNotifyStateStr() {
        String result;
        // Checked in order: logged out or resting shows the resting text, then a busy account
        // shows the full-orders text, otherwise the working text shows.
        if (!isHasLogin() || state.equals(AccountState.RESTING)) {
            result = AccountState.RESTING.getDesc();
        } else if (isBusy()) {
            result = "满单";
        } else {
            result = AccountState.WORKING.getDesc();
        }
        return result;
    }

    public void saveAccountToSp() {
        editor.putString("name", entity.getName());
        // Only name, password and phone are written here; state is saved separately by setState.
        // The password is encoded with the same flag that loadDataFromSp decodes with.
        String pwdCoder = Base64.encodeToString(entity.getPwd().getBytes(), Base64.DEFAULT);
        editor.putString("pwd", pwdCoder);
        editor.putString("mobileno", entity.getTelephone());
        editor.commit();
    }

    public void xmppLogout() {
        // Setting RESTING first saves the state and fires the background notification before the
        // service is told to log out.
        setState(AccountState.RESTING);

        NotificationService service = NotificationService.getInstance();
        if (service != null) {
            service.logout();
        }
    }

    public void xmppCurrentState() {
        if (state.equals(AccountState.WORKING)) {
            NotificationService service = NotificationService.getInstance();
            if (service != null) {
                service.sendCurrentState();
            }
        }
    }

    public void setBusy(boolean isBusy) {
        // Only a real change notifies and reports, so repeated recounts with the same result send
        // nothing.
        if (this.busy != isBusy) {
            this.busy = isBusy;
            Notifier.getInstance().notifyRunBackground();
            NotificationService service = NotificationService.getInstance();
            if (service != null) {
                service.sendCurrentState();
            }
        }
    }

    public void setState(AccountState state) {
        // Unlike setBusy, the state is written to preferences on every call, even when it has not
        // changed; only the notification depends on a change.
        if (!state.equals(this.state)) {
            this.state = state;
            Notifier.getInstance().notifyRunBackground();
        }
        this.state = state;
        //save state
        editor.putInt("state", state.getState());
        editor.commit();

    }

    public AccountState getState() {
        return state;
    }

    public void updateUserName(String name) {
        entity.setName(name);
    }


    public void setSex(int sex) {
        entity.setSex(sex);
    }

    public AccountEntity getEntity() {
        return entity;
    }

    public boolean isBusy() {
        return busy;
    }

    public Transaction getDealingTransactionById(long tId) {
        Transaction dealingTransaction = null;
        for (Transaction transaction : transactionList) {
            if (transaction.getId() == tId) {
                dealingTransaction = transaction;
                break;
            }
        }
        return dealingTransaction;
    }

    /**
     * 返回工作中订单数量 不含延时订单
     */
    public int getOrderCount() {
        // Returns -1 while not logged in, and in that case posts a request for the account's
        // dealing transactions instead, so callers must treat -1 as unknown. Example: three
        // transactions with one in DELAY_SERVICE give 2.
        int ret = -1;
        if (!isHasLogin()) {
            GetDealingTransactionAccountHttpAction action = new GetDealingTransactionAccountHttpAction(CarWaitorCache.getInstance().getAccount());
            HttpManager.getInstance().requestPost(action);

        } else if (transactionList != null) {
            ret = 0;
            for (Transaction transaction : transactionList) {
                if (transaction.getState() != TransactionState.DELAY_SERVICE) {
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * 返回延时订单数量
     */
    public int getDelayCount() {
        // Same -1 rule as getOrderCount. For the three-transaction example there, with one
        // delayed, this gives 1.
        int ret = -1;
        if (!isHasLogin()) {
            GetDealingTransactionAccountHttpAction action = new GetDealingTransactionAccountHttpAction(CarWaitorCache.getInstance().getAccount());
            HttpManager.getInstance().requestPost(action);
        } else if (transactionList != null) {
            ret = 0;
            for (Transaction transaction : transactionList) {
                if (transaction.getState() == TransactionState.DELAY_SERVICE) {
                    ret++;
                }
            }
        } else {
            ret = 0;
        }
        return ret;
    }

    public List<Transaction> getTransactionList() {
        return transactionList;
    }


    /**
     * 从工作列表中删除指定交易
     */
    public Transaction removeTransaction(long tId) {
        // Locks on the current list object. setTransactionList swaps that object, so the lock only
        // guards whichever list is in place at the time.
        synchronized (transactionList) {
            Transaction find = null;
            for (Transaction transaction : transactionList) {
                if (transaction.getId() == tId) {
                    find = transaction;
                    break;
                }
            }
            if (find != null) {
                transactionList.remove(find);
                // Observers and the busy recount run while the lock is still held, so they see the
                // list after the removal.
                notifyChanged();
                setBusyStateByTransactions();
            }
            return find;
        }
    }

    /**
     * 删除指定交易，并将状态设为完成
     */
    public void completeTransaction(long tId) {
        Transaction t = removeTransaction(tId);
        if (t != null) {
            // The state is set on the removed object after observers were notified, so they see
            // the list change before the new state.
            t.setState(TransactionState.COMPLETE);
        }

    }

    public void cancelTransaction(long tId) {
        Transaction t = removeTransaction(tId);
        if (t != null) {
            t.setState(TransactionState.CANCEL);
        }

    }

    /**
     * Keeps the position of the replaced item; an unknown id changes nothing. The busy flag is not
     * recounted here.
     */
    public void updateTransaction(Transaction transaction) {
        synchronized (transactionList) {
            for (int i = 0; i < transactionList.size(); i++) {

                Transaction t = transactionList.get(i);
                if (t.getId() == transaction.getId()) {
                    transactionList.remove(t);
                    transactionList.add(i, transaction);
                    notifyChanged();
                    break;
                }

            }
        }
    }

    /**
     * An id already in the list is not added again. The busy state is recounted either way.
     */
    public void addTransaction(Transaction transaction) {
        synchronized (transactionList) {
            boolean contains = false;
            for (Transaction t : transactionList) {
                if (t.getId() == transaction.getId()) {
                    contains = true;
                }
            }
            if (!contains) {
                transactionList.add(transaction);
                notifyChanged();
            }
        }
        // The recount happens after the lock is released.
        setBusyStateByTransactions();

    }

    public void setTransactionList(List<Transaction> transactionList) {
        // The given list is kept as is, not copied, so later changes made through the caller's
        // reference bypass the observers.
        this.transactionList = transactionList;
        notifyChanged();
        setBusyStateByTransactions();
    }

    private void setBusyStateByTransactions() {
        // Example: with a limit of 3, three non-delayed orders make the account busy and two clear
        // it; delayed orders never count. While logged out, getOrderCount gives -1 and also sends
        // its request.
        boolean isFull = this.getOrderCount() >= CarWaitorCache.getInstance().getTransactionLimit();
        if (isFull) {
            setBusy(true);
        } else {
            setBusy(false);
        }
    }

    @Override
    public void registerObserver(IAccountTransactionObserver observer) {
        // The equality check keeps an observer from being registered, and so notified, twice.
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    @Override
    public void removeObserver(IAccountTransactionObserver observer) {
        observerList.remove(observer);
    }

    @Override
    public void notifyChanged() {
        // Called while the list lock is held in the add, remove and update methods, so an observer
        // runs while that lock is held.
        for (IAccountTransactionObserver observer : observerList) {
            observer.notifyTransactionChanged();
        }
    }


}
