package fm.jihua.kecheng.entities.course;

/** One choice of a select-type login field (e.g. the user type). */
public class ImportLoginParamOption {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
