/*
 * Callback that receives a view and its new focus state, forwarded by the edit texts' focus
 * listeners.
 */
package com.talrovan.warehouse.view.ui.edittext;

import android.view.View;

/**
 * 焦点变化监听
 */
public interface IFocusChanged {
    void onFocusChanged(View view, boolean focused);
}
