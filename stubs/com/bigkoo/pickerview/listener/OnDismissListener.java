// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.listener.OnDismissListener).
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    /** @param o the picker that closed */
    void onDismiss(Object o);
}
