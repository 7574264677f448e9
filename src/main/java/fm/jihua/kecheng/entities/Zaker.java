package fm.jihua.kecheng.entities;


/** A page of news items. */
public class Zaker {
}
