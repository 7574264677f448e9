/*
 * Runs the campus tab: a banner pager that switches pages on a timer, a one-row grid of boxes read
 * from local storage, and a paged deals list, all inside a pull-to-refresh scroll view.
 * onViewCreated binds the views, registers a local broadcast receiver and loads banners, boxes and
 * the first deals page. Pulling down reloads page 1 and pulling up asks for the page after the
 * last one reported. Visibility drives the rest: becoming visible starts the banner timer and
 * reports exposures, and pausing or hiding stops the timer, while opening a box routes its URL,
 * clears its remind mark and reports the click.
 */
package fm.jihua.kecheng.ui.activity.campus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.function_mark.RemindMark;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.entities.CampusBanner;
import fm.jihua.kecheng.rest.entities.CampusBox;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.rest.entities.deals.Deal;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.ui.widget.DealsListView;
import fm.jihua.kecheng.ui.widget.FillParentGridView;
import fm.jihua.kecheng.ui.widget.RemindMarkContainer;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CampusFragment extends BaseFragment {
  /**
   * Filled by ButterKnife.inject in onViewCreated and null until then.
   */
  AutoSwitchViewPager bannerViewPager;
  CampusBannerPageIndicator indicator;
  FillParentGridView pluginGridView;
  PullToRefreshScrollView scrollView;
  DealsListView dealsListView;

  KechengActionbar actionbar;
  /**
   * Set when the tab becomes visible with its view present and cleared when it is hidden; onResume
   * restarts the banner timer only while it is true.
   */
  boolean shownToUser;
  private CampusBoxesAdapter boxesAdapter;
  /**
   * The same list object is handed to the adapter, so loadBoxes refills it in place and then
   * notifies the adapter.
   */
  private final List<CampusBox> boxes = new ArrayList<>();
  private RemindMarkContainer bbsMarkContainer = null;
  /**
   * Last deals page reported by onPageLoaded; pull-up loads dealsPage + 1.
   */
  int dealsPage = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.campus_fragment, container, false);
  }

  /**
   * Creates the action bar once and installs it on the hosting BaseActivity each time the tab
   * becomes visible.
   */
  void setupActionBar() {
    if (actionbar == null) {
      actionbar = new KechengActionbar(getActivity());
      actionbar.setTitle("校园");
    }
    ((BaseActivity) getActivity()).getActionBarHelper().setActionBar(actionbar);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AppLogger.logDebug("CampusFragment onViewCreated");
    ButterKnife.inject(this,view);
    // Registered here and unregistered in onDestroyView.
    registerReceiver();

    bannerViewPager.setOffscreenPageLimit(100);
    bannerViewPager.setAlwaysIntercept(false);
    // Banner height keeps a 640:360 ratio to the screen width, so 1080 wide gives 1080*360/640 =
    // 607px after integer division.
    ViewGroup.LayoutParams params = bannerViewPager.getLayoutParams();
    params.width = CommonUtils.getScreenWidth(getActivity());
    params.height = CommonUtils.getScreenWidth(getActivity()) * 360 / 640;
    bannerViewPager.setLayoutParams(params);
    bannerViewPager.setAutoSwitchDelay(5000);
    indicator.setRadius(ImageHlp.dpToPx(getActivity(), 3));
    indicator.setFillColor(getResources().getColor(R.color.fg_highlight_color));
    indicator.setPageColor(getResources().getColor(R.color.fg_image_color));
    indicator.setRighted(true);

    boxesAdapter = new CampusBoxesAdapter(getActivity());
    boxesAdapter.setItems(boxes);
    pluginGridView.setAdapter(boxesAdapter);
    pluginGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item != null && item instanceof CampusBox) {
          CampusBox box = (CampusBox) item;
          openBox(box);
        }
      }
    });

    // The deals list requests page 1 first, and then banners and boxes are filled from what
    // PersistenceDB holds.
    setupDealsList();
    setupRefresh();
    loadBanners();
    loadBoxes();
  }

  private void setupDealsList(){
    dealsListView.initAdapter();
    dealsListView.setMyDealsInterface(new DealsListView.MyDealsInterface() {
      @Override
      public void onLoadStart() {
        // Ends the pull-to-refresh indicator as soon as a deals load starts.
        scrollView.onRefreshComplete();
      }

      @Override
      public void onDataRefreshed() {

      }

      @Override
      public void onPageLoaded(int currentPage) {
        dealsPage = currentPage;
      }
    });
    dealsListView.loadPage(1,true);
  }

  private void setupRefresh() {
    scrollView.setShowLastUpdateTime(true);
    scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down restarts at page 1, while pull-up continues from the last loaded page.
        dealsListView.loadPage(1,false);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        dealsListView.loadPage(dealsPage+1,false);
      }
    });
    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
    scrollView.setVisibility(View.VISIBLE);
  }

  final void openBox(CampusBox box) {
    // The remind-mark key passed here matches the one the adapter displays for a non-BBS box.
    CampusUriHelper.open(getActivity(), box.redirect_url, box.failed_redirect_url, RemindMarkManager.buildKey(RemindMarkManager.Category.CAMPUS_BOXES_, box.name));
    RemindMarkManager manager = RemindMarkManager.getInstance();
    // Opening BBS marks first_enter_bbs visited and clears the NEW mark, so the adapter then shows
    // the plain BBS mark; other boxes clear their mark only when it has type 1 and has a count.
    if (box.name.equals(HotDataResult.BBS)) {
        if (bbsMarkContainer != null)
            bbsMarkContainer.setRemindMark(RemindMarkManager.Category.CAMPUS_BOXES_BBS.name());
      FirstStatusManager.getInstance().markVisited("first_enter_bbs");
      manager.clearMark(RemindMarkManager.Category.CAMPUS_BOXES_BBS_NEW);
    } else {
      RemindMark mark = manager.getMarkFor(RemindMarkManager.Category.CAMPUS_BOXES_, box.name);
      if (mark.type == 1 && mark.hasCount()) {
        manager.clearMarkFor(RemindMarkManager.Category.CAMPUS_BOXES_, box.name);
      }
    }
    // Click reporting follows the adapter's exposure rule: overdue boxes skip the monitor URL and
    // redirect but still send box_click and sendClick.
    if (!CommonUtils.isEmpty(box.click_monitor) && !box.isOverdue())
        AdUtil.trackUrl(getActivity(), box.click_monitor);
    if (box.click_monitor_redirect && !box.isOverdue())
        MonitorUtils.getInstance().sendClickRedirect("box", String.valueOf(box.id));
    StatService.onEvent(getActivity(),
            "box_click", String.valueOf(box.id));
    MonitorUtils.getInstance().sendClick("box", String.valueOf(box.id));
  }

  public void loadBoxes() {
    // When nothing is stored under my_boxes the grid keeps its current boxes.
    CampusBox[] _boxes = PersistenceDB.getInstance().getObject("my_boxes", CampusBox[].class);
    if (_boxes != null) {
      boxes.clear();
      int pageMargin = ImageHlp.dpToPx(getActivity(), 10);
      // All boxes sit in one row: a 10dp margin is 30px on a 1080px screen at density 3, so each
      // column is (1080-30)/4.5 = 233px and 8 boxes make the grid 1864px wide, wider than the
      // screen.
      int columnWidth = (int) ((CommonUtils.getScreenWidth(App.getApp()) - pageMargin) / (float) 4.5);

      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pluginGridView.getLayoutParams();
      params.leftMargin =  params.rightMargin = pageMargin;
      params.width = columnWidth * _boxes.length;
      pluginGridView.setLayoutParams(params);
      pluginGridView.setColumnWidth(columnWidth);
      pluginGridView.setNumColumns(_boxes.length);
      boxes.addAll(Arrays.asList(_boxes));
      boxesAdapter.notifyDataSetChanged();
    }
  }

  public void loadBanners() {
    List<CampusBanner> banners = new ArrayList<>();
    // With no stored banners the pager still gets an adapter, over an empty list.
    CampusBanner[] _banners = PersistenceDB.getInstance().getObject("campus_banners", CampusBanner[].class);
    if (_banners != null) {
      banners.addAll(Arrays.asList(_banners));
    }
    CampusBannerPagerAdapter adapter = new CampusBannerPagerAdapter(getFragmentManager(), banners, "banner");
    bannerViewPager.setAdapter(adapter);
    bannerViewPager.setCurrentItem(1);
    indicator.setViewPager(bannerViewPager);
  }

  @Override
  public void onResume() {
    // The timer restarts and the view is reported only if the tab was last made visible, so a
    // hidden tab that resumes stays still.
    if (shownToUser) {
      bannerViewPager.startAutoSwitch();
      StatService.onEvent(App.getApp(), "show_campus", "");
    }
    super.onResume();
    // Rebinds the grid while BBS has not been visited, so its NEW mark is chosen again.
    if (FirstStatusManager.getInstance().isFirst("first_enter_bbs")) {
        boxesAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPause() {
    bannerViewPager.stopAutoSwitch();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // Unregistration also runs in onDestroy, and unregisterReceiver logs any exception instead of
    // throwing it.
    unregisterReceiver();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      setupActionBar();
    }
    if (isVisibleToUser) {
        if(dealsListView != null && dealsListView.getDealsListSize() <0)
            dealsListView.loadPage(1, true);

        if (bannerViewPager != null) {
            bannerViewPager.startAutoSwitch();
            shownToUser = true;
            StatService.onEvent(App.getApp(), "show_campus", "");
        }
      // Every box is reported as exposed each time the tab is shown, with the same overdue rule as
      // the adapter.
      for (CampusBox box : boxes) {
        if (box != null) {
          if (!CommonUtils.isEmpty(box.show_monitor) && !box.isOverdue())
              AdUtil.trackUrl(getActivity(), box.show_monitor);
          if (box.show_monitor_redirect && !box.isOverdue())
              MonitorUtils.getInstance().sendExposeRedirect("box",String.valueOf(box.id));
          StatService.onEvent(App.getApp(),
                  "box_expose",String.valueOf(box.id));
          MonitorUtils.getInstance().sendExpose("box",String.valueOf(box.id));
        }
      }
        if (dealsListView != null)
            dealsListView.refreshAdapter();
    } else if (bannerViewPager != null) {
      shownToUser = false;
      bannerViewPager.stopAutoSwitch();
    }
  }

  //region receiver

  private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Favor changes update the matching deal's like state and count, and webview callbacks pass
      // their data string to the deals list.
      String action = intent.getAction();
      if("deal_favor_changed".equals(action)){
        Deal deal = (Deal) intent.getSerializableExtra("deal_selected");
        if(deal != null){
          dealsListView.updateFavor(
                  deal.item_guid,deal.item_type,deal.has_liked,deal.favors_count);
        }
      }else if("webview_callback".equals(action)){
        dealsListView.onJsCallback(intent.getStringExtra("data"));
      }
    }
  };

  private void registerReceiver(){
    IntentFilter favorIntent = new IntentFilter();
    favorIntent.addAction("deal_favor_changed");
    favorIntent.addAction("webview_callback");

    // Registered with LocalBroadcastManager, so only intents sent through it within this app reach
    // the receiver.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
        broadcastReceiver,
            favorIntent);
  }

  private void unregisterReceiver(){
    try{
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
              broadcastReceiver);
    }catch (Exception e){
      AppLogger.logException(e);
    }
  }

  //endregion
}
