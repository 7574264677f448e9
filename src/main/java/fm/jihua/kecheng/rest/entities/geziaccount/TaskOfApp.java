/*
 * Serializable task entry that Gson fills by field name from each element of DianLeApp's tasks
 * JSON.
 */
package fm.jihua.kecheng.rest.entities.geziaccount;

import java.io.Serializable;

public class TaskOfApp implements Serializable {
    
    private static final long serialVersionUID = 698225732473585458L;
    public String task_id;
    public int tast_type;
    public String step_rmb;
    public String task_desc;
    public String name;
}
