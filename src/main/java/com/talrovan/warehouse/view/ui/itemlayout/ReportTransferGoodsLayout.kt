/*
 * Builds one row of a transfer report from a single detail record, filling the row's text fields
 * and wiring two taps. Tapping the length link sends a GET request, and the reply comes back
 * through the IBaseViewInterface callbacks this view implements. The success callback matches on a
 * command string and opens a dialog with the returned item list. The copy link puts the
 * bale-number text on the clipboard through Tools.copyText.
 */
package com.talrovan.warehouse.view.ui.itemlayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.ReportTransferDetailData
import com.talrovan.warehouse.entity.SearchMXLengthData
import com.talrovan.warehouse.okhttp.DefaultCallback
import com.talrovan.warehouse.okhttp.IBaseViewInterface
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.ui.dialog.MyMXDialog
import com.lzy.okgo.OkGo

class ReportTransferGoodsLayout : RelativeLayout, IBaseViewInterface {
    @JvmOverloads
    constructor(context: Context, data: ReportTransferDetailData.DataBeanX.DataBean, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true makes the row's views children of this layout, so this
        // must run before initView, whose findViewById calls search this view.
        LayoutInflater.from(context).inflate(R.layout.item_report_transfer_detail_goods, this, true)
        initView(context, data)
    }

    private fun initView(context: Context, data: ReportTransferDetailData.DataBeanX.DataBean) {
        val tvBreed = findViewById<TextView>(R.id.tv_breed)
        tvBreed.text = data.breed

        val tvFactory = findViewById<TextView>(R.id.tv_factory)
        tvFactory.text = data.factory

        val tvSpec = findViewById<TextView>(R.id.tv_spec)
        tvSpec.text = data.spec

        val tvMaterial = findViewById<TextView>(R.id.tv_material)
        tvMaterial.text = data.material

        val tvNum = findViewById<TextView>(R.id.tv_num)
        // Quantity and weight are each shown as value plus unit joined with nothing in between, so
        // "12" and "pcs" display as "12pcs".
        tvNum.text = data.num + data.numUnit

        val tvWeight = findViewById<TextView>(R.id.tv_weight)
        tvWeight.text = data.weight + data.weightUnit

        val tvWeightType = findViewById<TextView>(R.id.tv_weightType)
        tvWeightType.text = data.weightType

        val tvBaleNumV = findViewById<TextView>(R.id.tv_baleNumV)
        tvBaleNumV.text = data.baleNum

        val tvWhAreaV = findViewById<TextView>(R.id.tv_whAreaV)
        tvWhAreaV.text = data.whArea

        val tvWhPlaceV = findViewById<TextView>(R.id.tv_whPlaceV)
        tvWhPlaceV.text = data.whPlace

        val tvCustomer = findViewById<TextView>(R.id.tv_customer)
        tvCustomer.text = data.salesMember

        // The lambda captures data.id at bind time, so each tap requests lengths for the record
        // this row was built from.
        findViewById<TextView>(R.id.tv_detail_length).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getLength(data.id)
            }
        })
        findViewById<TextView>(R.id.tv_baleNum_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The view is looked up again when tapped, so whatever tv_baleNumV shows at that
                // moment is what gets copied.
                val tvBaleNumV = findViewById<TextView>(R.id.tv_baleNumV)
                Tools.copyText(context, "", tvBaleNumV.text.toString())
            }
        })
    }

    private fun getLength(itemId: String) {
        val url = RequestUrl.getInstance(context).getUrlTransferMXLengthList(context, itemId)
        LogUtils.e(url)
        // Tagging the request with this view lets OkGo cancel it by tag; the callback is told to
        // parse the body as SearchMXLengthData.
        OkGo.get<String>(url)
                .tag(this)
                .execute(DefaultCallback(context, SearchMXLengthData::class.java, "transferWs/transferEnter/itemInfos/v1", this))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "transferWs/transferEnter/itemInfos/v1" -> {
                // The cast depends on the callback having been built with
                // SearchMXLengthData::class.java in getLength.
                val transferData = data as SearchMXLengthData
                val itemData = transferData.data
                val list = itemData.itemInfoList
                MyMXDialog(context, list).show()
            }
        }
    }

    /**
     * The remaining interface callbacks are empty, so in this row only a successful reply to the
     * length request has any visible effect.
     */
    override fun updateViewOKhttpError(data: BaseData?, cmd: String?) {
    }

    override fun updateViewResult(cmd: String?) {
    }

    override fun updateViewOKhttpError(error: String?) {
    }

    override fun updateViewCodeError(error: String?) {
    }

    override fun updateViewOKhttpSuccess() {
    }
}
