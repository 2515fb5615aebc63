/*
 * View callbacks for the hot list: add the received items, or clear.
 */
package com.selrenix.interest.mvp.v;

import com.selrenix.interest.bean.HotDiscussBean;

import java.util.List;

public interface IInterestHotView {
    void onAddHot(List<HotDiscussBean> items);
    void onClearHot();
}
