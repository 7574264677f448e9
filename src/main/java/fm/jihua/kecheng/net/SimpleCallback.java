package fm.jihua.kecheng.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback with one hook for both outcomes: onCallback gets the wrapped response, or a
 * response without data when the call failed (no network, unreadable body), so callers only test
 * hasData(). Runs on the main thread like any Retrofit callback on Android.
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    public abstract void onCallback(SimpleResponse<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onCallback(new SimpleResponse<T>(response));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        onCallback(new SimpleResponse<T>(null));
    }
}
