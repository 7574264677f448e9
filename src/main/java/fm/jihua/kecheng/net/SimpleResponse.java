/*
 * Wraps a Retrofit response, keeping the decoded body on success and the raw error body otherwise;
 * a null response gives no data, no error body and failure.
 */
package fm.jihua.kecheng.net;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SimpleResponse<T> {
    private Response<T> response;
    private final T data;
    private final ResponseBody body;

    public SimpleResponse(Response<T> response) {
        this.response = response;
        if (this.response != null) {
            // Retrofit fills body() only for 2xx replies and errorBody() only for the rest, so one
            // of the two is null.
            data = this.response.body();
            body = this.response.errorBody();
        } else {
            data = null;
            body = null;
        }
    }

    /** True for a 2xx answer. */
    public boolean isSuccess() {
        return response != null && response.isSuccessful();
    }

    public boolean hasData() {
        return data != null;
    }

    public T getData() {
        return data;
    }

    public String getBodyString() {
        if (body != null) {
            try {
                // An OkHttp body can be consumed only once, so read this text a single time and
                // keep it.
                return body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
