/*
 * Shows a bottom dialog that picks a province, then a city, then a district, from a list held in a
 * static field that every dialog shares. initAddressInfo loads that list from a request, or from a
 * bundled asset when the request fails, and recycle drops it. A dialog reads the field only once,
 * in its constructor, so the list must be loaded before a dialog is built. The adapter holds the
 * current level and the chosen indices. A row click moves the level forward and calls
 * OnSelectAddressListener, which the dialog uses to update its three tab check boxes. The district
 * pick dismisses the dialog and passes all three names to OnSelectAddressResult.
 */
package com.selrenix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.base.AdapterUtils;
import com.app.base.bean.AddressBean;
import com.app.base.bean.CityBean;
import com.app.base.bean.ProvinceBean;
import com.app.base.dialog.CommonDialog;
import com.app.lib.gson.GsonUtils;
import com.app.lib.listview.ListBaseAdapter;
import com.app.lib.listview.ListViewHolder;
import com.app.lib.rxandroid.RxAndroid;
import com.app.tool.Tools;
import com.selrenix.common.api.GetAddressModel;
import com.selrenix.commonview.R;
import com.skin.libs.SkinManager;

import java.io.InputStream;
import java.util.List;

public class SelectAddressDialog {

    private CommonDialog mCommonDialog;
    private OnSelectAddressResult mOnSelectAddressResult;
    private final ViewHolder mHolder;
    private final SelectAddressAdapter mAdapter;
    /**
     * Null until initAddressInfo stores a result, and null again after recycle.
     */
    private static List<ProvinceBean> sProvinceBeanList;

    public SelectAddressDialog(Context context) {
        mCommonDialog = CommonDialog.builder(context)
            .setContentView(R.layout.dialog_select_address)
            .matchWidth()
            .gravity(Gravity.BOTTOM)
            .create();
        mHolder = new ViewHolder(mCommonDialog);
        mAdapter = new SelectAddressAdapter();
        // Passes the reference the field holds right now; if it is null, a later load is not seen
        // by this dialog, and getCount then yields an empty list.
        mAdapter.setData(sProvinceBeanList);
        mHolder.mCbSheng.setOnClickListener(new MyOnClickListener(0));
        mHolder.mCbShi.setOnClickListener(new MyOnClickListener(1));
        mHolder.mCbQu.setOnClickListener(new MyOnClickListener(2));
        mHolder.mIvClose.setOnClickListener(view -> mCommonDialog.dismiss());
        // The three overloads match the three levels. Each sets the tab texts and checks only the
        // tab of the next level to pick, then scrolls to the top because the list now shows the
        // rows of that level.
        mAdapter.mOnSelectAddressListener = new OnSelectAddressListener() {
            @Override
            public void onSelect(String sheng) {
                mHolder.mCbSheng.setText(sheng);
                mHolder.mCbShi.setText("请选择");
                mHolder.mCbQu.setText("");
                mHolder.mCbSheng.setChecked(false);
                mHolder.mCbShi.setChecked(true);
                mHolder.mCbQu.setChecked(false);
                mHolder.mLv.smoothScrollToPosition(0);
            }

            @Override
            public void onSelect(String sheng, String shi) {
                mHolder.mCbSheng.setText(sheng);
                mHolder.mCbShi.setText(shi);
                mHolder.mCbSheng.setChecked(false);
                mHolder.mCbQu.setText("请选择");
                mHolder.mCbShi.setChecked(false);
                mHolder.mCbQu.setChecked(true);
                mHolder.mLv.smoothScrollToPosition(0);
            }

            @Override
            public void onSelect(String sheng, String shi, String qu) {
                mHolder.mCbSheng.setText(sheng);
                mHolder.mCbShi.setText(shi);
                mHolder.mCbQu.setText(qu);
                mHolder.mCbSheng.setChecked(false);
                mHolder.mCbShi.setChecked(false);
                mHolder.mCbQu.setChecked(true);
                mCommonDialog.dismiss();
                if(mOnSelectAddressResult != null){
                    mOnSelectAddressResult.onResult(sheng,shi,qu);
                }
            }
        };
        mHolder.mLv.setAdapter(mAdapter);
    }

