/*
 * Volley HTTP stack that opens every connection through an OkHttp client wrapped in OkUrlFactory.
 * Unlike HttpConnectionFactory, it has no per-host socket factories or hostname check of its own.
 */
package com.velvavio.babylisten.utils.image;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {
    private OkHttpClient client;

	public OkHttpStack() {
		this(new OkHttpClient());
	}

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        OkUrlFactory okUrlFactory = new OkUrlFactory(client);
        return okUrlFactory.open(url);

    }
}
