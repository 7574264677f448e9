package fm.jihua.kecheng.ui.widget.linearlistview;

/**
 * Declares no fields or methods.
 */
class GroupedLinearListView$1 {
}
