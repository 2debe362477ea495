/*
 * Builds a day grid from the extras, lets the user tap out a pick-up and return day, and hands the
 * result back through static state and a registered callback. onCreate fills the shared cells list
 * once: 7 header cells, then blank padding, then one "yyyy-MM-dd" string per day. The click
 * listener, showRange and DayAdapter all read that list together with startDate and endDate. Each
 * tap changes the pair, and showRange then rewrites the summary text and redraws the grid. Because
 * every date is zero-padded, ordering is decided by plain string comparison rather than by
 * parsing.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.applibrary.bean.DayTimeEntity;
import com.android.applibrary.utils.ToastUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.RentCarTimeInfo;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.OnLongRentTimeSelectListener;
import com.valvavo.ucarselfdrive.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Rent calendar: the days from extra "BEGIN_TIME" to "END_TIME" (yyyy-MM-dd) under weekday
 * headers. A first tap picks the pick-up day, a later day the return day; the range starts as
 * AppConstants.dayTimeStart/dayTimeEnd. OK stores the range there and sends it with the pick time
 * and extra "choseActivityId" to the registry's OnLongRentTimeSelectListener.
 */
public class MonthTimeActivity extends Activity {
    /**
     * One character per column. Index 0 sits above Sunday because Calendar.SUNDAY is 1 and the
     * padding loop adds DAY_OF_WEEK - 1 blanks.
     */
    private static final String WEEK_DAYS = "日一二三四五六";
    /**
     * Used only to turn the millisecond gap between two parsed days into a whole day count.
     */
    private static final long DAY_MS = 24L * 3600 * 1000;

