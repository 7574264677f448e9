/*
 * Wraps the array of project ids sent to reorder projects.
 */
package fm.jihua.kecheng.cbpath.bean2.body;

public class ProjectIdOrderBody {

    private String ids[];

    public ProjectIdOrderBody(String[] ids) {
        this.ids = ids;
    }
}
