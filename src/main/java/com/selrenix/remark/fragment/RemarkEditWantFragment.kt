/*
 * Edits the text and tags of a "want" remark for one product and keeps an unsent draft of it in
 * the local database. initView finds the views and, unless the fragment is in update mode, loads
 * the newest draft for the activity's product with type 0. initData then fills the input and tag
 * list from that draft or creates a new one. Text edits and tag results from
 * RemarkSelectTagActivity are written into the same draft and saved, and each change posts an
 * EditChangeEvent. setUpdate may run before the views exist: it keeps the text in content, and
 * initView applies it later.
 */
package com.selrenix.remark.fragment

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.app.base.intface.IFragmentInit
import com.app.base.ui.BaseFragment
import com.app.lib.gson.GsonUtils
import com.app.lib.impl.TextWatcherImpl
import com.app.lib.litepal.Condition
import com.app.lib.litepal.RxLitePal
import com.app.tool.Tools
import com.selrenix.common.bean.TagsBean
import com.selrenix.commonview.adapter.SelectTagsAdapter
import com.selrenix.commonview.view.DispatchNestedScrollView
import com.selrenix.remark.R
import com.selrenix.remark.activity.RemarkEditActivity
import com.selrenix.remark.activity.RemarkSelectTagActivity
import com.selrenix.remark.bean.RemarkDraft
import com.selrenix.remark.event.EditChangeEvent
import com.google.gson.reflect.TypeToken
import com.zhy.view.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type

class RemarkEditWantFragment : BaseFragment(), IFragmentInit {
    /**
     * Comma-joined ids of the selected tags, for example ids 3 and 7 give "3,7". It becomes an
     * empty string when the selection screen returns no data.
     */
    var selectTagId: String? = null
    var productId: Int = 0
    var selectList: ArrayList<TagsBean>? = null
    /**
     * Toggled by tapping rl_synchronization; while true, the done icon is shown.
     */
    var isSynchronization = true

    /**
     * Stays null in update mode, so edits made there are not saved as a draft.
     */
    var drafts : RemarkDraft? = null

    var isUpdate:Boolean = false

    var content: String? = null

    private var mEtInput: EditText? = null
    private var mIdFlowlayout: TagFlowLayout? = null
    private var mNestedScrollView: DispatchNestedScrollView? = null
    private var mRlSynchronization: RelativeLayout? = null
    private var mIvSynchronized: ImageView? = null


    /**
     * Before initView the input is null, so the call yields the string "null".
     */
    fun getEditString(): String {
        return mEtInput?.text.toString()
    }

    override fun initView(rootView: View) {
        selectList = selectList ?: ArrayList()
        mEtInput = rootView.findViewById(R.id.et_input)
        mIdFlowlayout = rootView.findViewById(R.id.id_flowlayout)
        mNestedScrollView = rootView.findViewById(R.id.nested_scroll_view)
        mIvSynchronized = rootView.findViewById(R.id.iv_synchronized)
        mRlSynchronization = rootView.findViewById(R.id.rl_synchronization)
        // In update mode the text comes from setUpdate. Otherwise the last draft matching the
        // product id with type 0 is loaded for initData to restore.
        if(isUpdate){
            mEtInput?.setText(content)
        }else{
            drafts = RxLitePal.andWhere("aid", Condition.equalTo)
                .addWhereValue((activity as RemarkEditActivity).productId)
                    .andWhere("type", Condition.equalTo)
                    .addWhereValue(0)
                        .asWhere()
                        .findLast(RemarkDraft::class.java)
        }
    }

