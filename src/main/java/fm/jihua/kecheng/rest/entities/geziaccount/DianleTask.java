/*
 * Task record built from a string-keyed map by casting each entry into a public field.
 */
package fm.jihua.kecheng.rest.entities.geziaccount;

import java.util.HashMap;

public class DianleTask {
    
    public String icon;
    public String package_name;
    public String intro;
    public String name;
    public String size;
    public int number;
    public String cate;
    public String ad_id;
    public String param;
    public int task_type;
    public String task_id;
    public String due_date;
    //12个字段
    
    public DianleTask(final HashMap<String, Object> data) {
        icon = (String) data.get("icon");
        package_name = (String) data.get("pack_name");
        intro = (String) data.get("text");
        name = (String) data.get("name");
        size = (String) data.get("size");
        // number must be a non-null Integer in the map.
        number = (Integer) data.get("number");
        cate = (String) data.get("cate");
        // Reads the key adid, unlike DianLeApp, which reads ad_id.
        ad_id = (String) data.get("adid");
        param = (String) data.get("param");
        // task_type arrives as a string and is parsed; a non-numeric value throws
        // NumberFormatException.
        task_type = Integer.valueOf((String) data.get("task_type"));
        task_id = (String) data.get("task_id");
        due_date = (String) data.get("due_date");
    }
}
