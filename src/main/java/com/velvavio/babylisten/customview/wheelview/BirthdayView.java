/*
 * Three NumberPickers in one row let the user pick a date from 1950 up to the current year,
 * starting at today. Changing the year or month resets the day wheel's upper limit to that month's
 * length. getBirthdayTextAndNum must run before the two getters; until then they return null.
 */
package com.velvavio.babylisten.customview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择: year, month and day wheels. getBirthdayTextAndNum() reads the wheels into the text
 * form ("2015年06月01日") and the numeric form ("2015-06-01").
 */
public class BirthdayView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private static final int FIRST_YEAR = 1950;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private String birthdayText;
    private String birthdayNum;

    public BirthdayView(Context context) {
        this(context, null);
    }

    public BirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar today = Calendar.getInstance();
        yearPicker = addPicker(FIRST_YEAR, today.get(Calendar.YEAR), today.get(Calendar.YEAR));
        monthPicker = addPicker(1, 12, today.get(Calendar.MONTH) + 1);
        // The day wheel starts with the current month's length. Later limits come from
        // onValueChange.
        dayPicker = addPicker(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Keeps the day wheel within the chosen month. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Changes to the day wheel never change the month's length. When the maximum drops,
        // NumberPicker clamps the current value, e.g. day 31 becomes 28 when the month moves to
        // February 2015.
        if (picker != dayPicker) {
            Calendar c = Calendar.getInstance();
            // clear() removes the current time so that only the set year, month and day count.
            // Calendar months are zero-based, hence the minus one.
            c.clear();
            c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    /** Reads the wheels into the text and numeric forms. */
    public void getBirthdayTextAndNum() {
        int y = yearPicker.getValue(), m = monthPicker.getValue(), d = dayPicker.getValue();
        // Locale.US keeps the digits ASCII whatever the device locale is. %02d pads the month and
        // day to two digits.
        birthdayText = String.format(Locale.US, "%d年%02d月%02d日", y, m, d);
        birthdayNum = String.format(Locale.US, "%d-%02d-%02d", y, m, d);
    }

    public String getBirthdayText() {
        return birthdayText;
    }

    /** yyyy-MM-dd */
    public String getBirthdayNum() {
        return birthdayNum;
    }
}
