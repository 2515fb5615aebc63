/*
 * Shows a bottom-aligned dialog for picking a province and then one of its cities. The list comes
 * from the bundled area.json asset and is held in a static list that every instance shares. The
 * constructor hands that list to the adapter at that moment, so initAddressInfo must have run and
 * finished its background load first; recycle empties and drops the list. Two header check boxes
 * switch the adapter between the province tab and the city tab through selectPosition. Tapping a
 * province moves to the city tab, and tapping a city dismisses the dialog and reports both names
 * to the OnSelectAddressResult callback.
 */
package com.selrenix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.base.AdapterUtils;
import com.app.base.bean.AddressInfoList;
import com.app.base.bean.AreaBean;
import com.app.base.dialog.CommonDialog;
import com.app.lib.gson.GsonUtils;
import com.app.lib.listview.ListBaseAdapter;
import com.app.lib.listview.ListViewHolder;
import com.app.lib.rxandroid.RxAndroid;
import com.app.tool.Tools;
import com.selrenix.commonview.R;
import com.skin.libs.SkinManager;

import java.util.List;

public class SelectAreaDialog {
    private OnSelectAddressResult mOnSelectAddressResult;
    private CommonDialog mCommonDialog;
    private ViewHolder mHolder;
    private SelectAddressAdapter mAdapter;

    public SelectAreaDialog(Context context) {
        mCommonDialog = CommonDialog.builder(context)
                .setContentView(R.layout.dialog_select_address)
                .matchWidth()
                .gravity(Gravity.BOTTOM)
                .create();
        mHolder = new ViewHolder(mCommonDialog);
        mAdapter = new SelectAddressAdapter();
        // If the background load has not finished yet, null is passed here, and a later assignment
        // to sAreaBeans does not reach this adapter.
        mAdapter.setData(sAreaBeans);
        mHolder.mCbSheng.setOnClickListener(new MyOnClickListener(0));
        mHolder.mCbShi.setOnClickListener(new MyOnClickListener(1));
        // Only two levels are offered, so the third tab stays hidden and nothing selects position
        // 2 through the adapter.
        mHolder.mCbQu.setVisibility(View.GONE);
        mHolder.mIvClose.setOnClickListener(v -> mCommonDialog.dismiss());
        // The adapter calls the one-argument onSelect after a province row is tapped and the
        // two-argument one after a city row is tapped.
        mAdapter.mOnSelectAddressListener = new OnSelectAddressListener() {
            @Override
            public void onSelect(String shen) {
                mHolder.mCbSheng.setText(shen);
                mHolder.mCbShi.setText("请选择");
                mHolder.mCbQu.setText("");
                mHolder.mCbSheng.setChecked(false);
                // This mirrors the adapter, which already set selectPosition to 1 before calling
                // back, so the header shows the city tab as active.
                mHolder.mCbShi.setChecked(true);
                mHolder.mCbQu.setChecked(false);
                // The row count changes from provinces to the chosen province's cities, so the
                // list starts again from the top.
                mAdapter.notifyDataSetChanged();
                mHolder.mLv.smoothScrollToPosition(0);
            }

            @Override
            public void onSelect(String shen, String shi) {
                mHolder.mCbSheng.setText(shen);
                mHolder.mCbShi.setText(shi);
                mHolder.mCbSheng.setChecked(false);
                // The dialog closes before the result callback runs, so the callback can open
                // other UI without this dialog on top.
                mCommonDialog.dismiss();
                if (mOnSelectAddressResult != null) {
                    mOnSelectAddressResult.onResult(shen, shi);
                }
            }
        };
        mHolder.mLv.setAdapter(mAdapter);
    }


    /**
     * Null until initAddressInfo finishes and again after recycle; it is shared across all dialog
     * instances.
     */
    private static List<AreaBean> sAreaBeans;

