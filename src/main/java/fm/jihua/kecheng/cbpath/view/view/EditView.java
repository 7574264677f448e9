package fm.jihua.kecheng.cbpath.view.view;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Both result callbacks get the raw Retrofit response with an unparsed body; onRequestFailed is
 * called instead when either request gets no answer (e.g. the server can't be reached).
 */
public interface EditView {
    void onSaveResult(Response<ResponseBody> response);

    void onDeleteResult(Response<ResponseBody> response);

    void onRequestFailed();
}
