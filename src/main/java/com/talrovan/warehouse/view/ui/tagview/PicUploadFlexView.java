/*
 * A wrapping grid of picture tiles, four per row, with an optional trailing add tile whose click
 * asks an UploadListener for a new picture. addPic (STATUS_LOAD) and setPicList (STATUS_LOAD_NONE)
 * each wrap a path in a PicUploadView with an id from Tools. mImageMap maps those ids to paths in
 * insertion order, alongside mPathList. Tiles call back through UploadOperatorListener to remove
 * themselves or to open PhotoActivity on the whole map. onMeasure sets the height to the row count
 * times mLineHeight, counting the add tile only while it is visible.
 */
package com.talrovan.warehouse.view.ui.tagview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.talrovan.warehouse.R;
import com.talrovan.warehouse.entity.SerializableMap;
import com.talrovan.warehouse.util.LogUtils;
import com.talrovan.warehouse.util.Tools;
import com.talrovan.warehouse.view.activity.PhotoActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PicUploadFlexView extends FlexboxLayout implements PicUploadView.UploadOperatorListener {

    // Context对象
    private Context mContext;

    // Item 左右间距
    private int mPadding = 10;

    // 单个item百分比
    private float mDefaultPercent = 0.248f;

    // 每行高度
    private float mLineHeight;

    // 是否展示添加
    private boolean isShowAdd = true;

    // 添加视图
    private View vAdd;

    // 相片界面回调
    private UploadListener uploadListener;

    // 添加回调接口
    public interface UploadListener {
        void uploadPic();
    }

    // 最大图片数量
    private int mMax = 9;

    // 图片列表地址
    private List<String> mPathList = new ArrayList<>();

    // 图片列表 key 视图id value路径
    private LinkedHashMap<String, String> mImageMap = new LinkedHashMap<>();

    public PicUploadFlexView(Context context) {
        this(context, null);
    }

    public PicUploadFlexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicUploadFlexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        // 适配不同手机
        int left = (int) context.getResources().getDimension(R.dimen.pic_upload_left_padding);
        int right = (int) context.getResources().getDimension(R.dimen.pic_upload_right_padding);
        LogUtils.e("padding:" + left);
        mPadding = (int) context.getResources().getDimension(R.dimen.pic_upload_item_padding);
        // 默认4个，减去左右间距
        int lineHeightDefault = (Tools.getScreenWidth(context) - (left + right)) / 4;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PicUploadFlexView, defStyleAttr, 0);
        isShowAdd = a.getBoolean(0, true);
        // The attribute is a dimension in pixels and overrides the screen-based default.
        mLineHeight = a.getDimension(1, lineHeightDefault);
        a.recycle();

        // init runs after the attributes are read, because it uses isShowAdd and mLineHeight.
        init();
    }

    // 初始化视图
    private void init() {
        setFlexWrap(FlexWrap.WRAP);
        setJustifyContent(JustifyContent.FLEX_START);

        if (isShowAdd) {
            // Inflating with a null root discards the layout's own root params, so flexbox params
            // are set explicitly below.
            vAdd = LayoutInflater.from(mContext).inflate(R.layout.view_pic_add, null);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(0, (int) mLineHeight);
            // Four tiles at 0.248 each take 99.2% of the row, so exactly four fit and a fifth
            // wraps.
            lp.setFlexBasisPercent(mDefaultPercent);
            vAdd.setLayoutParams(lp);
            vAdd.setPadding(0, mPadding, mPadding, 0);

            vAdd.setOnClickListener(v -> {
                if (uploadListener != null) {
                    uploadListener.uploadPic();
                }
            });

            addView(vAdd);
        }
    }

    // 按行数计算高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 pictures plus a visible add tile make 6 items, 6 / 4 = 1 with remainder 2, so
        // 2 rows. No pictures and no add tile measure 0 high.
        int itemCount = mPathList.size();

        if (isShowAdd && vAdd != null && vAdd.getVisibility() == View.VISIBLE) {
            itemCount = itemCount + 1;
        }

        int rowCount = itemCount / 4;

        if (itemCount % 4 > 0) {
            rowCount = rowCount + 1;
        }

        // 修改高度
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (mLineHeight * rowCount),
                View.MeasureSpec.EXACTLY));
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    // 添加图片
    public void addPic(String path) {
        // The path is appended first, so the size check below already counts this picture.
        mPathList.add(path);

        // The id keys this tile in mImageMap; delete and showPic find the tile by it.
        PicUploadView picUploadView = new PicUploadView(mContext, path, "", Tools.getCurrentViewId()
                , PicUploadView.UploadStatus.STATUS_LOAD);
        picUploadView.setUploadOperatorListener(this);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(0, (int) mLineHeight);
        lp.setFlexBasisPercent(mDefaultPercent);
        picUploadView.setLayoutParams(lp);
        picUploadView.setPadding(0, mPadding, mPadding, 0);

        // The add tile, if there is one, is hidden once the picture count reaches mMax.
        if (vAdd != null && mPathList.size() >= mMax) {
            vAdd.setVisibility(GONE);
        }

        // Inserting at the add tile's index keeps it last; without one, indexOfChild gives -1
        // and the picture goes last.
        addView(picUploadView, indexOfChild(vAdd));
        mImageMap.put(picUploadView.getViewId(), picUploadView.getCachePath());
    }

    // 添加图片数据源
    public void setPicList(List<String> pathList) {
        // The caller's list is used as given, so later addPic and delete calls change it. Existing
        // tiles and map entries are kept and new ones are added after them.
        mPathList = pathList;

        for (int i = 0; i < mPathList.size(); i++) {
            PicUploadView picUploadView = new PicUploadView(mContext, "", mPathList.get(i)
                    , Tools.getCurrentViewId(), PicUploadView.UploadStatus.STATUS_LOAD_NONE);
            picUploadView.setUploadOperatorListener(this);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(0, (int) mLineHeight);
            lp.setFlexBasisPercent(mDefaultPercent);
            picUploadView.setLayoutParams(lp);
            picUploadView.setPadding(0, mPadding, mPadding, 0);

            // Placed as addPic places a picture, before the add tile if there is one.
            addView(picUploadView, indexOfChild(vAdd));
            mImageMap.put(picUploadView.getViewId(), picUploadView.getNetPath());
        }
    }

    // 设置最大添加数
    public void setMaxPic(int max) {
        // Only later addPic and delete checks use the new limit; the add tile's visibility does
        // not change here.
        mMax = max;
    }

    // 获取图片数据源
    public List<String> getData() {
        // Returns the live list, so changes the caller makes show up in later measures and
        // deletes.
        return mPathList;
    }

    // 获取原图map
    public Map<String, String> getImageMap() {
        return mImageMap;
    }

    // 删除图片
    @Override
    public void delete(String viewId) {
        // The count is taken once; this is valid because the loop breaks right after removing a
        // view.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof PicUploadView) {
                if (((PicUploadView) getChildAt(i)).getViewId().equals(viewId)) {
                    // The path must be read from the map before the entry is removed.
                    // List.remove(Object) drops only the first equal path.
                    mPathList.remove(mImageMap.get(viewId));
                    mImageMap.remove(viewId);
                    removeViewAt(i);
                    break;
                }
            }
        }

        // The child count includes the add tile itself: with mMax 9, nine pictures plus the hidden
        // tile make 10 children, and after one delete 9 <= 9 shows the tile again.
        if (vAdd != null && getChildCount() <= mMax) {
            vAdd.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showPic(String viewId, PicUploadView.UploadStatus status) {
        Intent intent = new Intent(mContext, PhotoActivity.class);

        // The index and a SerializableMap wrapping mImageMap are sent together, so PhotoActivity
        // receives every picture and the one to start from.
        int currentIndex = Tools.getIndexFromTreeMapByKey(mImageMap,viewId);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("imageMap", new SerializableMap(mImageMap));

        // isLong is true only for tiles created by setPicList, whose status is STATUS_LOAD_NONE.
        intent.putExtra("isLong", status == PicUploadView.UploadStatus.STATUS_LOAD_NONE);

        mContext.startActivity(intent);
    }
}
