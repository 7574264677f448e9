package fm.jihua.kecheng.cbpath.eventbus;

public class ChangeProjectEvent {
    /** The project to move to the top of the list on the next load; null for none. */
    public String projectId;
}
