// Stand-in for the unserved com.haibin.calendarview library: one day of the CalendarView
// (month is 1-based, as the app reads it).
package com.haibin.calendarview;

public class Calendar {

    private final int mYear;
    private final int mMonth;
    private final int mDay;

    Calendar(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    @Override
    public String toString() {
        return mYear + "-" + mMonth + "-" + mDay;
    }
}
