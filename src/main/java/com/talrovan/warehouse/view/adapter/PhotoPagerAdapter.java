/*
 * Shows a list of image URLs as swipeable, zoomable pages. The constructor builds one PhotoView
 * per URL up front and starts a Glide load into it, with the same image used as placeholder and
 * error image. The pager callbacks then only attach and detach those prebuilt views, so each page
 * position equals its index in the URL list. When saving is enabled, a long press opens a
 * selection popup, and its download choice fetches the image over HTTP into the download directory
 * and registers the file with the media scanner.
 */
package com.talrovan.warehouse.view.adapter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talrovan.warehouse.R;
import com.talrovan.warehouse.util.LogUtils;
import com.talrovan.warehouse.util.Tools;
import com.talrovan.warehouse.view.ui.SelectPopUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

  private Context         mContext;
  /**
   * Holds every page for the adapter's whole lifetime; views are never recreated, so memory use
   * grows with the number of URLs.
   */
  private ArrayList<PhotoView> mPhotoViews;

  public PhotoPagerAdapter(Context context, List<String> urls,boolean canSave) {
    super();

    mContext = context;
    mPhotoViews = new ArrayList<>();
    for (int i = 0; i < urls.size(); i++) {
      PhotoView photoView = new PhotoView(context);
      // Captured per iteration so that each long-press listener saves its own page's URL.
      final  String url = urls.get(i);
      LogUtils.e("url:"+url);
      Glide.with(context).load(urls.get(i)).placeholder(R.mipmap.loading_mall).error(R.mipmap.loading_mall).fitCenter().crossFade().into(photoView);
      if(canSave){
          // Attached only when canSave is true, so read-only viewers never see the popup.
          photoView.setOnLongClickListener(v -> {
                  showSelPhotoPop(url);
                  return false;
          });
      }
      mPhotoViews.add(photoView);
    }
  }

  @Override public int getCount() {
    return mPhotoViews.size();
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    // Pages are returned as themselves from instantiateItem, so an identity check is enough.
    return view == object;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    // Reuses the prebuilt view, which destroyItem must have removed before it is added again,
    // because a View can have only one parent.
    View view = mPhotoViews.get(position);
    container.addView(view);
    return view;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof View) {
      container.removeView((View) object);
    }
  }

  /**
   * Reacts only when the popup sends the result "0"; any other result does nothing.
   */
  private void showSelPhotoPop(String url){
      SelectPopUtil selectPopUtil = new SelectPopUtil(mContext);
      selectPopUtil.showPopupWindow("下载图片",null);
      selectPopUtil.setListener(new SelectPopUtil.SelectPopListener() {
          @Override
          public void send(final String result) {
             if(result.equals("0")){
                 if(!TextUtils.isEmpty(url)){
                     // Only values containing "http" are downloaded; any other non-empty value
                     // takes the else branch and just shows a toast.
                     if(url.contains("http")||url.contains("https")){
                         OkGo.get(url)
                                 .tag(this)
                                 .execute(new FileCallback(Tools.getDownloadDir(),String.format(Locale.CHINESE,"bankSteel_%d.jpg",System.currentTimeMillis())) {
                                     @Override
                                     public void onSuccess(File file, Call call, Response response) {
                                         LogUtils.e(file.getAbsolutePath());
                                         String[] paths = new String[]{file.getAbsolutePath()};
                                         String[] mimeTypes = new String[]{"image/jpeg"};
                                         // Scanning the saved path makes the new JPEG visible to
                                         // gallery apps.
                                         MediaScannerConnection.scanFile(mContext.getApplicationContext(),paths,mimeTypes,null);
                                         Tools.showToast(mContext.getApplicationContext(),"保存成功");
                                     }

                                     @Override
                                     public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                                     }

                                     @Override
                                     public void onError(Call call, Response response, Exception e) {
                                         Tools.showToast(mContext.getApplicationContext(),"保存失败");
                                     }
                                 });
                     }else{
                         Tools.showToast(mContext.getApplicationContext(),"图片已存在");
                     }
                 }else{
                     Tools.showToast(mContext.getApplicationContext(),"图片地址有误");
                 }
             }
          }
      });
  }
}
