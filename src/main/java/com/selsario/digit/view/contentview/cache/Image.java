/*
 * Holds an image tag's id, its source URL and, once cached, its local path. Equality and hashing
 * depend on the URL alone.
 */
package com.selsario.digit.view.contentview.cache;

import java.io.Serializable;

class Image implements Serializable {
    String id = "";
    String url = "";
    String path = "";

    public Image(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Image && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
