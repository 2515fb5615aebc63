// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): the pager's pages.
package com.flyjingfish.openimagelib;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.listener.ImageFragmentCreate;

import java.util.List;

public class OpenImageAdapter extends FragmentStateAdapter {
    private final List<OpenImageUrl> data;

    public OpenImageAdapter(FragmentActivity activity, List<OpenImageUrl> data) {
        super(activity);
        this.data = data;
    }

    public List<OpenImageUrl> getData() {
        return data;
    }

    @Override
    public Fragment createFragment(int position) {
        ImageFragmentCreate create = OpenImageConfig.getInstance().getImageFragmentCreate();
        // Every page, VIDEO ones too, gets an image fragment here; the real library uses a
        // separate video fragment for VIDEO items.
        BaseImageFragment fragment = create != null ? create.createImageFragment() : new BaseImageFragment();
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString(BaseImageFragment.KEY_URL, data.get(position).getImageUrl());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
