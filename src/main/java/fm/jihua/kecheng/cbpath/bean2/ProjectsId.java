/*
 * Wraps project id strings; the no-argument constructor starts an empty list, the other keeps the
 * given one.
 */
package fm.jihua.kecheng.cbpath.bean2;

import java.util.ArrayList;

public class ProjectsId{
    public ArrayList<String> projectIds;

    public ProjectsId(ArrayList<String> ids){
        projectIds = ids;
    }
    public ProjectsId(){
        projectIds=new ArrayList<String>();
    }
}
