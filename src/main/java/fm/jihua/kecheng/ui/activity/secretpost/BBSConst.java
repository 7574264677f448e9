/*
 * Holds board string keys, server page URLs and one size check.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.utils.consts.ServerConst;

public class BBSConst {

    public static String showPagerIndexKey = "show_pager_index";
    public static String applyForKey = "apply_for";

    /**
     * Each URL is built once, from ServerConst.serverUrl, when the class initializes.
     */
    public static String scoreRuleUrl = ServerConst.serverUrl + "/bbs_v2/users/score_rule";

    public static String boardAgreementUrl = ServerConst.serverUrl + "/bbs_v2/board_applications/agreement";

    public static String moderatorAgreementUrl = ServerConst.serverUrl + "/bbs_v2/board_moderator_applications/agreement";

    /**
     * Example: v1 = 3 needs v2 ≥ 6, so v2 = 6 gives true and v2 = 5 gives false. For v1 above
     * 1073741823, v1 << 1 wraps to a negative value.
     */
    public static boolean isAtLeastDouble(int v1, int v2) {
        return v2 >= (v1 << 1);
    }
}
