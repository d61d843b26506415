/*
 * Holds the logged-in worker's username, name, telephone, password and sex code. The string fields
 * start as empty strings, so getters return "" rather than null unless a setter or the
 * three-argument constructor stores null. sex is an int code that getSexShowStr turns into display
 * text. toString leaves pwd out.
 */
package com.bellabex.carwaitor.model;

/**
 * Profile of the logged-in worker. pwd is the plain password the worker typed; it is hashed only
 * when sent.
 */
public class AccountEntity {
    /**
     * sex starts at 0, so a new entity matches neither code until setSex is called with 1 or 2.
     */
    private static final int SEX_MALE = 1;
    private static final int SEX_FEMALE = 2;

    private String username = "";
    private String name = "";
    private String telephone = "";
    private String pwd = "";
    private int sex;

    public AccountEntity() {
    }

    /**
     * With this constructor telephone stays "" and sex stays 0; the arguments are stored as given,
     * including null.
     */
    public AccountEntity(String username, String name, String pwd) {
        this.username = username;
        this.name = name;
        this.pwd = pwd;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 1 shows "男", 2 shows "女"; an unset or unknown value shows an empty string.
     */
    public String getSexShowStr() {
        if (sex == SEX_MALE) {
            return "男";
        } else if (sex == SEX_FEMALE) {
            return "女";
        }
        return "";
    }

    @Override
    public String toString() {
        return "AccountEntity{" +
                "username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", telephone='" + telephone + '\'' +
                ", sex=" + sex +
                '}';
    }
}
