package fm.jihua.kecheng.ui.activity.profile;

/**
 * The fixed choices of the profile editor (ChooseListActivity types 102 and 103) and of the status
 * chooser.
 */
public class ConstProfile {
    public static final String[] FIELDS = {"互联网/IT", "金融", "教育/科研", "医疗", "法律", "媒体/传播",
            "设计/艺术", "制造/工程", "政府/公共事业", "咨询", "销售/市场", "自主创业", "其他"};

    public static final String[] EDUCATIONS = {"专科", "本科", "硕士", "博士", "其他"};

    public static final String[] STATUSES = {"考研", "出国", "找工作", "实习", "创业", "考公务员", "保研", "学霸模式", "社团活动", "谈恋爱"};
}
