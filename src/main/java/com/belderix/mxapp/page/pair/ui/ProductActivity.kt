/*
 * Backs the product-picking screen that starts device pairing. onInit leaves at once when no valid
 * home id is set; otherwise it resets the shared pairing state in PairDataCenter and builds a
 * two-tab pager: automatic discovery and manual category browsing. It then collects the catalogue
 * flow from PairProductViewModel. Every product is cached in ProductInfoManager, but only products
 * not marked hidden go into categoryList. That list reaches CategoryFragment when its tab is
 * selected, or at once if that tab is already showing when data arrives. The search button passes
 * the same list on to the search screen.
 */
package com.belderix.mxapp.page.pair.ui

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.FirstCategory
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.bean.SecondCategory
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.pair.databinding.ActivityProductBinding
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.utils.PairProductManager
import com.belderix.mxapp.page.pair.viewmodel.PairProductViewModel
import kotlinx.coroutines.launch

class ProductActivity : MXBusinessActivity<ActivityProductBinding>() {

    private val vm by viewModels<PairProductViewModel>()

    /**
     * 所有产品分类数据
     * */
    private val categoryList = ArrayList<FirstCategory>()

    /**
     * The category page is kept here so the tab listener and the data loader can push categories
     * to it; it is null until initFragment runs.
     */
    private var manualAddFragment: CategoryFragment? = null
    override fun getLayoutBinding(): ActivityProductBinding {
        return ActivityProductBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // 检查家庭Id合法性，不合法则退出界面
        if (AppConfigManager.getUseHomeId() <= 0) {
            // finish() only asks for the activity to close, so the return is what stops the rest
            // of onInit from running.
            finish()
            return
        }
        MeshSDKManage.setConnectProxy(false)
        PairDataCenter.setCacheWifi(null, null)
        PairDataCenter.removeLocationCurrent()
        PairDataCenter.clearReplaceInfo()
        // initFragment must run before initData, because the success handler reads
        // binding.tabLayout and manualAddFragment, which are set up here.
        initFragment()
        inject()
        initData()
    }

    private fun initFragment() {
        val fragments = ArrayList<Fragment>()

        // Both fragment instances are created once, and createFragment hands back these same
        // objects rather than new ones.
        val autoFindFragment = AutoFindFragment()
        fragments.add(autoFindFragment)

        val categoryFragment = CategoryFragment()
        manualAddFragment = categoryFragment
        fragments.add(categoryFragment)

        // Swiping is turned off, so the page changes only through the tabs.
        binding.viewPager2.isUserInputEnabled = false
        binding.viewPager2.offscreenPageLimit = 1
        // Position 0 is auto discovery and 1 is the category page. The tab titles and the position
        // check in the tab listener rely on this order.
        binding.viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        // With autoRefresh set to true, the tabs are rebuilt whenever the adapter changes, and
        // each title is chosen again from its position.
        TabLayoutMediator(binding.tabLayout, binding.viewPager2, true) { tab, i ->
            if (i == 0) {
                tab.text = getString(com.belderix.mxapp.page.pair.R.string.mx_provision_auto)
            } else {
                tab.text = getString(com.belderix.mxapp.page.pair.R.string.mx_provision_manual)
            }
        }.attach()
        // The app colour is used for the indicator and the selected tab text; unselected text uses
        // the ordinary text colour.
        val appColor = ContextCompat.getColor(this, AppConfigManager.getAppColorRes())
        binding.tabLayout.setSelectedTabIndicatorColor(appColor)
        binding.tabLayout.setTabTextColors(
            ContextCompat.getColor(this, com.belderix.mxapp.page.pair.R.color.global_ordinary_text_color), appColor
        )

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null && tab.position == 1) {
                    // The list is sent each time the tab is selected. If loading has not yet
                    // succeeded, the fragment gets the still-empty list.
                    manualAddFragment?.categoryData(categoryList)
                }
            }


            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }


    private fun inject() {
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }

        binding.ivSearch.setOnClickListener {
            // The search screen gets the current contents of categoryList, which are empty if the
            // catalogue has not loaded.
            MxRouter.build("/page_pair/CategorySearchActivity")
                .withParcelableArrayList("category.list", categoryList)
                .navigation(this)
        }
    }


    /**
     * 查询品类数据
     * */
    private fun initData() {
        val flow = vm.findProducts()
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED, which in practice lasts
            // until onDestroy cancels it.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            // A null parse result skips the loop, so after the clear below the
                            // field ends up empty.
                            val categorys = JsonUtil.fromJsonMXList(it.data, FirstCategory::class.java)
                            // Clearing first means a later SUCCESS emission replaces the
                            // categories instead of adding to them.
                            this@ProductActivity.categoryList.clear()
                            // This local list shadows the field, so the field is refilled in a
                            // single addAll after the whole tree is built.
                            val categoryList = ArrayList<FirstCategory>()
                            categorys?.forEach { category1 ->
                                val sList = ArrayList<SecondCategory>()
                                category1.categorys.forEach { category2 ->

                                    val productList = ArrayList<ProductInfo>()
                                    // Every product, hidden or not, is cached under its
                                    // productKey; only the visibility filter below decides what is
                                    // listed.
                                    category2.products.forEach { product ->

                                        ProductInfoManager.saveProductInfo(product.productKey, JsonUtil.toJson(product))

                                        // 云平台类型为1时保存产品PID
                                        if (product.cloudPlatform == 1) {
                                            PairProductManager.saveProductKeyPid(product.productKey, product.productId)
                                        }

                                        if (!product.hide) {
                                            productList.add(product)
                                        }
                                    }

                                    // A subcategory whose products are all hidden is still added,
                                    // with an empty product list.
                                    sList.add(SecondCategory(category2.categoryId, category2.name, productList))

                                }
                                categoryList.add(FirstCategory(category1.categoryId, category1.name, sList))
                            }
                            this@ProductActivity.categoryList.addAll(categoryList)
                            // onTabSelected will not fire again for a tab that is already showing,
                            // so the data is pushed here instead.
                            if (binding.tabLayout.selectedTabPosition == 1) {
                                manualAddFragment?.categoryData(this@ProductActivity.categoryList)
                            }
                        }

                        NetState.Status.FILTER -> {
                            val categorys = JsonUtil.fromJsonMXList(it.data, FirstCategory::class.java)
                            val code = it.state.code
                            val message = it.state.message
                        }

                        NetState.Status.ERROR -> {
                            val code = it.state.code
                            val message = it.state.message
                            val data = it.data
                            // The base class's onException decides whether this code is handled;
                            // the message is shown as a toast only when it is not.
                            val onException = onException(code)
                            if (!onException) {
                                showToast(message.toString())
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The shared pairing device list is emptied before the base class's teardown.
        PairDataCenter.getPairDeviceList().clear()
        super.onDestroy()
    }

}
