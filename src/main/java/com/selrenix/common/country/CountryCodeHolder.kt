/*
 * Binds one CountryCode into a list row: initView looks up the emoji, name and code views, and
 * onBindData writes the entry's values into them.
 */
package com.selrenix.common.country

import android.view.View
import android.widget.TextView
import com.selrenix.common.R
import com.evil.recycler.holder.RecyclerViewHolder

class CountryCodeHolder(itemView: View) : RecyclerViewHolder<CountryCode>(itemView) {

    private var tvEmoji: TextView? = null
    private var tvCountry: TextView? = null
    private var tvCode: TextView? = null

    override fun onBindData(countryCode: CountryCode) {
        tvEmoji?.text = countryCode.emoji
        tvCountry?.text = countryCode.country
        // The prefix is shown with a leading plus, so a mobile_prefix of 86 displays as +86.
        tvCode?.text = "+${countryCode.mobile_prefix}"
    }

    override fun initView(rootView: View) {
        tvEmoji = rootView.findViewById(R.id.tv_emoji)
        tvCountry = rootView.findViewById(R.id.tv_country)
        tvCode = rootView.findViewById(R.id.tv_code)
    }
}
