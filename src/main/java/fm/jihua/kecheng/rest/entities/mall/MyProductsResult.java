/*
 * BaseResult holding sticker-set and theme product arrays, with a clone that gives the copy its
 * own arrays.
 */
package fm.jihua.kecheng.rest.entities.mall;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class MyProductsResult extends BaseResult implements Cloneable {
    private static final long serialVersionUID = -2468097593109179016L;
    
    public StickerSetProduct[] stickers;
    public ThemeProduct[] themes;
    
    
    
    @Override
    public MyProductsResult clone() {
        MyProductsResult obj = null;
        try {
            obj = (MyProductsResult) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Arrays are copied shallowly, so the clone can replace entries on its own but shares each
        // product object.
        obj.stickers = stickers == null ? null : stickers.clone();
        obj.themes = themes == null ? null : themes.clone();
        return obj;
    }
}
