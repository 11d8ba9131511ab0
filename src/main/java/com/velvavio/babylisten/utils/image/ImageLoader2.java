/*
 * Holds one lazily built set of networking and image objects and offers request and image helpers
 * on top of it. Building the instance creates a started Volley queue over a disk cache in the app
 * cache directory and an HttpConnectionFactory whose per-host TLS factories come from raw
 * keystores. It then adds a memory bitmap cache and a Volley ImageLoader on that queue. Request
 * helpers wrap replies in ResponseUtils.ApiResponse for a DataCallback or report failure with code
 * 0, all through addRequest so tags work with cancelAll. Image helpers show a default picture for
 * empty URLs, otherwise loading through Glide or the ImageLoader.
 */
package com.velvavio.babylisten.utils.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.utils.ContextHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 *     * 内存/磁盘清理  ---Volley会自动采用内存缓存和磁盘缓存来将新获取的数据缓存起来，因此就只需要先获取图片然后将图片显示在控件上。
 * 其余的事Volley都已经处理好了
 */
public class ImageLoader2 {

    private static final String TAG = "RequestManager";
    /**
     * Set only by getInstance. Because the constructor is private, any instance method runs after
     * this is assigned, which the helpers rely on when they call instance.addRequest.
     */
    private static ImageLoader2 instance;
    /**
     * Static copy of the stack built by createSslHttpStack, so getHttpStack can hand it out
     * without the instance.
     */
    private static HurlStack httpStack;
    /**
     * Assigned in the constructor and shared by every helper; it is already started when assigned.
     */
    private static RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * In-memory bitmap cache, sized in bytes, which the Volley ImageLoader reads and fills;
     * getCachedBitmap looks up the same cache.
     */
    private ImageCache memoryCache;
    /**
     * The same cache object the request queue writes responses to, kept typed so getCacheFile can
     * reach its files.
     */
    private DiskBasedCache diskCache;
    private SSLSocketFactory sslSocketFactory;
    /**
     * Host name to socket factory, filled by createSslHttpStack and handed to
     * HttpConnectionFactory, which keeps the same map.
     */
    private Map<String, SSLSocketFactory> sslFactories;
    private static ContextHelper contextHelper;

    /**
     * The first call builds the instance from the application context, which also creates and
     * starts the request queue, and creates the ContextHelper. Later calls return the same object.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2(MyApp.getAppContext());
            contextHelper = ContextHelper.create(MyApp.getAppContext());
        }
        return instance;
    }


    private ImageLoader2(Context context) {
        // The queue comes first because the ImageLoader and the disk-cache lookup below both need
        // it.
        requestQueue = createRequestQueue(context.getApplicationContext());
        // getMemoryClass gives the per-app heap limit in megabytes. With 96 the cache gets 1024 *
        // 1024 * 96 / 3 = 33554432 bytes, which is 32 MB.
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();

        // 1/3 app memory for image cache
        int cacheSize = 1024 * 1024 * memClass / 3;
        memoryCache = new ImageCache(cacheSize);
        imageLoader = new ImageLoader(requestQueue, memoryCache);
        // The cast holds because createRequestQueue always builds the queue on a DiskBasedCache.
        diskCache = (DiskBasedCache) requestQueue.getCache();
    }

    /**
     * The three arrays are parallel: entry i gives a host name, the raw keystore resource for it
     * and that keystore's password. Each keystore becomes a socket factory stored under its host.
     * The filled map then goes into a new HttpConnectionFactory, which is also kept in httpStack.
     */
    public HurlStack createSslHttpStack(Context context) {
        String CA_FILE_NAME[] = {"192.168.1.228"};
        int SSL_RAW_SSL[] = {R.raw.client228};
        String CA_FILE_PWD[] = {"123456"};
        //连接的是[host]和相对应的SSLSocketFactory
        sslFactories = new Hashtable<>(CA_FILE_NAME.length);
        //遍历存放CA.BKS证书的集合
        for (int i = 0; i < SSL_RAW_SSL.length; i++) {
            // The field ends up holding the factory of the last keystore in the arrays.
            sslSocketFactory = loadSslSocketFactory(context, SSL_RAW_SSL[i], CA_FILE_PWD[i]);
            //sslFactories以CA_FILE_NAME[i]为key，
            sslFactories.put(CA_FILE_NAME[i], sslSocketFactory);
        }
        httpStack = new HttpConnectionFactory(sslFactories);
        return httpStack;
    }

