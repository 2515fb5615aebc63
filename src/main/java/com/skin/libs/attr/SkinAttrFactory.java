/*
 * Keeps a static registry of attribute prototypes by name and turns an inflated view's attribute
 * set into bound copies. collect walks the attributes and keeps those that name a registered
 * prototype, or that a SkinAttrSet filter accepts, and that refer to a resource. It resolves each
 * id to its entry name and type and copies the prototype for it. The built-in prototypes read
 * their values back through SkinManager, so they honour the loaded skin.
 */
package com.skin.libs.attr;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.libs.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The attributes the skin follows, by name: background, textColor and src, plus those the app
 * adds with {@link #addSupportAttr(SkinAttr)}.
 */
public final class SkinAttrFactory {

    /**
     * Keyed by attribute name. A later addSupportAttr with the same name replaces the earlier
     * prototype, built-ins included.
     */
    private static final Map<String, SkinAttr> SUPPORT = new HashMap<>();

    static {
        addSupportAttr(new SkinAttr("background") {
            @Override
            public void applySkin(View v) {
                // The type comes from the layout's reference. A colour resource uses
                // setBackgroundColor; anything else, such as a drawable, goes through getDrawable,
                // even when the skin maps it to a '#' colour.
                if ("color".equals(resType)) {
                    v.setBackgroundColor(SkinManager.getInstance().getColor(resName, resId));
                } else {
                    v.setBackground(SkinManager.getInstance().getDrawable(resName, resId));
                }
            }
        });
        addSupportAttr(new SkinAttr("textColor") {
            @Override
            public void applySkin(View v) {
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(SkinManager.getInstance().getColorStateList(resName, resId));
                }
            }
        });
        addSupportAttr(new SkinAttr("src") {
            @Override
            public void applySkin(View v) {
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageDrawable(SkinManager.getInstance().getDrawable(resName, resId));
                }
            }
        });
    }

    private SkinAttrFactory() {
    }

    public static void addSupportAttr(SkinAttr attr) {
        SUPPORT.put(attr.getAttrName(), attr);
    }

    public static boolean isSupportedAttr(String attrName) {
        return SUPPORT.containsKey(attrName);
    }

    /**
     * The skin attributes of one inflated view: those of its attributes that are supported and
     * refer to a resource ("@id"). With a {@code filter} set, the names it includes are taken instead.
     */
    public static List<SkinAttr> collect(Resources res, AttributeSet attrs, SkinAttrSet filter) {
        List<SkinAttr> list = new ArrayList<>();
        if (attrs == null) {
            return list;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            // With a filter, the registry is ignored and each accepted name gets a no-op
            // ResourceRef, so only the resource is recorded.
            SkinAttr prototype = filter == null ? SUPPORT.get(name)
                    : filter.isIncludeAttr(name) ? new ResourceRef(name) : null;
            String value = attrs.getAttributeValue(i);
            // Only references count: literal values such as "#fff" and theme attributes starting
            // with '?' are skipped.
            if (prototype == null || value == null || !value.startsWith("@")) {
                continue;
            }
            int id;
            try {
                // Compiled layouts give references as '@' plus the decimal id. Anything else is
                // resolved through the parser, where 0 means none.
                id = Integer.parseInt(value.substring(1));
            } catch (NumberFormatException e) {
                id = attrs.getAttributeResourceValue(i, 0);
            }
            if (id == 0) {
                continue;
            }
            try {
                // An id the resources cannot name is dropped silently instead of failing
                // inflation.
                String resName = res.getResourceEntryName(id);
                String resType = res.getResourceTypeName(id);
                list.add(prototype.copy(resName, id, resType));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return list;
    }

    /** A bare resource reference, for attribute sets that apply themselves. */
    private static final class ResourceRef extends SkinAttr {
        ResourceRef(String attrName) {
            super(attrName);
        }

        @Override
        public void applySkin(View v) {
        }
    }
}
