/*
 * Shows the user's wallet as a scrolling list of finance articles. The list's header holds the
 * balance, a grid of plugin entries and a rules link, and a toolbar action opens withdrawal. Each
 * resume reloads wallet data through DataManager and restarts the article list at page 1, while
 * pulling up for more raises the page counter and appends the next page. Wallet responses pass
 * through showWallet, which stores the wallet and refills the plugin list. Article responses
 * refill the finance list. Both lists are the same objects handed to their adapters, so they are
 * changed in place and then notified.
 */
package fm.jihua.kecheng.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.MineData;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.entities.Wallet;
import fm.jihua.kecheng.entities.WalletPlugin;
import fm.jihua.kecheng.entities.wallet.Finances;
import fm.jihua.kecheng.entities.wallet.GetFinancesResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.FinancesAdapter;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.WalletPluginAdapter;
import fm.jihua.kecheng.ui.widget.DividerGridItemDecoration;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the swipe layout's load-more listener, registered in initViews, so onLoadMore runs when
 * the user pulls past the end of the article list.
 */
public class WalletActivity extends BaseActivity implements OnLoadMoreListener {

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    @BindView(R.id.swipe_target)
    RecyclerView mFinancesList;
    /**
     * Supplies the article rows, but the RecyclerView is given the wrapper below, which puts the
     * wallet header above those rows.
     */
    private FinancesAdapter financesAdapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * Null until the first successful mine-data response reaches showWallet; the withdraw action
     * checks it and shows an error bubble instead while it is still null.
     */
    private Wallet wallet;

    TextView moneyText;
    RecyclerView pluginList;
    ImageView bannerImage;
    LinearLayout bannerLayout;
    LinearLayout ruleLayout;
    private WalletPluginAdapter pluginAdapter;
    /**
     * Plugin URL compared in the plugin click handler so that one entry records an extra tracking
     * event before it is routed.
     */
    private final String taskListUrl = "classbox2://task_list";

    /**
     * Passed to the adapters at construction, so these lists are only cleared and refilled, never
     * reassigned, before each notify call.
     */
    private List<Finances> finances = new ArrayList<>();
    private List<WalletPlugin> plugins = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Binding must come before initViews, which reads mToolbar, mFinancesList and
        // mSwipeToLoadLayout.
        ButterKnife.bind(this);

