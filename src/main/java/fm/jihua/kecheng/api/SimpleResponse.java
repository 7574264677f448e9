/*
 * Holds a Retrofit Response's body and error body, captured once at construction.
 */
package fm.jihua.kecheng.api;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;

public class SimpleResponse<T> {

    private Response<T> response;
    private final T body;
    private final ResponseBody errorBody;

    public SimpleResponse(Response<T> response) {
        this.response = response;

        // A null response leaves both fields null, and Retrofit's body() is null for an
        // unsuccessful response, so hasBody is false in either case.
        if(this.response != null) {
            this.body = this.response.body();
            this.errorBody = this.response.errorBody();
        } else {
            this.body = null;
            this.errorBody = null;
        }
    }

    public boolean hasBody() {
        return body != null;
    }

    public T getBody() {
        return body;
    }
}
