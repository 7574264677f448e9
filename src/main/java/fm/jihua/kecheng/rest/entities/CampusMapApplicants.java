package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;

/**
 * Reply to applying for a campus map: how many have applied now.
 */
public class CampusMapApplicants implements Serializable {

    private static final long serialVersionUID = 2043716693046312233L;

    public boolean success;
    public int applicants;
}
