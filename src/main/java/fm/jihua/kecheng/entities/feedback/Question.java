/*
 * Plain holder for one question's id, title, content and category strings.
 */
package fm.jihua.kecheng.entities.feedback;

public class Question {
    public String guid;
    public String title;
    public String content;
    public String category;
}
