package fm.jihua.kecheng.rest.entities.bbs;

import java.io.Serializable;

/**
 * A tag posts of a board can carry. selected is the client's state in tag pickers; feature is the
 * server's kind of tag (0 plain).
 */
public class BBSTag implements Serializable {

    private static final long serialVersionUID = 8190036545211850707L;

    public int id;
    public String name;
    public String color;
    public int feature;
    public boolean selected;

    public BBSTag() {
    }
}
