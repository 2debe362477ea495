package com.android.applibrary.bean;

/**
 * One end of a chosen calendar range (AppConstants.dayTimeStart / dayTimeEnd). A new start entry
 * is made with zeros and a new end entry with -1, meaning nothing is chosen yet.
 */
public class DayTimeEntity {
    private int day;
    private int month;
    private int year;
    /** Index of the month in the calendar list, -1 when not placed. */
    private int monthPosition;
    private boolean selected;
    private String dateText;
    private String noteText;

    public DayTimeEntity(int day, int month, int year, int monthPosition, boolean selected, String dateText,
            String noteText) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.monthPosition = monthPosition;
        this.selected = selected;
        this.dateText = dateText;
        this.noteText = noteText;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isSelected() {
        return selected;
    }
}
