/*
 * Base activity that ties skinning, status and navigation bar styling, event bus registration,
 * permission callbacks, analytics and navigation helpers into the activity lifecycle. Before
 * super.onCreate it registers with SkinManager and picks a bar style from the marker interfaces
 * the subclass implements, and onSkinChange reapplies that style and the window background. Extras
 * between activities travel as one bundle under the key "Bundle", written by openActivity and read
 * by getBundle. Inflation hooks send title-bar icon ids to SrcAttributeSet and other views to
 * ShapeHelper.
 */
package com.app.base.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.R
import com.app.base.SdkSystemService
import com.app.base.impl.SrcAttributeSet
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFullScreen
import com.app.base.intface.IImmerse
import com.app.base.intface.INoImmerse
import com.app.base.utils.DGUtil
import com.app.base.utils.UmengUtils
import com.app.lib.rxview.RxView
import com.app.lifedata.LifecycleData
import com.app.mvp.BaseMvpActivity
import com.app.tool.IntentBuilder
import com.app.tool.Tools
import com.app.vshape.ShapeHelper
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.skin.libs.SkinManager
import com.skin.libs.attr.SkinAttrSet
import com.skin.libs.iface.OnInflaterInterceptor
import com.skin.libs.iface.OnSkinObserver
import com.skin.libs.iface.OnSkinViewInterceptor
import com.zyq.easypermission.EasyPermissionHelper

import kotlin.reflect.KClass

import org.greenrobot.eventbus.EventBus

