/*
 * Each wheel shows one level of the lists given to setPicker. Turning the first wheel refills the
 * second and third, and turning the second refills the third. Start rows from setSelectOptions are
 * stored and applied whenever lists are present, and OK reports the three current rows.
 */
package com.sybelia.model_lib.tools.picker.view;

import android.view.View;

import com.sybelia.model_lib.tools.picker.configure.PickerOptions;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

import java.util.Collections;
import java.util.List;

/**
 * Up to three linked wheels: the second shows options2[first], the third options3[first][second].
 */
public class OptionsPickerView extends BasePickerView {
    private final WheelView wheel1, wheel2, wheel3;
    private List<?> options1, options2, options3;
    /**
     * Start rows, kept so that setPicker can apply them after setSelectOptions.
     */
    private int select1, select2, select3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnItemSelectedListener(index -> {
            // The second wheel is refilled before the third, because the third's list is chosen by
            // the second's current row. With restoreItem off, both wheels keep their row index.
            fill(wheel2, at(options2, index), options.restoreItem ? 0 : wheel2.getCurrentItem());
            fill(wheel3, at(at(options3, index), wheel2.getCurrentItem()), options.restoreItem ? 0 : wheel3.getCurrentItem());
        });
        wheel2.setOnItemSelectedListener(index ->
                fill(wheel3, at(at(options3, wheel1.getCurrentItem()), index), options.restoreItem ? 0 : wheel3.getCurrentItem()));
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        // A null level hides its wheel, and at then gives that wheel an empty list.
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        select();
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /** The rows selected when the picker opens (kept for setPicker when it comes later). */
    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
        // Before setPicker there is nothing to show, so the rows wait in the fields.
        if (options1 != null) {
            select();
        }
    }

    private void select() {
        fill(wheel1, options1, select1);
        // Each level follows the row the wheel above actually holds. Example: options1 [A, B],
        // options2 [[a1, a2], [b1]] and select1 1 show [b1] on the second wheel.
        fill(wheel2, at(options2, wheel1.getCurrentItem()), select2);
        fill(wheel3, at(at(options3, wheel1.getCurrentItem()), wheel2.getCurrentItem()), select3);
    }

    private static void fill(WheelView wheel, List<?> items, int selected) {
        wheel.setItems(items);
        wheel.setCurrentItem(selected);
    }

    /** The list at index, or an empty one where the lists hold none. */
    private static List<?> at(List<?> lists, int index) {
        // Null lists, an index past the end, or an element that is not a list all give an empty
        // list, e.g. index 2 of a two-element list.
        return lists != null && index < lists.size() && lists.get(index) instanceof List ? (List<?>) lists.get(index) : Collections.emptyList();
    }

    @Override
    protected void onSubmit(View v) {
        // Rows are reported for all three wheels, hidden ones included.
        options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), v);
    }
}
