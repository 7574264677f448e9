/*
 * Holds the decoded ad response, a success flag plus a list of ads, and picks ads out of that list
 * by type and position. Each single-ad selector scans the list in order and returns the first
 * match, or null when the list is null or nothing matches. The banner selector instead gathers all
 * matches into a new list.
 */
package fm.jihua.kecheng.kecheng_ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ADResult {
    private boolean success;
    private List<NativeAD> ads_info;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<NativeAD> getAds_info() {
        return ads_info;
    }

    public void setAds_info(List<NativeAD> ads_info) {
        this.ads_info = ads_info;
    }

    /**
     * Scans in list order, so with two type-1 ads only the first is ever returned.
     */
    public NativeAD getScreenAD() {
        if (ads_info != null) {
            for (NativeAD ad : ads_info) {
                if (ad.get_type() == 1) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * A null ads list yields an empty list, never null.
     */
    public List<NativeAD> getBannerAd() {
        List<NativeAD> list = new ArrayList<>();
        if (ads_info != null) {
            for (NativeAD ad : ads_info) {
                if (ad.get_type() == 0 && ad.getPosition() == 0) {
                    list.add(ad);
                }
            }
            // Sorts by frame in ascending order, so frames 3, 1, 2 come back as 1, 2, 3. Ties keep
            // list order because Collections.sort is stable.
            Collections.sort(list, new Comparator<NativeAD>() {
                @Override
                public int compare(NativeAD o1, NativeAD o2) {
                    if (o1.getFrame() < o2.getFrame()) {
                        return -1;
                    } else if (o1.getFrame() > o2.getFrame()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return list;
    }

    public NativeAD getFloatDialog() {
        if (ads_info != null) {
            for (NativeAD ad : ads_info) {
                if (ad.get_type() == 2) {
                    return ad;
                }
            }
        }
        return null;
    }

    public NativeAD getFlaotBall() {
        if (ads_info != null) {
            for (NativeAD ad : ads_info) {
                if (ad.get_type() == 3) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Banners are type 0 at position 0, so calling this with 0 returns the first banner in
     * unsorted list order.
     */
    public NativeAD getCardAD(int position) {
        if (ads_info != null) {
            for (NativeAD ad : ads_info) {
                if (ad.get_type() == 0 && ad.getPosition() == position) {
                    return ad;
                }
            }
        }
        return null;
    }
}
