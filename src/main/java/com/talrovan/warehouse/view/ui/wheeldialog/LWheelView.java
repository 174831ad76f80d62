// Wheel picker of one list of texts (a NumberPicker showing the list), used by the picker dialogs.
package com.talrovan.warehouse.view.ui.wheeldialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Every change of the shown entry is reported to the listener: a scroll by the user, selected(i),
 * and setData when the entry at the kept position changes. Changes made before the wheel is on
 * screen (while a dialog is still building its wheels) are reported once it is, with the entry
 * shown then, so the dialog's fields are all set before its handlers run.
 */
public class LWheelView extends NumberPicker {

    private final List<String> data = new ArrayList<>();
    private LWheelViewListener listener;
    private boolean cycle;
    private boolean reportPending;

    public LWheelView(Context context) {
        this(context, null);
    }

    public LWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a picker, not a text field
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                report();
            }
        });
    }

    public void setOption(LWheelViewOption option) {
        cycle = option.isCycle();
        setWrapSelectorWheel(cycle);
    }

    public void setListener(LWheelViewListener listener) {
        this.listener = listener;
    }

    /** Shows the list; the position is kept where it still exists, else it moves to the last entry. */
    public void setData(List<String> list) {
        String before = getText();
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        int position = Math.min(getValue(), Math.max(data.size() - 1, 0));
        // displayed values must never be shorter than the range, so clear them first
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(data.size() - 1, 0));
        setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
        setValue(position);
        setWrapSelectorWheel(cycle);
        if (!getText().equals(before)) {
            report();
        }
    }

    /** Shows entry index (kept within the list) and reports it. */
    public void selected(int index) {
        setValue(Math.max(0, Math.min(index, getMaxValue())));
        report();
    }

    /** The shown entry, "" for an empty list. */
    public String getText() {
        int position = getValue();
        return position >= 0 && position < data.size() ? data.get(position) : "";
    }

    private void report() {
        if (listener == null || data.isEmpty()) {
            return;
        }
        if (isAttachedToWindow()) {
            listener.onLWheelViewChange(this, getText(), getValue());
        } else if (!reportPending) {
            reportPending = true;
            // runs once the wheel is attached
            post(new Runnable() {
                @Override
                public void run() {
                    reportPending = false;
                    if (!data.isEmpty()) {
                        listener.onLWheelViewChange(LWheelView.this, getText(), getValue());
                    }
                }
            });
        }
    }

    public interface LWheelViewListener {
        void onLWheelViewChange(LWheelView view, String text, int position);
    }
}
