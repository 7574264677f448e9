/*
 * Looks up resource ids by name and type in the package of one stored Context; each typed shortcut
 * passes its fixed type string to getIdentifier.
 */
package com.fenrenix.advertising.until;

import android.content.Context;

public class ParcelUtil {
    /**
     * Lazily created singleton: the Context from the first newInstance call is kept, and contexts
     * passed later are ignored.
     */
    private static ParcelUtil parce;
    private Context ctx;

    private ParcelUtil(Context ctx) {
        this.ctx = ctx;
    }

    public static synchronized ParcelUtil newInstance(Context ctx) {
        if (CheckUtil.isEmpty(parce))
            parce = new ParcelUtil(ctx);
        return parce;
    }

    public int getAnimId(String name) {
        return this.getIdentifier(name, "anim");
    }

    public int getAttrId(String name) {
        return this.getIdentifier(name, "attr");
    }

    public int getColorId(String name) {
        return this.getIdentifier(name, "color");
    }

    public int getDimenId(String name) {
        return this.getIdentifier(name, "dimen");
    }

    public int getDrawableId(String name) {
        return this.getIdentifier(name, "drawable");
    }

    public int getIdentifier(String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, so
        // callers must treat 0 as not found.
        return this.ctx.getResources().getIdentifier(name, type, this.ctx.getPackageName());
    }

    public int getItemId(String name) {
        return this.getIdentifier(name, "id");
    }

    public int getLayoutId(String name) {
        return this.getIdentifier(name, "layout");
    }

    public int getMenuId(String name) {
        return this.getIdentifier(name, "menu");
    }

    public int getStringId(String name) {
        return this.getIdentifier(name, "string");
    }
}
