package fm.jihua.kecheng.rest.entities.sticker;

import java.io.Serializable;

/**
 * The sticker set a sticker in a post comes from, as shown under the post's picture.
 */
public class StickerProduct implements Serializable {

    private static final long serialVersionUID = 2866218406113911446L;

    public int id;
    public String name;
    public String icon_url;
    public String redirect_url;

    public String getIconUrl() {
        return icon_url;
    }

    public String getName() {
        return name;
    }

    public String getRedirectUrl() {
        return redirect_url;
    }
}
