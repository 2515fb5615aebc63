/*
 * Fetches an image through NetUtil, decodes it into a Bitmap and reports the result to an
 * ApiCallback.
 */
package com.selsario.digit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selsario.digit.web.ApiCallback;

import java.io.InputStream;

public class ImageUrl {
    /**
     * 从网络获取图片
     */
	public static void getPicture(String url, ApiCallback callback ){
		// A null or empty URL returns at once without calling either callback method.
		if(url != null && !url.equals("") && !url.matches("")){
			try {
				NetUtil.Response res = NetUtil.get(url, false);
				InputStream in = res.getInputStream();
				// decodeStream returns null for data it cannot decode, and that null is passed on
				// to doSuccess.
				Bitmap b = BitmapFactory.decodeStream(in);
                
            	// The stream and connection are released before the callback runs. An exception
            	// while closing lands in the catch, so the caller gets doFail instead of
            	// doSuccess.
            	in.close();
                res.getClientConnectionManager().shutdown();
                
                if (callback != null) {
            		callback.doSuccess(b);
            	}
            } catch (Exception e1) {
            	if (callback != null) {
            		callback.doFail();
            	}
            }
		}
    }
}
