// Stand-in for xUtils 2 (not served by any registry): the HTTP part the app uses, a multipart/form-data
// request over HttpURLConnection with its callbacks on the main thread.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
