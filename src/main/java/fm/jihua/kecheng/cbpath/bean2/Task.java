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

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
