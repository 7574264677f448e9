/*
 * Serializable app-offer record built by copying entries of a string-keyed map of raw values into
 * public fields. The tasks and thumbnail entries are JSON text, which the shared Gson parses into
 * TaskOfApp and String arrays; other entries are cast directly.
 */
package fm.jihua.kecheng.rest.entities.geziaccount;

import fm.jihua.kecheng.utils.GsonUtils;

import java.io.Serializable;
import java.util.HashMap;

public class DianLeApp implements Serializable {
    private static final long serialVersionUID = -1522634354270809501L;
    
    public String icon;
    public String package_name;
    public String description;
    public TaskOfApp[] tasks;
    public String intro;
    public String name;
    public String size;
    public String version;
    public int number;
    public int total_number;
    public int task_count;
    public String setup_tips;
    public String all_down_count;
    public String[] thumbnail;
    public String ad_type;
    public String money;
    public String cate;
    public String ad_id;
    
    
    
    public DianLeApp(final HashMap<String, Object> data) {
        icon = (String) data.get("icon");
        // Map keys differ from field names here and for intro and version: pack_name, text and
        // ver.
        package_name = (String) data.get("pack_name");
        description = (String) data.get("description");
        intro = (String) data.get("text");
        name = (String) data.get("name");
        size = (String) data.get("size");
        tasks = GsonUtils.getGson().fromJson((String) data.get("tasks"), TaskOfApp[].class);
        version = (String) data.get("ver");
        // number, task_count and total_number must be Integer values present in the map; a missing
        // one fails on unboxing and a different type fails on the cast.
        number = (Integer) data.get("number");
        task_count = (Integer) data.get("task_count");
        setup_tips = (String) data.get("setup_tips");
        all_down_count = (String) data.get("all_down_count");
        thumbnail = GsonUtils.getGson().fromJson((String) data.get("thumbnail"), String[].class);
        ad_type = (String) data.get("ad_type");
        money = (String) data.get("money");
        cate = (String) data.get("cate");
        ad_id = (String) data.get("ad_id");
        total_number = (Integer) data.get("total_number");
    }
}
