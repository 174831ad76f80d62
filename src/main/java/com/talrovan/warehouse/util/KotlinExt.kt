// Kotlin helpers the screens import by name: toasts, error logs and click wiring for several views.
package com.talrovan.warehouse.util

import android.content.Context
import android.view.View
import android.widget.Toast

fun Context.showToast(msg: String) {
    Tools.showToast(this, msg)
}

fun showToast(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, msg, duration).show()
}

@JvmName("showLogEMsg")
fun showLogE(msg: String) {
    LogUtils.e(msg)
}

fun String.showLogE() {
    LogUtils.e(this)
}

fun setViewsOnClickListener(listener: View.OnClickListener, vararg views: View) {
    for (view in views) view.setOnClickListener(listener)
}

@JvmName("setViewsOnClickListenerArray")
fun setViewsOnClickListener(listener: View.OnClickListener, views: Array<out View>) {
    for (view in views) view.setOnClickListener(listener)
}

fun Array<out View>.setViewsOnClickListener(listener: View.OnClickListener) {
    for (view in this) view.setOnClickListener(listener)
}

/**
 * Inside a View that is its own OnClickListener, `setViewsOnClickListener(this, a, b)` resolves to
 * this form with `this` as receiver and first view; that view is skipped, as the plain form would.
 */
@JvmName("setViewsOnClickListenerOf")
fun View.OnClickListener.setViewsOnClickListener(vararg views: View) {
    for (view in views) if (view !== this) view.setOnClickListener(this)
}
