/*
 * Callback that receives the selected items together as one list.
 */
package com.selrenix.remark.inface;

import java.util.List;

public interface OnSelectTagListener<T> {
    void onSelect(List<T> datas);
}
