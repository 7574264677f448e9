package fm.jihua.kecheng.ui.activity.mall;

import android.os.AsyncTask;

import fm.jihua.kecheng.rest.entities.mall.Product;

import java.io.File;

class DownloadSpirit$UnZipAsync extends AsyncTask<Void, Void, Boolean> {
    final DownloadSpirit spirit;

    DownloadSpirit$UnZipAsync(DownloadSpirit spirit) {
        this.spirit = spirit;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return unzipInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        notifyResult(aBoolean);
    }

    /**
     * Runs off the main thread. Returns whether the expected local files exist after unzipping,
     * and returns false when neither product nor appId is set.
     */
    protected Boolean unzipInBackground(Void... params) {
        spirit.unzipFiles();
        if (spirit.product != null) {
            return spirit.product.exists();
        } else if (spirit.appId != 0) {
            return new File(Product.getLocalStoreDir(String.valueOf(spirit.appId))).exists();
        }
        return false;
    }

    /**
     * Runs on the main thread. The value is never null, because unzipInBackground always returns a
     * Boolean.
     */
    protected void notifyResult(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        //完成解压
        if (spirit.listener != null) {
            if (aBoolean) {
                spirit.listener.onStatus(1010, 0, 0, 0);
            } else {
                spirit.listener.onStatus(1012, 0, 0, 0);
            }
        }
    }
}
