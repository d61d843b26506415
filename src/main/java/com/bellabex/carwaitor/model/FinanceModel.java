/*
 * Plain holder for one worker's finance row. staff_id and staff_avatar have setters only, so
 * readers of this class get just the name, order count and commission.
 */
package com.bellabex.carwaitor.model;

/**
 * One worker's row in the finance list: order count and commission.
 */
public class FinanceModel {
    private int staff_id;
    private String staff_name;
    private int order_num;
    private String staff_avatar;
    /**
     * The commission is a string and is shown as given; sorting or summing it means parsing it
     * first.
     */
    private String order_commis;

    public void setStaff_id(int staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setStaff_avatar(String staff_avatar) {
        this.staff_avatar = staff_avatar;
    }

    public String getOrder_commis() {
        return order_commis;
    }

    public void setOrder_commis(String order_commis) {
        this.order_commis = order_commis;
    }
}
