/*
 * Shows one title string: newInstance stores it on the fragment's title property and in the
 * arguments under a fixed key, and onCreateView reads that same key back into the tv_name text
 * view, falling back to an empty string when the key has no value.
 */
package com.talrovan.warehouse.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talrovan.warehouse.R

class TestFragment : BaseFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_test, container, false)
        view?.findViewById<TextView>(R.id.tv_name)?.text = arguments!!.getString("com.talrovan.warehouse.titleName", "")
        return view
    }

    companion object {
        fun newInstance(title: String): TestFragment {
            val fragment = TestFragment()
            val bundle = Bundle()
            fragment.title = title
            bundle.putString("com.talrovan.warehouse.titleName", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
