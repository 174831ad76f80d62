/*
 * Shows a record's audit details in three swipeable tabs, one AuditStateFragment per status code
 * ("0", "1", "-1"), and reruns the search in the visible tab whenever a filter changes. Filters
 * come from two search boxes, a creator picked on another screen (delivered over EventBus), a date
 * and type filter screen opened for a result, and a reset button. The filters and mineFragment,
 * the tab that receives searches, are held in fields that all these paths share, and each path
 * ends in searchControlBooks. The "id" and "domainType" intent extras must be set before launch,
 * because initView reads them for every fragment and query.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.CommonPagerAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.fragment.cargocontrol.AuditStateFragment
import com.talrovan.warehouse.view.ui.dialog.MyEditDialog
import com.talrovan.warehouse.view.ui.itemlayout.MainSearchLayout

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Serves as its own listener for both search boxes and for the "more" and reset buttons, so each
 * callback tells its sources apart by view id.
 */
class LookAuditDetailActivity : BaseActivity(), MainSearchLayout.OnMainSearchListener, View.OnClickListener {
    private var auditingFragment: AuditStateFragment? = null
    private var auditSuccessFragment: AuditStateFragment? = null
    private var auditFailFragment: AuditStateFragment? = null
    /**
     * The fragment for the current tab; searchControlBooks matches it against the three fields to
     * choose the status code, and it starts as auditingFragment.
     */
    private var mineFragment: BaseFragment? = null
    /**
     * Page order follows the insertion order in initView: index 0 is auditing, 1 is success, 2 is
     * fail.
     */
    private var mFragmentLists: ArrayList<BaseFragment> = ArrayList()

    var creator = ""//操作人
    var proofNo = ""
    var controlBookType = ""
    var createTimeStart = ""//创建开始时间
    var createTimeEnd = ""//创建结束时间
    var creatorId = "0"//操作人ID 0：没有选中操作人
    /**
     * Record id read from the intent, passed to every search and forwarded to child screens.
     */
    private var id = ""
    var domainType = ""