@Suppress("DeprecatedCallableAddReplaceWith")
open class BaseActivity : BaseMvpActivity(), OnSkinObserver, OnSkinViewInterceptor,
	OnInflaterInterceptor, View.OnClickListener {

	open fun <T : LifecycleData> getProvider(clazz: KClass<T>): T {
		// The instance comes from provider() keyed only by class, so callers asking for the same
		// class get what that provider holds for it.
		return provider().get(clazz.java)
	}

	open fun <T : LifecycleData> getProvider(key: String, clazz: KClass<T>): T {
		// The string key lets one class have separate instances under different keys.
		return provider().get(key, clazz.java)
	}

	/**
	 * 页面跳转获取参数
	 */
	fun getBundle(): Bundle {
		// Throws if this activity was started without a "Bundle" extra, for example through
		// openActivity with a null bundle.
		return intent.getBundleExtra("Bundle")!!
	}

	fun getContext(): Context {
		return this
	}

	val context: Context
		/**
		 * The JvmName keeps this getter's JVM signature from clashing with the getContext()
		 * function above; activityProperty below does the same for getActivity().
		 */
		@JvmName("contextProperty") get() = this

	fun getActivity(): Activity {
		return this
	}

	val activity: Activity
		@JvmName("activityProperty") get() = this

	fun getRootView(): View {
		// Returns the first child of the content frame, the view set by setContentView; before any
		// content is set getChildAt(0) is null and the non-null return type makes this throw.
		return (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
	}

	override fun getResources(): Resources {
		// Every resource lookup on this activity goes through AdapterUtils.adapterResources.
		return AdapterUtils.adapterResources(super.getResources())
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Repeats the adapterDefault call that onCreate makes, after each configuration change.
		AdapterUtils.adapterDefault(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Skin registration and bar styling run before super.onCreate, so they are in place before
		// the base class creates anything.
		SkinManager.getInstance().registerSkin(this)
		if (this is IImmerse || this is IFullScreen) {// 是否显示全屏
			// A class implementing both IImmerse and IFullScreen gets fullScreen(true); INoImmerse
			// alone skips all bar styling.
			fullScreen(this is IFullScreen)
		} else if (this !is INoImmerse) {
			initImmerse(immerseRes())
		}

		if (this is IEventBusInit) {
			EventBus.getDefault().register(this)
		}
		AdapterUtils.adapterDefault(this)
		super.onCreate(savedInstanceState)
	}

	override fun attachBaseContext(newBase: Context) {
		// The base context is wrapped by SkinManager before the activity uses it.
		super.attachBaseContext(SkinManager.attachBaseContext(newBase))
	}

	fun setWindowBackground(drawable: Drawable) {
		(((window.decorView as ViewGroup).getChildAt(0)) as ViewGroup).background = drawable
	}

	fun setWindowBackgroundColor(@ColorInt color: Int) {
		(((window.decorView as ViewGroup).getChildAt(0)) as ViewGroup).setBackgroundColor(color)
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		// At creation the window background is recolored only when a skin is active, while
		// onSkinChange recolors it whether or not a skin is active.
		if (SkinManager.getInstance().isHasSkin && isBackgroundFollowImmerseRes()) {
			setWindowBackgroundColor(SkinManager.getInstance().getColor(immerseRes()))
		}
	}

	override fun onSkinChange(isHasSkin: Boolean) {
		if (isBackgroundFollowImmerseRes()) {
			setWindowBackgroundColor(SkinManager.getInstance().getColor(immerseRes()))
		}
		// On a skin change only plain activities re-run initImmerse; IImmerse classes, including
		// those that also implement IFullScreen, get fullScreen(false), and IFullScreen-only or
		// INoImmerse classes keep their bars.
		if (this !is IImmerse && this !is IFullScreen && this !is INoImmerse) {
			initImmerse(immerseRes())
		} else if (this is IImmerse) {
			fullScreen(false)
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Results are forwarded to EasyPermissionHelper after the base handling.
		EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data)
	}

	override fun onDestroy() {
		// Exceptions from any step are caught and dropped, and the steps after the one that threw
		// do not run.
		try {
			SkinManager.getInstance().unregisterSkin(this)
			if (this is IEventBusInit) {
				EventBus.getDefault().unregister(this)
			}
			Tools.Keyboard.hideSoftInput(this)
			super.onDestroy()
		} catch (ignored: Exception) {
		}
	}

	override fun onResume() {
		super.onResume()
		UmengUtils.onResume(this)
		// The event name is the runtime class's simple name plus "_RESUME", so a subclass named
		// LoginActivity logs "LoginActivity_RESUME".
		UmengUtils.onEvent(this, this::class.java.simpleName + "_RESUME")
	}

	override fun onPause() {
		super.onPause()
		UmengUtils.onPause(this)
	}

	open fun initImmerse(@ColorRes statusBarColor: Int) {
		try {
			// Bar colors are read through SkinManager, and fonts and icons are dark only while no
			// skin is active; keyboardEnable with ADJUST_RESIZE keeps bottom inputs above the soft
			// keyboard, and any failure is swallowed.
			ImmersionBar.with(this)
				.statusBarColorInt(SkinManager.getInstance().getColor(statusBarColor), 1f)// 设置状态栏颜色
				.statusBarDarkFont(!SkinManager.getInstance().isHasSkin)   // 状态栏字体是深色，根据不同颜色修改
				.navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin)
				.navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
				.keyboardEnable(true)  // 解决软键盘与底部输入框冲突问题
				.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
				.fitsSystemWindows(true).init()
		} catch (ignored: Throwable) {

		}
	}

	@ColorRes
	open fun immerseRes(): Int {
		return R.color.colorPrimary
	}

	override fun interceptorView(view: View?, context: Context?, attrs: AttributeSet?): SkinAttrSet? {

		return when (view?.id) {
			// These icon ids get a SrcAttributeSet so their image source follows the skin.
			R.id.iv_edit, R.id.iv_return, R.id.iv_search, R.id.iv_more, R.id.iv_close -> {
				SrcAttributeSet(view, attrs)
			}
			else -> {
				// When ShapeHelper builds a shape from the attributes, the attributes replace any
				// existing view tag; null is returned so no skin attribute set is attached.
				if (ShapeHelper.onCreateShape(view, attrs))
					view?.tag = attrs
				null
			}
		}
	}

	override fun interceptorCreateView(
		context: Context?,
		view: View?,
		name: String?,
		attrs: AttributeSet?
	) {
		// Every view created by the skin inflater is passed to ShapeHelper with its attributes.
		ShapeHelper.disposeViewShape(view, attrs)
	}

	open fun fullScreen(isFull: Boolean) {
		if (isFull) {
			// Full mode makes both bars transparent, hides the navigation bar and goes full
			// screen; the other branch makes only the status bar transparent and colors the
			// navigation bar from the skin.
			ImmersionBar.with(this)
				.transparentBar()
				.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
				.flymeOSStatusBarFontColorInt(SkinManager.getInstance().getColor(R.color.colorPrimary))
				.statusBarDarkFont(false)
				.fullScreen(true).init()
		} else {
			ImmersionBar.with(this)
				.transparentStatusBar()
				.flymeOSStatusBarFontColorInt(SkinManager.getInstance().getColor(R.color.colorPrimary))
				.navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin)
				.navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
				.statusBarDarkFont(false)
				.fullScreen(false).init()
		}
	}

	/**
	 * Empty default that the listener-less setOnClick overloads route clicks to; subclasses
	 * override it to handle them.
	 */
	override fun onClick(v: View) {

	}

	override fun onBackPressed() {
		// With innCount at 1 or less and isAppRun false, for example 1 and false, back opens the
		// /app/MainActivity route through ARouter and this call does not finish the activity.
		if (DGUtil.innCount <= 1 && !DGUtil.isAppRun) {
			ARouter.getInstance().build("/app/MainActivity").navigation(this)
		} else {
			super.onBackPressed()
		}
	}

	open fun dp2px(dpValue: Float): Int {
		return AdapterUtils.dp2px(this, dpValue)
	}

	open fun px2dp(dpValue: Float): Int {
		return AdapterUtils.px2dp(this, dpValue)
	}

	open fun px2dp(dpValue: Int): Int {
		return px2dp(dpValue.toFloat())
	}

	open fun layoutInflater(resource: Int, root: ViewGroup): View {
		// attachToRoot is false, so root only supplies layout parameters and the caller must add
		// the returned view.
		return LayoutInflater.from(this).inflate(resource, root, false)
	}

	open fun isBackgroundFollowImmerseRes(): Boolean {
		return true
	}

	@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
	override fun getSystemService(name: String): Any? {
		// Names that SdkSystemService intercepts return null instead of the system service.
		return if (SdkSystemService.interceptSystemService(name)) null else super.getSystemService(
			name
		)
	}
	override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?): Intent? {
		// From API 26 this calls the flags overload with RECEIVER_NOT_EXPORTED, which is a
		// different overload, so it does not recurse.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(
			receiver,
			filter,
			Context.RECEIVER_NOT_EXPORTED
		) else super.registerReceiver(receiver, filter)

	}

	/**
	 * The content frame itself, unlike getRootView, which returns its first child.
	 */
	val rootViewGroup: ViewGroup
		get() = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup

	fun openActivity(clazz: Class<out Activity>) {
		openActivity(clazz, null, false)
	}

	fun openActivity(clazz: Class<out Activity> , isFinish: Boolean) {
		openActivity(clazz, null, isFinish)
	}

	fun openActivity(clazz: Class<out Activity>, bundle: Bundle?) {
		openActivity(clazz, bundle, false)
	}

	fun openActivity(clazz: Class<out Activity>, bundle: Bundle?, isFinish: Boolean) {
		// The bundle goes under "Bundle", the key getBundle reads, and finish runs only after
		// startActivity when isFinish is true.
		val intent = Intent(this, clazz)
		if (null != bundle) {
			intent.putExtra("Bundle", bundle)
		}
		startActivity(intent)

		if (isFinish) {
			finish()
		}
	}

	fun openActivityForResult(clazz: Class<out Activity>, requestCode: Int) {
		openActivityForResult(clazz, null, requestCode)
	}

	fun openActivityForResult(
		clazz: Class<out Activity>,
		bundle: Bundle?,
		requestCode: Int
	) {
		val intent = Intent(this, clazz)
		if (null != bundle) {
			intent.putExtra("Bundle", bundle)
		}
		// The result arrives in onActivityResult, which also forwards it to EasyPermissionHelper.
		startActivityForResult(intent, requestCode)
	}

	fun intent(clazz: Class<out Activity>): IntentBuilder {
		return IntentBuilder(this, clazz)
	}

	fun intent(action: String, uri: Uri?): IntentBuilder {
		return IntentBuilder(action, uri, this)
	}

	fun intent(action: String): IntentBuilder {
		return IntentBuilder(action, this)
	}

	fun setOnClick(@IdRes viewId: Int) {
		// Does nothing when the id is not found; clicks are debounced through RxView and sent to
		// this activity's onClick.
		findViewById<View?>(viewId)?.let { view ->
			RxView.debounceClick(view).subscribe { value -> onClick(value) }
		}
	}

	fun setOnClick(@IdRes viewId: Int, listener: View.OnClickListener) {
		findViewById<View?>(viewId)?.let { view ->
			RxView.debounceClick(view).subscribe { value -> listener.onClick(value) }
		}
	}

	fun setOnClick(vararg views: View?) {
		// Null entries are skipped, and each remaining view is debounced and sent to onClick.
		for (view in views) {
			if (view != null) {
				RxView.debounceClick(view).subscribe { value -> onClick(value) }
			}
		}
	}

	fun showToast(message: CharSequence?) {
		// Messages arriving while the activity is not resumed are dropped.
		if (message != null && isActive()) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
		}
	}

	fun isActive(): Boolean {
		return lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
	}

	/**
	 * True from STARTED onward, so it also holds while resumed, whereas isActive needs RESUMED.
	 */
	fun isFallow(): Boolean {
		return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
	}
}
