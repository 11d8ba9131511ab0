/*
 * Supplies Volley with HTTP connections opened through an OkHttp client, with the TLS socket
 * factory chosen per host. A map from host name to socket factory drives two steps. The client's
 * hostname verifier accepts any host that is a key of the map and passes every other host to the
 * platform's default verifier. createConnection gives https connections to a mapped host that
 * host's socket factory. The map is held by reference and read at each call, so entries the caller
 * adds later take effect.
 */
package com.velvavio.babylisten.utils.image;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnectionFactory extends HurlStack {
    private OkHttpClient client;
    private Map<String, SSLSocketFactory> sslFactories;

    public HttpConnectionFactory(Map<String, SSLSocketFactory> sslFactories) {
        //创建OkHttpClient实例
        this(new OkHttpClient(), sslFactories);
    }


    /**
     * The verifier is installed on the given client itself, so any other user of that client gets
     * the same host check.
     */
    public HttpConnectionFactory(OkHttpClient client, Map<String, SSLSocketFactory> sslFactories) {
        this.client = client;
        this.sslFactories = sslFactories;
        //HostnameVerifier类是一个用来验证主机名的回调类, 主机名要匹配CN或使用指定的URL支持的备用名称
        //只对配置了本地证书的host放行，其余host使用默认校验
        this.client.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpConnectionFactory.this.sslFactories.containsKey(hostname)
                        || HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
    }


    /**
     * Both branches open the connection the same way through OkUrlFactory on the shared client.
     * Only https URLs whose host is a key of the map also get that host's socket factory; all
     * other URLs use the client's default.
     */
    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        OkUrlFactory okUrlFactory;
        HttpURLConnection httpURLConnection;

        //优先去验证sslFactories中是否含有匹配的[host]，若有则采用sslFactories.get(url.getHost());的ssl证书
        if ("https".equals(url.getProtocol()) && sslFactories.containsKey(url.getHost())) {
            // The cast below holds because this branch is taken only for https URLs.
            okUrlFactory = new OkUrlFactory(client);
            httpURLConnection = okUrlFactory.open(url);
            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(sslFactories.get(url.getHost()));
        } else {
            okUrlFactory = new OkUrlFactory(client);
            httpURLConnection = okUrlFactory.open(url);
        }
        return httpURLConnection;
    }
}
