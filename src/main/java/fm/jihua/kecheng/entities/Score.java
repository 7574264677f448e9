package fm.jihua.kecheng.entities;

/** One imported course score; ImportScoreActivity hands a list of them to ShowScoreActivity in an intent. */
public class Score implements java.io.Serializable {
    public String course;
    public String score;
    public String gpa;
}
