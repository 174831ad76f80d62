/*
 * A FrameLayout that shows a picture thumbnail with an operation icon, and reports taps on either
 * one to an UploadOperatorListener. The full constructor inflates the layout, stores the status
 * and viewId, and sets the icon's look with switchStatus. It then loads the thumbnail through
 * Glide from the local cache path or the network path, and passes both child views to
 * setViewsOnClickListener. Taps on the thumbnail send viewId and the current status to the
 * listener. Taps on the icon ask the listener to delete only while the status is STATUS_LOAD. The
 * attribute-based constructors only inflate the layout, so the status, icon and click setup are
 * skipped there.
 */
package com.talrovan.warehouse.view.ui.tagview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.setViewsOnClickListener
import kotlinx.android.synthetic.main.view_pic_upload.view.*

class PicUploadView : FrameLayout, View.OnClickListener {


  private fun init() {

  }

  // Only STATUS_LOAD_NONE and STATUS_LOAD change the icon in switchStatus, and only STATUS_LOAD
  // leads to a delete request in operate.
  enum class UploadStatus {
    STATUS_LOAD_NONE, STATUS_LOAD, STATUS_LOAD_SUCCESS, STATUS_LOAD_ERROR
  }

  private var mStatus: UploadStatus = UploadStatus.STATUS_LOAD_NONE

  // Each assignment loads the value into iv_thumbnail, center-cropped, with a loading placeholder.
  // The "" initializer writes the backing field directly, so no load runs before the layout is
  // inflated.
  var cachePath: String = ""
    set(value) {
      field = value
      Glide.with(context).load(value).placeholder(R.mipmap.pic_loading).centerCrop()
          .into(iv_thumbnail)
    }

  // Loads into the same iv_thumbnail as cachePath, so whichever path was assigned last is the one
  // shown.
  var netPath: String = ""
    set(value) {
      field = value
      Glide.with(context).load(value).placeholder(R.mipmap.pic_loading).centerCrop()
          .into(iv_thumbnail)
    }

  // Passed back unchanged to the listener in showPic and delete, so the caller can tell which
  // instance was tapped.
  var viewId: String = ""

  private var uploadOperatorListener: UploadOperatorListener? = null

  constructor(
      context: Context,
      cachePath: String,
      netPath: String,
      viewId: String,
      status: UploadStatus
  ) : super(context) {
    // Must come first, because switchStatus and the path setters below use iv_operate and
    // iv_thumbnail from this layout.
    LayoutInflater.from(context).inflate(R.layout.view_pic_upload, this, true)
    mStatus = status
    this.viewId = viewId
    switchStatus()
    init()
    // a local file takes precedence over the remote image
    if (TextUtils.isEmpty(cachePath)) {
      // If both paths are empty, nothing is loaded and the thumbnail keeps what the layout gives
      // it.
      if (!TextUtils.isEmpty(netPath)) {
        this.netPath = netPath
      }
    } else {
      this.cachePath = cachePath
    }
    setViewsOnClickListener(this, iv_thumbnail, iv_operate)
  }

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  // mStatus stays STATUS_LOAD_NONE here, but switchStatus and setViewsOnClickListener are not
  // called, so the icon keeps its layout visibility.
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
      context, attrs, defStyleAttr
  ) {
    LayoutInflater.from(context).inflate(R.layout.view_pic_upload, this, true)
    init()
  }

  fun setUploadOperatorListener(listener: UploadOperatorListener) {
    this.uploadOperatorListener = listener
  }

  // Reads mStatus only when called from the full constructor. STATUS_LOAD_SUCCESS and
  // STATUS_LOAD_ERROR leave the icon untouched.
  private fun switchStatus() {
    when (mStatus) {
      UploadStatus.STATUS_LOAD_NONE -> {

        iv_operate.visibility = View.GONE
      }
      UploadStatus.STATUS_LOAD -> {
        iv_operate.visibility = View.VISIBLE
        iv_operate.setImageResource(R.mipmap.pic_delete)
      }
      else -> {
      }
    }
  }


  // With no listener set, the delete request is dropped silently.
  private fun operate() {
    when (mStatus) {

      UploadStatus.STATUS_LOAD -> {
        uploadOperatorListener?.delete(viewId)
      }
      UploadStatus.STATUS_LOAD_SUCCESS -> {
      }
      UploadStatus.STATUS_LOAD_ERROR -> {
      }
      else -> {
      }
    }
  }

  // A null view gives a null id, which matches neither branch, so nothing happens.
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.iv_thumbnail -> {
        uploadOperatorListener?.showPic(viewId, mStatus)
      }
      R.id.iv_operate -> {
        operate()
      }
    }
  }


  interface UploadOperatorListener {
    fun showPic(viewId: String, status: PicUploadView.UploadStatus)
    fun delete(viewId: String)
  }


}
