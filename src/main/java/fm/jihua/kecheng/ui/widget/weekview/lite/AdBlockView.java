/*
 * A timetable block that shows an ad title over several rows around a given day and period, with a
 * close icon and a clickable body. The constructor inflates the layout and binds the views through
 * setup; layoutInto then places the block in a FrameLayout at the rectangle from WeekViewParams,
 * or hides it. Closing stores the ad's title in the "base" preferences, and shouldShow compares
 * that stored title with the current one. A dismissed ad therefore stays hidden on later layouts
 * until an ad with a different title arrives.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.ad.TimetableAdResult;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.Day;

public class AdBlockView extends RelativeLayout {
  private final WeekViewParams params;
  /**
   * Grid column and row of the block; public because the manager moves the block by rewriting them
   * before it calls layoutInto again.
   */
  public int day;
  public int period;

  TextView titleView;
  ImageView closeIcon;
  RelativeLayout adLayout;

  private final TimetableAdResult adResult;

  /**
   * Holds this for use inside the anonymous listeners, where this would refer to the listener.
   */
  private AdBlockView hostView;

  public AdBlockView(Context context, WeekViewParams params, int day, int period, TimetableAdResult adResult) {
    super(context);
    this.params = params;
    this.day = day;
    this.period = period;
    this.adResult = adResult;
    setup(context);
  }

  public void setup(final Context context) {
    LayoutInflater.from(context).inflate(R.layout.timetable_ad_layout, this);
    // Injection must follow inflation, since the injector looks the views up among this view's
    // children and fails if they are absent.
    ButterKnife.inject(this);
    hostView = this;

    titleView.setText(adResult.title);
    closeIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dismissal is stored before the block is hidden, so shouldShow keeps it hidden on
        // later refreshes.
        dismissAd();
        hostView.setVisibility(View.GONE);
      }
    });

    if (adResult.imgUrl != null) {
    }

    if (adResult.targetUrl != null) {
      adLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // A click reports itself through the native ad, sends a GET to the target URL whose
          // result is only logged, then opens the URL's target query parameter through
          // CampusUriHelper.
          adResult.nativeAd.sendClickLink();
          StringRequest request = new StringRequest(Request.Method.GET, adResult.targetUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
              Log.d("classbox", "on response");
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              Log.d("classbox", "on error");
            }
          });

          App.getInstance().getRequestQueue().add(request);
          Uri uri = Uri.parse(adResult.targetUrl);
          // If targetUrl has no target parameter, getQueryParameter returns null and that null is
          // passed on to openUri.
          String target = uri.getQueryParameter("target");
          CampusUriHelper.openUri(context, target, "");
        }
      });
    }

    setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // Returning true marks long presses on the block as handled.
        return true;
      }
    });
  }

  public void dismissAd() {
    SharedPreferences preferences = getContext().getSharedPreferences("base", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    // Only one dismissed title is kept, so dismissing a second ad replaces the first.
    editor.putString("preference_timetable_ad", adResult.title);
    editor.apply();
  }

  public void layoutInto(FrameLayout layout) {
    boolean weekday = false;
    if (shouldShow()) {
      Rect rect = getRect();
      // The flag is set only for column 5 on a Saturday or column 6 on a Sunday; with the current
      // day expanded it selects the larger size, e.g. 12 instead of 10 in compact mode.
      if ((day == 5 && params.getCurrentDay() == Day.Saturday) || (day == 6 && params.getCurrentDay() == Day.Sunday)) {
        weekday = true;
      }

      FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP);
      linearParams.topMargin = rect.top;
      linearParams.leftMargin = rect.left;
      if (params.isCompactMode()) {
        titleView.setTextSize(weekday && params.isCurrentDayExpanded() ? 12 : 10);
      } else {
        titleView.setTextSize(weekday && params.isCurrentDayExpanded() ? 14 : 11);
      }
      // The first call adds the view; later calls, after the manager has moved it, only replace
      // its layout params.
      if (getParent() == null) {
        layout.addView(this, linearParams);
      } else {
        setLayoutParams(linearParams);
      }
    } else {
      // The block is hidden but stays in the container.
      setVisibility(View.GONE);
    }
  }

  public boolean shouldShow() {
    SharedPreferences preferences = getContext().getSharedPreferences("base", Context.MODE_PRIVATE);
    String dismissedAd = preferences.getString("preference_timetable_ad", "");
    return (!dismissedAd.equals(adResult.title));
  }

  public Rect getRect() {
    // Requests the rectangle from row period - 1 to row period + 1 in one day column, so period 3
    // passes rows 2 and 4.
    return params.getRect(day, period - 1, day, period + 1);
  }

}
