package fm.jihua.kecheng.ui.activity.mall;

import android.os.Message;

import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.mall.MyProductsResult;

class MallMineActivity$1 implements DataCallback {
    final MallMineActivity activity;

    MallMineActivity$1(MallMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message message) {
        MyProductsResult myProductsResult;
        switch (message.what) {
            // Message 55 carries the user's products. On success both tabs refresh; a null or
            // failed result is ignored.
            case 55:
                myProductsResult = (MyProductsResult) message.obj;

                if (myProductsResult != null && myProductsResult.success) {
                    // Both pager positions must hold MyProductFregment instances, or these casts
                    // fail.
                    MyProductFregment stickerSetFragment =
                            (MyProductFregment) ((MallMinePagerAdapter) activity.mViewPager.getAdapter())
                                    .instantiateItem(activity.mViewPager, 0);
                    stickerSetFragment.refresh();

                    MyProductFregment themeFragment = (MyProductFregment) ((MallMinePagerAdapter) activity.mViewPager.getAdapter()).instantiateItem(activity.mViewPager, 1);
                    themeFragment.refresh();
                }
                break;

            default:
                break;
        }
    }
}
