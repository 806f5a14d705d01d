/*
 * Builds the dialog's views in code: a row of cancel and confirm buttons above three
 * NumberPickers. The day wheel indexes into days, a list of midnights from the start's day through
 * the end's day, and the hour and minute wheels hold 0–23 and 0–59. getTime joins the three wheel
 * values into one time clamped to start, and confirm passes it to the listener.
 */
package com.example.tianheng.tianheng.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks a time between a start and an end ("yyyy-MM-dd HH:mm") on three wheels: day, hour and
 * minute. A pick before the start is moved up to the start.
 */
public class TimePickerDialog {

    /**
     * Receives the chosen time as "yyyy-MM-dd HH:mm" text.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(String time);
    }

    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    private final Dialog dialog;
    private final OnTimeSelectListener listener;
    private final Date start;
    /**
     * Holds midnight of each selectable day, in order; a day-wheel value is an index into this
     * list.
     */
    private final List<Date> days = new ArrayList<>();
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public TimePickerDialog(Context context, OnTimeSelectListener listener, String startTime, String endTime) {
        this.listener = listener;
        Date parsedStart = DateUtil.parse(startTime, PATTERN);
        // An unreadable start becomes the current moment. An unreadable end, or one before start,
        // becomes start, so days always has at least one entry.
        start = parsedStart == null ? new Date() : parsedStart;
        Date parsedEnd = DateUtil.parse(endTime, PATTERN);
        Date end = parsedEnd == null || parsedEnd.before(start) ? start : parsedEnd;

        Calendar day = Calendar.getInstance();
        day.setTime(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<String> labels = new ArrayList<>();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Stops once a midnight lies after end. A start at 14:30 on day D and an end at 09:00 on
        // D+2 give D, D+1 and D+2, since midnight of D+2 is not after 09:00.
        while (!day.getTime().after(end)) {
            days.add(day.getTime());
            labels.add(dayFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        dayPicker = picker(context, 0, days.size() - 1);
        // With the labels as displayed values, the wheel shows dates while its value stays the
        // index.
        dayPicker.setDisplayedValues(labels.toArray(new String[0]));
        hourPicker = picker(context, 0, 23);
        minutePicker = picker(context, 0, 59);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The day wheel gets weight 2, twice the width of each other wheel.
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        wheels.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener sees a closed dialog.
                dialog.dismiss();
                TimePickerDialog.this.listener.onTimeSelect(getTime());
            }
        });
        // The wheels begin at the start time.
        setCurrentTime(DateUtil.format(start, PATTERN));
    }

    private static NumberPicker picker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change only by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * Lets each wheel wrap from its last value to its first.
     */
    public void setCyclic(boolean cyclic) {
        dayPicker.setWrapSelectorWheel(cyclic);
        hourPicker.setWrapSelectorWheel(cyclic);
        minutePicker.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Turns the wheels to the given time, kept within the range.
     */
    public void setCurrentTime(String time) {
        Date date = DateUtil.parse(time, PATTERN);
        // Unreadable times and times before start are moved to start. Later times are not limited
        // to the end.
        if (date == null || date.before(start)) {
            date = start;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int index = days.size() - 1;
        // Walks back from the last day to the first one not after the time. 10:15 on D+1 gives
        // index 1, hour 10, minute 15, and any time on D gives 0.
        while (index > 0 && days.get(index).after(date)) {
            index--;
        }
        dayPicker.setValue(index);
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    public void show() {
        dialog.show();
    }

    /**
     * The time on the wheels, moved up to the start when it lies before it.
     */
    private String getTime() {
        Calendar calendar = Calendar.getInstance();
        // Each entry in days is a midnight, so seconds and milliseconds are already zero.
        calendar.setTime(days.get(dayPicker.getValue()));
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutePicker.getValue());
        Date picked = calendar.getTime();
        // With start at 14:30 on D, picking 09:00 on D returns 14:30 on D.
        return DateUtil.format(picked.before(start) ? start : picked, PATTERN);
    }
}
