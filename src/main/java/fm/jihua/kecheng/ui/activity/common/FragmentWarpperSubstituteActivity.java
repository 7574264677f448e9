package fm.jihua.kecheng.ui.activity.common;

/**
 * A second FragmentWrapperActivity, so a fragment screen can be opened from a screen that is
 * itself shown in a FragmentWrapperActivity (a separate manifest entry and task record).
 */
public class FragmentWarpperSubstituteActivity extends FragmentWrapperActivity {
}
