package fm.jihua.kecheng.ui.widget.webview;

/**
 * A deal's page: the same host as ClassboxWebActivity ("URL", "EXTRA_REMIND_MARK_KEY"). It is
 * opened with FLAG_ACTIVITY_NEW_TASK, also from outside an activity (a notification or a widget).
 */
public class DealWebActivity extends ClassboxWebActivity {
}
