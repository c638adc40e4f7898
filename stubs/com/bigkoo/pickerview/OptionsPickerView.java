// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.OptionsPickerView): picks one row
// in up to three linked columns.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a title, a cancel and a confirm button, and one to three wheels. The second wheel lists
 * the rows of the first wheel's pick, the third those of the second's. Confirm hands the picked
 * positions to the listener and closes the picker.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final TextView titleView;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;

    private ArrayList<T> items1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText("确定");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        // The wheels here are framework NumberPickers built in code, whereas the library inflates
        // its own layout with its WheelView widgets, so none of its styling applies.
        LinearLayout wheels = new LinearLayout(context);
        wheel1 = newWheel(context, wheels);
        wheel2 = newWheel(context, wheels);
        wheel3 = newWheel(context, wheels);
        root.addView(wheels);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionsSelect(wheel1.getValue(),
                            wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0,
                            wheel3.getVisibility() == View.VISIBLE ? wheel3.getValue() : 0);
                }
                dismiss();
            }
        });
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillWheel2(0);
                fillWheel3(0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillWheel3(0);
            }
        });
    }

    private static NumberPicker newWheel(Context context, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setVisibility(View.GONE);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** One column. */
    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    /**
     * Up to three linked columns.
     *
     * @param linkage kept for the callers; the columns here are always linked
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.items1 = options1Items == null ? new ArrayList<T>() : options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        fill(wheel1, items1, 0);
        fillWheel2(0);
        fillWheel3(0);
    }

    private void fillWheel2(int selected) {
        if (items2 == null) {
            wheel2.setVisibility(View.GONE);
            return;
        }
        fill(wheel2, rowOf(items2, wheel1.getValue()), selected);
    }

    private void fillWheel3(int selected) {
        if (items3 == null) {
            wheel3.setVisibility(View.GONE);
            return;
        }
        ArrayList<ArrayList<T>> column = rowOf(items3, wheel1.getValue());
        fill(wheel3, column == null ? null : rowOf(column, wheel2.getValue()), selected);
    }

    private static <E> E rowOf(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static void fill(NumberPicker wheel, List<?> rows, int selected) {
        int count = rows == null ? 0 : rows.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(rows.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        wheel.setVisibility(View.VISIBLE);
    }

    public void setCyclic(boolean cyclic) {
        wheel1.setWrapSelectorWheel(cyclic);
        wheel2.setWrapSelectorWheel(cyclic);
        wheel3.setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
        wheel3.setWrapSelectorWheel(cyclic3);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setValue(Math.max(0, Math.min(option1, wheel1.getMaxValue())));
        fillWheel2(option2);
        fillWheel3(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
