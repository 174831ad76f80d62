/*
 * Shows a full-screen, swipeable gallery of images passed in through the launching Intent. The
 * values of the SerializableMap extra become the page list for PhotoPagerAdapter, in the map's
 * iteration order. The other extras set the start page and whether the page counter is visible. A
 * page listener keeps the counter text in step with the selected page, and the back button closes
 * the activity.
 */
package com.talrovan.warehouse.view.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.view.adapter.PhotoPagerAdapter
import com.talrovan.warehouse.view.ui.viewpager.NoExceptionViewPager

/**
 *图片全屏
 */
class PhotoActivity : AppCompatActivity() {
    private var mImageList: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires the title feature to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_photo)
        init()
    }

    private fun init() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "查看大图"
        val tvPageNum = findViewById<TextView>(R.id.tv_page_num)
        tvPageNum.visibility = View.GONE
        // Missing extras default to page 0, a visible counter, and isLong true, which is only
        // passed on to the adapter.
        val current = intent.getIntExtra("currentIndex", 0)
        val isShow = intent.getBooleanExtra("isShow", true)
        val isLong = intent.getBooleanExtra("isLong", true)
        if (isShow) {
            tvPageNum.visibility = View.VISIBLE
        } else {
            tvPageNum.visibility = View.GONE
        }
        // The caller must put a SerializableMap under imageMap. Only its values are used and its
        // keys are dropped.
        val imageMap: SerializableMap = intent.getSerializableExtra("imageMap") as SerializableMap
        mImageList = ArrayList()
        val vpPhoto = findViewById<NoExceptionViewPager>(R.id.vp_photo)
        // With an empty map, no adapter is set, so the pager stays blank.
        if (imageMap.map != null && imageMap.map.size > 0) {
            val map = imageMap.map
            val iterator = map!!.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val value: String = entry.value
                mImageList!!.add(value)
            }
            val photoPagerAdapter = PhotoPagerAdapter(this, mImageList!!, isLong)
            vpPhoto.adapter = photoPagerAdapter
            if (current <= mImageList!!.size) {
                vpPhoto.currentItem = current
                // The counter is one-based: with current 2 and five images, it reads 3/5.
                tvPageNum.text = "${current + 1}/${mImageList!!.size}"
            }
        }
        vpPhoto.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // This uses the same one-based format as the initial text, so position 0 of 4
                // images shows 1/4.
                tvPageNum.text = "${position + 1}/${mImageList!!.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })
        findViewById<RelativeLayout>(R.id.btn_back).setOnClickListener {
            finish()
        }
    }
}