    override fun initEvent() {
        // Every text change is copied into the draft and saved. The event flag is true whenever
        // the text is non-empty, whatever the tags are.
        mEtInput?.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(editable: Editable) {
                drafts?.content = editable.toString()
                EventBus.getDefault().post(EditChangeEvent(!TextUtils.isEmpty(editable)))
                drafts?.save()
            }
        })
        // A tap on any tag, including the add-tag placeholder, opens the selection screen with the
        // current list. The result comes back to onActivityResult under request code 2097.
        mIdFlowlayout?.setOnTagClickListener { _, _, _ ->
            intent(RemarkSelectTagActivity::class.java)
                .putParcelableArrayListExtra("data", selectList)
                .putExtra("id", productId)
                    .startActivityForResult(2097)
            true
        }
        // The tap is handled in onClick.
        setOnClick(mRlSynchronization)
    }

    override fun initData() {
        val drafts = this.drafts
        if(drafts != null){
            // The TypeToken keeps the generic element type, so Gson builds TagsBean items and not
            // maps.
            var type:Type = object : TypeToken<ArrayList<TagsBean>>(){}.type
            val list = GsonUtils.getGson().fromJson<ArrayList<TagsBean>>(drafts.tag, type)
            if(list!=null && list.size >0){
                selectList = list
                var sb = StringBuilder()
                for (bean in selectList.orEmpty()) {
                    sb.append(bean.id)
                    sb.append(",")
                }
                // The list is non-empty, so there is always one trailing comma to remove.
                sb.delete(sb.length - 1, sb.length)

                selectTagId = sb.toString()
                mIdFlowlayout?.adapter = SelectTagsAdapter.addLable(
                    context,
                    selectList
                )
            }else{
                addTagBean()
            }
            mEtInput?.setText(drafts.content)
            // The restored draft object is kept, and later save() calls in this fragment act on it
            // with its id set to 0L.
            drafts.id = 0L
        }else{
            // With no stored draft, a new one for this product with type 0 is created, except in
            // update mode.
            if(!isUpdate){
                this.drafts = RemarkDraft()
                this.drafts?.aid = (activity as RemarkEditActivity).productId
                this.drafts?.type = 0
            }
            if (selectList.isNullOrEmpty()) {
                addTagBean()
            } else {
                mIdFlowlayout?.adapter = SelectTagsAdapter.addLable(context, selectList)
            }
        }
        initSynchronizationView()
    }

    /**
     * 添加标签按钮
     */
    private fun addTagBean() {
        // The placeholder with id -1 stands in for the tag list whenever nothing is selected.
        val bean = TagsBean()
        bean.title = "添加标签"
        bean.id = -1
        mIdFlowlayout?.adapter = SelectTagsAdapter.addLable(context, arrayListOf(bean))
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_remark_edit_want
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.rl_synchronization -> {
                isSynchronization = !isSynchronization
                initSynchronizationView()
            }
            else -> {
            }
        }
    }

    private fun initSynchronizationView() {
        if (isSynchronization) {
            mIvSynchronized?.setImageResource(R.drawable.editor_done_icon)
        } else {
            // Resource 0 clears the image.
            mIvSynchronized?.setImageResource(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2097 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectList = data.getParcelableArrayListExtra("data")
                val sb = StringBuilder()
                for (bean in selectList.orEmpty()) {
                    sb.append(bean.id)
                    sb.append(",")
                }
                // An empty returned list leaves no trailing comma to delete.
                if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
                drafts?.tag = GsonUtils.toJson(selectList)
                selectTagId = sb.toString()
                mIdFlowlayout?.adapter = SelectTagsAdapter.addLable(
                    context,
                    selectList
                )
            } else {
                // A missing result intent clears the selection, removes the tag JSON from the
                // draft and shows the placeholder again.
                selectList?.clear()
                selectTagId = ""
                drafts?.tag = null
                addTagBean()
            }
            // Both branches save the draft. Unlike afterTextChanged, the event here needs both
            // text and at least one tag.
            drafts?.save()
            EventBus.getDefault().post(
                EditChangeEvent(
                    !TextUtils.isEmpty(
                        mEtInput?.text
                    ) &&
                        (selectList?.size ?: 0) > 0
                )
            )
        }
    }

    fun setUpdate(update: Boolean, cont: String?, list: List<TagsBean>?) {
        isUpdate = update
        // Variants of br tags such as "<br>", "<br/>" and "< br />" become CRLF line breaks in the
        // input.
        content = Tools.Strings.replaceAll(cont, "<\\s?br\\s?\\/?>", "\r\n")
        if(isUpdate){
            mEtInput?.setText(content)
        }
        // Only a non-empty list replaces the selection, so deleteCharAt always has a trailing
        // comma to remove.
        if(!Tools.Empty.isEmpty(list)){
            selectList = Tools.Lists.convertToArrayList(list)
            val sb = StringBuilder()
            for (bean in selectList.orEmpty()) {
                sb.append(bean.id)
                sb.append(",")
            }
            sb.deleteCharAt(sb.length - 1)
            selectTagId = sb.toString()
            mIdFlowlayout?.adapter = SelectTagsAdapter.addLable(
                context,
                selectList
            )
        }
    }
}
