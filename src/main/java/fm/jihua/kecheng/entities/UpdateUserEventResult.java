package fm.jihua.kecheng.entities;

/** Answer of add_events and events: the user's events. */
public class UpdateUserEventResult extends BaseResult {
    public UserEvent[] events;
}