    /**
     * This returns early once the list is loaded. If parsing throws, the exception is only printed
     * and the list stays null, so a later call tries again.
     */
    public static void initAddressInfo() {
        if (sAreaBeans != null) {
            return;
        }
        // The asset is read and parsed on a background thread, so this method returns before
        // sAreaBeans is set.
        RxAndroid.createOnThread(emitter -> {
            try {
                sAreaBeans = GsonUtils.get(Tools.Assets.getTextFromAssets("area.json"), AddressInfoList.class)
                        .getAddress();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }).subscribe();
    }


    /**
     * Empties and drops the shared list so that the next initAddressInfo call reloads it from the
     * asset.
     */
    public static void recycle() {
        if (sAreaBeans != null) {
            sAreaBeans.clear();
        }
        sAreaBeans = null;
    }


    public void show() {
        mCommonDialog.show();
        // The refresh and scroll run 300 ms after show, once the dialog is on screen.
        mHolder.mLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                // On the province tab this scrolls to the chosen province and on the city tab to
                // the chosen city; an index of -1 or 0 scrolls to 0. For example, province 5 on
                // tab 0 scrolls to row 5.
                mHolder.mLv.smoothScrollToPosition(mAdapter.selectPosition == 0 ? (mAdapter.province > 0 ? mAdapter.province : 0) : (mAdapter.city > 0 ? mAdapter.city : 0));
            }
        }, 300);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public SelectAreaDialog setOnSelectAddressResult(OnSelectAddressResult onSelectAddressResult) {
        mOnSelectAddressResult = onSelectAddressResult;
        return this;
    }


    /**
     * Looks up the dialog's header, close button and list views once, by id from the inflated
     * content layout.
     */
    public static class ViewHolder {

        public ImageView mIvClose;
        public CheckBox mCbSheng;
        public CheckBox mCbShi;
        public CheckBox mCbQu;
        public ListView mLv;

        public ViewHolder(Dialog dialog) {
            this.mIvClose = dialog.findViewById(R.id.iv_close);
            this.mCbSheng = dialog.findViewById(R.id.cb_sheng);
            this.mCbShi = dialog.findViewById(R.id.cb_shi);
            this.mCbQu = dialog.findViewById(R.id.cb_qu);
            this.mLv = dialog.findViewById(R.id.lv);
        }
    }


    public static class SelectAddressHolder extends ListViewHolder {
        /**
         * Field initializers run after the ListViewHolder constructor returns, so the row layout
         * passed to super is already inflated here.
         */
        CheckBox mCb = (CheckBox) findViewById(R.id.cb_address);

        public SelectAddressHolder(Context context) {
            super(context, R.layout.holder_dialog_select_address);
        }


    }


    public static class SelectAddressAdapter extends ListBaseAdapter<AreaBean, SelectAddressHolder> {
        /**
         * 0 means the province tab and 1 the city tab; MyOnClickListener can also set 2.
         */
        private int selectPosition = 0;
        /**
         * This is an index into getData(); -1 means nothing is chosen, and the same applies to
         * city.
         */
        private int province = -1;
        private int city = -1;
        private OnSelectAddressListener mOnSelectAddressListener;


        /**
         * Resets only the chosen indices; selectPosition keeps its tab.
         */
        public void clearSelect() {
            province = -1;
            city = -1;
        }


        /**
         * In the city tab the list stays empty until a province has been chosen.
         */
        @Override
        public int getCount() {
            if (mData == null) {
                return 0;
            } else if (selectPosition == 1) {
                // If province is 2 and that entry has 7 cities, the city tab shows 7 rows; with no
                // province chosen it shows none.
                return province < 0 ? 0 : getData().get(province).getCity().size();
            } else {
                return getData().size();
            }
        }

        @Override
        public SelectAddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectAddressHolder(parent.getContext());
        }

        @Override
        public void onBindData(SelectAddressHolder holder, final int position) {
            // A new listener is set on every bind, so a recycled row view always reports its
            // current position.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A city row exists only when province is at least 0, because getCount returns
                    // zero rows otherwise, so getData().get(province) has a valid index.
                    if (selectPosition == 1) {
                        selectPosition = 1;
                        city = position;
                        AreaBean areaBean = getData().get(province);
                        if (mOnSelectAddressListener != null) {
                            String cityName = areaBean.getCity().get(city);
                            mOnSelectAddressListener.onSelect(areaBean.getProvince(), cityName);
                        }
                    } else {
                        // A province tap resets city to -1 and switches to the city tab, so the
                        // next bind lists that province's cities.
                        selectPosition = 1;
                        province = position;
                        city = -1;
                        AreaBean addressBean = getData().get(province);
                        if (mOnSelectAddressListener != null) {
                            mOnSelectAddressListener.onSelect(addressBean.getProvince());
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // The row text and checked styling follow the active tab, using city or province as
            // the selected index.
            if (selectPosition == 1) {
                String cityName = getData().get(province).getCity().get(position);
                holder.mCb.setText(cityName);
                disposeCheck(holder, position, city);
            } else {
                AreaBean areaBean = getData().get(position);
                holder.mCb.setText(areaBean.getProvince());
                disposeCheck(holder, position, province);
            }

        }

        /**
         * Styles a row by where it sits relative to the selected index check. With check 3, row 3
         * is checked, top-aligned, gets 25dp top padding and no margins. Row 4 gets a 9.5dp bottom
         * margin, and row 2 gets a 9.5dp top margin. All other rows get 9.5dp margins on both
         * sides. With check -1, row 0 counts as the row just below the selection.
         */
        private void disposeCheck(SelectAddressHolder holder, int position, int check) {
            int defaultPadding = AdapterUtils.dp2px(holder.getContext(), 3);
            //位置等于当前的选中
            if (position == check) {
                int selectPadding = AdapterUtils.dp2px(holder.getContext(), 25);
                holder.mCb.setChecked(true);
                ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                }
                holder.mCb.setGravity(Gravity.TOP);
                holder.mCb.setBackgroundResource(R.drawable.pop_pitchon);
                holder.mCb.setPadding(holder.mCb.getPaddingLeft(), selectPadding, holder.mCb.getPaddingRight(), 0);
            } else {

                int padding = AdapterUtils.dp2px(holder.getContext(), 9.5f);
                if (position == (check + 1)) {
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = padding;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), 0, holder.mCb.getPaddingRight(), defaultPadding);
                } else if (position == (check - 1)) {
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = padding;
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), defaultPadding, holder.mCb.getPaddingRight(), 0);
                } else {

                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = padding;
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = padding;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), defaultPadding, holder.mCb.getPaddingRight(), defaultPadding);
                }

                holder.mCb.setGravity(Gravity.CENTER_VERTICAL);
                holder.mCb.setChecked(false);
                // The background comes from SkinManager, so unselected rows follow the current
                // skin.
                holder.mCb.setBackground(SkinManager.getInstance().getDrawable(R.drawable.drawable_select_address_item_bg));
            }
        }

    }

    /**
     * Receives the chosen province and city names once a city is tapped.
     */
    public interface OnSelectAddressResult {
        void onResult(String shen, String shi);
    }

    public interface OnSelectAddressListener {
        void onSelect(String province);

        void onSelect(String shen, String shi);
    }

    /**
     * Tab header click: position 0 shows provinces, 1 cities, 2 the hidden district tab. Opening
     * the city tab before a province is picked leaves province at -1, so getCount reports an
     * empty list.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Switches the tab and checks only the matching header box. The district box is
            // unchecked unless position is 2.
            mAdapter.selectPosition = position;
            mHolder.mCbSheng.setChecked(position == 0);
            mHolder.mCbShi.setChecked(position == 1);
            mHolder.mCbQu.setChecked(position == 2);
            mAdapter.notifyDataSetChanged();
            // Uses the same scroll rule as show: the chosen province on tab 0, otherwise the
            // chosen city, and 0 when nothing is chosen.
            mHolder.mLv.smoothScrollToPosition(position == 0 ? (mAdapter.province > 0 ? mAdapter.province : 0) : (mAdapter.city > 0 ? mAdapter.city : 0));
        }
    }


}
