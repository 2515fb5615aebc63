/*
 * Shows tag suggestions for text typed in an editor. search stores the query in mState and answers
 * from the shared LruCache when it can; otherwise it asks the server for tags matching the text,
 * or for the attention tag list when the text is blank. Each response is cached under its own
 * text, but only a response whose text still equals mState.search rewrites mState.tags and calls
 * updateUI. updateUI builds the rows, with the query itself first, and submits them to the
 * ListAdapter, whose commit callback scrolls to the top and hides the loading view. Tapping a row
 * passes its tag to didSelectedTagCallback.
 */
package com.selrenix.interest.view

import android.content.Context
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.app.base.bean.BaseResult
import com.selrenix.common.bean.TypeBean
import com.selrenix.commonview.view.LoadingView
import com.selrenix.interest.R
import com.selrenix.network.request.OkRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * @Description: 编辑器中的标签自动提示
 */
class FeedEditorTipTagsView : FrameLayout {

    /**
     * Each constructor does the same setup. The list is added first and the loading view last, so
     * the loading view draws on top. The adapter is attached with item animations switched off.
     */
    constructor(context: Context) : super(context) {
        mRecyclerView.itemAnimator = null
        mRecyclerView.adapter = mTagsAdapter
        addView(mRecyclerView, LayoutParams(-1, -1))
        addView(mLoadingView, LayoutParams(-1, -1))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mRecyclerView.itemAnimator = null
        mRecyclerView.adapter = mTagsAdapter
        addView(mRecyclerView, LayoutParams(-1, -1))
        addView(mLoadingView, LayoutParams(-1, -1))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        mRecyclerView.itemAnimator = null
        mRecyclerView.adapter = mTagsAdapter
        addView(mRecyclerView, LayoutParams(-1, -1))
        addView(mLoadingView, LayoutParams(-1, -1))
    }

    /**
     * Not attached during inflation; the constructors add it with match-parent params.
     */
    private val mRecyclerView: RecyclerView by lazy {
        LayoutInflater.from(context).inflate(
                R.layout.recycler_view_scrollbars_vertical,
                this,
                false
        ) as RecyclerView
    }

    private val mTagsAdapter = TagsAdapter()
    private val mLoadingView: LoadingView by lazy { LoadingView(context) }
    /**
     * Holds the latest query and the tags shown for it. Network callbacks compare their own text
     * against search to drop stale answers.
     */
    private var mState = State()

    /**
     * Called with the tapped row's tag, without the leading #. This includes the row for the query
     * itself.
     */
    var didSelectedTagCallback: ((tag: String) -> Unit)? = null

    fun search(text: String) {

        mState.search = text

        // An exact hit, even an empty list, is shown without any request. Empty text skips the
        // prefix loop, since 1..0 is an empty range.
        cache[text]?.also {
            mState.tags = it
            updateUI()
            return
        }

        // A prefix already known to have no tags means this text has none either
        for (i in 1..text.length) {
            // Example: after "ab" came back empty, searching "abc" checks "a", then stops at "ab"
            // without making a request.
            val s = text.substring(0, i)
            cache[s]?.let {
                if (it.isEmpty()) {
                    mState.tags = emptyList()
                    updateUI()
                    return
                }
            }
        }

        // Hidden only in updateUI's commit callback, so it stays visible while a stale answer is
        // dropped.
        mLoadingView.show()

        val call = if (text.isBlank()) {
            mAPI.attentionTags()
        } else {
            mAPI.searchTags(text)
        }

        // Responses are cached under their own text, but only the one for the latest search
        // updates mState.tags.
        call.enqueue(object : Callback<BaseResult<TypeBean>> {

            override fun onResponse(
                call: Call<BaseResult<TypeBean>>,
                response: Response<BaseResult<TypeBean>>
            ) {
                // A missing body or items list counts as no tags and is cached as empty. That
                // empty entry later blocks requests for any longer text starting with this one.
                searchBlock(
                    text,
                    response.body()?.items?.filterNotNull() ?: emptyList()
                )
            }

            override fun onFailure(
                call: Call<BaseResult<TypeBean>>,
                t: Throwable
            ) {
                // A failure is not cached, so a later search for this text asks the server again.
                if (text == mState.search) {
                    mState.tags = emptyList()
                    updateUI()
                }
            }
        })
    }

    private fun searchBlock(
        text: String,
        typeBeans: List<TypeBean>
    ) {
        val list = typeBeans.map { it.cate_name }
        // Cached before the staleness check, so an answer for an older text still serves a later
        // search for that text.
        cache.put(text, list)
        if (text != mState.search) return
        mState.tags = list
        updateUI()
    }

    private fun updateUI() {

        // True when the returned tags do not include the query itself; that marks the first row as
        // a new tag.
        val isShowNewTag = mState.tags.none {
            it == mState.search
        }

        // The exact match is removed here and comes back as the first row. Example: search "cat"
        // with tags [cats, cat] gives rows cat (not new), then cats; with tags [cats] it gives cat
        // (new), then cats.
        val tags = mState.tags.filter { it != mState.search }.toMutableList()

        val models = mutableListOf<TagViewModel>()

        // A blank query gets no row of its own, so only the returned tags show.
        if (mState.search.isNotBlank()) {
            models.add(TagViewModel(mState.search, isNewTag = isShowNewTag))
        }

        models.addAll(tags.map { TagViewModel(it) })

        // The callback runs after the diff is applied, so the scroll to row 0 sees the new list.
        mTagsAdapter.submitList(models) {
            mRecyclerView.scrollToPosition(0)
            mLoadingView.hide()
        }
    }

    /**
     * Rows count as the same item only when both tag and isNewTag match. Contents are compared by
     * tag alone.
     */
    private inner class TagsAdapter : ListAdapter<TagViewModel, TagViewHolder>(
        object : DiffUtil.ItemCallback<TagViewModel>() {
            override fun areItemsTheSame(
                oldItem: TagViewModel,
                newItem: TagViewModel
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: TagViewModel,
                newItem: TagViewModel
            ): Boolean {
                return oldItem.tag == newItem.tag
            }
        }
    ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            return TagViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.feed_editor_tip_tags_item_view,
                        parent,
                        false
                )
            )
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {

            getItem(position).also { model ->

                holder.itemView.setOnClickListener {
                    didSelectedTagCallback?.invoke(model.tag)
                }

                holder.bind(model)
            }

        }
    }

    private inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder, on first bind.
         */
        private val mTagTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_tag) }
        private val mAddNewTagTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_add_new_tag) }

        fun bind(model: TagViewModel) {
            mTagTextView.text = "#${model.tag}"
            mAddNewTagTextView.visibility = if (model.isNewTag) VISIBLE else GONE
        }

    }

    private data class TagViewModel(var tag: String, var isNewTag: Boolean = false)

    private data class State(var search: String = "", var tags: List<String> = emptyList())

    /**
     * Created on the first request, from the Retrofit instance that OkRequest builds.
     */
    private val mAPI: API by lazy { OkRequest.newRetrofit().create(API::class.java) }

    private interface API {

        @GET("v1/feeds/attention-tag")
        fun attentionTags() : Call<BaseResult<TypeBean>>

        /**
         * The text is sent as the keyword query parameter.
         */
        @GET("v1/search/tag")
        fun searchTags(@Query("keyword") keyword : String) : Call<BaseResult<TypeBean>>

    }

    companion object {
        /**
         * Shared by every instance of this view and holds up to 100 texts, so results carry over
         * between instances.
         */
        private val cache = LruCache<String, List<String>>(100)
    }

}
