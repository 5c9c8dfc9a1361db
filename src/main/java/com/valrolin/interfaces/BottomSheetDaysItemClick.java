/*
 * Callback interface whose single method receives the int position of a selected item.
 */
package com.valrolin.interfaces;

public interface BottomSheetDaysItemClick {
    void onDaySelect(int position);
}
