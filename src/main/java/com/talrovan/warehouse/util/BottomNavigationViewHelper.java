/*
 * Turns off the shifting animation of a support-library BottomNavigationView by setting the
 * private mShiftingMode flag of its menu view to false through reflection, then turning shifting
 * off on each item. If the field is missing or cannot be written, the error is logged and the
 * items are left unchanged.
 */
package com.talrovan.warehouse.util;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

/**
 * BottomNavigationView的工具类.  目的是：除去默认移动效果
 */
public class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
    }

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // Expects the first child to be the menu view; any other child type throws a
        // ClassCastException, which this method does not catch.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Restores only this Field object's access check; the false value written above stays
            // in the menu view.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // Every child is cast to an item view, so each child of the menu must be one.
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            LogUtils.e("BNVHelper Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            LogUtils.e("BNVHelper Unable to change value of shift mode");
        }
    }

}
