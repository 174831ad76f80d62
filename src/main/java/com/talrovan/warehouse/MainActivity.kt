/*
 * Hosts the main screen: a ViewPager of module fragments kept in step with a custom bottom bar,
 * under a shared title bar whose buttons change with the current page. At creation it caches the
 * warehouse list, builds the tabs from the saved module switch set filtered by UserModuleUtil
 * codes, and asks the server for the latest version. Every network reply comes back through
 * updateViewOKhttp, which dispatches on the same command string that was passed when the request
 * was sent. EventBus tags let other screens rebuild the tabs, hide the cargo-control add button or
 * forward an owner value. The update flow runs download, install-permission check and install in
 * that order, sharing the downloaded file through mFile.
 */
package com.talrovan.warehouse

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View

import com.google.gson.Gson
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanSettleTypeData
import com.talrovan.warehouse.entity.PushWhListData
import com.talrovan.warehouse.entity.VersionData
import com.talrovan.warehouse.util.DownLoadUtils
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.cargocontrol.AddControlGoodsActivity
import com.talrovan.warehouse.view.activity.login.LoginActivity
import com.talrovan.warehouse.view.activity.output.OutAppointmentAddActivity
import com.talrovan.warehouse.view.activity.output.OutPlanAddActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAddActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAuditActivity
import com.talrovan.warehouse.view.adapter.CommonPagerAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.fragment.cargocontrol.CargoControlManageFragment
import com.talrovan.warehouse.view.fragment.output.MainOutputAppointmentFragment
import com.talrovan.warehouse.view.fragment.output.MainOutputFragment
import com.talrovan.warehouse.view.fragment.push.PushListFragment
import com.talrovan.warehouse.view.fragment.report.MainReportFragment
import com.talrovan.warehouse.view.fragment.transfer.MainTransferFragment
import com.talrovan.warehouse.view.ui.LogoutPopWindow
import com.talrovan.warehouse.view.ui.bottombar.BottomBar
import com.talrovan.warehouse.view.ui.bottombar.BottomBarTab
import com.talrovan.warehouse.view.ui.dialog.APKDownloadDialog
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.lzy.okgo.OkGo

import java.io.File

