/*
 * BaseResult wrapping one StickerSetProduct in the public field product.
 */
package fm.jihua.kecheng.rest.entities.mall;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class StickerResult extends BaseResult {
    private static final long serialVersionUID = -8740590744051649430L;
    
    public StickerSetProduct product;
}
