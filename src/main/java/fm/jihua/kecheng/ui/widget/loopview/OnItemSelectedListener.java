package fm.jihua.kecheng.ui.widget.loopview;

/**
 * Told which item a LoopView settled on after the user turned it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
