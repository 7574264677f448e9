package fm.jihua.kecheng.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.HomeCard;
import fm.jihua.kecheng.entities.HomePageData;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.HomeCardAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.RouteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the cards of the main page (sync_main_page) in a list that is pulled to refresh. A tap
 * on a card opens its page.
 */
public class HomeFragment extends Fragment {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.card_list)
    RecyclerView mCardList;
    @BindView(R.id.empty_tx)
    TextView mEmptyTx;

    private List<HomeCard> cards = new ArrayList<>();
    private HomeCardAdapter adapter;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        adapter = new HomeCardAdapter(cards, getActivity());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HomeCard card = cards.get(position);
                MonitorUtils.getInstance().track(new TrackEvent("cardClick", System.currentTimeMillis() / 1000, "" + card.id));
                RouteHelper.openCampusUrl(getActivity(), card.redirect_url, "");
            }
        });
        mCardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCardList.setAdapter(adapter);
        mSwipeRefresh.setColorSchemeResources(R.color.main_green);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomePage();
            }
        });
        loadHomePage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadHomePage() {
        mSwipeRefresh.setRefreshing(true);
        DataManager.getInstance().getHomePage(new SimpleCallback<HomePageData>() {
            @Override
            public void onCallback(SimpleResponse<HomePageData> response) {
                if (!isAdded() || mSwipeRefresh == null) {
                    return;
                }
                mSwipeRefresh.setRefreshing(false);
                if (response.hasData() && response.getData().cards != null) {
                    cards.clear();
                    cards.addAll(response.getData().cards);
                    adapter.notifyDataSetChanged();
                }
                mEmptyTx.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, 1);
    }
}
