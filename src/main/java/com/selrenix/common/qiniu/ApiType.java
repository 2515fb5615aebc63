package com.selrenix.common.qiniu;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The content type (module id) an upload is for; ImageSetup.Module picks the bucket by it.
 */
@IntDef({1, 2, 3, 4, 5, 6, 10, 11, 14, 15, 16, 17, 18, 24, 27, 30})
@Retention(RetentionPolicy.SOURCE)
public @interface ApiType {
}