    /**
     * Gives null until createSslHttpStack has run, that is, until the singleton has been built.
     */
    public static HurlStack getHttpStack() {
        if (httpStack != null) {
            return httpStack;
        }
        return null;
    }


    private RequestQueue createRequestQueue(Context context) {
        // Built like Volley.newRequestQueue does for a given stack; that helper also names the
        // Apache HttpClient stack, which this platform no longer has.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(createSslHttpStack(context)));
        // Starting launches the cache and network dispatchers; without it, added requests would
        // never be dispatched.
        requestQueue.start();
        return requestQueue;
    }

    /**
     * Builds a TLS socket factory that trusts the certificates in one BKS keystore from raw
     * resources. The keystore, opened with its password, initialises a TrustManagerFactory of the
     * platform's default algorithm. Its trust managers then go into a TLS context with null key
     * managers. Checked exceptions are only printed.
     */
    private SSLSocketFactory loadSslSocketFactory(Context context, int ca_raw_name, String ca_file_pwd) {
        //获得CA证书的输入流
        InputStream is = context.getResources().openRawResource(ca_raw_name);
        //Android中最常用的证书库应该是是BKS这种证书库，它是一个密钥库
        KeyStore keyStore;
        SSLContext sslContext = null;
        try {
            keyStore = KeyStore.getInstance("BKS");
            //第一个参数为输入流，第二个参数为密钥库的密码
            keyStore.load(is, ca_file_pwd.toCharArray());

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // From here the trust managers check server chains against the certificates held in
            // this keystore.
            tmf.init(keyStore);

            sslContext = SSLContext.getInstance("TLS");
            //最后一个参数用来提供随机源
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    /**
     * The tag is set only when not null, so a request added with a null tag keeps whatever tag it
     * already had.
     */
    public void addRequest(Request request, Object tag) {
        LoggerUtils.debug("RequestManagerAdd request:" + request.toString());
        if (tag != null) {
            request.setTag(tag);
        }

        requestQueue.add(request);
    }

    /**
     * Sends a GET and passes the raw body as ApiResponse.content. On a Volley error the callback
     * gets code 0 and the error's message, which may be null.
     */
    public void getString(Object tag, final String url, final DataCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        deliverResponse(body);
                    }

                    public void deliverResponse(String body) {
                        ResponseUtils.ApiResponse response = new ResponseUtils.ApiResponse();
                        response.content = body;
                        LoggerUtils.debug("volley", body);
                        callback.deliver(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        LoggerUtils.debug("volleyerror", "erro2");
                        callback.onFailure(0, error.getMessage());
                    }
                });

        instance.addRequest(stringRequest, tag);
    }

