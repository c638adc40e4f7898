// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.ProvinceBean): a named picker row.
package com.bigkoo.pickerview;

public class ProvinceBean {

    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The text the picker shows for this row. */
    @Override
    public String toString() {
        return name;
    }
}
