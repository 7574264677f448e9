package fm.jihua.kecheng.entities.feedback;

import java.util.List;

/**
 * Of the keys in the sample below, only answers has a field here.
 */
public class FeedbackCategory {
    /**
     * guid : 1
     * name : 使用反馈
     * type : unknown
     * placeholder : 描述一下你搭课的问题，我们会根据你的问题给到针对性的帮助。
     * category : ios
     * answers : [{"name":"帮助中心"},{"name":"加入 QQ 群"}]
     */

    public List<AnswersBean> answers;

    public static class AnswersBean {
        /**
         * name : 帮助中心
         */

        public String name;
		public String key;
    }
}