    /**
     * Posts params as a form body to requestUrl. The string built by buildUrl is not sent; it
     * serves for logging and is copied into the response so the callback can tell which call
     * answered.
     */
    public synchronized void postStringRequest(Object tag, final String requestUrl, final Map<String, String> params, final DataCallback callback) {
        final String finalRequestUrl = buildUrl(requestUrl, params);

        LoggerUtils.debug("RequestManager" + "postStringRequest: " + finalRequestUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        deliverResponse(body);
                    }

                    public void deliverResponse(String body) {
                        ResponseUtils.ApiResponse response = new ResponseUtils.ApiResponse();
                        response.content = body;
                        // code carries that built string, not a status code, and params carries
                        // the caller's map itself.
                        response.code = finalRequestUrl;
                        response.params = params;
                        LoggerUtils.debug("RequestManager" + "请求地址:" + response.code + "请求结果" + response.content);
                        callback.deliver(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(0, error.getMessage());
                LoggerUtils.debug("RequestManager===" + finalRequestUrl, "onErrorResponse: " + error.getMessage());
            }
        }) {
            // Volley calls this when it encodes the POST body, so the map is read at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                LoggerUtils.debug("RequestManager" + "参数(" + buildUrl("", params) + ")");
                return params;
            }
        };

        instance.addRequest(stringRequest, tag);
    }

    public void postJsonRequest(final Object tag, final String url, final JSONObject json, final DataCallback callback) {
        // Public entry point, which starts with no earlier attempts.
        postJsonRequest(tag, url, json, callback, 0);
    }

    private void postJsonRequest(final Object tag, final String url, final JSONObject json, final DataCallback callback, final int retries) {
        // json must not be null here; with a non-null body, this JsonObjectRequest constructor
        // sends a POST.
        LoggerUtils.debug("RequestManager", "postStringRequest: " + url + json.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LoggerUtils.debug("RequestManager", response.toString());
                        ResponseUtils.ApiResponse apiResponse = new ResponseUtils.ApiResponse();
                        apiResponse.content = response.toString();
                        callback.deliver(apiResponse);
                    }

                }, new Response.ErrorListener() {
            // The counter starts from the attempts already made and is passed on to each retry, so
            // a failing request stops after 3 attempts.
            int retryCount = retries;

            @Override
            public void onErrorResponse(VolleyError error) {
                retryCount++;
                // With retries 0, the count reaches 1 and then 2 on the first two failures, each
                // starting a new request, and 3 on the third failure, which reports to the
                // callback. Retries go through addRequest with the same tag, so cancelAll on that
                // tag also reaches a pending retry.
                if (retryCount < 3) {
                    // Each retry is a new request that carries the attempt count.
                    postJsonRequest(tag, url, json, callback, retryCount);
                } else {
                    callback.onFailure(0, error.getMessage());
                    LoggerUtils.debug("RequestManager", "onErrorResponse: " + error.getMessage());
                }

            }
        });

        instance.addRequest(jsonObjectRequest, tag);
    }

    /**
     * Sends a GET with no body. The reply and any error are only logged; nothing reaches the
     * caller.
     */
    public void getJsonRequest(final Objects tag, String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        deliverJson(json);
                    }

                    public void deliverJson(JSONObject json) {

                        LoggerUtils.error("volley", json.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        LoggerUtils.error("volleyerror", "erro");
                    }
                });
        instance.addRequest(jsonObjectRequest, tag);
    }

    /**
     * Cancels the queued and running requests whose tag is this same object, including retries
     * made by postJsonRequest.
     */
    public void cancelAll(Object object) {
        requestQueue.cancelAll(object);
    }

    /**
     * Returns the file the disk cache uses for this key; it holds data only if a response was
     * stored under that key.
     */
    public File getCacheFile(String key) {
        return diskCache.getFileForKey(key);
    }

    /**
     * Looks only in the memory cache. Keys are the ones the Volley ImageLoader builds from the URL
     * and requested size, not the bare URL.
     */
    public Bitmap getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    /**
     * An empty or null URL shows the default picture decoded at the view's current size. Any other
     * URL goes to Glide, with the same picture as placeholder and on error, without Glide's disk
     * cache. Glide is given the application context, so the load is not tied to the screen's
     * lifecycle.
     */
    public void loadImage(final String requestUrl, final ImageView imageView) {
        if (imageView == null) {
            return;
        }

        LoggerUtils.debug("RequestManager" + "loadImage(),requestUrl = " + requestUrl);

        if(TextUtils.isEmpty(requestUrl)) {
            Bitmap logoBitmap = null;
            LoggerUtils.debug("RequestManager" + "图片请求地址为空");
            logoBitmap = ImageUtils.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.playlist_default_pic, imageView.getWidth(), imageView.getHeight());
            imageView.setImageBitmap(logoBitmap);
        }else {
                //本地图片或者网络图片
                Glide.with(MyApp.getInstance().getApplicationContext()).load(requestUrl).placeholder(R.mipmap.playlist_default_pic).error(R.mipmap.playlist_default_pic).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }

    }

    /**
     * Same empty-URL fallback as loadImage, but a URL is fetched through the Volley ImageLoader,
     * so the result lands in the memory cache and the queue's disk cache. It must run on the main
     * thread, as ImageLoader.get requires.
     */
    public void loadImageWithListener(final String requestUrl, final ImageView imageView) {
        if (imageView == null) {
            return;
        }

        LoggerUtils.debug("loadImage() ---width:" + imageView.getWidth() + ",height:" + imageView.getHeight());

        if (TextUtils.isEmpty(requestUrl)) {
            Bitmap logoBitmap;
            LoggerUtils.debug("RequestManager" + "图片请求地址为空");
            logoBitmap = ImageUtils.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.playlist_default_pic, imageView.getWidth(),
                    imageView.getHeight());
            imageView.setImageBitmap(logoBitmap);
        } else {
            // The placeholder is set first so an earlier bitmap in a reused view is not left
            // showing while the request runs.
            imageView.setImageResource(R.mipmap.playlist_default_pic);
            requestImage(requestUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap responseBitmap = response.getBitmap();
                    // 未缓存时会先回调一次空图，保留占位图
                    if (responseBitmap != null) {
                        imageView.setImageBitmap(responseBitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure the default picture is decoded again at the view's size and
                    // replaces the placeholder.
                    LoggerUtils.debug("RequestManager" + "图片请求地址错误：" + requestUrl);
                    Bitmap logoBitmap = null;
                    logoBitmap = ImageUtils.decodeResource(MyApp.getAppContext().getResources(), R.mipmap.playlist_default_pic, imageView.getWidth(),
                            imageView.getHeight());
                    imageView.setImageBitmap(logoBitmap);
                }
            });
        }
    }

    /**
     * Like loadImage, with the background default drawable in place of the playlist picture.
     */
    public void loadBgmImage(final String requestUrl, final ImageView imageView) {
        if (imageView == null) {
            return;
        }

        LoggerUtils.debug("RequestManager" + "loadImage(),requestUrl = " + requestUrl);

        if (TextUtils.isEmpty(requestUrl)) {
            Bitmap logoBitmap = null;
            LoggerUtils.debug("RequestManager" + "图片请求地址为空");
            logoBitmap = ImageUtils.decodeResource(MyApp.getAppContext().getResources(), R.drawable.tellstory_real_default_bgm, imageView.getWidth(), imageView.getHeight());
            imageView.setImageBitmap(logoBitmap);
        } else {
                //本地图片  或者网络图片
                Glide.with(MyApp.getInstance().getApplicationContext()).load(requestUrl).placeholder(R.drawable.tellstory_real_default_bgm).error(R.drawable.tellstory_real_default_bgm).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }

    private ImageLoader.ImageContainer requestImage(String requestUrl,
                                                    ImageLoader.ImageListener listener) {

        // 0 for both limits asks the ImageLoader for the image at full size.
        return requestImage(requestUrl, listener, 0, 0);
    }

    private ImageLoader.ImageContainer requestImage(String requestUrl,
                                                    ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        // If the bitmap is already in the memory cache, the listener is called at once with it;
        // otherwise the request goes through the queue.
        return imageLoader.get(requestUrl, listener, maxWidth, maxHeight);
    }


    /**
     * Joins the entries as key=value pairs with & between them and none after the last, appending
     * them straight to requestUrl. With {a=1, b=2} and an empty base, the result is a=1&b=2, in
     * the map's iteration order. An empty map returns requestUrl unchanged.
     */
    public String buildUrl(String requestUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(requestUrl);
        Iterator<Map.Entry<String, String>> itor = params.entrySet().iterator();

        Set<Map.Entry<String, String>> sets = params.entrySet();
        // The entry count tells the loop which entry is the last, the one that gets no &.
        int size = sets.size();
        int i = 0;
        while (itor.hasNext()) {
            i++;
            Map.Entry<String, String> param;
            if (i == size) {
                param = itor.next();
                sb.append(param.getKey() + "=").append(param.getValue());
            } else {
                param = itor.next();
                sb.append(param.getKey() + "=").append(param.getValue() + "&");
            }

        }
        return sb.toString();
    }

}
