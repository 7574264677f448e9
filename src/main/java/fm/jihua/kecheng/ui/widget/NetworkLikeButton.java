/*
 * Keeps a like button in step with the server and with other like buttons for the same item.
 * setFavorableItem fills in the count and liked state and derives a key. A click sends a favor
 * request, but only if no request is already pending for that key in the shared static map. The
 * request's result toggles the item's favor flag and broadcasts the new state locally. Every
 * attached instance listens for those broadcasts and updates itself when the key matches, so all
 * buttons showing one item agree; the receiver is registered only while the view is attached to a
 * window.
 */
package fm.jihua.kecheng.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.interactive.FavorableItem;
import fm.jihua.kecheng.rest.service.FavorRequestUtils;
import fm.jihua.kecheng.rest.service.RestEntity;

import java.util.HashMap;

public class NetworkLikeButton extends LikeButton implements DataCallback{

    public static interface OnLikeSavedListener{
        public void onLikeSaved(FavorableItem favorableItem);
    }

    /**
     * Holds the keys with a request in flight, shared by every instance so two buttons for the
     * same item cannot send overlapping requests; onClick adds an entry and deliverFor removes it
     * whether or not the request succeeded.
     */
    static HashMap<String,Boolean> pendingRequests = new HashMap<String, Boolean>();

    String likeItemKey;
    FavorableItem favorableItem;
    OnLikeSavedListener onLikeSavedListener;

    private BroadcastReceiver likeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("intent_action_like_change")){
                String action = intent.getStringExtra("intent_action_like_key");
                //没有意图action时，过滤掉！
                if(TextUtils.isEmpty(action)){
                    return;
                }

                if(action.equals(likeItemKey)){
                    if(!intent.getExtras().containsKey("intent_action_like_data")){
                        throw new UnsupportedOperationException("Sorry, not allowed.You should put INTENT_EXTRA_LIKE_DATA extra");
                    }
                    boolean isLiked = intent.getBooleanExtra("intent_action_like_data", false);
                    onLikeChanged(isLiked);
                    // Each broadcast carries the sender's hashCode; the sending button already
                    // updated its item in deliverFor, so only the other buttons apply the change
                    // to their own item.
                    if(intent.getIntExtra("intent_action_like_source",0) != NetworkLikeButton.this.hashCode()){
                        favorableItem.updateFavor(isLiked);
                    }
                }
            }
        }
    };

    public NetworkLikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetworkLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkLikeButton(Context context) {
        super(context);
    }

    public void setOnLikeSavedListener(OnLikeSavedListener onLikeSavedListener) {
        this.onLikeSavedListener = onLikeSavedListener;
    }

    private void setLikeItemKey(String likeItemKey) {
        this.likeItemKey = likeItemKey;
    }

    public void setFavorableItem(FavorableItem favorableItem){
        this.favorableItem = favorableItem;
        setLikeItemKey(buildLikeKey(favorableItem));
        setLikeCount(favorableItem.getFavorCount());
        setLiked(favorableItem.isUserFavor());
    }

    /**
     * Returns the item's simple class name followed by its id, so a class named Post with id 7
     * gives Post7 and ids from different item types do not collide; a null item or empty id gives
     * null, which makes onClick do nothing.
     */
    public static String buildLikeKey(FavorableItem item){
        if(item==null || TextUtils.isEmpty(item.getId())){
            return null;
        }

        return item.getClass().getSimpleName() + item.getId();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter filter = new IntentFilter("intent_action_like_change");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(likeChangeReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(likeChangeReceiver);

    }

    @Override
    public void onClick(View v) {
        if(TextUtils.isEmpty(likeItemKey) ){
            return;
        }
        if(pendingRequests.get(likeItemKey)!=null){
            return;
        }
        pendingRequests.put(likeItemKey,true);
        super.onClick(v);

        // The item and key are captured now so the response is applied to the item that was
        // clicked, even if setFavorableItem is called again before the response arrives.
        final FavorableItem requestItem = favorableItem;
        final String requestKey = likeItemKey;
        // The context must be an Activity or this cast fails.
        CommonDataAdapter dataAdapter = new CommonDataAdapter((Activity)getContext(), new DataCallback() {
            @Override
            public void deliver(Message msg) {
                deliverFor(msg, requestItem, requestKey);
            }
        });
        RestEntity restEntity = FavorRequestUtils.buildFavorRequest(favorableItem);
        if(restEntity == null){
            throw new UnsupportedOperationException("Sorry, not allowed.You should setRestEntity first");
        }
        dataAdapter.sendRequest(restEntity);
    }

    @Override
    public void deliver(Message msg) {
        deliverFor(msg, favorableItem, likeItemKey);
    }

    /**
     * On success the new state is the inverse of the flag before the update: an item with
     * is_user_favor false becomes liked and true is broadcast. A null or unsuccessful result
     * changes nothing. The key is released in both cases so the button can be clicked again.
     */
    private void deliverFor(Message msg, FavorableItem item, String key) {
        BaseResult result = (BaseResult)msg.obj;
        if(result!=null && result.success){
            boolean isLiked = !item.is_user_favor;
            item.updateFavor(isLiked);
            notifyLikeChanged(key, isLiked);
            if(onLikeSavedListener!=null){
                onLikeSavedListener.onLikeSaved(item);
            }
        }
        pendingRequests.remove(key);
    }

    /**************  action  ***********************/
    void notifyLikeChanged(boolean isLiked){
        notifyLikeChanged(likeItemKey, isLiked);
    }

    private void notifyLikeChanged(String key, boolean isLiked){
        Intent intent = new Intent();
        intent.setAction("intent_action_like_change");
        intent.putExtra("intent_action_like_key", key);
        intent.putExtra("intent_action_like_source",hashCode());
        intent.putExtra("intent_action_like_data",isLiked);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
