// Stand-in for top.defaults.view.DateTimePickerView (PickerView library, not served): a row of
// NumberPickers for the fields of the chosen type; it keeps the selected date and reports it.
// Types as the app uses them: 3 year-month-day, 4 year-month-day-hour, 5 year-month, 6 hour-minute;
// any other (the default 0) year-month-day-hour-minute. Fields not shown keep their value.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class DateTimePickerView extends LinearLayout {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final TextView[] units = new TextView[FIELDS.length];
    private int type;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            pickers[i] = new NumberPicker(context);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                refresh();
            });
            units[i] = new TextView(context);
            units[i].setText(UNITS[i]);
            addView(pickers[i]);
            addView(units[i]);
        }
        refresh();
    }

    public void setType(int type) {
        this.type = type;
        refresh();
    }

    public void setSelectedDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    public Calendar getSelectedDate() {
        return (Calendar) selected.clone();
    }

    /** Sets one field, keeping the day inside the new month (31 Jan → February gives 28/29 Feb). */
    private void set(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        if (field == Calendar.DAY_OF_MONTH) {
            selected.set(field, value);
            return;
        }
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void refresh() {
        boolean[] shown;
        switch (type) {
            case 3: shown = new boolean[]{true, true, true, false, false}; break;
            case 4: shown = new boolean[]{true, true, true, true, false}; break;
            case 5: shown = new boolean[]{true, true, false, false, false}; break;
            case 6: shown = new boolean[]{false, false, false, true, true}; break;
            default: shown = new boolean[]{true, true, true, true, true}; break;
        }
        int[] min = {1970, 1, 1, 0, 0};
        int[] max = {2100, 12, selected.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            pickers[i].setMinValue(min[i]);
            pickers[i].setMaxValue(max[i]);
            pickers[i].setValue(selected.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            pickers[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            units[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
        }
    }
}
