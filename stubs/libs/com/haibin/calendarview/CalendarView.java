// Stand-in for the unserved com.haibin.calendarview library: a month grid of day numbers (or one
// week of it, when its CalendarLayout is shrunk) with "<" / ">" to page; a tap on a day selects it
// and is passed to the OnCalendarSelectListener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK_DAYS = {"S", "M", "T", "W", "T", "F", "S"};

    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    /** First day of the shown month (month mode) or the Sunday of the shown week (week mode). */
    private final java.util.Calendar mAnchor = java.util.Calendar.getInstance();
    private final TextView mTitle;
    private final LinearLayout mGrid;
    private Calendar mSelected;
    private boolean isWeekOnly = false;
    private OnCalendarSelectListener mListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSelected = new Calendar(getCurYear(), getCurMonth(), getCurDay());

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        TextView previous = cell("<");
        mTitle = cell("");
        TextView next = cell(">");
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page(1);
            }
        });

        LinearLayout weekDays = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView label = cell(day);
            label.setTextColor(Color.GRAY);
            weekDays.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        anchorOn(mSelected);
    }

    public int getCurYear() {
        return mToday.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return mToday.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return mToday.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    void setWeekOnly(boolean weekOnly) {
        isWeekOnly = weekOnly;
        anchorOn(mSelected);
    }

    private void anchorOn(Calendar day) {
        mAnchor.clear();
        mAnchor.set(day.getYear(), day.getMonth() - 1, isWeekOnly ? day.getDay() : 1);
        if (isWeekOnly) {
            mAnchor.add(java.util.Calendar.DAY_OF_MONTH, 1 - mAnchor.get(java.util.Calendar.DAY_OF_WEEK));
        }
        render();
    }

    private void page(int direction) {
        if (isWeekOnly) {
            mAnchor.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
        } else {
            mAnchor.add(java.util.Calendar.MONTH, direction);
        }
        render();
    }

    private void render() {
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mAnchor.getTime()));
        mGrid.removeAllViews();

        int shownMonth = mAnchor.get(java.util.Calendar.MONTH);
        java.util.Calendar day = (java.util.Calendar) mAnchor.clone();
        // The grid starts on the Sunday on or before the anchor.
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK));
        do {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                boolean shown = isWeekOnly || day.get(java.util.Calendar.MONTH) == shownMonth;
                TextView cell = cell(shown ? String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH)) : "");
                if (shown) {
                    bindDay(cell, new Calendar(day.get(java.util.Calendar.YEAR),
                            day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH)));
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            mGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } while (!isWeekOnly && day.get(java.util.Calendar.MONTH) == shownMonth);
    }

    private void bindDay(TextView cell, final Calendar calendar) {
        if (sameDay(calendar, mSelected)) {
            cell.setBackgroundColor(Color.parseColor("#3F51B5"));
            cell.setTextColor(Color.WHITE);
        }
        if (calendar.getYear() == getCurYear() && calendar.getMonth() == getCurMonth()
                && calendar.getDay() == getCurDay()) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = calendar;
                render();
                if (mListener != null) {
                    mListener.onCalendarSelect(calendar, true);
                }
            }
        });
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        return view;
    }
}
