/*
 * Rebuilds an account snapshot for the username given at construction, from the same per-user
 * preferences keys that Account reads and writes. Each getMemento call reads the name, phone,
 * Base64 password and state index again and returns a new memento.
 */
package com.bellabex.carwaitor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bellabex.carwaitor.application.CarWaitorApplication;

import java.util.ArrayList;

public class AccountCaretaker {
    private AccountMemento memento;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public AccountCaretaker(String username) {
        sp = CarWaitorApplication.getInstance().getSharedPreferences("account_"+ username, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public AccountMemento getMemento() {
        AccountEntity accountEntity = new AccountEntity();
        AccountState state;

        editor = sp.edit();
        accountEntity.setName(sp.getString("name", ""));
        accountEntity.setTelephone(sp.getString("mobileno", ""));
        accountEntity.setPwd(new String(Base64.decode(sp.getString("pwd", ""), Base64.DEFAULT)));
        int stateIndex = sp.getInt("state", 0);
        // The saved int is used as an ordinal, as in Account.loadDataFromSp; with no saved value
        // the first state is chosen.
        state = AccountState.values()[stateIndex];

        // The stored keys hold no transactions, so the list is empty.
        memento = new AccountMemento(accountEntity, state, new ArrayList<Transaction>());
        return memento;
    }

    public void setMemento(AccountMemento memento) {

    }


}
