/*
 * Describes one bookable time slot: its start, a label, and an availability state that is 1 for
 * normal and 0 for full. Helpers format the date and the slot's time range.
 */
package com.bellabex.carwaitor.model;

import com.bellabex.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AppointmentTime {
    private Date time;
    private String timeStr;
    private String hmStr;
    private int state;

    public static int STATE_NORMAL = 1;
    public static int STATE_FULL = 0;

    public AppointmentTime(Date time, String timeStr, int state) {
        this.time = time;
        this.timeStr = timeStr;
        this.state = state;
    }


    public String getYMDDateStr() {
        return DateUtil.getYearMonthDayStr(time);
    }

    public String getHMDateStr(int serviceTime) {
        if (hmStr == null) {
            // Built once and cached, so a later call with another serviceTime returns the first
            // range. Hours become milliseconds in int arithmetic: 2 gives 7,200,000, and values
            // above 596 overflow.
            hmStr = DateUtil.getHourMinuteStr(time) + " - " + DateUtil.getHourMinuteStr(new Date(time.getTime() + serviceTime * 60 * 60 * 1000));
        }
        return hmStr;
    }

    public boolean isAm() {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // Calendar.AM_PM is judged in the default time zone.
        return c.get(Calendar.AM_PM) == Calendar.AM;

    }


    public Date getTime() {
        return time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