import kotlinx.android.synthetic.main.activity_main.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always lands in the toast branch of onKeyDown.
     */
    private var firstTime: Long = 0
    /**
     * mFragmentList and mBottomBarTab are filled in the same order by init, so a pager position, a
     * bottom bar position and a list index all name the same module.
     */
    private val mFragmentList = ArrayList<BaseFragment>()
    private var mBottomBarTab = ArrayList<BottomBarTab>()
    private var isShowWhOwner = true//是否显示货主
    private var needRefresh = false//标志位，是否需要刷新页面
    /**
     * Only set in init when a saved set already existed (or on a later init after a rebuild);
     * onRefreshMudule compares the stored set against this snapshot to decide whether to rebuild.
     */
    private var moduleSwitchState: MutableSet<String>? = null//记录模块开关状态
    private var addCargoControlBtnVisible = true//控货管理 新增控货按钮是否显示
    /**
     * The three calls are independent requests or view setup; init must run before any reply can
     * call changeTitle, since changeTitle indexes mFragmentList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        cacheWHData()
        init()
        getNewVersion()
    }


    /**
     * The reply is not shown to the user; the command string here must match the branch in
     * updateViewOKhttp that stores the list as JSON in preferences.
     */
    private fun cacheWHData() {
        OkGo
                .get<String>(RequestUrl.getInstance(this@MainActivity).getUrlPushWHList(this@MainActivity))
                .tag(this@MainActivity)
                .execute(getCallbackCustomDataNoDialog(PushWhListData::class.java,
                        "pushWs/push/wmsWarehouses/v1"))
    }

    /**
     * The user name is reread on every resume so a change made on another screen shows here.
     */
    override fun onResume() {
        super.onResume()
        val name = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.name")
        tv_mine.text = if (name.isNotEmpty()) name else "数据异常"
        // needRefresh is false on the first resume after onCreate and true after any pause, so
        // only returns from other screens reload the current page and its owner header.
        if (needRefresh && mFragmentList.size > 0) {
            val currentItem = vp_content.currentItem
            // Guards against a current item beyond the list, for example while the tabs are being
            // rebuilt.
            if (mFragmentList.size > currentItem) {
                mFragmentList[currentItem].refreshData()
                mFragmentList[currentItem].refreshWhOwner()
                changeTitle()
            }
            needRefresh = false
        }
    }


    override fun onPause() {
        super.onPause()
        needRefresh = true
    }

    /**
     * Runs both at creation and from refreshModule after the lists and bar are cleared; each call
     * appends tabs, so it relies on that clearing to avoid duplicates.
     */
    private fun init() {
        //根据用户权限要求从SharePreference获取模块开关，并在权限和开关中进行匹配
        var set = SharePreferenceUtil.getSet(this@MainActivity, "module_switch_state")
        // With no saved set, a default is built from the user's module codes and saved, so later
        // launches reuse the user's own choice instead.
        if (set == null) {
            set = LinkedHashSet()
            //默认是否打开 出库、过户、提单的开关
            if (UserModuleUtil.getInstance(this@MainActivity)
                            .contain("200-001-001")) {
                set.add("出库")//是否打开出库开关
            }
            if (UserModuleUtil.getInstance(this@MainActivity)
                            .contain("800-001-001")) {
                set.add("出库预约")//是否打开出库预约开关
            }
            if (UserModuleUtil.getInstance(this@MainActivity)
                            .contain("400-001-001")) {
                set.add("过户")//是否打开过户开关
            }
            if (UserModuleUtil.getInstance(this@MainActivity)
                            .contain("500-001-001")
                    || UserModuleUtil.getInstance(this@MainActivity)
                            .contain("500-001-002")) {
                set.add("提单")//是否打开提单开关
            }
            if (UserModuleUtil.getInstance(this@MainActivity)
                            .contain("700-001-001")
                    || UserModuleUtil.getInstance(this@MainActivity)
                            .contain("700-001-002")) {
                //是否打开控货管理开关，判断已经开启模块的个数，4个时不做处理
                if (set.size < 4) {
                    set.add("控货管理")
                }
            }
            SharePreferenceUtil.setValue(this@MainActivity, "module_switch_state", set)

        } else {
            moduleSwitchState = set.toMutableSet()
        }
        // A tab needs both the switch in the set and the matching code, so a saved switch is
        // ignored once the permission is gone.
        if (set.contains("出库")
                && UserModuleUtil.getInstance(this@MainActivity).contain("200-001-001")) {
            mFragmentList.add(MainOutputFragment.newInstance("出库"))
            mBottomBarTab.add(BottomBarTab(this, R.drawable.ic_menu_output,
                    "出库"))
        }
        if (set.contains("出库预约")
                && UserModuleUtil.getInstance(this@MainActivity)
                        .contain("800-001-001")) {
            // The fragment title is "出库预约" but the tab title is "预约"; changeTitle and the add
            // button go by the fragment title, while clickShowWhOwner goes by the tab title.
            mFragmentList.add(MainOutputAppointmentFragment.newInstance("出库预约"))
            mBottomBarTab.add(BottomBarTab(this, R.drawable.ic_menu_output,
                    "预约"))
        }
        if (set.contains("过户")
                && UserModuleUtil.getInstance(this@MainActivity)
                        .contain("400-001-001")) {
            mFragmentList.add(MainTransferFragment.newInstance("过户"))
            mBottomBarTab.add(BottomBarTab(this, R.drawable.ic_menu_transfer,
                    "过户"))
        }
        if (set.contains("提单")
                && (UserModuleUtil.getInstance(this@MainActivity)
                        .contain("500-001-001") || UserModuleUtil
                        .getInstance(this@MainActivity).contain("500-001-002"))) {
            mFragmentList.add(PushListFragment.newInstance("提单"))
            mBottomBarTab.add(BottomBarTab(this, R.drawable.ic_menu_push,
                    "提单"))
        }
        if (set.contains("控货管理")
                && (UserModuleUtil.getInstance(this@MainActivity)
                        .contain("700-001-001") ||
                        UserModuleUtil.getInstance(this@MainActivity)
                                .contain("700-001-002"))) {
            mFragmentList.add(CargoControlManageFragment.newInstance("控货管理"))
            mBottomBarTab.add(BottomBarTab(this, R.drawable.ic_menu_control,
                    "控货"))
        }
        // The "我的" page is added unconditionally and last, so the list is never empty and
        // tabTitles[0] in the when below always exists.
        mFragmentList.add(MainReportFragment.newInstance("我的"))
        mBottomBarTab.add(BottomBarTab(this, R.drawable.ic_menu_report,
                "我的"))
        bb_bar.addItems(mBottomBarTab)

        // Must run before the new adapter is attached so fragments cached from a previous build
        // are not reused for different positions.
        clearViewpagerCache()

        val pagerAdapter = CommonPagerAdapter(supportFragmentManager, mFragmentList)
        vp_content.adapter = pagerAdapter
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Selecting a page by swiping moves the bottom bar; the tab listener below only moves
            // the pager when the position differs, so the two listeners do not loop.
            override fun onPageSelected(position: Int) {
                mFragmentList[position].hideSoftKeyboard()

                bb_bar.currentItem = position
                changeTitle()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                // The title bar fades as the pager nears the "提单" page. Example: with "提单" at
                // index 2, position 1 at offset 0.5 gives alpha 0.5 and the bar is disabled;
                // position 0 gives 2, clamped to 1 and enabled; sitting on index 2 gives 0, fully
                // transparent.
                if (bb_bar.tabTitles.contains("提单")) {//如果有提单模块，单独处理
                    var alpha = Math.abs(position + positionOffset - bb_bar.tabTitles.indexOf("提单"))
                    if (alpha > 1) {
                        main_rl_title.isEnabled = true
                        alpha = 1F
                    } else {
                        main_rl_title.isEnabled = alpha > 0.5F
                    }
                    main_rl_title.alpha = alpha
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        bb_bar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, prePosition: Int) {
                if (vp_content.currentItem != position) {
                    vp_content.currentItem = position
                }
            }

            override fun onTabUnselected(position: Int) {
            }

            override fun onTabReselected(position: Int) {
            }
        })
        // Sets the header for the first page before any page change; "提单" has no title bar, "我的"
        // has a title without the right-hand buttons.
        when (bb_bar.tabTitles[0]) {
            "提单" -> {
                main_rl_title.visibility = View.GONE
                main_ll_right.visibility = View.GONE
            }
            "我的" -> {
                main_rl_title.visibility = View.VISIBLE
                main_ll_right.visibility = View.GONE
            }
            else -> {
                main_rl_title.visibility = View.VISIBLE
                main_ll_right.visibility = View.VISIBLE
            }
        }
        // A zero-length animation sets the arrow to the 180-degree pose that matches isShowWhOwner
        // starting as true.
        ObjectAnimator.ofFloat(main_iv_nav, "rotation", 0f, 180f).setDuration(0).start()
        changeTitle()
        setViewsOnClickListener(this, rl_mine, main_rl_title, main_tv_add, main_tv_audit)
    }

    /**
     * Chooses the header from the current fragment's title, not the tab title; add and audit
     * buttons appear only when the user holds the matching code, and titles not listed leave the
     * header unchanged.
     */
    private fun changeTitle() {
        val title = mFragmentList[vp_content.currentItem].title
        when (title) {
            "出库"//出库
            -> {
                main_rl_title.visibility = View.VISIBLE
                main_ll_right.visibility = View.VISIBLE
                main_tv_add.visibility = if (UserModuleUtil.getInstance(this)
                                .contain("200-001-002")) {
                    main_tv_add.text = "新增"
                    View.VISIBLE
                } else View.GONE
                main_tv_audit.visibility = if (UserModuleUtil.getInstance(this)
                                .contain("200-002-001"))
                    View.VISIBLE else View.GONE
                main_tv_title.text = "出库通知列表"
            }
            "过户"//过户
            -> {
                main_rl_title.visibility = View.VISIBLE
                main_ll_right.visibility = View.VISIBLE
                main_tv_add.visibility = if (UserModuleUtil.getInstance(this)
                                .contain("400-001-002")) {
                    main_tv_add.text = "新增"
                    View.VISIBLE
                } else View.GONE
                main_tv_audit.visibility = if (UserModuleUtil.getInstance(this)
                                .contain("400-002-001"))
                    View.VISIBLE else View.GONE
                main_tv_title.text = "过户通知列表"
            }
            "出库预约"//出库预约
            -> {
                main_rl_title.visibility = View.VISIBLE
                main_ll_right.visibility = View.VISIBLE
                main_tv_add.visibility = View.VISIBLE
                main_tv_add.text = "新增"
                main_tv_audit.visibility = View.GONE
                main_tv_title.text = "出库预约列表"
            }
            "控货管理"//控货管理
            -> {
                main_rl_title.visibility = View.VISIBLE
                main_ll_right.visibility = View.VISIBLE
                // Also requires addCargoControlBtnVisible, which the cargo-control fragment sets
                // through EventBus, so returning to this page keeps the button hidden when that
                // fragment asked for it.
                main_tv_add.visibility = if (UserModuleUtil.getInstance(this)
                                .contain("700-001-003") && addCargoControlBtnVisible) {
                    main_tv_add.text = "新增控货"
                    View.VISIBLE
                } else View.GONE
                main_tv_audit.visibility = View.GONE
                main_tv_title.text = "控货管理"
            }

            "提单" -> {
                main_rl_title.visibility = View.GONE
                main_ll_right.visibility = View.GONE
            }
            "我的"//我的
            -> {
                main_rl_title.visibility = View.VISIBLE
                main_ll_right.visibility = View.GONE
                main_tv_title.text = "我的"
            }
            else -> {
            }
        }
    }

    /**
     * The current page animates its owner header over DURATION_LONG while the other listed pages
     * switch over DURATION_SHORT, so they already match when the user swipes to them. Lookups use
     * tab titles, and a tab missing from the bar returns -1 and is skipped.
     */
    private fun clickShowWhOwner() {
        var currentItemIndex = vp_content.currentItem
        if (mFragmentList.size > currentItemIndex)
            mFragmentList[currentItemIndex].changeWhOwner(isShowWhOwner, DURATION_LONG)

        var index = bb_bar.tabTitles.indexOf("出库")
        if (index != -1 && mFragmentList.size > index && currentItemIndex != index)
            mFragmentList[index].changeWhOwner(isShowWhOwner, DURATION_SHORT)
        index = bb_bar.tabTitles.indexOf("预约")
        if (index != -1 && mFragmentList.size > index && currentItemIndex != index)
            mFragmentList[index].changeWhOwner(isShowWhOwner, DURATION_SHORT)
        index = bb_bar.tabTitles.indexOf("过户")
        if (index != -1 && mFragmentList.size > index && currentItemIndex != index)
            mFragmentList[index].changeWhOwner(isShowWhOwner, DURATION_SHORT)
        index = bb_bar.tabTitles.indexOf("控货")
        if (index != -1 && mFragmentList.size > index && currentItemIndex != index)
            mFragmentList[index].changeWhOwner(isShowWhOwner, DURATION_SHORT)
        index = bb_bar.tabTitles.indexOf("我的")
        if (index != -1 && mFragmentList.size > index && currentItemIndex != index)
            mFragmentList[index].changeWhOwner(isShowWhOwner, DURATION_SHORT)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_mine -> {
                val mLogoutPopWindow = LogoutPopWindow(this@MainActivity,
                        object : LogoutPopWindow.LogOutListener {
                            override fun logout() {
                                OkGo.get<String>(RequestUrl.getInstance(this@MainActivity)
                                        .getUrlLoginOut(this@MainActivity))
                                        .tag(this@MainActivity)
                                        .execute(getCallback("system/user/loginOut/v1"))
                            }

                            override fun selectWhOwner() {
                                startActivity(Intent(this@MainActivity, SwitchWarehouseOwnerActivity::class.java))
                            }
                        })
                mLogoutPopWindow.show()
            }
            R.id.main_rl_title -> {
                // The flag flips before clickShowWhOwner runs, so fragments receive the new state;
                // the arrow rotates back and forth between 0 and 180 degrees.
                if (isShowWhOwner) {
                    ObjectAnimator.ofFloat(main_iv_nav, "rotation", 180f, 0f).setDuration(
                            DURATION_LONG).start()
                    isShowWhOwner = false
                    clickShowWhOwner()

                } else {
                    ObjectAnimator.ofFloat(main_iv_nav, "rotation", 0f, 180f).setDuration(
                            DURATION_LONG).start()
                    isShowWhOwner = true
                    clickShowWhOwner()
                }
            }
            // The action depends on the current fragment's title; titles without a branch, such as
            // "我的", do nothing.
            R.id.main_tv_add -> {
                val title = mFragmentList[vp_content.currentItem].title
                when (title) {
                //出库
                    "出库" -> {
                        // The outbound add screen is not opened here; it opens in updateViewOKhttp
                        // once the settle types arrive, carrying them as the "settleTypeData"
                        // extra.
                        getSettleTypesData()
                    }
                //出库预约
                    "出库预约" -> {
                        val bundle = Bundle()
                        OutAppointmentAddActivity.startAction(this, bundle)
                    }
                //过户
                    "过户" -> {
                        startActivity(Intent(this@MainActivity, TransferPlanAddActivity::class.java))
                    }
                //控货
                    "控货管理" -> {
                        startActivity(Intent(this@MainActivity, AddControlGoodsActivity::class.java))
                    }
                }
            }
            R.id.main_tv_audit -> {
                val title = mFragmentList[vp_content.currentItem].title
                when (title) {
                    "出库"//出库审核
                    -> {
                        startActivity(Intent(this@MainActivity, ReserveOutAuditActivity::class.java))
                    }
                    "过户"//过户审核
                    -> {
                        startActivity(Intent(this@MainActivity, TransferPlanAuditActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * 获取出库单的结算类型数据
     */
    private fun getSettleTypesData() {
        OkGo.get<String>(RequestUrl.getInstance(this).getUrlQuerySettleTypes(this))
                .tag(this)
                .execute(getCallbackCustomData(OutPlanSettleTypeData::class.java,
                        "outWs/outPlan/querySettleTypes/v1"))
    }


    /**
     * Dispatches on the command string given to each callback builder, so a new request needs a
     * matching branch here with the same string.
     */
    override fun updateViewOKhttp(data: BaseData, cmd: String) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
        //登出
            "system/user/loginOut/v1" -> {
                // Cached data is cleared before the login screen opens, and finish removes this
                // screen from the back stack.
                Tools.clearCache(mContext)
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                finish()
            }
        //仓库数据
            "pushWs/push/wmsWarehouses/v1" -> {
                // The type check skips the branch when the reply is not a PushWhListData; the
                // whole object is serialised with Gson and stored under the cache key.
                if (data is PushWhListData) {
                    val whList = Gson().toJson(data)
                    showLogE("仓库数据：$whList")
                    SharePreferenceUtil.setValue(this,
                            "com.talrovan.warehouse.cache.whList", whList)
                }
            }
        //出库结算类型
            "outWs/outPlan/querySettleTypes/v1" -> {
                if (data is OutPlanSettleTypeData) {
                    val intent = Intent(this, OutPlanAddActivity::class.java)
                    intent.putExtra("settleTypeData", data)
                    startActivity(intent)
                }
            }
        //版本更新
            "system/version/v1" -> excuteSystemVersionData(data)

        }
    }


    /**
     * Back must be pressed twice within 2000 ms to leave. Example: a press at 10000 with firstTime
     * 0 shows the toast and stores 10000; a press at 11500 is 1500 ms later and finishes.
     * Returning true consumes the key so the default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            val secondTime = System.currentTimeMillis()
            if (secondTime - firstTime >= 2000) {
                invalidateOptionsMenu()
                showToast("再点一次退出")
                firstTime = secondTime// 更新firstTime
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 获取最新过户单的Owner值
     */
    @Subscriber(tag = "MainActivity_getNewOwner")
    fun getNewOwner(vararg newOwner: String) {
        // Forwards the received varargs array unchanged as the event object to the transfer
        // fragment's tag.
        EventBus.getDefault().post(newOwner, "MainTransferFragment_newOwner")
    }

    /**
     * 因设置模块开关事件接收EventBus
     */
    @Subscriber(tag = "ModuleSettingActivity")
    fun onRefreshMudule(str: String) {
        // Rebuilds the tabs when the saved set differs from the snapshot: a different size, or an
        // item missing from the snapshot. When the sizes are equal the snapshot cannot be null,
        // which the !! relies on.
        val moduleState = SharePreferenceUtil.getSet(this@MainActivity,
                "module_switch_state")
        if (moduleState.size == moduleSwitchState?.size) {
            for (item in moduleState) {
                if (!moduleSwitchState?.contains(item)!!) {
                    refreshModule()
                }
            }
        } else {
            refreshModule()
        }
    }

    /**
     * 设置新增控货按钮是否可见
     */
    @Subscriber(tag = "CargoControlManageFragment")
    fun setAddCargoControlBtnVisibility(isVisible: Boolean) {
        // The flag is read by changeTitle later, and the button is also set at once without
        // checking which page is current.
        addCargoControlBtnVisible = isVisible
        main_tv_add.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Clearing both lists and the bar first keeps the parallel order that init builds from
     * scratch.
     */
    private fun refreshModule() {
        mBottomBarTab.clear()
        mFragmentList.clear()
        bb_bar.removeAllTabs()
        init()
    }

    /**
     * 通过反射清空FragmentManager中已缓存的Fragment
     */
    private fun clearViewpagerCache() {
        // On the first init the adapter is still null, so nothing is cleared; on a rebuild the
        // support FragmentManager's private mAdded list and mActive array are emptied by
        // reflection, and any exception, such as a missing field, is printed and ignored.
        if (vp_content.adapter != null) {
            try {
                val c = supportFragmentManager.javaClass
                val df = c.getDeclaredField("mAdded")
                df.isAccessible = true
                val arrayList = df.get(supportFragmentManager) as ArrayList<*>
                arrayList.clear()

                val df2 = c.getDeclaredField("mActive")
                df2.isAccessible = true
                val sparseArray = df2.get(supportFragmentManager) as SparseArray<*>
                sparseArray.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Set from the version reply; it makes the update dialog non-cancellable and turns a cancel
     * into closing the app.
     */
    private var mIsUpdate = false//是否强制更新
    /**
     * Holds the downloaded APK between the download callback and the install attempts after
     * permission or settings results.
     */
    private var mFile: File? = null
    /**
     * The current version is sent in the URL, and the reply is handled by excuteSystemVersionData
     * through the "system/version/v1" branch.
     */
    private fun getNewVersion() {
        val url = RequestUrl.getInstance(this).getUrlVersion(this, Tools.getVersion(this))
        LogUtils.e("Url：$url")
        OkGo.get<String>(url)
                .tag(this)
                .execute(getCallbackCustomData(VersionData::class.java, "system/version/v1"))
    }

    //版本更新
    private fun excuteSystemVersionData(baseData: BaseData) {
        val versionData = baseData as VersionData
        val appVersion = versionData.data.appVersion
        // An empty server version stops the flow with a toast, so compareVersion never sees an
        // empty string from this path.
        if (TextUtils.isEmpty(appVersion)) {
            Tools.showToast(this, "版本号错误")
            return
        }

        //软件更新
        mIsUpdate = versionData.data.isUpdate == "1"
        val currentVersion = Tools.getVersion(this)
        // The dialog shows only when the installed version is lower than the server's; an equal or
        // higher one means no dialog.
        if (compareVersion(currentVersion, appVersion) < 0) {

            var msg = "当前版本：" + Tools.getVersion(this) + ",发现新版本：" + versionData.data.appVersion
            if (mIsUpdate) msg = msg + "\n" + "请下载更新！" else msg = msg + "\n" + "是否更新？"
            val myDialog = MyConfirmDialog(this, msg,
                    object : MyConfirmDialog.IMyConfirmDialogCallBack {
                        override fun btnOK() {
                            val data = versionData.data
                            // A missing download URL leaves the dialog's confirm action with only
                            // a toast.
                            if (TextUtils.isEmpty(data.downloadUrl)) {
                                Tools.showToast(applicationContext, "暂无更新地址")
                                return
                            }
                            DownLoadUtils.downAPKShowRoundProgress(this@MainActivity, versionData,
                                    object : APKDownloadDialog.IDownloadSuccess {
                                        // A null file means no install attempt; otherwise the file
                                        // is kept for checkAndroidO and the permission callbacks.
                                        override fun success(file: File?) {
                                            if (file != null) {
                                                mFile = file;
                                                checkAndroidO()
                                            }
                                        }
                                    })
                        }

                        override fun brnCancle() {
                            // On a forced update, cancelling finishes the activity and ends the
                            // process.
                            if (mIsUpdate) {
                                finish()
                                System.exit(0)
                            }
                        }
                    })
            myDialog.setCancelable(!mIsUpdate)
            myDialog.setCancelBtnVisible(if (mIsUpdate) View.GONE else View.VISIBLE)
            myDialog.setConfirmBtnText("更新").setCancleBtnText("暂不更新").show()
        }
    }

    /**
     * Compares dot-separated parts left to right, numerically when both parts parse as Int,
     * otherwise as strings, with missing parts counted as "0"; returns negative, zero or positive.
     * Example: "1.2.10" vs "1.2.9" gives 10 vs 9, positive; "1.2" vs "1.2.0" gives 0; "1.2a" vs
     * "1.3" compares "2a" with "3" as strings, negative.
     */
    private fun compareVersion(v1: String, v2: String): Int {
        val a = v1.trim().split(".")
        val b = v2.trim().split(".")
        for (i in 0 until Math.max(a.size, b.size)) {
            val pa = a.getOrNull(i)?.trim() ?: "0"
            val pb = b.getOrNull(i)?.trim() ?: "0"
            val na = pa.toIntOrNull()
            val nb = pb.toIntOrNull()
            val r = if (na != null && nb != null) na.compareTo(nb) else pa.compareTo(pb)
            if (r != 0) return r
        }
        return 0
    }

    companion object {
        private var DURATION_SHORT = 10L
        private var DURATION_LONG = 200L
        private var INSTALL_PACKAGES_REQUESTCODE = 10010
        private var GET_UNKNOWN_APP_SOURCES = 10011
    }

    /**
     * Android O 未知源权限的判断
     */
    fun checkAndroidO() {
        // From Android O an app may install APKs only when the user allows unknown sources for it;
        // below O the install starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                DownLoadUtils.installApk(this@MainActivity, mFile)
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),
                        INSTALL_PACKAGES_REQUESTCODE)
            }
        } else {
            DownLoadUtils.installApk(this@MainActivity, mFile)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // If the permission is granted the install starts; if refused on O or later, the
            // system settings page for this package opens, and its result returns to
            // onActivityResult.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DownLoadUtils.installApk(this@MainActivity, mFile)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val packageURI = Uri.parse("package:$packageName")
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever the result code, the check runs again, so leaving settings without allowing
        // installs leads back to the permission request.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            checkAndroidO()
        }
    }
}
