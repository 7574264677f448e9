package fm.jihua.kecheng.entities;

/** One imported course score. */
public class Score {
    public String course;
    public String score;
    public String gpa;
}
