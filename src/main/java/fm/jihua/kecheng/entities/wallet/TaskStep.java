/*
 * Serializable data holder for one step of a task, tied to it by task_id and ordered by
 * task_step_no, with text, image lists, demo content and a url.
 */
package fm.jihua.kecheng.entities.wallet;

import java.io.Serializable;
import java.util.List;

public class TaskStep implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized steps readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 6098905102235841366L;
    public int task_id;
    public int task_step_no;
    public String task_step_desp;

    public int task_step_type;
    public List<String> task_step_imgs;
    public String task_step_demo_text;
    public List<String> task_step_demo_imgs;
    public String task_step_url;


}
