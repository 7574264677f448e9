/*
 * Ranking data that RankActivity parses from JSON: my_rank fills the list header and ranklist
 * fills the rows.
 */
package fm.jihua.kecheng.cbpath.bean2;

import java.util.List;

public class Rank {
    public MyRankBean my_rank;
    public List<RanklistBean> ranklist;
    public String current_page;
    public int total_page;

    public static class MyRankBean {
        public int rank;
        public int total_score;
        public int today_score;
        public String id;
        public String name;
        public String avatar_url;
    }

    public static class RanklistBean {
        public String avatar_url;
        public String name;
        /**
         * RankAdapter hides any row whose rank is below zero.
         */
        public int rank;
        public int score;
    }
}