    /**
     * The fixed-width, zero-padded pattern makes String.compareTo agree with date order, which the
     * click rule and the range shading rely on.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** Grid cells: weekday names, null blanks before the first day, then the "yyyy-MM-dd" days. */
    private final List<String> cells = new ArrayList<String>();
    /**
     * The chosen pick-up day, or null. When set, it is always one of the day cells.
     */
    private String startDate;
    /**
     * The return day, or null while the user still has to pick it. It is set only when startDate
     * is set and this day sorts after it.
     */
    private String endDate;
    private TextView rangeText;
    private BaseAdapter dayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_time);
        rangeText = (TextView) findViewById(R.id.tv_month_range);
        // An extra that does not parse as yyyy-MM-dd makes parse throw IllegalArgumentException,
        // so onCreate stops here.
        Calendar day = parse(getIntent().getStringExtra("BEGIN_TIME"));
        Calendar last = parse(getIntent().getStringExtra("END_TIME"));
        // The header row fills positions 0 to 6, so day cells start at position 7. isEnabled and
        // getView test that offset.
        for (int i = 0; i < 7; i++) {
            cells.add(WEEK_DAYS.substring(i, i + 1));
        }
        // Example: if the first day falls on a Wednesday, DAY_OF_WEEK is 4, so 3 nulls are added
        // and that day lands under the fourth header.
        for (int i = 1; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add(null);
        }
        // Both ends are included. The loop advances the Calendar in place, and a begin day after
        // the end day adds no day cells.
        for (; !day.after(last); day.add(Calendar.DAY_OF_MONTH, 1)) {
            cells.add(dateFormat.format(day.getTime()));
        }
        // A stored range is kept only if its days appear in this calendar. The end is dropped
        // whenever the start is not kept.
        startDate = inRange(AppConstants.dayTimeStart);
        endDate = startDate == null ? null : inRange(AppConstants.dayTimeEnd);

        GridView grid = (GridView) findViewById(R.id.gv_month_days);
        dayAdapter = new DayAdapter();
        grid.setAdapter(dayAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and blank cells are disabled by the adapter, so a clicked cell holds a
                // date.
                String date = cells.get(position);
                // A tap starts a new range when nothing is picked, when a range is already
                // complete, or when the tapped day is on or before the start. Example: start on
                // the 10th; tapping the 8th makes the 8th the start with no end; tapping the 12th
                // after that sets the end.
                if (startDate == null || endDate != null || date.compareTo(startDate) <= 0) {
                    startDate = date;
                    endDate = null;
                } else {
                    endDate = date;
                }
                showRange();
            }
        });
        final Spinner timeSpinner = (Spinner) findViewById(R.id.sp_pick_time);
        List<String> times = new ArrayList<String>();
        // Thirteen hourly choices, 08:00 through 20:00.
        for (int hour = 8; hour <= 20; hour++) {
            times.add(String.format(Locale.CHINA, "%02d:00", hour));
        }
        timeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, times));
        findViewById(R.id.btn_month_time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does nothing but prompt until both days are chosen.
                if (endDate == null) {
                    ToastUtils.show(MonthTimeActivity.this, "请选择还车日期");
                    return;
                }
                // Storing the range here lets the next opening preselect it through inRange.
                AppConstants.dayTimeStart = toEntity(startDate);
                AppConstants.dayTimeEnd = toEntity(endDate);
                RentCarTimeInfo info = new RentCarTimeInfo();
                info.setStartDate(startDate);
                info.setEndDate(endDate);
                info.setPickTime((String) timeSpinner.getSelectedItem());
                info.setActivityId(getIntent().getStringExtra("choseActivityId"));
                // If no listener is registered, the choice is still stored and the screen still
                // closes.
                OnLongRentTimeSelectListener listener = CallbackRegistry.getInstance().getOnLongRentTimeSelectListener();
                if (listener != null) {
                    listener.onTimeSelected(info);
                }
                finish();
            }
        });
        // Sets the initial prompt and highlight for any range restored from AppConstants.
        showRange();
    }

    private void showRange() {
        if (startDate == null) {
            rangeText.setText("请选择取车日期");
        } else if (endDate == null) {
            rangeText.setText(monthDay(startDate) + " 取车，请选择还车日期");
        } else {
            // Adding half a day before dividing absorbs an hour's daylight-saving shift between
            // the two midnights. Example: days 3 apart give (3 * DAY_MS + DAY_MS / 2) / DAY_MS =
            // 3.
            long days = (parse(endDate).getTimeInMillis() - parse(startDate).getTimeInMillis() + DAY_MS / 2) / DAY_MS;
            rangeText.setText(monthDay(startDate) + " - " + monthDay(endDate) + " 共" + days + "天");
        }
        // Redraws the grid so the ends and the days between pick up their new colours.
        dayAdapter.notifyDataSetChanged();
    }

    /** The entity's day as "yyyy-MM-dd" if it is one of the calendar's days, else null. */
    private String inRange(DayTimeEntity entity) {
        if (entity == null) {
            return null;
        }
        // This assumes getMonth is 1-based, matching toEntity, which adds 1 to Calendar.MONTH.
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", entity.getYear(), entity.getMonth(), entity.getDay());
        return cells.contains(date) ? date : null;
    }

    private DayTimeEntity toEntity(String date) {
        Calendar c = parse(date);
        // Calendar.MONTH counts from 0, hence the + 1 so the entity round-trips through inRange.
        return new DayTimeEntity(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), -1, true,
                date, "");
    }

    /**
     * Parses in the device's default time zone. A ParseException is rethrown unchecked, with the
     * bad string as its message.
     */
    private Calendar parse(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        return c;
    }

    /**
     * Reads fixed character positions of "yyyy-MM-dd": month 05 and day 09 give "05月09日".
     */
    private static String monthDay(String date) {
        return date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for headers and blanks means GridView delivers no clicks for them.
            return position >= 7 && cells.get(position) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their old text and colour, so each one is reset below before it
            // is filled.
            TextView cell = convertView == null ? new TextView(MonthTimeActivity.this) : (TextView) convertView;
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            String date = cells.get(position);
            cell.setBackgroundColor(Color.TRANSPARENT);
            if (position < 7 || date == null) {
                cell.setText(date);
                return cell;
            }
            // The first day cell, the first day after the blanks, and every day 01 carry the
            // month. For month 05, monthDay gives "05月01日", which becomes "5月01". Other days show
            // just the number, so "09" becomes "9".
            boolean first = position == 7 || cells.get(position - 1) == null || date.endsWith("-01");
            cell.setText(first ? monthDay(date).replaceFirst("^0", "").replace("日", "") : String.valueOf(Integer.parseInt(date.substring(8))));
            // The two end days get the strong colour. Days strictly between them get the pale one,
            // but only once the range is complete.
            if (date.equals(startDate) || date.equals(endDate)) {
                cell.setBackgroundColor(0xFFE0B368);
            } else if (startDate != null && endDate != null && date.compareTo(startDate) > 0 && date.compareTo(endDate) < 0) {
                cell.setBackgroundColor(0xFFF5E6CC);
            }
            return cell;
        }
    }
}
