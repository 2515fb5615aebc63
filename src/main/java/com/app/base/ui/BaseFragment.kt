/*
 * Base fragment that inflates its layout once, keeps the same root view across view re-creation,
 * and wires optional behaviour according to which marker interfaces the subclass implements (skin
 * observer, event bus, return/search/edit buttons, title, indicator pager, init hooks).
 * onCreateView registers observers and inflates, onViewCreated runs the one-time setup and then
 * the per-creation hook, and onDestroyView undoes the registrations. isInit and isLoad drive the
 * lazy load: data loads only once the view exists and the user-visible hint is true. The class
 * also offers debounced click helpers, activity-launch shortcuts and analytics events on
 * visibility and resume.
 */
package com.app.base.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.R
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentEdit
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.intface.IUiInitData
import com.app.base.intface.IUiInitEvent
import com.app.base.intface.InitTitle
import com.app.base.utils.UmengUtils
import com.app.indicator.IndicatorViewPager
import com.app.lib.rxview.RxView
import com.app.lifedata.LifecycleData
import com.app.mvp.BaseMvpFragment
import com.app.tool.IntentBuilder
import com.skin.libs.SkinManager
import com.skin.libs.iface.OnSkinObserver

import kotlin.reflect.KClass

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : BaseMvpFragment(), View.OnClickListener {

    /**
     * Set after lazyToLoad runs, so that stopToLoad is called only for a fragment that has
     * actually started loading; cleared in onDestroyView.
     */
    var isLoad = false

    /**
     * True between onCreateView and onDestroyView; isCanLoadData does nothing while it is false.
     */
    var isInit = false

    protected var rootView: View? = null
        set(value) {
            field = value
        }

    open fun <T : LifecycleData> getProvider(clazz: KClass<T>): T {
        // Looks up the instance from provider() by the Java class of clazz and casts it to T
        // without a check.
        return provider().get(clazz.java) as T
    }

    open fun <T : View> findViewById(viewId: Int): T {
        // Uses requireView(), so calling this before onCreateView or after onDestroyView throws
        // instead of returning null.
        return requireView().findViewById(viewId) as T
    }

    /**
     * Tells onViewCreated whether the one-time setup must run; false when a saved rootView is
     * returned again.
     */
    var isFirstInflate = true

    abstract fun createViewRes(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (this is OnSkinObserver) {
            SkinManager.getInstance().addSkinObserver(this)
        }
        // Injection runs before inflation, so injected fields are already set when the one-time
        // setup runs.
        ARouter.getInstance().inject(this)
        if (this is IEventBusInit) {
            EventBus.getDefault().register(this)
        }

        // rootView is never cleared in onDestroyView, so after a back-stack return the same view
        // is reused and its state and listeners survive.
        isFirstInflate = if (rootView == null) {
            rootView = inflater.inflate(createViewRes(), null)
            true
        } else {
            false
        }

        // Consume clicks on the root so they don't reach views underneath
        rootView?.setOnClickListener {

        }
        isInit = true
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isFirstInflate) {
            onOnlyOnceCreated(view)
            if (this is IFragmentReturn) {
                setOnClick(R.id.iv_return) {
                    that<IFragmentReturn>().onReturn()
                }
            }
            if (this is IFragmentSearch) {
                setOnClick(R.id.iv_search) {
                    that<IFragmentSearch>().onSearch()
                }
            }

            if (this is IFragmentEdit) {
                setOnClick(R.id.iv_edit) {
                    that<IFragmentEdit>().onEdit()
                }
            }

            if (this is InitTitle) {
                view.findViewById<TextView>(R.id.tv_title)?.let {
                    it.text = that<InitTitle>().initTitle()
                    it.setOnClickListener { v ->
                        clickTitle(it)
                    }
                }
            }

        }
        onFragmentCreated()
        // Runs on every view creation, so a fragment that is already visible loads again after its
        // view is re-created.
        isCanLoadData()
    }

    private fun initIndicator() {
        if (this is IIndicatorPager) {
            val indicator = bindIndicator()
            val viewPager = bindViewPager()
            val indicatorViewPager = IndicatorViewPager(indicator, viewPager)
            indicatorViewPager.setAdapter(createIndicatorAdapter())
            // The adapter is bound in either case; the IndicatorViewPager is only handed back to
            // subclasses that implement IIndicatorPagerImpl.
            if (this is IIndicatorPagerImpl) {
                setIndicator(indicatorViewPager)
            }
        }
    }

    private fun isCanLoadData() {
        if (!isInit) {
            return
        }
        // For example, a hidden pager page that becomes visible calls lazyToLoad; once it is
        // hidden again after loading, it calls stopToLoad.
        if (userVisibleHint) {
            lazyToLoad()
            isLoad = true
        } else {
            if (isLoad) {
                stopToLoad()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this is OnSkinObserver) {
            SkinManager.getInstance().removeSkinObserver(this)
        }
        if (this is IEventBusInit) {
            EventBus.getDefault().unregister(this)
        }
        // Reset here so the next onCreateView starts the lazy-load cycle again.
        isInit = false
        isLoad = false
    }

    protected open fun stopToLoad() {

    }

    protected open fun lazyToLoad() {

    }

    open fun onOnlyOnceCreated(view: View) {
        // Order matters: views are bound first, then the indicator and events, and data is
        // initialised last.
        if (this is IFragmentInitView) {
            that<IFragmentInitView>().initView(view)
        }
        initIndicator()
        if (this is IUiInitEvent) {
            that<IUiInitEvent>().initEvent()
        }

        if (this is IUiInitData) {
            that<IUiInitData>().initData()
        }
    }

    open fun onFragmentCreated() {

    }

    open fun setOnClick(vararg views: View?) {
        // Null entries are skipped; each remaining view sends debounced clicks to onClick.
        views.forEach {
            it?.let {
                RxView.debounceClick(it).subscribe{
                    onClick(it)
                }
            }
        }
    }

    open fun setOnClick(viewId: Int, listener: View.OnClickListener) {
        // Looks up the view in the current view; the listener is only attached if the id is found.
        requireView().findViewById<View>(viewId)?.let {
            RxView.debounceClick(it).subscribe {
                listener.onClick(it)
            }
        }
    }

    override fun onClick(v: View) {

    }

    open fun openActivity(clazz: Class<out Activity>, bundle: Bundle?, isFinish: Boolean) {
        val intent = Intent(context, clazz)
        bundle?.let {
            // The whole bundle is stored as one extra under the key "Bundle"; the target must read
            // it from there rather than from the intent's top-level extras.
            intent.putExtra("Bundle", it)
        }
        startActivity(intent)
        // Finishing happens after startActivity, so the new activity launches before the host
        // closes.
        if (isFinish) {
            requireActivity().finish()
        }
    }

    open fun openActivityForResult(clazz: Class<out Activity>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(context, clazz)
        if (bundle != null) {
            intent.putExtra("Bundle", bundle)
        }


        startActivityForResult(intent, requestCode)
    }

    open fun openActivityForResult(clazz: Class<out Activity>, requestCode: Int) {
        openActivityForResult(clazz, null, requestCode)
    }

    open fun openActivity(clazz: Class<out Activity>) {
        openActivity(clazz, null, false)
    }

    open fun newBundle() = Bundle()

    open fun openActivity(clazz: Class<out Activity>, bundle: Bundle?) {
        openActivity(clazz, bundle, false)
    }

    open fun openActivity(clazz: Class<out Activity>, isFinish: Boolean) {
        openActivity(clazz, null, isFinish)
    }


    open fun intent(clazz: Class<out Activity>): IntentBuilder {
        return IntentBuilder(this, clazz)
    }

    open fun intent(action: String, uri: Uri): IntentBuilder {
        return IntentBuilder(action, uri, this)
    }


    open fun intent(action: String): IntentBuilder {
        return IntentBuilder(action, this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
        if (isUiVisible()) {
            // The event name is the runtime class's simple name plus "_VISIBLE", so each subclass
            // reports separately.
            UmengUtils.onEvent(context, this::class.java.simpleName + "_VISIBLE")
        }
        isVisibleHint(isVisibleToUser)
    }

    open fun isVisibleHint(isVisible: Boolean) {

    }


    override fun onResume() {
        super.onResume()
        UmengUtils.onEvent(context, this::class.java.simpleName + "_RESUME")
    }


    open fun showToast(message: CharSequence?) {
        // Null or empty messages are dropped, as are toasts while the fragment is not resumed and
        // visible.
        if (!message.isNullOrEmpty() && isActive()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * An unchecked cast; callers use it right after an `is` check on this.
     */
    fun <T> that(): T = this as T

    open fun isUiVisible(): Boolean {
        // Requires both that the fragment is shown and that its pager hint is true.
        return isVisible && userVisibleHint
    }

    /**
     * 是否在前台
     */
    open fun isActive(): Boolean {
        return isResumed && isUiVisible()
    }

    open fun dp2px(dpValue: Float): Int {
        return AdapterUtils.dp2px(context, dpValue)
    }

    open fun px2dp(dpValue: Float): Int {
        return AdapterUtils.px2dp(context, dpValue)
    }

    open fun clickTitle(view: View) {

    }


    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The default handles no keys and always returns false.
        return false
    }
}
