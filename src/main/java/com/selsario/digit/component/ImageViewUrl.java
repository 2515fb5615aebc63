/*
 * Displays an image named by either a local file path or an http/https URL. setImageUrl first
 * tries the path as a local file, then a cached copy under the app's picture directory named from
 * the URL, and otherwise clears the view and starts an ImageDownloadTask. The view's tag is set to
 * the URL. When the task finishes it looks the view up inside parentView by that tag, and sets the
 * bitmap only if a view still carries the URL it downloaded.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCallback;
import com.selsario.digit.web.ApiCaller;

import java.io.File;

public class ImageViewUrl extends ImageView {
	String url="";
	View parentView;
	public ImageViewUrl(Context context) {
		super(context);
	}
	public ImageViewUrl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ImageViewUrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

    ImageDownloadTask task;
 
    /**
     * Returns at once when url equals the one already recorded, so repeated calls with the same
     * URL do no reload. view must contain this view, since the download result is delivered by
     * searching it for the tag set below.
     */
    public void setImageUrl(String url,View view) {
    	if(!this.url.equals(url)){
    		this.url=url;
    	}
    	else{
    		return;
    	}
    	setTag(url);
    	parentView=view;
    	File file=new File(url);
    	if(file.exists()){
    		Bitmap bitmap = BitmapUtils.loadBitmap(DigitApp.getInstance(), file.getPath());
        	setImageBitmap(bitmap);
    	}
    	else{
    		String filename = "";
    		// Only web URLs yield a cache filename; for anything else filename stays empty and the
    		// code goes straight to downloading.
    		if (url.startsWith("http://") || url.startsWith("https://"))
    			filename = StringUtil.getPath(url);
    		if(filename!=null&&!filename.equals("")){
    			file=new File(DigitApp.getInstance().getPicPath()+filename);
    			
    			if(file.exists()){
    				Bitmap bitmap = BitmapUtils.loadBitmap(DigitApp.getInstance(), file.getPath());
    		    	setImageBitmap(bitmap);
    		    	return;
    			}
    		}
    		// Clears any previous image so an old picture is not shown while the download runs.
    		setImageBitmap(null);
    		new ImageDownloadTask().execute(this, url);
    		
    	}

    }
    
    public String getImageUrl(){
    	return url;
    }
    
 
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
 
    @Override
    public void setImageResource(int resid) {
        super.setImageResource(resid);
    }
 
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }
 
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }
 
 
    /**
     * params[0] is the target view and params[1] the URL; the result is applied in onPostExecute
     * on the UI thread.
     */
    private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
        private ImageView imageView = null;
        Bitmap bmp=null;
        String downloadUrl="";
 
        @Override
        protected Bitmap doInBackground(Object... params) {
            this.imageView = (ImageView) params[0];
            downloadUrl=(String)params[1];
            // Tests the view's current url field as a local path; getPicture is called only when
            // no file exists there.
            File file=new File(url);
        	if(!file.exists()){
	            ApiCaller.getPicture((String)params[1], UrlImageViewHelper.getFilenameForUrl((String)params[1]), new ApiCallback(){
	
					@Override
					public void doSuccess(Object res) {
						if(res instanceof File){
			        		File file = (File)res;
			        		bmp=BitmapUtils.loadBitmap(DigitApp.getInstance(), file.getPath());
			        	}
					}
					@Override
					public void doFail() {
	
					}
	            
	            });
        	}
        	// bmp holds whatever doSuccess stored before this point; it is null if the fetch
        	// failed, gave no File, or has not called back yet.
        	return bmp;

        }
        protected void onCancelled() {
        	super.onCancelled();
        	
        }
        @Override
        protected void onCancelled(Bitmap result) {
        	
        }
        @Override
        protected void onPostExecute(Bitmap result) {
        	// Looking the view up by tag rather than using imageView means that if this view was
        	// given another URL meanwhile, its tag no longer matches and the bitmap is dropped.
        	ImageView imageview=(ImageView)parentView.findViewWithTag(downloadUrl);
        	if(result!=null && imageview!=null){
        		imageview.setImageBitmap(result);
        	}
        }
    }
}
