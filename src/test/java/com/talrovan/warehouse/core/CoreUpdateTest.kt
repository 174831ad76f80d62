/*
 * Tests the in-app update flow: after login a version check shows a confirm dialog, and confirming
 * it opens a download dialog. That dialog runs to 100 progress, saves the apk into the download
 * directory and starts a package-archive view intent. version() builds the server reply with Gson,
 * so each test sets the update flag and offered version and feeds the reply to updateViewOKhttp
 * directly. Host.reset() runs before each test so dialogs and state from one test do not carry
 * into the next.
 */
package com.talrovan.warehouse.core

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.VersionData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.ui.dialog.APKDownloadDialog
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.progressbar.RoundProgressBarWidthNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoreUpdateTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    /**
     * The reply is parsed from JSON rather than built with a constructor, so the fields go through
     * the same parsing as a response; isUpdate "1" is the forced case and "0" the optional one, as
     * the second test shows.
     */
    private fun version(isUpdate: String, appVersion: String = "1.0.1"): VersionData = Gson().fromJson("""{"code":"200","message":"ok","data":{"appVersion":"$appVersion",
        "isUpdate":"$isUpdate","downloadUrl":"http://warehouse-api.example:20361/api/files/warehouse-1.0.1.apk"}}""", VersionData::class.java)

    @Test
    fun aNewerVersionIsOfferedDownloadedAndInstalled() {
        // Set before login so that the whole flow after the offer runs with the shadow package
        // manager reporting that install requests are allowed.
        shadowOf(Core.app.packageManager).setCanRequestPackageInstalls(true)
        // Login itself triggers the version check, which here compares installed 1.0.0 against
        // offered 1.0.1 and produces the offer dialog read next.
        val main = Core.login()
        val offer = Host.dialog<MyConfirmDialog>()
        assertEquals("当前版本：1.0.0,发现新版本：1.0.1\n是否更新？", offer.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.cancel_btn).visibility)
        Core.tap(offer.findViewById(R.id.confirm_btn))

        val download = Host.dialog<APKDownloadDialog>()
        assertEquals(100, download.findViewById<RoundProgressBarWidthNumber>(R.id.round_progress).progress)
        assertEquals("下载成功", Host.toast())
        // The saved file name is the app-name prefix plus the offered version, so a different
        // offered version would change the name asserted here.
        val apk = File(Tools.getDownloadDir(), "智慧仓储_1.0.1.apk")
        assertTrue(apk.length() > 0)
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)

        // versions compare part by part: 1.10.0 installed is newer than 1.9.0, so nothing is offered
        shadowOf(Core.app.packageManager).getInternalMutablePackageInfo(Core.app.packageName).versionName = "1.10.0"
        // A plain text comparison would rank "1.10.0" below "1.9.0" because '1' sorts before '9';
        // part by part, 10 beats 9, so this call must offer nothing.
        main.updateViewOKhttp(version("1", "1.9.0"), "system/version/v1")
        // Checks that no confirm dialog is showing, rather than that none exists, because the
        // earlier offer dialog can still be in the shown-dialog list.
        assertFalse(ShadowDialog.getShownDialogs().filterIsInstance<MyConfirmDialog>().any { it.isShowing })
    }

    @Test
    fun onlyAForcedUpdateCannotBeCancelled() {
        val main = Core.login()
        // Flag "1" with the default offered version 1.0.1 gives the forced offer, whose text and
        // buttons differ from the optional one above.
        main.updateViewOKhttp(version("1"), "system/version/v1")
        val forcedOffer = Host.dialog<MyConfirmDialog>()
        assertTrue(forcedOffer.findViewById<TextView>(R.id.message).text.endsWith("请下载更新！"))
        assertEquals(View.GONE, forcedOffer.findViewById<View>(R.id.cancel_btn).visibility)
        // Besides hiding the cancel button, the forced offer is not cancelable, so back or an
        // outside touch cannot close it either.
        assertFalse(shadowOf(forcedOffer).isCancelable)

        // Both download dialogs are built directly with an empty callback, so the cancel button is
        // tested apart from the offer dialog.
        val optional = APKDownloadDialog(main, version("0")) {}
        optional.show()
        Core.tap(optional.findViewById<Button>(R.id.btn_cancel))
        assertFalse(optional.isShowing)

        val forced = APKDownloadDialog(main, version("1")) {}
        forced.show()
        Core.tap(forced.findViewById<Button>(R.id.btn_cancel))
        // For a forced update, cancel only shows this toast and the dialog stays up.
        assertTrue(ShadowToast.showedToast("此版本是强制更新，不可取消"))
        assertTrue(forced.isShowing)
    }
}
