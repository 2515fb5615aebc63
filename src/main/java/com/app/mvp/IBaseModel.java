/*
 * save reports whether keeping the model succeeded.
 */
package com.app.mvp;

import com.app.lifedata.LifecycleData;

/**
 * A model that can keep itself (e.g. a draft).
 */
public interface IBaseModel extends LifecycleData {
    boolean save();
}
