/*
 * Bottom sheet for choosing a phone dialling prefix. findView stores the list view and wires the
 * close button; initView fills a hard-coded list of common countries between two header rows, then
 * loads the full country list. When the load succeeds, the list is rebuilt as the common block
 * followed by the loaded items. Tapping a selectable row closes the sheet and passes its prefix to
 * the listener.
 */
package com.selrenix.common.country;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.dialog.IFindViewCallback;
import com.app.base.utils.ToastUtils;
import com.selrenix.common.R;
import com.selrenix.common.api.CountryCodeModel;
import com.evil.recycler.helper.RecyclerHelper;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.evil.recycler.inface.OnAdapterItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeDialog extends BaseDialog implements IFindViewCallback, OnAdapterItemClickListener<CountryCode> {

    private RecyclerView recyclerView;
    private SelectCodeAdapter selectCodeAdapter;
    /**
     * Always shown first: a type 2 header, eleven countries and a type 3 header.
     */
    private List<CountryCode> commonUse;
    private OnSelectCodeListener onSelectCodeListener;

    public CountryCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected CommonDialog createDialog(Context context) {
        // findViewById(this) hands the built dialog to findView, which is where recyclerView is
        // set.
        return CommonDialog.builder(context)
                .setContentView(R.layout.dialog_select_country_code)
                .gravity(Gravity.BOTTOM)
                .findViewById(this)
                .matchScreen().percentHeight(0.92f)
                .create();
    }

    @Override
    protected void initView(Context context) {
        commonUse = new ArrayList<>();
        commonUse.add(new CountryCode(2));
        commonUse.add(new CountryCode("中国", 86,"🇨🇳"));
        commonUse.add(new CountryCode("美国", 1,"🇺🇸"));
        commonUse.add(new CountryCode("日本", 81,"🇯🇵"));
        commonUse.add(new CountryCode("中国香港", 852,"🇭🇰"));
        commonUse.add(new CountryCode("中国澳门", 853,"🇲🇴"));
        // Canada shares prefix 1 with the United States, so the listener gets the same number for
        // either row.
        commonUse.add(new CountryCode("加拿大", 1,"🇨🇦"));
        commonUse.add(new CountryCode("德国", 49,"🇩🇪"));
        commonUse.add(new CountryCode("英国", 44,"🇬🇧"));
        commonUse.add(new CountryCode("新加坡", 65,"🇸🇬"));
        commonUse.add(new CountryCode("法国", 33,"🇫🇷"));
        commonUse.add(new CountryCode("韩国", 82,"🇰🇷"));
        commonUse.add(new CountryCode(3));

        selectCodeAdapter = new SelectCodeAdapter();
        // Relies on findView having already set recyclerView.
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(selectCodeAdapter).init();
        selectCodeAdapter.setOnItemClickListener(this);
        // 获取列表
        new CountryCodeModel()
                .bindErrorView((code, flag, msg) -> ToastUtils.showShort(msg))
                .bindView((flag, result) -> {
                    // The list is cleared before adding, so a second delivery of results does not
                    // repeat rows. Until the first delivery the adapter is empty, and if the
                    // request fails only a toast is shown.
                    selectCodeAdapter.clear();
                    selectCodeAdapter.addDatas(commonUse);
                    selectCodeAdapter.addDatas(result.getItems());
                    selectCodeAdapter.notifyDataSetChanged();
                })
                .byCache()
                .execute();
    }

    @Override
    public void findView(Dialog dialog) {
        recyclerView = dialog.findViewById(R.id.recycler_view);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
    }

    @Override
    public void onItemClick(View view, RecyclerViewHolder<CountryCode> holder, int position) {
        CountryCode countryCode = holder.getAdapterDatas().get(position);
        // Header rows have type 2 or 3 and are ignored, so a tap on them neither closes the sheet
        // nor calls the listener.
        if (countryCode.getType() == 0 || countryCode.getType() == 1) {
            // The sheet closes even if no listener was set.
            dismiss();
            if (onSelectCodeListener != null) {
                onSelectCodeListener.onSelect(countryCode.getMobile_prefix());
            }
        }
    }

    /**
     * Stores a single listener, replacing any earlier one, and returns the dialog so calls can be
     * chained.
     */
    public CountryCodeDialog listener(OnSelectCodeListener listener) {
        onSelectCodeListener = listener;
        return this;
    }
}
