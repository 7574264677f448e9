package fm.jihua.kecheng.entities;

/** Answer of update_event: the event as stored. */
public class UpdateEventResult extends BaseResult {
    public UserEvent event;
}
