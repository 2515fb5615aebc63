/*
 * Lets the user page through an image list received in the "imagelist" extra, delete entries and
 * hand the remaining list back to the calling Activity. index is shared by the pager callback,
 * delete and the toolbar title, which always shows a one-based position over list size. The result
 * is set only in sendImages, which delete calls itself once the last image is removed.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.component.ViewPaperImageManage;

import java.util.ArrayList;

public class ImageManageView extends BaseView
{
	public Context context;

	private Toolbar tb_image_manage;
	ViewPaperImageManage viewPaperGallery;

	ArrayList<String> list = new ArrayList<String>();
	int index = 0;


	public ImageManageView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.image_manage, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	public ImageManageView(Context context, Intent intent) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.image_manage, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("index"))
		{
			index = intent.getExtras().getInt("index");
		}
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("imagelist"))
		{
			// Replaces the default empty list; delete removes from this list, and sendImages
			// returns it.
			list = (ArrayList<String>) intent.getExtras().getSerializable("imagelist");
		}
		initialize();
	}

	private void initView()
	{
		tb_image_manage = (Toolbar) findViewById(R.id.tb_image_manage);
		viewPaperGallery = (ViewPaperImageManage) findViewById(R.id.page_gallery);
		viewPaperGallery.setData(list);
		viewPaperGallery.setViewPaperImageManageCallback(new ViewPaperImageManage.ViewPaperImageManageCallback() {
			@Override
			public void onPageSelected(int index)
			{
				pageSelected(index);
				tb_image_manage.setTitle((index + 1) + "/" + list.size());
			}
		});

		viewPaperGallery.setCurrentItem(index, true);
	}

	private void initialize()
	{
		initView();
		pageSelected(index);
		// The title is one-based: index 0 in a three-image list shows "1/3".
		tb_image_manage.setTitle((index + 1) + "/" + list.size());
	}

	/**
	 * Expects a valid index into a non-empty list, since list.remove throws otherwise. Deleting
	 * the last item pulls index back one: with 3 images at index 2, removal leaves 2 images, index
	 * becomes 1 and the title reads "2/2".
	 */
	public void delete()
	{
		list.remove(index);
		if(list.size() == 0)
		{
			// Nothing is left to show, so the empty list is returned and the Activity closes.
			sendImages();
		}
		else
		{
			if(index >= list.size())
			{
				pageSelected(list.size()-1);
			}
			// The pager reloads its data before jumping to the possibly adjusted index.
			viewPaperGallery.updateData();
			viewPaperGallery.setCurrentItem(index, true);
			tb_image_manage.setTitle((index + 1) + "/" + list.size());
		}
	}

    public void sendImages()
    {
		Intent intent = new Intent();
		intent.putExtra("data", list );
		((Activity) context).setResult(Activity.RESULT_OK, intent);

        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is hidden
        // before the Activity finishes.
        InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

		((Activity) context).finish();
    }

	/**
	 * Only records the position; callers update the title themselves.
	 */
	public void pageSelected(int index)
	{
		this.index = index;
	}

}
