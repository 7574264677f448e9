package fm.jihua.kecheng.api;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Callback of the earlier ClassboxService (Retrofit 2 beta) with one hook for both outcomes:
 * onResult gets the wrapped response, or an empty one (no body) when the call failed, so callers
 * only test hasBody().
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    public abstract void onResult(SimpleResponse<T> response);

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        onResult(new SimpleResponse<T>(response));
    }

    @Override
    public void onFailure(Throwable t) {
        onResult(new SimpleResponse<T>(null));
    }
}
