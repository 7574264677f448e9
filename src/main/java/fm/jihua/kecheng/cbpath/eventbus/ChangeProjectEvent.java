package fm.jihua.kecheng.cbpath.eventbus;

public class ChangeProjectEvent {
}
