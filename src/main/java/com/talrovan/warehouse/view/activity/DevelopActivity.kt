/*
 * Lets the user pick a backend server from a fixed list of named addresses shown in a
 * RecyclerView. DevelopAdapter calls back into check with the chosen address. That address is
 * saved as the domain through SharePreferenceUtil, and the screen closes.
 */
package com.talrovan.warehouse.view.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.DevelopAdapter

/**
 *
 * 功能描述: 切换环境
 */
class DevelopActivity : BaseActivity(), DevelopAdapter.CheckListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_develop, "切换环境")
        init()
    }

    private fun init() {
        val rvContent = findViewById<RecyclerView>(R.id.rv_content)
        val developAdapter = DevelopAdapter(this, this)
        // Each Pair holds a label and its base address, and the list keeps this order.
        developAdapter.addAll(arrayListOf(
                Pair("MIT试地址", "http://192.168.201.130:8080/api/"),
                Pair("内网测试地址", "http://192.168.201.96:8082/api/"),
                Pair("外网测试地址", "http://203.0.113.4:20157/api/"),
                Pair("预发布", "http://203.0.113.10:20361/api/"),
                Pair("正式地址", "http://api.example:20361/api/")))
        rvContent.adapter = developAdapter
    }

    /**
     * DevelopAdapter calls this with the address of the chosen entry.
     */
    override fun check(url: String) {
        SharePreferenceUtil.getInstance().setDomain(this, url)
        // The stored domain outlives this screen, so finishing right away returns the user to the
        // previous screen.
        finish()
    }
}
