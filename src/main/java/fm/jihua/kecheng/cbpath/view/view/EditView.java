package fm.jihua.kecheng.cbpath.view.view;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Both callbacks get the raw Retrofit response with an unparsed body.
 */
public interface EditView {
    void onSaveResult(Response<ResponseBody> response);

    void onDeleteResult(Response<ResponseBody> response);
}
