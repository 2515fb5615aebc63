/*
 * Supplies Universal Image Loader's disk cache with file names from Define.getNameForUrl and logs
 * each requested URI at debug level.
 */
package com.selsario.digit.util;

import android.util.Log;

import com.selsario.digit.define.Define;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class MyFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        Log.d("NameGenerator","NameGenerator" + imageUri);
        return Define.getNameForUrl(imageUri);
    }
}
