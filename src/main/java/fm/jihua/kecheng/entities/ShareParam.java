package fm.jihua.kecheng.entities;

/**
 * What a share dialog shares (see rest.entities.ShareParam), plus whether it comes from a home
 * card, and which, so that card shares can be counted.
 */
public class ShareParam extends fm.jihua.kecheng.rest.entities.ShareParam {
    private static final long serialVersionUID = 1L;

    public int cardId;
    public boolean isCard;
}
