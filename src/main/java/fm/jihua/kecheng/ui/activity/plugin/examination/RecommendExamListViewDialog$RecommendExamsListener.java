package fm.jihua.kecheng.ui.activity.plugin.examination;

import java.util.List;

public interface RecommendExamListViewDialog$RecommendExamsListener {
    /**
     * Receives the checked course ids in list order. The list is empty, not null, when nothing is
     * checked.
     */
    void onExamsSelected(List<String> ids);
}