    /**
     * Loads the shared list once. On success the response's list is stored; on error the list is
     * read from province.json in the app assets inside an RxAndroid task.
     */
    public static void initAddressInfo(){
        if(sProvinceBeanList != null) return;
        new GetAddressModel()
            .bindErrorView((code, flag, message) -> {
                // fall back to the bundled address list when the request fails
                RxAndroid.createOnThread(emitter -> {
                    try {
                        AssetManager assets = Tools.getContext().getAssets();
                        InputStream open = assets.open("province.json");
                        String address_json = Tools.Files.readFile2String(open,null);
                        AddressBean addressBean = GsonUtils.get(address_json, AddressBean.class);
                        // Assigned only after reading and parsing succeed, so any exception leaves
                        // the field null and a later call tries again.
                        sProvinceBeanList = addressBean.getAddress();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                })
                .subscribe();
            })
            .bindView((flag, data) -> {
                sProvinceBeanList = data.getAddress();
            })
            .byCache()
            .execute();
    }

    /**
     * Empties and drops the shared list, so the next initAddressInfo loads it again.
     */
    public static void recycle(){
        if(sProvinceBeanList != null){
            sProvinceBeanList.clear();
        }
        sProvinceBeanList = null;
    }

    public void show(){
        mCommonDialog.show();
    }


    public interface OnSelectAddressResult{
        void onResult(String sheng,String shi,String qu);
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public SelectAddressDialog setOnSelectAddressResult(OnSelectAddressResult onSelectAddressResult) {
        mOnSelectAddressResult = onSelectAddressResult;
        return this;
    }

    /**
     * Click handler of one tab; position is its level: 0 province, 1 city, 2 district.
     */
    private class MyOnClickListener implements View.OnClickListener{

        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int target = position;
            // The checks run from the deepest level up, so one click can fall back two levels:
            // tapping the district tab (2) with city -1 gives 1, then with province -1 gives 0.
            if(target == 2 && mAdapter.city == -1) target = 1;
            if(target == 1 && mAdapter.province == -1) target = 0;
            // A CheckBox toggles itself when clicked, so all three are set explicitly to leave
            // only the target tab checked.
            mHolder.mCbSheng.setChecked(target == 0);
            mHolder.mCbShi.setChecked(target == 1);
            mHolder.mCbQu.setChecked(target == 2);
            // Opening the city or district tab before choosing its parent falls back to the
            // deepest level whose parent is chosen.
            if(mAdapter.selectPosition != target){
                mAdapter.selectPosition = target;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public static class ViewHolder {
        public ImageView mIvClose;
        public CheckBox mCbSheng;
        public CheckBox mCbShi;
        public CheckBox mCbQu;
        public ListView mLv;

        public ViewHolder(Dialog dialog) {
            mIvClose = dialog.findViewById(R.id.iv_close);
            mCbSheng = dialog.findViewById(R.id.cb_sheng);
            mCbShi = dialog.findViewById(R.id.cb_shi);
            mCbQu = dialog.findViewById(R.id.cb_qu);
            mLv = dialog.findViewById(R.id.lv);
        }
    }

    /**
     * One list serves all three levels. selectPosition chooses which rows are shown, and province,
     * city and district hold the chosen indices, with -1 meaning none chosen yet.
     */
    public static class SelectAddressAdapter extends ListBaseAdapter<ProvinceBean,SelectAddressHolder> {

        private int selectPosition = 0;
        private OnSelectAddressListener mOnSelectAddressListener;
        private int province = -1;
        private int city = -1;
        private int district = -1;

        @Override
        public int getCount() {
            // Level 1 needs province >= 0 and level 2 needs city >= 0. The row clicks and the tab
            // fallback only reach those levels once the parent index is set.
            if(mData == null) return 0;
            if(selectPosition == 1){
                return mData.get(province).getCity().size();
            } else if (selectPosition == 2) {
                return mData.get(province).getCity().get(city).getArea().size();
            }
            return mData.size();
        }

        @Override
        public SelectAddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectAddressHolder(parent.getContext());
        }

        @Override
        public void onBindData(SelectAddressHolder holder, int position) {
            // The listener is set again on every bind because it captures this row's position. A
            // click at level 0 picks a province, clears city and district, and moves to level 1.
            // At level 1 it picks a city and moves to level 2. At level 2 it picks a district and
            // stays there.
            holder.getRootView().setOnClickListener(view -> {
                if(selectPosition == 1){
                    selectPosition = 2;
                    city = position;
                    district = -1;
                    if(mOnSelectAddressListener != null){
                        ProvinceBean provinceBean = getData().get(province);
                        CityBean cityBean = provinceBean.getCity().get(city);
                        mOnSelectAddressListener.onSelect(provinceBean.getName(),cityBean.getName());
                    }
                } else if (selectPosition == 2) {
                    selectPosition = 2;
                    district = position;
                    if(mOnSelectAddressListener != null){
                        ProvinceBean provinceBean = getData().get(province);
                        CityBean cityBean = provinceBean.getCity().get(city);
                        String areaBean = cityBean.getArea().get(district);
                        mOnSelectAddressListener.onSelect(provinceBean.getName(),cityBean.getName(),areaBean);
                    }
                } else {
                    selectPosition = 1;
                    province = position;
                    city = -1;
                    district = -1;
                    if(mOnSelectAddressListener != null){
                        ProvinceBean provinceBean = getData().get(province);
                        mOnSelectAddressListener.onSelect(provinceBean.getName());
                    }
                }
                // The row count and texts depend on the level and on the chosen indices, so the
                // whole list is redrawn.
                notifyDataSetChanged();
            });
            // The chosen index of the shown level is passed to disposeCheck so that row is
            // highlighted.
            if(selectPosition == 1){
                CityBean cityBean = mData.get(province).getCity().get(position);
                holder.mCb.setText(cityBean.getName());
                disposeCheck(holder,position,city);
            } else if(selectPosition == 2){
                String areaBean = mData.get(province).getCity().get(city).getArea().get(position);
                holder.mCb.setText(areaBean);
                disposeCheck(holder,position,district);
            } else {
                ProvinceBean provinceBean = mData.get(position);
                holder.mCb.setText(provinceBean.getName());
                disposeCheck(holder,position,province);
            }
        }

        /**
         * Styles a row by its distance from the chosen index. The chosen row gets top gravity, a
         * highlight background, 25dp top padding and no margins. Its neighbours lose the margin
         * that touches it. Every other row gets 9.5dp margins and 3dp padding. Example: with check
         * = 4, row 3 has margins 9.5/0, row 5 has 0/9.5, and row 0 has 9.5/9.5. With check = -1,
         * row 0 counts as check + 1 and gets a zero top margin. Rows are recycled, so each branch
         * sets both margins and both paddings, or values from an earlier row would remain.
         */
        private void disposeCheck(SelectAddressHolder holder,int position,int check) {
            int padding = AdapterUtils.dp2px(holder.getContext(), 3);
            if(position == check){
                int paddingTop = AdapterUtils.dp2px(holder.getContext(), 25);
                holder.mCb.setChecked(true);
                ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.topMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                }
                holder.mCb.setGravity(Gravity.TOP);
                holder.mCb.setBackgroundResource(R.drawable.pop_pitchon);
                holder.mCb.setPadding(holder.mCb.getPaddingLeft(), paddingTop, holder.mCb.getPaddingRight(), 0);
            } else {
                int margin = AdapterUtils.dp2px(holder.getContext(), 9.5f);
                if(position == check + 1){
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginLayoutParams.topMargin = 0;
                        marginLayoutParams.bottomMargin = margin;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), 0, holder.mCb.getPaddingRight(), padding);
                } else if(position == check - 1){
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginLayoutParams.topMargin = margin;
                        marginLayoutParams.bottomMargin = 0;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), padding, holder.mCb.getPaddingRight(), 0);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginLayoutParams.topMargin = margin;
                        marginLayoutParams.bottomMargin = margin;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), padding, holder.mCb.getPaddingRight(), padding);
                }
                holder.mCb.setGravity(Gravity.CENTER_VERTICAL);
                holder.mCb.setChecked(false);
                holder.mCb.setBackground(SkinManager.getInstance().getDrawable(R.drawable.drawable_select_address_item_bg));
            }
        }

        /**
         * Resets only the chosen indices; selectPosition keeps its value.
         */
        public void clearSelect(){
            province = -1;
            city = -1;
            district = -1;
        }
    }

    /**
     * Inflates one row layout and keeps its check box, which shows the name and the chosen state.
     */
    public static class SelectAddressHolder extends ListViewHolder {

        CheckBox mCb;

        public SelectAddressHolder(Context context) {
            super(context, R.layout.holder_dialog_select_address);
            mCb = (CheckBox) findViewById(R.id.cb_address);
        }
    }

    /**
     * The overload is chosen by how deep the pick went: province only, province and city, or the
     * full address.
     */
    public interface OnSelectAddressListener{
        void onSelect(String sheng);
        void onSelect(String sheng,String shi);
        void onSelect(String sheng,String shi,String qu);
    }
}
