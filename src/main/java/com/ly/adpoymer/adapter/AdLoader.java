/*
 * Base for ad-network loaders. The constructor copies the ad-position data from one network config
 * and sizes that config from the host containers. It also turns the "_open", "_insert", "_banner",
 * "_natives" or "_video" type name into an AdType and a matching typed listener. Subclasses supply
 * loadAd and showAd. Shared helpers report events, pick the next network from the config list by
 * its sort value, and build the adapter for a given platform with this loader's position, listener
 * and containers.
 */
package com.ly.adpoymer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.api.AdApi;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.util.LogUtil;

import java.util.List;

/**
 * 抽象的广告请求器
 *
 */
public abstract class AdLoader {
    protected Context context;
    protected int sourceType;
    protected String appId;
    protected int sourceId;
    protected String appSecret;
    protected String posId;
    protected String adTypeName;
    protected List<ConfigResponseModel.Config> configs;
    protected InsertManager insertManager;
    protected VideoManager videoManager;
    protected ViewGroup adContainer, extraContainer;
    protected ClientParam.AdType adType;
    
    protected SpreadListener spreadListener;
    protected InsertListener insertListener;
    protected NativeListener nativeListener;
    protected BannerListener bannerListener;
    protected VideoListener videoListener;
    
    /**
     * Kept untyped so createPlatformAd can hand the same callback object to the next adapter,
     * whatever the ad type.
     */
    private Object listener;
    private String adSlot;
    private String platformName;

    /**
     * The config argument is only read and resized, not stored. The caller's listener must
     * implement the interface that matches adTypeName, or the cast below throws
     * ClassCastException.
     */
    public AdLoader(Context context, String posId, String adTypeName, ConfigResponseModel.Config config, String adSlot, Object listener,List<ConfigResponseModel.Config> configs, ViewGroup adContainer, InsertManager insertManager, VideoManager videoManager,ViewGroup extraContainer) {
        this.context = context;
        this.posId = posId;
        this.adTypeName = adTypeName;
        this.listener= listener; 
        this.sourceId=config.getSourceId();
        this.sourceType = config.getSourceId();
        this.appId = config.getAppId();
        this.appSecret = config.getAppSecret();
        this.adSlot = adSlot;
        this.platformName = config.getPlatformName();
        this.configs = configs;
        this.adContainer = adContainer;
        this.extraContainer = extraContainer;
        this.insertManager = insertManager;
        this.videoManager = videoManager;
        // 用容器的宽高更新配置
        if(null != adContainer){
            config.setWidth(adContainer.getWidth());
            config.setHeight(adContainer.getHeight());
        }
        if(null != extraContainer){
            config.setWidth(extraContainer.getWidth());
            config.setHeight(extraContainer.getHeight());
        }

        // Any other type name leaves adType and every typed listener null.
        if(adTypeName.equals("_open")){
            adType = ClientParam.AdType.open;
            spreadListener = (SpreadListener)listener;
        } else if(adTypeName.equals("_insert")){
            adType = ClientParam.AdType.insert;
            insertListener = (InsertListener)listener;
        }else if(adTypeName.equals("_banner")){
            adType = ClientParam.AdType.banner;
            bannerListener = (BannerListener)listener;
        }else if(adTypeName.equals("_natives")){
            adType = ClientParam.AdType.natives;
            nativeListener = (NativeListener)listener;
            
        }else if (adTypeName.equals("_video")) {
			adType = ClientParam.AdType.videos;
			videoListener = (VideoListener)listener;
		}

    }

    abstract public void loadAd();
    abstract public void showAd();

    /**
     * Only the event code changes: im sends 2, ck sends 3 and any other type sends 1. Every other
     * numeric argument to sendEvent is 0.
     */
    public void reportStatistics(ClientParam.StatisticsType statisticsType,ConfigResponseModel.Config config,String posId){
        int type;
        switch (statisticsType){
            case im :
                type = 2;
                break;
            case ck:
                type = 3;
                break;
            default:
                type = 1;
                break;

        }
        AdApi adApi = AdApi.getInstance(context);
        adApi.sendEvent(context,config,type,0,posId,0,0,0,0);
    }

    /**
     * First pass finds the sort of the config whose platform name matches this loader's; if
     * several match, the last one wins. With no match, siteSort stays -1, so any config with a
     * sort of 0 or more can be returned. Second pass returns the first config in list order whose
     * sort is greater, not the one with the smallest greater sort. Example: configs sorted [1,2,3]
     * and a current sort of 2 return the sort-3 config. Null comes back for a list of one or fewer
     * entries, or when nothing sorts higher.
     */
    public ConfigResponseModel.Config getOtherPlatform(){
        int siteSort =-1;
        if(configs.size()>1){
        	for (ConfigResponseModel.Config mConfig : configs) {
				if(mConfig.getPlatformName().equals(platformName)){
					siteSort = mConfig.getSort();
				}
			}
            for (int i =0 ;i<configs.size();i++){
            	ConfigResponseModel.Config mConfig = configs.get(i);
                if(mConfig.getSort()>siteSort){
                    return mConfig;
                }
            }
        }
        LogUtil.log("getOtherPlatform -- is null");
        return null;
    }

    /**
     * 第三方广告
     * @param mContext
     * @param platformConfig
     */
    public void createPlatformAd(Context mContext,ConfigResponseModel.Config platformConfig,InsertManager insertManager,VideoManager videoManager,int i){
        // The new adapter is not kept here; any loading must start from its own constructor. An
        // unrecognised platform string creates nothing, and a null platform throws
        // NullPointerException.
        String platform = platformConfig.getPlatform();
        if(platform.equals("fmobi")){
            new FmobiAdapter(mContext,posId,listener,adTypeName,platformConfig,adContainer,configs,insertManager, videoManager,extraContainer,i);

        }else if (platform.equals("gdt")) {
        	new GdtAd(mContext, posId, listener, adTypeName, platformConfig, adContainer, configs, insertManager, videoManager,extraContainer,i);
        }else if (platform.equals("baidu")) {
        	new BaiduAd(mContext, posId, listener, adTypeName, platformConfig, adContainer, configs, insertManager, videoManager,extraContainer,i);
        }else if(platform.equals("bdzxr")){
            new BaiduZxrSpreadAdapter(mContext,posId,listener, adTypeName, platformConfig, adContainer,configs, insertManager, videoManager,extraContainer,i);
        }else if(platform.equals("zxr")){
            new ZxrAd(mContext,posId,listener,adTypeName,platformConfig,adContainer,configs,insertManager,videoManager,extraContainer,i);
        }else if(platform.equals("toutiao")){
            new ToutiaoAdapter(mContext, posId,listener, adTypeName, platformConfig, adContainer, configs,insertManager, videoManager,extraContainer,i);
        }else if (platform.equals("ttzxr")) {
            new TtzxrAdapter(mContext, posId, listener, adTypeName, platformConfig, adContainer, configs, insertManager, videoManager,extraContainer,i);
        }
    }
}
