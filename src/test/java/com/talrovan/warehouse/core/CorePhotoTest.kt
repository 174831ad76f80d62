/*
 * Tests PhotoActivity, the full-screen viewer started with a map of image paths and a current
 * index. The photos helper builds that map in the given order under keys pic0, pic1 and so on. The
 * viewer pages through the map and shows its position as index plus one over the count. A long
 * press offers a download that writes the image into the download directory.
 */
package com.talrovan.warehouse.core

import android.content.Intent
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.PhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CorePhotoTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    private fun photos(vararg urls: String, current: Int = 0): PhotoActivity {
        // A LinkedHashMap keeps insertion order, so page positions follow the order of urls.
        val map = LinkedHashMap<String, String>()
        urls.forEachIndexed { i, url -> map["pic$i"] = url }
        return Host.start(PhotoActivity::class.java, Intent(Core.app, PhotoActivity::class.java)
                .putExtra("imageMap", SerializableMap(map)).putExtra("currentIndex", current))
    }

    @Test
    fun photosPageWithTheirCountAndALongPressSavesOne() {
        val files = "http://warehouse-api.example:20361/api/files/"
        val viewer = photos(files + "proof-1.png", files + "proof-2.png", "/sdcard/local.jpg", current = 1)
        assertEquals("查看大图", Host.text(viewer, R.id.tv_title))
        // current = 1 shows the second of three pages as 2/3; remote and local paths may be mixed
        // in one map.
        assertEquals("2/3", Host.text(viewer, R.id.tv_page_num))
        viewer.findViewById<ViewPager>(R.id.vp_photo).currentItem = 2
        assertEquals("3/3", Host.text(viewer, R.id.tv_page_num))

        // a long press offers 下载图片, which downloads the image into the download folder
        val single = photos(files + "proof-2.png")
        val photo = single.findViewById<ViewPager>(R.id.vp_photo).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Only ACTION_DOWN is sent and time is then advanced, so the press is held long enough to
        // count as a long press.
        Host.pass(1000)
        val pop = shadowOf(Core.app).latestPopupWindow.contentView
        assertEquals("下载图片", Core.texts(pop.findViewById(R.id.tv_list_0)).single())
        Core.tap(pop.findViewById(R.id.tv_list_0))
        assertEquals("保存成功", Host.toast())
        // Saved files get a bankSteel_ prefix, and a non-empty file shows the bytes were written.
        assertTrue(File(Tools.getDownloadDir()).listFiles()!!.any { it.name.startsWith("bankSteel_") && it.length() > 0 })
    }
}
