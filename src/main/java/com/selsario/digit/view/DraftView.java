/*
 * Shows the user's saved drafts in a swipe-to-delete list and reopens each one in the editor that
 * matches its type. The constructor inflates the layout, builds the list, then calls initData.
 * initData moves legacy article and comment drafts into DraftDao, reloads every stored draft,
 * drops those with status 2, appends drafts that failed to move, and sorts them newest first. A
 * broadcast receiver registered at construction reacts to draft and publish results by showing a
 * Snackbar and, for removals and failures, calling initData again; onDestroy must be called to
 * unregister it. The shared drafts list backs the adapter, the click handlers and the receiver.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selsario.digit.R;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.activity.VoteActivity;
import com.selsario.digit.activity.WhalePictureReplyActivity;
import com.selsario.digit.activity.WriteThreadActivity;
import com.selsario.digit.activity.WriteThreadShuaiActivity;
import com.selsario.digit.activity.WriteTopicActivity;
import com.selsario.digit.activity.WriteWhalePictureActivity;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.util.DateTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftView extends LinearLayout{

    /**
     * Used to inflate layouts, build dialogs, start editor activities, and register the receiver;
     * onDestroy unregisters through this same context.
     */
    private Context context;
    /**
     * initData replaces this field with a new list, so DraftAdapter always reads the field on each
     * call and never keeps its own reference.
     */
    private List<Draft> drafts = new ArrayList<>();

    private LinearLayout llLoading, llNoData;
    private MyDraftBroadcastReceive receive;
    private SwipeMenuListView lvDraft;
    private DraftAdapter adapter;
    /**
     * Anchor view for Snackbars; showMessage does nothing while it is null.
     */
    private FrameLayout flSwipebackContent;

    public DraftView(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated with a null root, so the layout params in its XML are ignored and
        // this view sets it to fill the parent.
        addView(LayoutInflater.from(context).inflate(R.layout.draft, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        initialize();
    }

    /**
     * initView must run before initData, because initData calls adapter.notifyDataSetChanged and
     * toggles llLoading and llNoData. The receiver is registered last, so no broadcast can reach
     * initData before those views exist.
     */
    private void initialize() {
        initView();
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("remove_draft");
        filter.addAction("update_draft");
        filter.addAction("thread_ok");
        filter.addAction("thread_fail");
        filter.addAction("topic_ok");
        filter.addAction("topic_fail");
        filter.addAction("remove_commentdraft");
        filter.addAction("comments_ok");
        filter.addAction("comment_erro");
        filter.addAction("whalePictureCommentOK");
        filter.addAction("whalePictureCommentError");
        filter.addAction("whalePicturePublishSuccess");
        filter.addAction("whalePicturePublishError");
        receive = new MyDraftBroadcastReceive();
        context.registerReceiver(receive, filter);
    }

    /**
     * A null message is skipped; the thread_fail branch reads its text without a default, so it
     * can arrive here as null.
     */
    private void showMessage(String msg) {
        if (flSwipebackContent != null && msg != null) {
            Snackbar.make(flSwipebackContent, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    private void initView() {
        lvDraft = (SwipeMenuListView) findViewById(R.id.lv_draft);
        adapter = new DraftAdapter();
        lvDraft.setAdapter(adapter);
        // Each row gets exactly one menu item, so index 0 in the click listener below is always
        // the delete action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF5, 0x65, 0x5C)));
                // 80dp is converted to pixels for the screen density, for example 160 px at
                // density 2.0.
                deleteItem.setWidth(dp2px(80));
                deleteItem.setIcon(R.drawable.ic_delete_white_24dp);
                menu.addMenuItem(deleteItem);
            }
        };
        lvDraft.setMenuCreator(creator);

        lvDraft.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The position is copied into a final local so the dialog listener can use
                        // it; nothing is deleted unless the user confirms.
                        final int clickIndex = position;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确定删除该草稿？");
                        builder.setTitle("注意");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeItem(clickIndex);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        lvDraft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer added in initView is an extra row at position drafts.size(), so this
                // bound check makes taps on it do nothing.
                if (drafts.size() > 0 && position < drafts.size()) {
                    Draft draft = drafts.get(position);
                    // Dispatch by draft type: 1 opens the topic editor, 3 the reply screen, 4 the
                    // whale-picture editor, 5 the whale-picture reply screen, and any other type,
                    // including the 2 set during migration, is routed by fid below.
                    if (draft.getType() == 1) {
                        Intent intent = new Intent(context, WriteTopicActivity.class);
                        intent.putExtra("aid", draft.getDraftId());
                        intent.putExtra("fid", draft.getFid());
                        context.startActivity(intent);
                    } else if (draft.getType() == 3) {
                        Intent intent = new Intent(context, ReplyActivity.class);
                        intent.putExtra("cid", draft.getDraftId());
                        intent.putExtra("aid", draft.getArticleId());
                        intent.putExtra("id", draft.getArticleId());
                        intent.putExtra("fid", draft.getFid());
                        // Quote extras are added only when the draft holds quote text, so the
                        // reply screen receives them only for quoted replies.
                        if (!TextUtils.isEmpty(draft.getQuoteComment())) {
                            intent.putExtra("quote", draft.getQuoteComment());
                            intent.putExtra("quote_authorid", draft.getQuoteAuthorId());
                            intent.putExtra("quote_author", draft.getQuoteAuthorName());
                            intent.putExtra("quote_dateline", draft.getQuoteDateline());
                            intent.putExtra("quote_pid", draft.getQuotePid());
                        }
                        context.startActivity(intent);
                    } else if (draft.getType() == 4) {
                        Intent intent = new Intent(context, WriteWhalePictureActivity.class);
                        intent.putExtra("wid", draft.getDraftId());
                        context.startActivity(intent);
                    } else if (draft.getType() == 5) {
                        Intent intent = new Intent(context, WhalePictureReplyActivity.class);
                        intent.putExtra("id", draft.getArticleId());
                        intent.putExtra("cid", draft.getDraftId());
                        if (!TextUtils.isEmpty(draft.getQuoteComment())) {
                            intent.putExtra("quote", draft.getQuoteComment());
                            intent.putExtra("quote_author", draft.getQuoteAuthorName());
                            intent.putExtra("quote_pid", draft.getQuotePid());
                        }
                        context.startActivity(intent);
                    } else {
                        // The fid picks the editor: the four listed fids go to
                        // WriteThreadActivity, "46" goes to WriteThreadShuaiActivity with its type
                        // id, and every other fid goes to VoteActivity.
                        String fid = draft.getFid();
                        if (fid.equals("2") || fid.equals("36") || fid.equals("38") || fid.equals("41")) {
                            Intent intent = new Intent(context, WriteThreadActivity.class);
                            intent.putExtra("aid", draft.getDraftId());
                            intent.putExtra("fid", draft.getFid());
                            context.startActivity(intent);
                        } else if (fid.equals("46")) {
                            Intent intent = new Intent(context, WriteThreadShuaiActivity.class);
                            try {
                                // The type id is sent as an int when it parses; if it does not
                                // parse, the catch branch puts a fallback instead.
                                intent.putExtra("type_id", Integer.parseInt(draft.getTypeId()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                intent.putExtra("type_id", "0");
                            }
                            intent.putExtra("aid", draft.getDraftId());
                            context.startActivity(intent);
                        } else {
                            VoteActivity.start(context, draft.getDraftId());
                        }
                    }
                }
            }
        });

        llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        flSwipebackContent = (FrameLayout) findViewById(R.id.fl_swipeback_content);

        // Builds a 9dp blank footer so the last row does not sit flush with the bottom edge; at
        // density 1.5 that is 13.5 px, rounded to 14.
        float dp = 9f;
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        int pixels = Math.round(fpixels);
        TextView footer = new TextView(context);
        footer.setHeight(pixels);
        footer.setWidth(LayoutParams.MATCH_PARENT);
        LinearLayout footerParent = new LinearLayout(context);
        footerParent.addView(footer);
        lvDraft.addFooterView(footerParent);
    }

    private void initData() {
        // Move legacy article/comment drafts into DraftDao; ones that fail to move are still listed
        ArrayList<Article> draftArrayList = LogicControl.getAllDraft();
        ArrayList<Comment> commentDraftArrayList = LogicControl.getAllCommentDraft();
        ArrayList<Draft> failDrafts = new ArrayList<>();

        // Each legacy article becomes a Draft, with img tags split out of the HTML body into an
        // image list.
        if (draftArrayList != null) {
            for (Article article : draftArrayList) {
                Draft draft = new Draft();
                draft.setTitle(article.getTitle());
                draft.setContent(getContent(article));
                draft.setDraftId(article.getAid());
                draft.setFid(article.getFid());
                draft.setImageList(getImages(article));

                // The listed fids become type 2 threads. Fid "46" is also type 2 but keeps its
                // type id and sale fields. Every other fid becomes a type 1 topic.
                if (TextUtils.equals(draft.getFid(), "2") || TextUtils.equals(draft.getFid(), "36") || TextUtils.equals(draft.getFid(), "38") || TextUtils.equals(draft.getFid(), "41") || TextUtils.equals(draft.getFid(), "49")) {
                    draft.setType(2);
                } else if (TextUtils.equals(draft.getFid(), "46")) {
                    draft.setType(2);
                    draft.setTypeId(article.getTypeId());
                    transformSaleExtra(draft, article);
                } else {
                    draft.setType(1);
                }

                // The legacy dateline is parsed with this pattern and converted from milliseconds
                // to seconds. modifyAt is set to now, so migrated drafts sort as if just edited.
                draft.setCreateAt(DateTools.strToDate(article.getDateline(), "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
                draft.setModifyAt(System.currentTimeMillis() / 1000);

                // The legacy record is deleted only after DraftDao.create succeeds. A failed write
                // keeps the original, shows the draft through failDrafts, and retries the move on
                // the next initData.
                if (DraftDao.create(draft)) {
                    LogicControl.deleteArticle(article);
                } else {
                    failDrafts.add(draft);
                }
            }
        }

        // Legacy comment drafts become type 3 drafts, with the comment's aid used as the draft id.
        if (commentDraftArrayList != null) {
            for (Comment comment : commentDraftArrayList) {
                Draft draft = new Draft();
                draft.setContent(comment.getMessage());
                draft.setDraftId(comment.getAid());
                draft.setFid(comment.getFid());
                draft.setType(3);
                draft.setModifyAt(System.currentTimeMillis() / 1000);
                try {
                    if (!TextUtils.isEmpty(comment.getAid())) {
                        // The aid is read as a millisecond timestamp and stored in seconds. An
                        // empty or non-numeric aid leaves createAt unset, and the exception is
                        // ignored.
                        draft.setCreateAt(Long.parseLong(comment.getAid()) / 1000);
                    }
                } catch (Exception ignored) {}

                if (DraftDao.create(draft)) {
                    LogicControl.deleteComment(comment);
                } else {
                    failDrafts.add(draft);
                }
            }
        }

        // Reloads everything from DraftDao, including drafts just migrated, and removes any with
        // status 2 through the iterator so the list is not modified while it is being walked.
        drafts = DraftDao.query();
        for (Iterator<Draft> iterator = drafts.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getStatus() == 2) {
                iterator.remove();
            }
        }
        // Drafts that failed to migrate are added before sorting, so they appear among the stored
        // ones by modification time.
        drafts.addAll(failDrafts);
        Collections.sort(drafts, new Comparator<Draft>() {
            @Override
            public int compare(Draft o1, Draft o2) {
                // Sorts newest first: with o1 at 900 and o2 at 1000 the result is 100, which is
                // positive, so o1 is placed after o2.
                return (int) (o2.getModifyAt() - o1.getModifyAt());
            }
        });
        // Shows the rebuilt list, hides the loading view, and shows the empty view only when no
        // drafts remain.
        adapter.notifyDataSetChanged();
        llLoading.setVisibility(View.GONE);
        llNoData.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the article's threadsortshow JSON into a string map for the sale editor. Missing keys
     * become "" through optString, and commodity_type comes from the article, not the JSON.
     * Invalid JSON leaves the draft's extra map unset.
     */
    private void transformSaleExtra(Draft draft, Article article) {
        try {
            JSONObject jsonObject = new JSONObject(article.getThreadsortshow());
            HashMap<String, String> extra = new HashMap<>();
            extra.put("name", jsonObject.optString("name"));
            extra.put("price", jsonObject.optString("price"));
            extra.put("amount", jsonObject.optString("amount"));
            extra.put("fineness", jsonObject.optString("fineness"));
            extra.put("address", jsonObject.optString("address"));
            // The value read from JSON key "contant" is stored under map key "contact".
            extra.put("contact", jsonObject.optString("contant"));
            extra.put("postage", jsonObject.optString("postage"));
            extra.put("commodity_type", article.getArticletype());
            extra.put("link", jsonObject.optString("link"));
            draft.setExtraMap(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every img tag from the HTML body; getImages uses the same pattern to collect their
     * sources, so the two patterns must stay identical. For example, a<img src="x.png">b becomes
     * ab. String.replace removes every copy of the matched tag text.
     */
    private String getContent(Article article) {
        String content = article.getContent();
        String imgReg = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
        Pattern pattern = Pattern.compile(imgReg);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            content = content.replace(matcher.group(0), "");
        }
        return content;
    }

    /**
     * Group 1 lazily captures the src value up to the first closing quote. For example, <img
     * class="c" src="p.jpg" alt=""> yields p.jpg. Images are returned in the order they appear in
     * the content.
     */
    private ArrayList<String> getImages(Article article) {
        ArrayList<String> images = new ArrayList<>();
        String imgReg = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
        Pattern pattern = Pattern.compile(imgReg);
        Matcher matcher = pattern.matcher(article.getContent());
        while (matcher.find()) {
            images.add(matcher.group(1));
        }
        return images;
    }

    private class DraftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count does not include the footer, which ListView adds around this adapter.
            return drafts.size();
        }

        @Override
        public Object getItem(int position) {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the click handlers rely only on position.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because this adapter creates only DraftItemView rows and reports a
            // single view type.
            DraftItemView draftItemView = (DraftItemView) convertView;
            if (draftItemView == null) {
                draftItemView = new DraftItemView(context);
            }
            Draft draft = drafts.get(position);
            draftItemView.setDraft(draft);
            // modifyAt is stored in seconds, so it is multiplied by 1000L to get the milliseconds
            // timestampToStr takes.
            draftItemView.setTime(DateTools.timestampToStr(draft.getModifyAt() * 1000L, "yyyy-M-d HH:mm"));

            // These type numbers and labels mirror the dispatch in the item click handler; a new
            // draft type needs a branch in both places.
            if (draft.getType() == 1) {
                draftItemView.setTitle(draft.getTitle());
                draftItemView.setType("话题");
            } else if (draft.getType() == 3) {
                draftItemView.setTitle(draft.getContent());
                draftItemView.setType(TextUtils.isEmpty(draft.getQuoteComment()) ? "评论" : "引用评论");
            } else if (draft.getType() == 4) {
                draftItemView.setTitle(draft.getContent());
                draftItemView.setType("鲸图");
            } else if (draft.getType() == 5) {
                draftItemView.setTitle(draft.getContent());
                draftItemView.setType(TextUtils.isEmpty(draft.getQuoteComment()) ? "评论" : "引用评论");
            } else {
                draftItemView.setTitle(draft.getTitle());
                draftItemView.setType("帖子");
            }

            return draftItemView;
        }
    }

    /**
     * The owner must call this when the view goes away, or the receiver stays registered on the
     * context. Unregistering the same receiver twice throws IllegalArgumentException.
     */
    public void onDestroy() {
        if (receive != null) {
            context.unregisterReceiver(receive);
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Deletes from DraftDao first, then removes the row from the list and refreshes the views; the
     * position must be a valid index into drafts.
     */
    private void removeItem(int position) {
        Draft draft = drafts.get(position);
        DraftDao.delete(draft);
        drafts.remove(position);
        adapter.notifyDataSetChanged();
        llNoData.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class DraftItemView extends LinearLayout {

        TextView tvTitle, tvTime, tvType;
        Draft draft;

        public DraftItemView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.draft_item_new, null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(view, params);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvType = (TextView) view.findViewById(R.id.tv_type);
        }

        public void setTitle(String name) {
            tvTitle.setText(name);
        }

        public void setTime(String time) {
            tvTime.setText(time);
        }

        public void setType(String oper) {
            tvType.setText(oper);
        }

        public Draft getDraft() {
            return draft;
        }

        public void setDraft(Draft draft) {
            this.draft = draft;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch the views
     * directly. Success actions only show a message, while removal and failure actions also
     * rebuild the list through initData.
     */
    private class MyDraftBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("remove_draft")) {
                String aid = intent.getExtras().getString("aid");
                // Only the draft id is filled in before the delete; all other fields stay empty.
                Draft draft = new Draft();
                draft.setDraftId(aid);
                DraftDao.delete(draft);
                // initData reruns the legacy migration, rebuilds drafts, notifies the adapter, and
                // toggles the empty view itself.
                initData();
                adapter.notifyDataSetChanged();
                llNoData.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (action.equals("update_draft")) {
                initData();
            } else if (action.equals("thread_ok")) {
                String message = intent.getExtras().getString("value", "帖子提交成功");
                showMessage(message);
            } else if (action.equals("thread_fail")) {
                // This branch has no default text, so a missing value becomes null and showMessage
                // shows nothing.
                String message = intent.getExtras().getString("value");
                showMessage(message);
                initData();
            } else if (action.equals("topic_ok")) {
                showMessage("话题提交成功");
            } else if (action.equals("topic_fail")) {
                String message = intent.getExtras().getString("value", "话题提交失败");
                showMessage(message);
                initData();
            } else if (action.equals("remove_commentdraft")) {
                String cid = intent.getExtras().getString("cid");
                Draft draft = new Draft();
                draft.setDraftId(cid);
                DraftDao.delete(draft);
                initData();
                adapter.notifyDataSetChanged();
                llNoData.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (action.equals("comments_ok")) {
                showMessage("评论发表成功");
            } else if (action.equals("comment_erro")) {
                String message = intent.getExtras().getString("value", "评论发表失败");
                showMessage(message);
                initData();
            } else if (action.equals("whalePictureCommentOK")) {
                showMessage("评论发表成功");
            } else if (action.equals("whalePictureCommentError")) {
                String message = intent.getExtras().getString("value", "评论发表失败");
                showMessage(message);
                initData();
            } else if (action.equals("whalePicturePublishSuccess")) {
                showMessage("鲸图提交成功");
            } else if (action.equals("whalePicturePublishError")) {
                // This failure reads the "message" extra, while the other failure actions read
                // "value".
                String message = intent.getExtras().getString("message", "鲸图提交失败");
                showMessage(message);
                initData();
            }
        }
    }

    /**
     * Truncates toward zero instead of rounding like the footer height; for example, 80dp at
     * density 1.33 gives 106.4, which becomes 106.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
