package fm.jihua.kecheng.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.deals.Deal;
import fm.jihua.kecheng.rest.entities.deals.DealsResult;
import fm.jihua.kecheng.ui.activity.deals.DealsAdapter;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The deals list, laid out inside a scroll view. loadPage() shows the deals of the user's campus
 * (page 1 replaces the list), refresh() the user's favoured deals. A tap opens the deal's page;
 * favour changes made there come back through updateFavor() or onJsCallback().
 */
public class DealsListView extends LinearListView implements DataCallback {
    private static final int MSG_DEALS = 167;
    private static final int MSG_MY_DEALS = 170;

    private final List<Deal> deals = new ArrayList<Deal>();
    private DealsAdapter dealsAdapter;
    private CommonDataAdapter dataAdapter;
    private MyDealsInterface myDealsInterface;
    private int loadingPage = 1;

    public interface MyDealsInterface {
        void onLoadStart();

        void onDataRefreshed();

        void onPageLoaded(int currentPage);
    }

    public DealsListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DealsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMyDealsInterface(MyDealsInterface myDealsInterface) {
        this.myDealsInterface = myDealsInterface;
    }

    public void initAdapter() {
        dealsAdapter = new DealsAdapter(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Integer && (Integer) tag < deals.size()) {
                    Deal deal = deals.get((Integer) tag);
                    if (!TextUtils.isEmpty(deal.url)) {
                        RouteHelper.openDealWeb(getContext(), deal.url, null);
                    }
                }
            }
        });
        dealsAdapter.setItems(deals);
        setAdapter(dealsAdapter);
        Activity activity = findActivity(getContext());
        if (activity != null) {
            dataAdapter = new CommonDataAdapter(activity, this);
        }
    }

    /** The activity behind the view's context (themes wrap it in ContextWrappers). */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void loadPage(int page, boolean showLoading) {
        if (dataAdapter == null) {
            return;
        }
        loadingPage = page;
        if (myDealsInterface != null) {
            myDealsInterface.onLoadStart();
        }
        dataAdapter.loadDeals(0, page == 1 && showLoading);
    }

    public void refresh(boolean showLoading) {
        if (dataAdapter == null) {
            return;
        }
        if (myDealsInterface != null) {
            myDealsInterface.onLoadStart();
        }
        dataAdapter.loadMyDeals(showLoading);
    }

    public int getDealsListSize() {
        return deals.size();
    }

    public void refreshAdapter() {
        if (dealsAdapter != null) {
            dealsAdapter.notifyDataSetChanged();
        }
    }

    /** Drops the deals no longer favoured (the favour collection after a change). */
    public void removeUnlikedDeals() {
        Iterator<Deal> it = deals.iterator();
        while (it.hasNext()) {
            if (!it.next().has_liked) {
                it.remove();
            }
        }
        refreshAdapter();
    }

    public void updateFavor(String itemGuid, String itemType, boolean hasLiked, int favorsCount) {
        for (Deal deal : deals) {
            if (TextUtils.equals(deal.item_guid, itemGuid) && (itemType == null || TextUtils.equals(deal.item_type, itemType))) {
                deal.has_liked = hasLiked;
                deal.favors_count = favorsCount;
            }
        }
        refreshAdapter();
    }

    /** A favour change reported by a deal page: {"item_guid", "item_type", "has_liked", "favors_count"}. */
    public void onJsCallback(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("item_guid")) {
                updateFavor(json.getString("item_guid"), json.optString("item_type", null),
                        json.optBoolean("has_liked"), json.optInt("favors_count"));
            }
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case MSG_DEALS: {
                WrappedResult wrapped = (WrappedResult) msg.obj;
                DealsResult result = wrapped == null ? null : (DealsResult) wrapped.result;
                if (result != null && result.success) {
                    if (loadingPage == 1) {
                        deals.clear();
                    }
                    if (result.deals != null) {
                        deals.addAll(Arrays.asList(result.deals));
                    }
                    refreshAdapter();
                    if (myDealsInterface != null) {
                        myDealsInterface.onPageLoaded(loadingPage);
                    }
                }
                if (myDealsInterface != null) {
                    myDealsInterface.onDataRefreshed();
                }
                break;
            }
            case MSG_MY_DEALS: {
                DealsResult result = (DealsResult) msg.obj;
                if (result != null && result.success) {
                    deals.clear();
                    if (result.deals != null) {
                        deals.addAll(Arrays.asList(result.deals));
                    }
                    refreshAdapter();
                }
                if (myDealsInterface != null) {
                    myDealsInterface.onDataRefreshed();
                }
                break;
            }
        }
    }
}
