package fm.jihua.kecheng.cbpath.bean2;

/**
 * One task of a project. introduction is HTML.
 */
public class Task {

    private String id;
    private String name;
    private String introduction;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }
}
