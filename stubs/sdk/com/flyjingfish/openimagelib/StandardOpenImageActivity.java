// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): the viewer with a "3/9" page indicator.
package com.flyjingfish.openimagelib;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.flyjingfish.openimagelib.databinding.OpenImageIndicatorTextBinding;

public class StandardOpenImageActivity extends OpenImageActivity {
    protected OpenImageIndicatorTextBinding indicatorTextBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        indicatorTextBinding = new OpenImageIndicatorTextBinding(this);
        rootView.addView(indicatorTextBinding.root, new FrameLayout.LayoutParams(-1, -1));
        onPageChanged(viewPager2.getCurrentItem());
    }

    @Override
    protected void onPageChanged(int position) {
        if (indicatorTextBinding == null) return;
        int count = openImageAdapter.getItemCount();
        indicatorTextBinding.tvShowPos.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        indicatorTextBinding.tvShowPos.setText((position + 1) + "/" + count);
    }
}
