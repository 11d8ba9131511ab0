// Stand-in for xUtils 2 (not served by any registry): the HTTP part the app uses, a multipart/form-data
// request over HttpURLConnection with its callbacks on the main thread.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST here; xUtils 2 defines more methods.
     */
    public enum HttpMethod {
        GET, POST
    }
}
