/*
 * Shows tags as check boxes and keeps a list of selected tags, capped at five. Each change to that
 * list is reported to an OnSelectTagListener. Every bound row gets a click listener that holds the
 * adapter, its tag and the listener. A click flips the tag's check flag and adds the tag to the
 * adapter's list or removes it. selectNotify rebuilds the check flags from the selected list
 * inside an RxAndroid observable, then refreshes the rows and reports the new list.
 */
package com.selrenix.remark.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.remark.R;
import com.selrenix.remark.inface.OnSelectTagListener;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.SimpleRecyclerViewHolder;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class SelectAdapter2 extends RecyclerViewAdapter<TagsBean, SelectAdapter2.ViewHolder> {

    /**
     * Upper limit on selected tags, enforced in OnCheckedChangeImpl.onClick.
     */
    private static final int MAX_SELECT_NUMBER = 5;

    static class OnCheckedChangeImpl implements View.OnClickListener{

        private SelectAdapter2 selectAdapter2;
        private TagsBean bean;
        private OnSelectTagListener<TagsBean> selectTagListener;
        public OnCheckedChangeImpl(SelectAdapter2 selectAdapter2, TagsBean bean, OnSelectTagListener<TagsBean> selectTagListener) {
            this.selectAdapter2 = selectAdapter2;
            this.bean = bean;
            this.selectTagListener = selectTagListener;
        }

        @Override
        public void onClick(View v) {
            // With five tags already selected, a click on an unchecked tag is refused. The
            // CheckBox has toggled itself on click, so it is set back to unchecked, and the
            // listener is not called; the count stays at 5.
            if(selectAdapter2.getSelectNumber()>=MAX_SELECT_NUMBER && !bean.isCheck()){
                if (v!=null){
                    CheckBox view = (CheckBox) v;
                    view.setChecked(false);
                }
            }else {
                // The flag is flipped first, so the branch below sees the new state: a newly
                // checked tag is appended and an unchecked one is removed.
                bean.setCheck(!bean.isCheck());
                if (bean.isCheck()){
                    selectAdapter2.selectList.add(bean);
                }else {
                    // ArrayList.remove(Object) drops the first element that equals bean.
                    selectAdapter2.selectList.remove(bean);
                }
                selectTagListener.onSelect(selectAdapter2.selectList);
            }
        }
    }

    private OnSelectTagListener<TagsBean> mOnSelectTagListener;

    public SelectAdapter2(OnSelectTagListener<TagsBean> mOnSelectTagListener) {
        this.mOnSelectTagListener = mOnSelectTagListener;
        // setSelectList copies into this list rather than replacing it; only selectNotify swaps in
        // a new list.
        this.selectList = new ArrayList<>();
    }

    private ArrayList<TagsBean> selectList ;

    @Override
    public boolean attachParent() {
        return false;
    }

    @Override
    public ViewHolder createViewHolder(View parent, int viewType) {
        return new ViewHolder(parent,mOnSelectTagListener);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_select_tag;
    }


    public int getSelectNumber() {
        return selectList.size();
    }

    public static class ViewHolder extends SimpleRecyclerViewHolder<TagsBean> {
        private CheckBox checkBox;
        private OnSelectTagListener<TagsBean> mOnSelectTagListener;
        public ViewHolder(View itemView, OnSelectTagListener<TagsBean> mOnSelectTagListener) {
            super(itemView);
            this.mOnSelectTagListener = mOnSelectTagListener;
        }

        @Override
        public void initView(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.tv_message);
        }

        @Override
        public void onBindData(TagsBean itemData) {
            checkBox.setText(itemData.getTitle());
            checkBox.setChecked(itemData.isCheck());
           // A new listener on each bind ties clicks to the tag this recycled holder now shows.
           // getAdapter is cast because the count and the list live on SelectAdapter2.
           checkBox.setOnClickListener(new OnCheckedChangeImpl((SelectAdapter2)getAdapter(),itemData,mOnSelectTagListener));
        }


    }

    /**
     * Returns the list object itself, not a copy, so a caller's edits change the adapter's
     * selection.
     */
    public ArrayList<TagsBean> getSelectList() {
        return selectList;
    }

    public void setSelectList(ArrayList<TagsBean> selectList) {
        // Only the contents change here; call selectNotify to bring the check flags and rows in
        // line.
        this.selectList.clear();
        this.selectList.addAll(selectList);
    }

    public void selectNotify(){
        RxAndroid.createOnThread(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // A bean matched by any selected tag must stay checked, so only beans not in matched
                // are unchecked.
                ArrayList<TagsBean> matched = new ArrayList<>();
                // Example: selected ids 3 and 7, data ids 3, 5 and 7. Pass one checks 3 and
                // unchecks 5 and 7. Pass two keeps 3, unchecks 5 and re-checks 7, so matched holds
                // the beans for 3 and 7. With an empty selection this loop never runs, so no flag
                // is cleared.
                for (TagsBean selectedBean:selectList){
                    for (TagsBean bean :getDatas()){
                        // Tags match by tag id, not by object, so a selection built from other
                        // TagsBean objects still marks the matching rows.
                        boolean selected = selectedBean.getTag_id() == bean.getTag_id();
                        if (selected){
                            matched.add(bean);
                            bean.setCheck(true);
                        } else if (!matched.contains(bean)) {
                            // keep beans already matched by an earlier selected tag checked
                            bean.setCheck(false);
                        }
                    }
                }
                // The selection becomes the matched adapter beans, so later clicks add and remove
                // the same objects the rows show. Selected tags with no matching row are dropped.
                selectList = matched;
                emitter.onNext(1);
                emitter.onComplete();
            }
        }).subscribe(new SimpleObserver<Integer>(){
            @Override
            public void onNext(Integer o) {
                // The rows are refreshed and the listener called only after the flags and the list
                // have been rebuilt.
                notifyDataSetChanged();
                mOnSelectTagListener.onSelect(selectList);
            }
        });
    }
}
