/*
 * Shows the monthly ranking from a Rank passed as JSON in the launching intent. onCreate sets the
 * layout and injects rankListView and emptyLayout. initViews then parses the data and builds a
 * header with my_rank's rank and score above a RankAdapter list. It also installs an action bar
 * whose right button opens the rules screen. The parse must come first, since the header and the
 * adapter read the parsed rank.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.Rank;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;
import fm.jihua.kecheng.cbpath.view.adapter.RankAdapter;
import fm.jihua.kecheng.ui.view.KechengActionbar;

public class RankActivity extends BaseActivity {

    ListView rankListView;
    LinearLayout emptyLayout;

    TextView myRankText;
    TextView myScoreText;
    ImageView myAvatarImage;
    LinearLayout rankLayout;
    TextView noRankText;
    ImageView avatarBackground;


    /**
     * Set by readIntentData and read by setupHeader; stays null when the intent has no non-empty
     * Rank extra.
     */
    Rank rank;

    /**
     * Kept so the anonymous click listener can start an activity, because inside the listener this
     * would mean the listener.
     */
    Context context;

    KechengActionbar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        ButterKnife.inject(this);
        context = this;
        initViews();
    }

    /**
     * Order matters: setupHeader reads rank, which readIntentData sets.
     */
    public void initViews() {
        readIntentData();
        setupHeader();
        setupActionbar();
    }

    private void setupHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_rank_activity, null);
        myRankText = (TextView) view.findViewById(R.id.my_rank);
        myScoreText = (TextView) view.findViewById(R.id.my_score);
        myAvatarImage = (ImageView) view.findViewById(R.id.my_avatar);
        rankLayout = (LinearLayout)view.findViewById(R.id.rank_layout);
        noRankText = (TextView)view.findViewById(R.id.no_rank);
        avatarBackground = (ImageView)view.findViewById(R.id.avatar_background);
        // The header goes in before setAdapter; on Android before 4.4, adding one afterwards
        // throws.
        rankListView.addHeaderView(view);
        // Either a zero total score or a rank above 100 swaps the rank block for the no-rank text,
        // for example rank 101 with score 50. Neither check sets them back, so otherwise the
        // layout's defaults stand.
        if(rank.my_rank.total_score==0){
            noRankText.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.GONE);
        }
        if(rank.my_rank.rank>100){
            noRankText.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.GONE);
        }
        myRankText.setText("" + rank.my_rank.rank);
        myScoreText.setText("" + rank.my_rank.total_score);
        // Only ranks 1 to 3 get the highlighted avatar background; rank 0 or rank 4 gets the
        // normal one.
        if(rank.my_rank.rank>0&&rank.my_rank.rank<4){
            avatarBackground.setBackgroundResource(R.drawable.cbpath_pic_head_sculpture);
        }else{
            avatarBackground.setBackgroundResource(R.drawable.cbpath_pic_head_sculpture_normal);
        }
        PicassUtils.loadAvatar(context, rank.my_rank.avatar_url, myAvatarImage);
        rankListView.setAdapter(new RankAdapter(rank.ranklist, this));
    }

    /**
     * Read information from last page.
     */
    private void readIntentData() {
        if (getIntent() != null) {
            String json = getIntent().getStringExtra("Rank");
            if (json != null && !"".equals(json)) {
                rank = JsonUtils.fromJson(json, Rank.class);
            }
        }
        // Precondition: the Rank extra must be present and parse to a Rank with a ranklist, since
        // both are dereferenced here. An empty list swaps the list view for the empty layout.
        if (rank.ranklist.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            rankListView.setVisibility(View.GONE);
        }
    }


    void setupActionbar(){
        if(actionbar == null){
            actionbar = new KechengActionbar(this);
            actionbar.setLeftImage(R.drawable.actionbar_icon_return);
            actionbar.setTitle("本月排行榜");
            actionbar.getLeftButton().setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0){
                    //  左上角的点击处理函数
                    finish();
                }
            });
            actionbar.setRightImage(R.drawable.cbpath_icon_about);
            // Opens the rules screen; context stands in for the activity inside the listener.
            actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RankAboutActivity.class);
                    startActivity(intent);
                }
            });
        }

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionbar);
    }
}
