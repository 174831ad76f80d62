/*
 * One bottom-bar item: an icon above a 12sp title, both drawn in one color that follows the
 * selected state. The color is the primary color when selected and a gray otherwise. The
 * constructor ends with setSelected(false) so each new tab starts in the unselected colors, and
 * BottomBar reads the title back through getTitle.
 */
package com.talrovan.warehouse.view.ui.bottombar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovan.warehouse.R;
import com.talrovan.warehouse.util.Tools;

/**
 * 底部导航的一项：图标加标题，选中时着主题色
 */
public class BottomBarTab extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTitle;

    public BottomBarTab(Context context, @DrawableRes int icon, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = Tools.dip2px(context, 4);
        setPadding(0, padding, 0, padding);
        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        int size = Tools.dip2px(context, 24);
        addView(mIcon, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mTitle);
        setSelected(false);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the view's own selected flag in step with the colors applied below.
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.font_gray);
        mTitle.setTextColor(color);
        // The color filter tints the icon's visible pixels with the same color as the title.
        mIcon.setColorFilter(color);
    }
}
