/*
 * Two work states, each pairing an int code with display text; the codes 0 and 1 equal the
 * ordinals of RESTING and WORKING.
 */
package com.bellabex.carwaitor.model;

/**
 * Work state of an account. getState() is the ordinal, because the saved int is read back as an
 * index into values(); keep RESTING first, as index 0 is the default.
 */
public enum AccountState {
    RESTING(0, "休息"),
    WORKING(1, "工作");

    private int state;
    private String desc;

    private AccountState(int state, String desc) {
        this.state = state;
        this.desc = desc;
    }

    public int getState() {
        return state;
    }

    public String getDesc() {
        return desc;
    }
}
