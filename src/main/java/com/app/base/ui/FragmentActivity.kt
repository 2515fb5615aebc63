/*
 * Activity that hosts one fragment in R.id.container and offers thin wrappers for fragment-manager
 * transactions. The subclass supplies the first fragment, which is added under the tag "init" only
 * on a fresh start, because after re-creation the fragment manager restores it itself. Activity
 * results are forwarded to whichever fragment currently holds that tag.
 */
package com.app.base.ui

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.app.base.R

abstract class FragmentActivity : BaseActivity() {

    abstract fun initFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        // Adding again after a restore would stack a second copy on top of the restored fragment.
        if (savedInstanceState == null) {
            addFragment(initFragment(), "init")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no fragment carries the "init" tag, for example after an untagged replace, the result
        // is not forwarded anywhere.
        getFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    fun getFragments() = supportFragmentManager.fragments

    fun getFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag("init")
    }

    fun addFragment(fragment: Fragment) {
        // Each helper commits its own transaction asynchronously; nothing is added to the back
        // stack.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }


    fun addFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().add(R.id.container, fragment, tag).commit()
    }

    fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag).commit()
    }

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    fun hideFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().hide(fragment).commit()
    }

    fun removeFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commit()
    }

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }
}
