// Stand-in for Android-PickerView 3.x (not served): an entry that gives its own text to a picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
