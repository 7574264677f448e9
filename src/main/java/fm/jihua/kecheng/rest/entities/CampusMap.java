package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;

/**
 * The hand-drawn map of the user's campus, if there is one; applicants_count tells how many asked
 * for one.
 */
public class CampusMap implements Serializable {

    private static final long serialVersionUID = -8736221386447151404L;

    public boolean success;
    public String map_url;
    public String thumb_url;
    public String size;
    public int applicants_count;
}
