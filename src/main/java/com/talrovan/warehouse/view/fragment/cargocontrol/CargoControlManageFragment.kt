/*
 * Hosts a two-page pager with a cargo-owner page and a customer page, and sends every filter
 * change to whichever page is on screen. Both child pages are given the same SearchData object, so
 * filters written into its map reach them. Filters come from the customer and origin search boxes,
 * from picker screens that answer through EventBus messages, and from the more-filters screen.
 * Each path writes salesMemberId and factoryId into the shared map and calls initData on the
 * current page. Subscribers are registered in onViewCreated and unregistered in onDestroyView, so
 * they only run while the view exists.
 */
package com.talrovan.warehouse.view.fragment.cargocontrol

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.cargocontrol.CargoControlManageSearchActivity
import com.talrovan.warehouse.view.activity.cargocontrol.SelectProductPlaceActivity
import com.talrovan.warehouse.view.activity.output.QueryCustomerActivity
import com.talrovan.warehouse.view.adapter.CargoControlManageAdapter
import com.talrovan.warehouse.view.adapter.CommonPagerAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.ui.itemlayout.MainSearchLayout
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_cargo_control_magage.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class CargoControlManageFragment : BaseFragment(), MainSearchLayout.OnMainSearchListener, View.OnClickListener {

    private var mAdapter: CargoControlManageAdapter? = null

    /**
     * Origin id picked through the origin box; empty means no origin filter, and every search path
     * writes it into the map under "factoryId".
     */
    private var factoryId: String = ""
    /**
     * Customer id picked through the customer box; empty means no customer filter, and it is
     * written under "salesMemberId".
     */
    private var salesMemberId: String = ""

    /**
     * NONE after a reset, COMMON once any filter search has run; it is copied into both children
     * only once, in initView.
     */
    var mSearchType: SearchType = SearchType.NONE
    private var cargoFragment: CargoFragment? = null
    private var customerFragment: CustomerFragment? = null
    /**
     * Which child is on screen; it starts as cargoFragment and is changed in onPageSelected.
     * Refresh paths compare it by reference to pick the page to reload.
     */
    private var mineFragment: BaseFragment? = null
    /**
     * Page order for the pager: cargo page at index 0, customer page at index 1.
     */
    private var fragmentLists: ArrayList<BaseFragment> = arrayListOf()

    /**
     * Sets the default filter status=1 before any view exists, so both children start with that
     * map.
     */
    init {
        mSearchData = SearchData()
        val queryMap = HashMap<String,String>()
        queryMap["status"]="1"
        mSearchData.searchMap = queryMap
    }

    companion object {
        /**
         * Stores the title both on the fragment and in its arguments bundle.
         */
        fun newInstance(title: String): CargoControlManageFragment {
            val fragment = CargoControlManageFragment()
            val bundle = Bundle().apply { this.putString("com.talrovan.warehouse.titleName", title) }
            fragment.title = title
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The first inflated root is kept in the container's tag, and later calls with the same
     * container return that view instead of inflating again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View?
        if(container ?.tag == null){
            rootView = inflater.inflate(R.layout.fragment_cargo_control_magage, container, false)
            container ?.tag = rootView
        }else{
            rootView = container ?.tag as View
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before any picker can answer, because the subscribers below write into views
        // that exist only between this call and onDestroyView.
        EventBus.getDefault().register(this)
        initView()

        // When hidden, the names are filled later by onVisible instead.
        if (!isVisible) return
        refreshWhOwner()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        refreshWhOwner()
    }

    override fun refreshData() {
        super.refreshData()
        if(mineFragment == cargoFragment){
            cargoFragment ?.initData()
        }else{
            customerFragment ?.initData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard through the window's decor token; the !! calls assume the
        // fragment is still attached.
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity!!.window.decorView.windowToken, 0)
    }

    private fun initView() {
        msl_customer.setSearchListener(this).setTextHint("客户").setStatus(false)
        msl_area.setSearchListener(this).setTextHint("产地").setStatus(false)


        val onClickListener = this
        val views = arrayOf(ll_warehouse,ll_owner,btn_replace,btn_more)
        onClickListener.setViewsOnClickListener(*views)

        // New child pages are built on each view creation and share this fragment's SearchData
        // object, not a copy.
        this.cargoFragment = CargoFragment.newInstance("我是货主")
        this.customerFragment = CustomerFragment.newInstance("我是客户")
        cargoFragment?.mSearchData = this.mSearchData
        cargoFragment?.mSearchType = this.mSearchType
        customerFragment?.mSearchData = this.mSearchData
        customerFragment?.mSearchType = this.mSearchType
        this.mineFragment = cargoFragment

        // Clearing keeps a re-created view from adding the pages a second time.
        if (fragmentLists.isNotEmpty()) {
            fragmentLists.clear()
        }
        this.fragmentLists.add(cargoFragment!!)
        this.fragmentLists.add(customerFragment!!)

        viewpager.adapter = CommonPagerAdapter(childFragmentManager, fragmentLists)
        // With the limit equal to the page count (2), both pages stay alive while the user
        // switches tabs.
        viewpager.offscreenPageLimit = fragmentLists.size
        tablayout.setViewPager(viewpager)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The newly selected page always reloads, so it shows the current filters even if they
            // changed while it was off screen.
            override fun onPageSelected(position: Int) {
                if(fragmentLists[position] == cargoFragment){
                    mineFragment = cargoFragment
                    cargoFragment ?.initData()
                    // true shows the add button: the cargo page is selected and the user may add.
                    EventBus.getDefault().post(UserModuleUtil.getInstance(context).contain("700-001-003"),"CargoControlManageFragment")
                }else{
                    mineFragment = customerFragment
                    customerFragment ?.initData()
                    EventBus.getDefault().post(false,"CargoControlManageFragment")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // Deferred until the root has been laid out, so the bar's visibility follows the
        // isShowWhOwner flag.
        cl_root.post {
            initWhOwner()
        }
    }

    private fun initWhOwner(){
        if (isShowWhOwner) {
            ll_wh_owner.visibility = View.VISIBLE
        } else {
            ll_wh_owner.visibility = View.GONE
        }
    }

    override fun refreshWhOwner() {
        // Fills the bar with the warehouse and owner names saved in shared preferences.
        val warehouseName = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.name")
        val ownerName = SharePreferenceUtil.getString(context,"com.talrovan.warehouse.owner")
        tv_warehouse.text = warehouseName
        tv_owner.text = ownerName
    }

    override fun onClick(view: View?) {
        when (view ?.id) {
            R.id.btn_replace -> {
                replaceSearch()
            }
            R.id.btn_more -> {
                val intent = Intent(context, CargoControlManageSearchActivity::class.java)
                // The current filters go with the intent; the search screen answers through the
                // search(SearchData) subscriber below.
                if (mSearchData != null) {
                    intent.putExtra("searchData", mSearchData as Serializable)
                }
                startActivity(intent)
            }
            R.id.ll_warehouse->{
                val intent = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                // The "type" extra tells the switch screen whether to show warehouses or owners.
                intent.putExtra("type","仓库")
                startActivity(intent)
            }
            R.id.ll_owner->{
                val intent = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                intent.putExtra("type","货主")
                startActivity(intent)
            }
        }
    }

    /**
     * Puts a fresh map holding only status=1 in place, so the id keys disappear. It also clears
     * both ids and both text boxes, then reloads the visible page.
     */
    private fun replaceSearch() {
        val queryMap = HashMap<String,String>()
        queryMap["status"]="1"
        mSearchData.searchMap = queryMap
        mSearchType = SearchType.NONE
        salesMemberId = ""
        factoryId = ""
        msl_customer.findViewById<EditText>(R.id.et_search).setText("")
        msl_area.findViewById<EditText>(R.id.et_search).setText("")
        if(mineFragment == cargoFragment){
            cargoFragment ?.initData()
        }else{
            customerFragment ?.initData()
        }
        hideSoftKeyboard()
    }

    /**
     * When isCleared is false, a picker opens and its choice arrives as an EventBus message tagged
     * "CargoControlManageFragment". When isCleared is true, only that box's filter is dropped and
     * the other one stays.
     */
    override fun search(layout: MainSearchLayout, isCleared: Boolean) {
        when (layout.id) {
            R.id.msl_area -> {
                if (!isCleared) {
                    val intent = Intent(requireContext(), SelectProductPlaceActivity::class.java)
                    intent.putExtra("from","CargoControlManageFragment")
                    // An empty map means the picker opens with no origin selected.
                    intent.putExtra("mSelectedFatory", SerializableMap(HashMap<String,String>()) as Serializable)
                    SelectProductPlaceActivity.startAction(requireContext(), intent)
                }else{
                    factoryId = ""
                    commonSearch(salesMemberId,factoryId)
                }
            }
            R.id.msl_customer -> {
                if (!isCleared) {
                    QueryCustomerActivity.startAction(requireContext(),"CargoControlManageFragment")
                } else{
                    salesMemberId = ""
                    commonSearch(salesMemberId,factoryId)
                }
            }
        }
    }

    /**
     * Both ids are always written, empty ones too, and any other keys already in the map are kept.
     * For example, customer "C1" and no origin give {status=1, salesMemberId=C1, factoryId=""}.
     */
    private fun commonSearch(customerId: String,productLocalId: String) {
        if (mSearchData.searchMap == null) {
            val queryMap = HashMap<String,String>()
            queryMap["status"]="1"
            mSearchData.searchMap = queryMap
        }
        mSearchData.searchMap.put("salesMemberId", customerId)
        mSearchData.searchMap.put("factoryId", productLocalId)
        mSearchType = SearchType.COMMON

        if(mineFragment == cargoFragment){
            cargoFragment ?.initData()
        }else{
            customerFragment ?.initData()
        }
        hideSoftKeyboard()
    }

    @Subscriber(tag = "CargoControlManageFragment")
    fun onCusromerMessage(vararg customer: String) {
        msl_customer.findViewById<EditText>(R.id.et_search).setText(customer[0])
        salesMemberId = customer[1]
        commonSearch(salesMemberId,factoryId)
    }

    @Subscriber(tag = "CargoControlManageFragment")
    fun onCusromerMessage(selectedFatory: Map<String,String>) {
        msl_area.findViewById<EditText>(R.id.et_search).setText(selectedFatory.values.firstOrNull() ?: "")
        factoryId = selectedFatory.keys.firstOrNull() ?: ""
        commonSearch(salesMemberId,factoryId)
    }

    @Subscriber(tag = "CargoControlManageSearchActivity")
    fun search(searchData: SearchData) {
        // A null map (the search screen's reset) drops its filters back to the default status=1.
        val searchMap = searchData.searchMap ?: hashMapOf("status" to "1")
        searchMap.let {
            it.put("salesMemberId",salesMemberId)
            it.put("factoryId",factoryId)
            mSearchData.searchMap = searchMap
            mSearchType = SearchType.COMMON

            if(mineFragment == cargoFragment){
                cargoFragment ?.initData()
            }else{
                customerFragment ?.initData()
            }
        }
    }

    /**
     * Returns at once when the requested state is already set. The flag is updated before the null
     * check, so a bar that is not yet created still gets the state later through initWhOwner.
     */
    override fun changeWhOwner(isShow: Boolean, duration: Long) {
        if (isShowWhOwner == isShow) return

        isShowWhOwner = isShow
        if (ll_wh_owner == null) return

        // To show the bar, the root jumps up by the bar's height when the animation starts, the
        // bar is made visible, and the root then slides down to 0.
        if (isShow) {
            var height = ll_wh_owner.height.toFloat()

            val objectAnimator = ObjectAnimator.ofFloat(cl_root, "translationY", -height, 0f)
                    .setDuration(duration)
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                    ObjectAnimator.ofFloat(cl_root, "translationY", 0f, -height)
                            .setDuration(0).start()
                    ll_wh_owner.visibility = View.VISIBLE
                }

            })
            objectAnimator.start()
        } else {
            // To hide the bar, the root slides up by the bar's height; at the end the bar is
            // hidden and the root snaps back to 0, so the content takes the bar's place without a
            // jump.
            var height = ll_wh_owner.height.toFloat()

            val objectAnimator = ObjectAnimator.ofFloat(cl_root, "translationY", 0f, -height)
                    .setDuration(duration)
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    ll_wh_owner.visibility = View.GONE
                    ObjectAnimator.ofFloat(cl_root, "translationY", -height, 0f)
                            .setDuration(0).start()
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }
            })
            objectAnimator.start()
        }
    }

    /**
     * Search mode handed to the child pages along with the shared SearchData.
     */
    enum class SearchType { COMMON, NONE }
}
