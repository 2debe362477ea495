package com.android.applibrary.utils;

/**
 * One coloured range of a text, [start, end), optionally struck through; see
 * {@link StringUtils#getSpannableString(String, ColorSpanInfo[])}.
 */
public class ColorSpanInfo {
    private int start;
    private int end;
    private int color;
    private boolean strikethrough;

    public ColorSpanInfo(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }
}
