package fm.jihua.kecheng.entities;

import java.util.List;

/** Answer of import_scores; captcha and session_id as for course import. */
public class ImportScoreResult extends BaseResult {
    public List<Score> scores;
    public String notice;
    public String captcha;
    public String session_id;
}
