/*
 * Loads the ad list through the shared DataManager and passes chosen ads to listeners. Every
 * callback stores the fetched ADResult in one static field, so all callers share the latest
 * response. The screen and banner requests always fetch again. The dialog, ball and card requests
 * reuse the stored result when present and fetch only when it is null. A fetch that returns no
 * data resets the stored result to null and gives the listener null, so the next cached request
 * fetches again.
 */
package fm.jihua.kecheng.kecheng_ad;

import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;

public class KeChengAd {
    /**
     * Shared by all methods; null until a fetch returns data, and reset to null by any fetch that
     * returns none.
     */
    private static ADResult adResult;

    // singleton
    private static KeChengAd instance;

    private KeChengAd() {

    }

    /**
     * The outer check avoids locking once the instance exists; the inner check keeps two threads
     * that both saw null from creating two instances.
     */
    public static KeChengAd getInstance() {
        if (instance == null) {
            synchronized (KeChengAd.class) {
                if (instance == null) {
                    instance = new KeChengAd();
                }
            }
        }
        return instance;
    }

    /**
     * Always fetches, even when a result is stored, and overwrites the stored result with the
     * response.
     */
    public void init(final ScreenADListener screenADListener) {
        SimpleCallback<ADResult> callback = new SimpleCallback<ADResult>() {
            @Override
            public void onCallback(SimpleResponse<ADResult> result) {
                adResult = result.getData();
                if (adResult != null) {
                    screenADListener.onADLoaded(adResult.getScreenAD());
                } else {
                    screenADListener.onADLoaded(null);
                }
            }
        };
        DataManager.getInstance().getAd(callback);
    }

    public void getBannerAD(final BannerListener listener) {
        SimpleCallback<ADResult> callback = new SimpleCallback<ADResult>() {
            @Override
            public void onCallback(SimpleResponse<ADResult> result) {
                adResult = result.getData();
                if (adResult != null) {
                    // An empty list here means data arrived without banners; the null below means
                    // no data at all.
                    listener.onBannerLoaded(adResult.getBannerAd());
                } else {
                    listener.onBannerLoaded(null);
                }
            }
        };
        DataManager.getInstance().getAd(callback);
    }

    public void getDialogAD(final ADLoadListener listener) {
        // A stored result answers at once, with no network call, even if it holds no type-2 ad.
        if (adResult != null) {
            listener.onADLoaded(adResult.getFloatDialog());
        } else {
            SimpleCallback<ADResult> callback = new SimpleCallback<ADResult>() {
                @Override
                public void onCallback(SimpleResponse<ADResult> result) {
                    adResult = result.getData();
                    if (adResult != null) {
                        listener.onADLoaded(adResult.getFloatDialog());
                    } else {
                        listener.onADLoaded(null);
                    }
                }
            };
            DataManager.getInstance().getAd(callback);
        }
    }

    public void getBallAD(final ADLoadListener listener) {
        if (adResult != null) {
            listener.onADLoaded(adResult.getFlaotBall());
        } else {
            SimpleCallback<ADResult> callback = new SimpleCallback<ADResult>() {
                @Override
                public void onCallback(SimpleResponse<ADResult> result) {
                    adResult = result.getData();
                    if (adResult != null) {
                        listener.onADLoaded(adResult.getFlaotBall());
                    } else {
                        listener.onADLoaded(null);
                    }
                }
            };
            DataManager.getInstance().getAd(callback);
        }
    }

    public void getCardAD(final int position, final ADLoadListener listener) {
        if (adResult != null) {
            listener.onADLoaded(adResult.getCardAD(position));
        } else {
            SimpleCallback<ADResult> callback = new SimpleCallback<ADResult>() {
                @Override
                public void onCallback(SimpleResponse<ADResult> result) {
                    adResult = result.getData();
                    if (adResult != null) {
                        listener.onADLoaded(adResult.getCardAD(position));
                    } else {
                        listener.onADLoaded(null);
                    }
                }
            };
            DataManager.getInstance().getAd(callback);
        }
    }
}
