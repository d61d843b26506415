/*
 * Holds one account snapshot: the profile entity, the work state and a transaction list, as given
 * to the constructor. Two private helpers move the name, phone and password between the entity and
 * a string-keyed map.
 */
package com.bellabex.carwaitor.model;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AccountMemento {
    private Map<String, Object> map = new Hashtable<String, Object>();
    private AccountEntity accountEntity;
    private AccountState state;
    private List<Transaction> trans;

    public AccountMemento(AccountEntity accountEntity, AccountState state, List<Transaction> trans) {
        this.accountEntity = accountEntity;
        this.state = state;
        this.trans = trans;
    }

    private Map<String, Object> convertDataToMap(){
        // Hashtable rejects null values, so each of the three entity fields must be non-null here.
        Map<String, Object> map = new Hashtable<String, Object>();
        map.put("mobileno", accountEntity.getTelephone());
        map.put("name", accountEntity.getName());
        map.put("pwd", accountEntity.getPwd());
        return map;
    }

    private void convertMapToData() {
        this.accountEntity.setName(map.get("name").toString());
        this.accountEntity.setPwd(map.get("pwd").toString());
        this.accountEntity.setTelephone(map.get("mobileno").toString());
    }

}
