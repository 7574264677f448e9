package fm.jihua.kecheng.rest.entities.mall;

import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * The mall's front page: sticker sets, themes and the banner; more_* tell whether there are more
 * than listed.
 */
public class ProductsResult extends BaseResult {

    private static final long serialVersionUID = 4713557128823530263L;

    public StickerSetProduct[] stickers;
    public ThemeProduct[] themes;
    public Banner banner;
    public boolean more_sticker;
    public boolean more_themes;
}
