/*
 * A LinearLayout wrapping one inflated row that holds a text label and an image. Callers fill the
 * text through getTextView and show or hide the image with setImageVisible; LabelView builds one
 * of these per tag.
 */
package com.talrovan.warehouse.view.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovan.warehouse.R;

public class AuditPeopleView extends LinearLayout {

    private TextView textView;

    private ImageView imageView;

    public AuditPeopleView(Context context) {
        this(context, null);
    }

    public AuditPeopleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuditPeopleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false, so the returned view is the layout's own root. The two children
        // are looked up inside it before it is added as this view's only child.
        View childView = layoutInflater.inflate(R.layout.audit_people, this, false);
        textView = (TextView) childView.findViewById(R.id.tv_audit);
        imageView = (ImageView) childView.findViewById(R.id.iv_image);
        addView(childView);
    }

    public void setImageVisible(boolean visible) {
        if (visible) {
            imageView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE drops the image's space, so a later measure of this view
            // returns a narrower width.
            imageView.setVisibility(GONE);
        }
    }

    public TextView getTextView() {
        return textView;
    }
}
