/*
 * A flexbox of MatchView options laid out three per row; choosing one clears the others and passes
 * its text to an OnChangeClickListener. Options come from a comma-separated string (the XML
 * attribute or setData) or from a list given to a constructor. initData rebuilds every child from
 * list and marks the child at position as selected. onMeasure forces the height to the row count
 * times mLineHeight. Code can also select an option by index or by text, which clicks that child
 * and notifies the listener.
 */
package com.talrovan.warehouse.view.ui.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.talrovan.warehouse.R;
import com.talrovan.warehouse.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchFlexBoxView extends FlexboxLayout implements MatchView.ChangeListener {

    //每个条目的高度
    private float mLineHeight;
    private float mfbTextSize;

    //数据
    private List<String> list = new ArrayList<>();
    private String dataStr = "";

    //点击回调
    private OnChangeClickListener onChangeClickListener;

    //上下文对象
    private Context mContext;

    public interface OnChangeClickListener {

        void onChangeClick(String text);
    }

    private int position = 0;

    public MatchFlexBoxView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MatchFlexBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MatchFlexBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * The list is stored before initView so initData builds from it. With no attribute set,
     * dataStr comes back null and does not replace the list.
     */
    public MatchFlexBoxView(Context context, List<String> dataList) {
        super(context);
        this.list = dataList;
        initView(context, null, 0);
    }

    // 初始化视图
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MatchFlexBoxView, defStyleAttr, 0);

        dataStr = a.getString(2);
        mLineHeight = a.getDimension(0, Tools.dip2px(context, 40));
        // Read as an int and later passed to TextView.setTextSize(float), so the value is in sp,
        // defaulting to 14.
        mfbTextSize = a.getInt(1, 14);
        a.recycle();
        initData();
    }

    private void initData() {
        setFlexWrap(FlexWrap.WRAP);
        setJustifyContent(JustifyContent.FLEX_START);
        if (!TextUtils.isEmpty(dataStr)) {
            // A non-empty string replaces any list passed to the constructor, with a fixed-size
            // list backed by the split array.
            list = Arrays.asList(dataStr.split(","));
        }

        // An empty list returns before removeAllViews, leaving any existing children in place.
        if (list == null || list.isEmpty()) return;
        removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            MatchView matchView = new MatchView(mContext);
            // A width of 0 with a 0.33 flex basis sizes each child to a third of the row, so a
            // fourth child wraps to the next line.
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(0, (int) mLineHeight);

            //33%换行
            lp.setFlexBasisPercent(0.33f);
            matchView.setLayoutParams(lp);
            int padding = Tools.dip2px(mContext, 10);
            matchView.setPadding(0, padding, padding, 0);
            matchView.setTag(i);
            matchView.setText(list.get(i));
            matchView.setTextSize(mfbTextSize);
            // position survives rebuilds, so after setData the same index is marked again, even
            // when its text has changed.
            matchView.setSel(position == i);
            matchView.setListener(this);

            addView(matchView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is ceiling division by three: 7 options give 2 plus 1 = 3 rows, so the height is
        // exactly 3 * mLineHeight whatever the parent asked for. An empty list measures 0 high.
        int rowCount = list.size() / 3;

        if (list.size() % 3 > 0) {
            rowCount = rowCount + 1;
        }

        // 修改高度
        super.onMeasure(widthMeasureSpec
                , View.MeasureSpec.makeMeasureSpec((int) (mLineHeight * rowCount), View.MeasureSpec.EXACTLY));
    }

    // 点击选择事件回调
    @Override
    public void changeViewStatus(View view, boolean value) {
        // The boolean is not used; the reported value is the clicked view's current text.
        if (onChangeClickListener != null) {
            MatchView matchView = (MatchView) view;
            onChangeClickListener.onChangeClick(matchView.getText());
        }
    }

    public void setOnChangeClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;

    }

    public void setData(String dataStr) {
        this.dataStr = dataStr;
        initData();
    }

    /**
     * Only the first equal entry is selected when texts repeat. When nothing matches, the
     * selection stays as it was.
     */
    public void setSelPositionWithStr(String selPositionWithStr) {
        if (TextUtils.isEmpty(selPositionWithStr)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(selPositionWithStr)) {
                setSelPosition(i);
                return;
            }
        }
    }

    /**
     * performClick runs the child's own handler, which clears its siblings and selects it unless
     * it is already selected. The direct call below still reaches the listener when the child was
     * selected already. The stored position makes later rebuilds mark the same index.
     */
    public void setSelPosition(int position) {
        if (position < list.size()) {
            this.position = position;
            getChildAt(position).performClick();
            if (onChangeClickListener != null) {
                onChangeClickListener.onChangeClick(list.get(position));
            }
        }
    }

    /**
     * Returns the text of the first selected MatchView child, or "" when none is selected.
     */
    public String getSelText() {
        String selText = "";
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MatchView && ((MatchView) getChildAt(i)).getSel()) {
                selText = ((MatchView) getChildAt(i)).getText();
                break;
            }
        }
        return selText;
    }
}
