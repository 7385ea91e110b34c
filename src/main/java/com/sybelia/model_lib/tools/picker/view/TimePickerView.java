/*
 * values holds each column's real value (months 1 to 12), and lows holds the value of each wheel's
 * first row, so a row index is value minus low. Turning a wheel sets its value and calls fill on
 * the columns after it, which rebuilds their rows and clamps their values. OK turns values into a
 * Date.
 */
package com.sybelia.model_lib.tools.picker.view;

import android.view.View;

import com.sybelia.model_lib.tools.picker.configure.PickerOptions;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Wheels for year, month, day, hour, minute and second (hidden ones keep the first date's value),
 * held within the range: each wheel offers only what the wheels before it allow.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[6];
    private final int[] values = new int[6], lows = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            final int column = i;
            // values start from the initial date. fill(0) waits until all six wheels exist, since
            // it sets every one.
            values[i] = field(date, i);
            wheels[i] = addWheel();
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setLabel(options.labels == null ? "" : options.labels[i], options.centerLabel);
            wheels[i].setOnItemSelectedListener(index -> {
                // Only later columns are refilled: a changed month can change the day count and
                // the range limits of the columns after it.
                values[column] = lows[column] + index;
                fill(column + 1);
            });
        }
        fill(0);
    }

    /** The calendar field of a column, months counted from 1. */
    private static int field(Calendar c, int column) {
        // Calendar.MONTH counts from 0, so column 1 adds 1.
        return c.get(FIELDS[column]) + (column == 1 ? 1 : 0);
    }

    /** True when every column before this one is at the bound's value. */
    private boolean atBound(Calendar bound, int column) {
        // Column 0 has no earlier column, so the year is always bounded when the bound is set.
        for (int i = 0; bound != null && i < column; i++) {
            if (values[i] != field(bound, i)) {
                return false;
            }
        }
        return bound != null;
    }

    private void fill(int from) {
        for (int i = from; i < 6; i++) {
            int low = i == 0 ? 1900 : i < 3 ? 1 : 0;
            // The day count comes from the chosen year and month, e.g. month 2 of a leap year
            // gives 29.
            int high = i == 0 ? 2100 : i == 1 ? 12 : i == 2 ? new GregorianCalendar(values[0], values[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH) : i == 3 ? 23 : 59;
            // Example: a start at month 3, day 15 of its year. With that year chosen, months begin
            // at 3; with month 3 as well, days begin at 15; with month 4, days run from 1.
            if (atBound(options.startDate, i)) {
                low = Math.max(low, field(options.startDate, i));
            }
            if (atBound(options.endDate, i)) {
                high = Math.min(high, field(options.endDate, i));
            }
            // Values outside the new range are pulled in, e.g. day 31 becomes 30 when the month
            // changes to 4.
            values[i] = Math.max(low, Math.min(high, values[i]));
            lows[i] = low;
            List<Integer> items = new ArrayList<>();
            for (int v = low; v <= high; v++) {
                items.add(v);
            }
            wheels[i].setItems(items);
            wheels[i].setCurrentItem(values[i] - low);
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the milliseconds and the other fields, so the Date carries exactly the six
        // values.
        c.clear();
        c.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        options.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
