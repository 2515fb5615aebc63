/*
 * Shows a popup holding two grids of filter labels: a three-column "received" grid and a
 * five-column "send" grid, both filled by setData. The two grids share one currentFilter string.
 * The label equal to it is drawn in the highlight color and in bold. Tapping any other label makes
 * it current, redraws both grids, reports it through the callback's filter method and closes the
 * popup. Every close of the window, whether by a label tap, an outside touch or disMiss, reaches
 * the callback's disMiss method through the dismiss listener, and setBadgeShow shows or hides a
 * badge dot on all received items at once.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;

public class NoticeFilterPopupMenu {

    private Context context;
    private View view;
    private PopupWindow popupWindow;

    /**
     * Private copies of the label lists. The adapters read these directly, so they change only
     * through setData.
     */
    private ArrayList<String> sendFilter = new ArrayList<>();
    private ArrayList<String> receivedFilter = new ArrayList<>();
    /**
     * Label treated as selected until setCurrentFilter or a tap changes it; each bound label is
     * compared with it using equals.
     */
    private String currentFilter = "收到的评论";
    /**
     * Every received item reads this at bind time, so one flag shows or hides all badges together.
     */
    private boolean badgeShow = false;

    public NoticeFilterPopupMenu(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // The content is inflated and its grids are wired before the window is created, so both
        // adapter fields are set by the time the constructor returns.
        view = LayoutInflater.from(context).inflate(R.layout.notice_filter_menu, null);
        initView();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // An empty background drawable is set because older PopupWindow versions react to outside
        // touches and the back key only when a background is present.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (noticeFilterPopupMenuCallBack != null) {
                    // Runs for every dismissal path, so the caller also learns of closes it did
                    // not start itself.
                    noticeFilterPopupMenuCallBack.disMiss();
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that no child consumes, such as those on the space around the grids,
                // close the popup. Returning false lets the event keep dispatching.
                disMiss();
                return false;
            }
        });
    }

    private void initView() {
        RecyclerView rvReceived = (RecyclerView) view.findViewById(R.id.rv_received);
        RecyclerView rvSend = (RecyclerView) view.findViewById(R.id.rv_send);

        GridLayoutManager sortGridLayoutManager = new GridLayoutManager(context, 3);
        rvReceived.setLayoutManager(sortGridLayoutManager);
        receivedFilterAdapter = new ReceivedFilterAdapter();
        rvReceived.setAdapter(receivedFilterAdapter);

        GridLayoutManager categoryGridLayoutManager = new GridLayoutManager(context, 5);
        rvSend.setLayoutManager(categoryGridLayoutManager);
        sendFilterAdapter = new SendFilterAdapter();
        rvSend.setAdapter(sendFilterAdapter);

    }

    /**
     * Only stores the value. Items already bound keep their old highlight until a setData,
     * setBadgeShow or tap rebinds them.
     */
    public void setCurrentFilter(String currentFilter) {
        this.currentFilter = currentFilter;
    }

    private NoticeFilterPopupMenuCallBack noticeFilterPopupMenuCallBack;

    public interface NoticeFilterPopupMenuCallBack {
        void filter(String filter);
        void disMiss();
    }

    public void setNoticeFilterPopupMenuCallBack(NoticeFilterPopupMenuCallBack noticeFilterPopupMenuCallBack) {
        this.noticeFilterPopupMenuCallBack = noticeFilterPopupMenuCallBack;
    }

    /**
     * Refreshes only the received grid, since send items have no badge.
     */
    public void setBadgeShow(boolean badgeShow) {
        this.badgeShow = badgeShow;
        if (receivedFilterAdapter != null) {
            receivedFilterAdapter.notifyDataSetChanged();
        }
    }

    private ReceivedFilterAdapter receivedFilterAdapter;
    private SendFilterAdapter sendFilterAdapter;

    /**
     * Copies the elements rather than keeping the caller's lists, so later edits by the caller
     * reach the adapters only through another call. Both grids are refreshed afterward.
     */
    public void setData(ArrayList<String> receivedFilter, ArrayList<String> sendFilter) {
        this.receivedFilter.clear();
        this.receivedFilter.addAll(receivedFilter);
        this.sendFilter.clear();
        this.sendFilter.addAll(sendFilter);
        if (receivedFilterAdapter != null) {
            receivedFilterAdapter.notifyDataSetChanged();
        }
        if (sendFilterAdapter != null) {
            sendFilterAdapter.notifyDataSetChanged();
        }

    }

    private class ReceivedFilterViewHolder extends RecyclerView.ViewHolder {

        TextView tvType;
        View viewBadge;

        public ReceivedFilterViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            viewBadge = itemView.findViewById(R.id.view_badge);
        }

        /**
         * Returns before touching any view when the label is null or empty.
         */
        public void setSort(final String filter) {
            if (filter == null || TextUtils.isEmpty(filter))
                return;

            if (NoticeFilterPopupMenu.this.badgeShow) {
                viewBadge.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so labels do not shift when
                // badges toggle.
                viewBadge.setVisibility(View.INVISIBLE);
            }

            if (currentFilter.equals(filter)) {
                tvType.setTextColor(Color.parseColor("#469de6"));
                tvType.getPaint().setFakeBoldText(true);
            } else {
                tvType.setTextColor(ThemeResUtil.getContentColor());
                tvType.getPaint().setFakeBoldText(false);
            }

            tvType.setText(filter);

            // A new listener is attached on each bind so that it captures this holder's current
            // label.
            tvType.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Tapping the label that is already current does nothing. The callback
                    // therefore fires only on a real change, and the popup stays open.
                    if (!currentFilter.equals(filter)) {
                        currentFilter = filter;
                        // Both grids are refreshed because the previous selection may sit in
                        // either one.
                        sendFilterAdapter.notifyDataSetChanged();
                        receivedFilterAdapter.notifyDataSetChanged();
                        if (noticeFilterPopupMenuCallBack != null) {
                            noticeFilterPopupMenuCallBack.filter(filter);
                        }
                        disMiss();
                    }
                }
            });

        }
    }

    private class ReceivedFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ReceivedFilterViewHolder(View.inflate(parent.getContext(), R.layout.message_receive_comment_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ReceivedFilterViewHolder) {
                ((ReceivedFilterViewHolder) holder).setSort(receivedFilter.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return receivedFilter.size();
        }
    }

    private class SendFilterViewHolder extends RecyclerView.ViewHolder {

        TextView tvCategory;

        public SendFilterViewHolder(View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
        }

        public void setCategory(final String filter) {
            // Unlike the received grid, an empty label is still bound here; the empty check is
            // made at click time instead.
            if (filter == null)
                return;

            if (currentFilter.equals(filter)) {
                tvCategory.setTextColor(Color.parseColor("#469de6"));
                tvCategory.getPaint().setFakeBoldText(true);
            } else {
                tvCategory.setTextColor(ThemeResUtil.getContentColor());
                tvCategory.getPaint().setFakeBoldText(false);
            }

            tvCategory.setText(filter);

            tvCategory.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // An empty label is never made current, so tapping it neither reports a filter
                    // nor closes the popup.
                    if (!currentFilter.equals(filter) && !TextUtils.isEmpty(filter)) {
                        currentFilter = filter;
                        sendFilterAdapter.notifyDataSetChanged();
                        receivedFilterAdapter.notifyDataSetChanged();
                        if (noticeFilterPopupMenuCallBack != null) {
                            noticeFilterPopupMenuCallBack.filter(filter);
                        }
                        disMiss();
                    }
                }
            });

        }

    }

    private class SendFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SendFilterViewHolder(View.inflate(parent.getContext(), R.layout.find_category_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SendFilterViewHolder) {
                ((SendFilterViewHolder) holder).setCategory(sendFilter.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return sendFilter.size();
        }
    }

    /**
     * dx and dy are used only on API 19 and above, where the gravity overload exists. Older
     * versions drop down from the anchor with no offset.
     */
    public void show(View anchor, int dx, int dy) {
        if (popupWindow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupWindow.showAsDropDown(anchor, dx, dy, Gravity.LEFT);
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Does nothing when the popup is not showing, so repeated calls trigger the dismiss listener
     * at most once per showing.
     */
    public void disMiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