    companion object{
        /**
         * Only starts the given intent, so the caller must already have put the "id" and
         * "domainType" extras in it.
         */
        fun startAction(context: Context, intent: Intent){
            return context.startActivity(
                    intent
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_look_audit_detail, "查看审核明细")
        // Registration lets onSuccessMessage receive creator picks; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this)
        initView()
        setListeners()
    }

    private fun setListeners() {
        //搜索
        findViewById<MainSearchLayout>(R.id.msl_proofNo).setSearchListener(this)//搜索框
        findViewById<MainSearchLayout>(R.id.msl_creator).setSearchListener(this)//搜索框
        //更多 重置
        findViewById<LinearLayout>(R.id.ll_more).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_reset).setOnClickListener(this)
        //标签选中
        findViewById<SlidingTabLayout>(R.id.tablayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (auditingFragment == mFragmentLists[position]) {
                    mineFragment = auditingFragment
                    // Uses the proofNo field, the last value searchControlBooks saved, rather than
                    // reading the box again.
                    auditingFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "0", controlBookType, createTimeStart,createTimeEnd)
                } else if (auditFailFragment == mFragmentLists[position]) {
                    mineFragment = auditFailFragment
                    auditFailFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "-1", controlBookType, createTimeStart,createTimeEnd)
                } else if (auditSuccessFragment == mFragmentLists[position]) {
                    mineFragment = auditSuccessFragment
                    auditSuccessFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "1", controlBookType, createTimeStart,createTimeEnd)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Swipes change the page without a tab tap, so this listener keeps mineFragment and the
        // query in step with the pager.
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (auditingFragment == mFragmentLists[position]) {
                    mineFragment = auditingFragment
                    auditingFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "0", controlBookType, createTimeStart,createTimeEnd)
                } else if (auditFailFragment == mFragmentLists[position]) {
                    mineFragment = auditFailFragment
                    auditFailFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "-1", controlBookType, createTimeStart,createTimeEnd)
                } else if (auditSuccessFragment == mFragmentLists[position]) {
                    mineFragment = auditSuccessFragment
                    auditSuccessFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "1", controlBookType, createTimeStart,createTimeEnd)
                }
            }

        })

        // Opens the flow list for the same record, passing only id and domainType, not the current
        // filters.
        setRightTitle( "流水列表",View.OnClickListener {
            //流水列表
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("domainType", domainType)
            LookControlDetailActivity.startAction(this,bundle)
        })
    }

    override fun search(layout: MainSearchLayout, isPhone: Boolean) {
        // isPhone true is the clear icon: the box is emptied after this call, so its filter is dropped here.
        when(layout.id){
            // Clearing the creator box drops the creator filter by restoring creatorId "0" and
            // keeps the current proof number text. Any other tap opens the creator picker instead.
            R.id.msl_creator -> if (isPhone) {
                creatorId = "0"
                searchControlBooks(id,creatorId,findViewById<MainSearchLayout>(R.id.msl_proofNo).findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
            } else {
                //选择操作人
                var bundle = Bundle()
                bundle.putString("id", id)
                // The "from" value is the same string as the tag on onSuccessMessage below.
                bundle.putString("from", "LookAuditDetailActivity")
                SelectCreatorActivity.startAction(this,bundle)
            }
            R.id.msl_proofNo -> if (isPhone) {
                // Passes an empty proof number but keeps every other filter.
                searchControlBooks(id,creatorId,"",controlBookType,createTimeStart,createTimeEnd)
            } else {
                //凭证号
                MyEditDialog(this, object : MyEditDialog.MyEditDialogCallback {
                    override fun btnOk(content: String): Boolean {
                        findViewById<MainSearchLayout>(R.id.msl_proofNo).findViewById<EditText>(R.id.et_search).setText(content)
                        searchControlBooks(id,creatorId,findViewById<MainSearchLayout>(R.id.msl_proofNo).findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
                        return true
                    }

                    override fun btnCancel() {

                    }
                }).setMaxLength(10).setTitle("请输入凭证号").show()
            }
        }

    }

    @SuppressLint("SetTextI18n")
    @Subscriber(tag = "LookAuditDetailActivity")
    fun onSuccessMessage(vararg creatorData: String) {
        //返回的操作人数据
        creator = creatorData[0]
        creatorId = creatorData[1]
        findViewById<MainSearchLayout>(R.id.msl_creator).findViewById<EditText>(R.id.et_search).setText(creator)
        searchControlBooks(id,creatorId,findViewById<MainSearchLayout>(R.id.msl_proofNo).findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_more -> {
                //查看更多
                val intent = Intent(this, QueryControlGoodsActivity::class.java)
                intent.putExtra("controlBookType", controlBookType)
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(intent, 0)
            }

            R.id.ll_reset -> {
                //重置
                resetData()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun resetData() {
        // Empties both boxes and resets every filter field to its default, with creatorId back to
        // "0". The search below then reads the now-empty proof box.
        findViewById<MainSearchLayout>(R.id.msl_creator).findViewById<EditText>(R.id.et_search).setText("")
        findViewById<MainSearchLayout>(R.id.msl_proofNo).findViewById<EditText>(R.id.et_search).setText("")

        createTimeStart = ""
        createTimeEnd = ""
        creatorId = "0"
        proofNo = ""
        controlBookType = ""
        searchControlBooks(id, creatorId, findViewById<MainSearchLayout>(R.id.msl_proofNo).findViewById<EditText>(R.id.et_search).text.toString(), controlBookType, createTimeStart, createTimeEnd)

    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Both extras must be present. getStringExtra returns null for a missing key, and
        // assigning that to these non-null String fields fails at runtime.
        domainType = intent.getStringExtra("domainType")
        id = intent.getStringExtra("id")

        findViewById<MainSearchLayout>(R.id.msl_creator).setTextHint("操作人")//搜索框
        findViewById<MainSearchLayout>(R.id.msl_proofNo).setTextHint("凭证号")//搜索框

        // The status codes given here ("0" auditing, "1" success, "-1" fail) must match the codes
        // that the listeners and searchControlBooks pass for the same fragment.
        auditingFragment = AuditStateFragment.onNewInstance("审核中", id, "0", domainType)
        mFragmentLists.add(auditingFragment!!)
        auditSuccessFragment = AuditStateFragment.onNewInstance("审核成功", id, "1", domainType)
        mFragmentLists.add(auditSuccessFragment!!)
        auditFailFragment = AuditStateFragment.onNewInstance("审核失败", id, "-1", domainType)
        mFragmentLists.add(auditFailFragment!!)

        mineFragment = auditingFragment

        val myAdapter = CommonPagerAdapter(supportFragmentManager, mFragmentLists)

        findViewById<ViewPager>(R.id.viewpager).adapter = myAdapter
        // A limit equal to the page count (3) keeps every fragment alive, so switching tabs does
        // not rebuild them.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mFragmentLists.size

        // Binds the tabs to the pager so that tab titles and pages stay aligned.
        findViewById<SlidingTabLayout>(R.id.tablayout).setViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must run to match the register call in onCreate; otherwise the bus keeps calling this
        // activity after it is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 with data updates the date range and type. Cancelling or any other
        // result leaves the filters unchanged and runs no search.
        if (requestCode == 0 && resultCode == 1 && data != null) {
            createTimeStart = data.getStringExtra("createTimeStart")
            createTimeEnd = data.getStringExtra("createTimeEnd")
            controlBookType = data.getStringExtra("controlBookType")
            searchControlBooks(id, creatorId, findViewById<MainSearchLayout>(R.id.msl_proofNo).findViewById<EditText>(R.id.et_search).text.toString(), controlBookType, createTimeStart, createTimeEnd)
        }

    }

    /**
     * The parameters shadow the fields of the same names, and only proofNo is copied back. For
     * example, after swiping to the success page, mineFragment is auditSuccessFragment, so the
     * query goes there with status "1".
     */
    private fun searchControlBooks(id: String, creatorId: String, proofNo: String, controlBookType: String, createTimeStart: String, createTimeEnd: String) {
        this.proofNo = proofNo

        if (mineFragment == auditingFragment) {
            auditingFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "0", controlBookType, createTimeStart,createTimeEnd)
        } else if (mineFragment == auditFailFragment) {
            auditFailFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "-1", controlBookType, createTimeStart,createTimeEnd)
        } else if (mineFragment == auditSuccessFragment) {
            auditSuccessFragment?.searchAuditDetails(id, creatorId, proofNo, domainType, "1", controlBookType, createTimeStart,createTimeEnd)
        }

    }

}
