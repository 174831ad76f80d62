/*
 * Builds the report menu: it shows the current warehouse and owner names, shows only the report
 * rows the user's modules allow, and opens a matching activity when a row is tapped. onViewCreated
 * calls init, which wires every clickable row to onClick, fills the two names and, after layout,
 * sets the header strip's visibility from the isShowWhOwner flag. onResume re-runs
 * checkUserModule, which shows or hides the rows and their divider lines, and onVisible re-reads
 * the names. changeWhOwner shares the isShowWhOwner flag with initWhOwner and animates the header
 * in or out by sliding the root layout by the header's height.
 */
package com.talrovan.warehouse.view.fragment.report

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.report.ReportHZActivity
import com.talrovan.warehouse.view.activity.report.ReportMXActivity
import com.talrovan.warehouse.view.activity.report.ReportMXRZGHActivity
import com.talrovan.warehouse.view.activity.report.ReportRKActivity
import com.talrovan.warehouse.view.activity.report.ReportRZHZActivity
import com.talrovan.warehouse.view.activity.report.ReportRZMXActivity
import com.talrovan.warehouse.view.activity.report.ReportSTActivity
import com.talrovan.warehouse.view.activity.report.ReportTransferActivity
import com.talrovan.warehouse.view.activity.user.SettingActivity
import com.talrovan.warehouse.view.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_main_search.*

class MainReportFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * The title is passed to setTitle and also stored in the arguments bundle; only the bundle
         * is kept by the framework when it recreates the fragment.
         */
        fun newInstance(title: String): MainReportFragment {
            val fragment = MainReportFragment()
            val bundle = Bundle()
            fragment.setTitle(title)
            bundle.putString("com.talrovan.warehouse.titleName", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_search, container, false)
    }

    // init must run first because it registers the click listeners and already fills the names, so
    // a fragment that is not visible stops there and gets its names refreshed again in onVisible.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        if (!isVisible) {
            return
        }
        refreshWhOwner()
    }

    // Re-reads the names each time the fragment becomes visible, so values saved while it was
    // hidden are shown.
    override fun onVisible() {
        super.onVisible()
        refreshWhOwner()
    }

    // The module check runs on every resume, so the rows follow whatever UserModuleUtil reports at
    // that moment rather than only what it reported at creation.
    override fun onResume() {
        super.onResume()
        checkUserModule()
    }

    // Applies the flag without any animation; init posts this to cl_root so it runs after the
    // layout pass.
    private fun initWhOwner() {
        if (isShowWhOwner) {
            ll_wh_owner.visibility = View.VISIBLE
        } else {
            ll_wh_owner.visibility = View.GONE
        }
    }

    // Both names come from SharePreferenceUtil under fixed keys and are written to the text views
    // as returned, with no default substituted for a missing value.
    override fun refreshWhOwner() {
        val warehouseName = SharePreferenceUtil.getString(
            context,
            "com.talrovan.warehouse.warehouse.name"
        )
        val ownerName = SharePreferenceUtil.getString(
            context,
            "com.talrovan.warehouse.owner"
        )
        tv_warehouse.text = warehouseName
        tv_owner.text = ownerName
    }

    // Returning when the flag already matches stops repeated calls from restarting the slide. The
    // flag is stored before the view check, so a change made before the view exists is still
    // recorded and applied later by initWhOwner.
    override fun changeWhOwner(isShow: Boolean, duration: Long) {
        if (isShowWhOwner == isShow) {
            return
        }
        isShowWhOwner = isShow
        if (ll_wh_owner == null) {
            return
        }
        //显示仓主的情况
        if (isShow) {
            // Showing: when the slide starts, a zero-duration animator jumps the root up by the
            // header height and the header is made visible, then the main animator moves it back
            // to 0, so the header appears to drop in. With a 120 px header, the root goes from
            // -120 to 0 over the given duration.
            val height = ll_wh_owner.height.toFloat()
            val animator =
                ObjectAnimator.ofFloat(cl_root, "translationY", -height, 0f).setDuration(duration)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    ObjectAnimator.ofFloat(cl_root, "translationY", 0f, -height).setDuration(0L)
                        .start()
                    ll_wh_owner.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            animator.start()
        } else {
            // Hiding: the root slides from 0 up to -height while the header is still visible, so
            // the header moves out of view first.
            val height = ll_wh_owner.height.toFloat()
            val animator =
                ObjectAnimator.ofFloat(cl_root, "translationY", 0f, -height).setDuration(duration)
            animator.addListener(object : Animator.AnimatorListener {
                // Android also calls onAnimationEnd after a cancel, so the header is hidden even
                // if the slide is cut short. Setting it GONE and snapping the root back to 0
                // together leaves the content where the slide put it, because the collapsed header
                // frees exactly that height.
                override fun onAnimationEnd(animation: Animator) {
                    ll_wh_owner.visibility = View.GONE
                    ObjectAnimator.ofFloat(cl_root, "translationY", -height, 0f).setDuration(0L)
                        .start()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            animator.start()
        }
    }

    // Rows come in three groups, each keyed by module codes from UserModuleUtil. In the first two
    // groups, if none of the group's codes is held, every row, its line and the group spacer are
    // hidden. Otherwise each row follows its own code and the spacer stays visible. For example,
    // holding only 300-002-001 shows ll_ck and v_line_0_1, hides ll_rk and ll_t, and keeps
    // v_line_space_0.
    private fun checkUserModule() {
        if (!UserModuleUtil.getInstance(context).contain("600-001-001") &&
            !UserModuleUtil.getInstance(context).contain("300-002-001") &&
            !UserModuleUtil.getInstance(context).contain("400-003-001")
        ) {
            ll_rk.visibility = View.GONE
            v_line_0_0.visibility = View.GONE
            ll_ck.visibility = View.GONE
            v_line_0_1.visibility = View.GONE
            ll_t.visibility = View.GONE
            v_line_0_2.visibility = View.GONE
            v_line_space_0.visibility = View.GONE
        } else {
            if (UserModuleUtil.getInstance(context).contain("600-001-001")) {
                ll_rk.visibility = View.VISIBLE
                v_line_0_0.visibility = View.VISIBLE
            } else {
                ll_rk.visibility = View.GONE
                v_line_0_0.visibility = View.GONE
            }
            if (UserModuleUtil.getInstance(context).contain("300-002-001")) {
                ll_ck.visibility = View.VISIBLE
                v_line_0_1.visibility = View.VISIBLE
            } else {
                ll_ck.visibility = View.GONE
                v_line_0_1.visibility = View.GONE
            }
            if (UserModuleUtil.getInstance(context).contain("400-003-001")) {
                ll_t.visibility = View.VISIBLE
                v_line_0_2.visibility = View.VISIBLE
            } else {
                ll_t.visibility = View.GONE
                v_line_0_2.visibility = View.GONE
            }
            v_line_space_0.visibility = View.VISIBLE
        }
        // The second group uses the same pattern with v_line_space_1 as its spacer.
        if (!UserModuleUtil.getInstance(context).contain("300-001-001") &&
            !UserModuleUtil.getInstance(context).contain("300-001-005") &&
            !UserModuleUtil.getInstance(context).contain("300-001-002")
        ) {
            ll_mx.visibility = View.GONE
            v_line_1_0.visibility = View.GONE
            ll_rz_gh.visibility = View.GONE
            v_line_1_1.visibility = View.GONE
            ll_hz.visibility = View.GONE
            v_line_1_2.visibility = View.GONE
            v_line_space_1.visibility = View.GONE
        } else {
            if (UserModuleUtil.getInstance(context).contain("300-001-001")) {
                ll_mx.visibility = View.VISIBLE
                v_line_1_0.visibility = View.VISIBLE
            } else {
                ll_mx.visibility = View.GONE
                v_line_1_0.visibility = View.GONE
            }
            if (UserModuleUtil.getInstance(context).contain("300-001-005")) {
                ll_rz_gh.visibility = View.VISIBLE
                v_line_1_1.visibility = View.VISIBLE
            } else {
                ll_rz_gh.visibility = View.GONE
                v_line_1_1.visibility = View.GONE
            }
            if (UserModuleUtil.getInstance(context).contain("300-001-002")) {
                ll_hz.visibility = View.VISIBLE
                v_line_1_2.visibility = View.VISIBLE
            } else {
                ll_hz.visibility = View.GONE
                v_line_1_2.visibility = View.GONE
            }
            v_line_space_1.visibility = View.VISIBLE
        }
        // The third group has no spacer. Each of its rows ends up set by its own code check below,
        // whatever this combined check does.
        if (!UserModuleUtil.getInstance(context).contain("300-001-003") &&
            !UserModuleUtil.getInstance(context).contain("300-001-004")
        ) {
            ll_rzmx.visibility = View.GONE
            v_line_2_0.visibility = View.GONE
            ll_rzhz.visibility = View.GONE
            v_line_2_1.visibility = View.GONE
        }
        if (UserModuleUtil.getInstance(context).contain("300-001-003")) {
            ll_rzmx.visibility = View.VISIBLE
            v_line_2_0.visibility = View.VISIBLE
        } else {
            ll_rzmx.visibility = View.GONE
            v_line_2_0.visibility = View.GONE
        }
        if (UserModuleUtil.getInstance(context).contain("300-001-004")) {
            ll_rzhz.visibility = View.VISIBLE
            v_line_2_1.visibility = View.VISIBLE
        } else {
            ll_rzhz.visibility = View.GONE
            v_line_2_1.visibility = View.GONE
        }
    }

    // Every view in this array is routed to onClick. A new clickable row must be added both here
    // and as a branch there.
    private fun init() {
        val listener = this
        val views = arrayOf(
            ll_warehouse,
            ll_owner,
            ll_mx,
            ll_hz,
            ll_rzmx,
            ll_rzhz,
            ll_ck,
            ll_t,
            ll_rk,
            ll_rz_gh,
            rl_setting
        )
        setViewsOnClickListener(listener, *views)
        refreshWhOwner()
        // Posting waits until cl_root has been laid out, so the header visibility is applied after
        // the first layout pass.
        cl_root.post {
            initWhOwner()
        }
    }

    // A null view is ignored, and ids without a branch do nothing. The warehouse and owner rows
    // open the same activity and differ only in the string passed as the "type" extra.
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.ll_warehouse -> {
                val intent = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                intent.putExtra("type", "仓库")
                startActivity(intent)
            }
            R.id.ll_mx -> {
                startActivity(Intent(context, ReportMXActivity::class.java))
            }
            R.id.ll_hz -> {
                startActivity(Intent(context, ReportHZActivity::class.java))
            }
            R.id.ll_owner -> {
                val intent = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                intent.putExtra("type", "货主")
                startActivity(intent)
            }
            R.id.ll_rzhz -> {
                startActivity(Intent(context, ReportRZHZActivity::class.java))
            }
            R.id.ll_rzmx -> {
                startActivity(Intent(context, ReportRZMXActivity::class.java))
            }
            R.id.ll_ck -> {
                startActivity(Intent(context, ReportSTActivity::class.java))
            }
            R.id.ll_t -> {
                startActivity(Intent(context, ReportTransferActivity::class.java))
            }
            R.id.ll_rz_gh -> {
                startActivity(Intent(context, ReportMXRZGHActivity::class.java))
            }
            R.id.ll_rk -> {
                startActivity(Intent(context, ReportRKActivity::class.java))
            }
            R.id.rl_setting -> {
                startActivity(Intent(context, SettingActivity::class.java))
            }
        }
    }

    /**
     * 确认显示情况
     * @return Int 0:两个均显示；1:只显示第一个；2:只显示第二个；3:均不显示
     */
    private fun checkDoubleModule(firstB: Boolean, secondB: Boolean): Int {
        // The branches are tested in order, and else is reached only when both inputs are false.
        // For example, (false, true) skips the first two branches and returns 2.
        return when {
            firstB && secondB -> {
                0
            }
            firstB && !secondB -> {
                1
            }
            !firstB && secondB -> {
                2
            }
            else -> {
                3
            }
        }
    }
}