        initViews();

    }

    private void initViews() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("我的钱包");
        mToolbar.getRightTextView().setText("提现");
        mToolbar.getRightTextView().setTextColor(getResources().getColor(R.color.textcolor_4c));

        // The header's views are looked up here and kept in fields, because showWallet later
        // updates them directly.
        View header = LayoutInflater.from(this).inflate(R.layout.header_wallet,null);

        moneyText = (TextView) header.findViewById(R.id.money_num_tx);
        pluginList = (RecyclerView) header.findViewById(R.id.plugin_list);

        bannerImage = (ImageView) header.findViewById(R.id.banner_iv);
        bannerLayout = (LinearLayout) header.findViewById(R.id.banner_layout);
        ruleLayout = (LinearLayout) header.findViewById(R.id.rule_layout);

        pluginAdapter = new WalletPluginAdapter(this,R.layout.item_wallet_plugin,plugins);

        // Starts with two columns; showWallet switches to one column when the wallet has exactly
        // one plugin.
        pluginList.setLayoutManager(new GridLayoutManager(this,2));
        pluginList.addItemDecoration(new DividerGridItemDecoration(this));
        pluginList.setAdapter(pluginAdapter);
        // Turned off so the plugin grid inside the header does not scroll on its own and the outer
        // article list handles all scrolling.
        pluginList.setNestedScrollingEnabled(false);


        // The banner stays hidden; nothing in this class makes it visible.
        bannerLayout.setVisibility(View.GONE);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        financesAdapter = new FinancesAdapter(this, R.layout.item_zaker, finances);
        headerAndFooterWrapper = new HeaderAndFooterWrapper(financesAdapter);
        headerAndFooterWrapper.addHeaderView(header);
        mFinancesList.setLayoutManager(new LinearLayoutManager(this));
        mFinancesList.setAdapter(headerAndFooterWrapper);

        // Inflated against the swipe layout for its layout params without being attached, then
        // handed over as the load-more footer.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_tasks,mSwipeToLoadLayout,false);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setLoadMoreFooterView(footer);

        financesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Finance list items open their URL through the app router and record a click
                // event.
                RouteHelper.openClassboxUrl(currentActivity,finances.get(position).url);
                MonitorUtils.getInstance().track(new TrackEvent("moneyArticlesArticleClick",""));
            }
        });

        pluginAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String url = plugins.get(position).url;
                if (taskListUrl.equals(url)){
                    MonitorUtils.getInstance().track(new TrackEvent("makeMoneyClick",""));
                }
                RouteHelper.openClassboxUrl(currentActivity,url);
            }
        });

        mToolbar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallet != null){
                    Intent intent = new Intent(currentActivity, WithDrawActivity.class);
                    // The balance arrives as text and is parsed to a float for the withdraw
                    // screen, so "12.5" is passed as 12.5f.
                    intent.putExtra(WithDrawActivity.EXTRA_CURRENT,Float.valueOf(wallet.balance));
                    startActivity(intent);
                }else {
                    Bubble.showShort("网络错误");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadData both refreshes the wallet and resets paging, so returning from withdrawal shows
        // the new balance and the first article page.
        loadData();
        MonitorUtils.getInstance().track(new TrackEvent("pursePagePv",""));
        DataManager.getInstance().getMineData(new SimpleCallback<MineData>() {
            @Override
            public void onCallback(SimpleResponse<MineData> mineDataSimpleResponse) {
                if (mineDataSimpleResponse != null && mineDataSimpleResponse.hasData() && mineDataSimpleResponse.getData().success){
                    showWallet(mineDataSimpleResponse.getData().wallet);
                }
            }
        });
    }

    /**
     * Next finance page to request, starting at 1; onLoadMore raises it and loadData resets it to
     * 1 before requesting.
     */
    private int page = 1;

    /**
     * Starts page 1 again and clears the list only when that response arrives, so old rows stay on
     * screen until then.
     */
    private void loadData(){

        DataManager.getInstance().getMineData(new SimpleCallback<MineData>() {
            @Override
            public void onCallback(SimpleResponse<MineData> mineDataSimpleResponse) {
                if (mineDataSimpleResponse != null && mineDataSimpleResponse.hasData() && mineDataSimpleResponse.getData().success){
                    showWallet(mineDataSimpleResponse.getData().wallet);
                }
            }
        });

        User user = UserUtil.getInstance().getUser();
        if (user != null) {
            user.getAdsTarget();
        }
        page = 1;
        loadFinances(page);
    }

    /**
     * The parameter shadows the page field. The callback tests the page value it captured when the
     * request was made, so only a page-1 response empties the list before appending.
     */
    private void loadFinances(final  int page){
        DataManager.getInstance().getFinances(new SimpleCallback<GetFinancesResult>() {
            @Override
            public void onCallback(SimpleResponse<GetFinancesResult> getTasksResultSimpleResponse) {
                // Runs before any checks, so a failed or empty response also ends the loading
                // indicator.
                mSwipeToLoadLayout.setLoadingMore(false);
                if (getTasksResultSimpleResponse != null && getTasksResultSimpleResponse.hasData()){
                    GetFinancesResult result = getTasksResultSimpleResponse.getData();
                    if (result.success){
                        if (page == 1){
                            finances.clear();
                        }
                        finances.addAll(result.wallet_finances);
                        headerAndFooterWrapper.notifyDataSetChanged();
                        // An empty page swaps in a new footer with end-of-list text. Later pulls
                        // still call onLoadMore, which requests the following page.
                        if (result.wallet_finances.size() == 0) {
                            View view = LayoutInflater.from(currentActivity).inflate(R.layout.footer_tasks, mSwipeToLoadLayout, false);
                            TextView textView = (TextView) view.findViewById(R.id.text);
                            textView.setText("哎呀，没有更多啦");
                            mSwipeToLoadLayout.setLoadMoreFooterView(view);
                        }
                    }
                }
            }
        },page);
    }

    /**
     * Called from both mine-data callbacks and overwrites the stored wallet each time.
     */
    private void showWallet(final Wallet wallet){
        this.wallet = wallet;
        moneyText.setText(wallet.balance);
        plugins.clear();
        if (wallet.plugins != null) {
            plugins.addAll(wallet.plugins);
        }

        // When plugins is null the grid is hidden. An empty list keeps the grid visible with two
        // columns and no items; a list of 1 switches to one column.
        if(wallet.plugins == null){
            pluginList.setVisibility(View.GONE);
        }else{
            pluginList.setVisibility(View.VISIBLE);
            if (wallet.plugins.size() == 1){
                pluginList.setLayoutManager(new GridLayoutManager(this,1));
            }else {
                pluginList.setLayoutManager(new GridLayoutManager(this,2));
            }
        }

        pluginAdapter.notifyDataSetChanged();

        // Re-registered on every call so the click opens the rule URL of the latest wallet.
        ruleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.openClassboxUrl(currentActivity,wallet.rule_url);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // Example: after a reset to 1, the first pull requests page 2 and appends it below page 1.
        mSwipeToLoadLayout.setLoadingMore(true);
        page++;
        loadFinances(page);
    }
}
