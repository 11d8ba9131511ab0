/*
 * Uploads one file as a multipart/form-data POST and reports progress to an Android Handler. The
 * shared instance holds the handler set through setHandler, plus the length and connection of the
 * current upload. upload and uploadFile check the file and start doUpload on a new thread.
 * doUpload writes each form field, then the file part in 1024-byte chunks, then the closing
 * boundary, and reads the reply. Results arrive as messages: MSG_START with the file length,
 * MSG_PROGRESS with a percent, then MSG_SUCCESS with the response body or MSG_FAILURE with error
 * text. uploadWithHttpUtils sends the same messages through xUtils.
 */
package com.velvavio.babylisten.utils;

import android.os.Handler;

import com.velvavio.babylisten.utils.image.HttpConnectionFactory;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class Uploader {

    /**
     * These public codes arrive in Message.what, and obj carries the length, percent, body or
     * error text. MSG_NOT_FOUND is sent when the file is null or missing.
     */
    public static final int MSG_SUCCESS = 1, MSG_NOT_FOUND = 2, MSG_FAILURE = 3, MSG_PROGRESS = 4, MSG_START = 5;

    protected static final int MSG_DONE = 1;
    protected static final int MSG_ERROR = 2;
    private static Uploader instance;

    private Handler handler;
    private long fileLength;
    private final static String BOUNDARY_PREFIX = "--";
    private final static String LINE_END = "\r\n";
    private final static String MULTIPART_TYPE = "multipart/form-data";
    private final static String LOG_TAG = "UploadUtils";
    private final static String CHARSET = "utf-8";
    /**
     * Made once per class load, so every upload in the process uses the same boundary string to
     * separate the parts of the body.
     */
    private static final String BOUNDARY = UUID.randomUUID()
            .toString();
    private int readTimeout = 10 * 1000;
    /**
     * Static. doUpload resets it at the start and then sets it to the whole seconds from start to
     * response code, so 4700 ms gives 4.
     */
    private static int elapsedSeconds = 0;
    private HttpURLConnection connection;

    private int connectTimeout = 10 * 1000;

    private Uploader() {
    }

    /**
     * Returns the shared uploader; its handler and upload state are seen by every caller.
     */
    public static Uploader getInstance() {
        if (instance == null) {
            instance = new Uploader();
        }

        return instance;
    }

    /**
     * fileName is a path. A null path sends MSG_NOT_FOUND, and any exception while making the File
     * or starting the upload is reported the same way. formName becomes the file part's field
     * name, and formType becomes its Content-Type.
     */
    public void upload(String fileName, String formName, String uploadUrl,
                       Map<String, String> params, String formType) {
        if (fileName == null) {
            sendMessage(MSG_NOT_FOUND, "\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }

        try {
            File file = new File(fileName);
            if (file.exists()) {
                fileLength = file.length();
            }
            uploadFile(file, formName, uploadUrl, params, formType);
        } catch (Exception e) {
            sendMessage(MSG_NOT_FOUND, "\u6587\u4ef6\u4e0d\u5b58\u5728");
            e.printStackTrace();
        }
    }

    /**
     * The work after the existence check runs on a new thread, so this method returns at once and
     * results come only through the handler. A null or missing file sends MSG_NOT_FOUND and starts
     * nothing.
     */
    public void uploadFile(final File file, final String fileKey,
                           final String url, final Map<String, String> params, final String formType) {

        if (file == null || !file.exists()) {
            sendMessage(MSG_NOT_FOUND, "\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }

        if (file.exists()) {
            // fileLength is the divisor for the progress percent in doUpload.
            fileLength = file.length();
        }
        LoggerUtils.debug("UploadUtils\u8bf7\u6c42\u7684URL=" + url);
        LoggerUtils.debug("UploadUtils\u8bf7\u6c42\u7684fileName=" + file.getName());
        LoggerUtils.debug("UploadUtils\u8bf7\u6c42\u7684fileKey=" + fileKey);
        new Thread(new Runnable() {
            @Override
            public void run() {
                doUpload(file, fileKey, url, params, formType);
            }
        }).start();
    }

    private void doUpload(File file, String fileKey, String url,
                          Map<String, String> params, String formType) {
        elapsedSeconds = 0;
        LoggerUtils.debug("UploadUtils\u4e0a\u4f20\u5730\u5740\uff1a" + ImageLoader2.getInstance().buildUrl(url, params)
                + fileKey + "=" + file);
        long begintime = System.currentTimeMillis();
        try {
            URL urlObj = new URL(url);

            // The factory applies the app's certificates to https hosts; the server address is
            // configurable, so plain http is accepted too.
            connection = ((HttpConnectionFactory) ImageLoader2.getHttpStack())
                    .createConnection(urlObj);
            // Both timeouts are 10 seconds. A timeout surfaces as an IOException and ends in
            // MSG_FAILURE.
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("connection", "keep-alive");
            // The boundary in this header must match the one written between the parts below, or
            // the server cannot split the body.
            connection.setRequestProperty("Content-Type", MULTIPART_TYPE
                    + ";boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(
                    connection.getOutputStream());
            // Each field becomes its own part: a boundary line, a Content-Disposition line with
            // the key, a blank line, then the value and CRLF. Text is turned into bytes with
            // String.getBytes() and the default charset.
            if (params != null && params.size() > 0) {
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    StringBuffer sb = new StringBuffer();
                    String key = iterator.next();
                    String value = params.get(key);
                    sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"")
                            .append(key).append("\"").append(LINE_END)
                            .append(LINE_END);
                    sb.append(value).append(LINE_END);
                    dos.write(sb.toString().getBytes());
                }
            }

            StringBuffer sbkey = new StringBuffer();
            sbkey.append(BOUNDARY_PREFIX).append(BOUNDARY).append(LINE_END);
            // The file part's header names the field after fileKey and gives the file's own name
            // as filename. The blank line added after Content-Type separates the header from the
            // file bytes.
            sbkey.append("Content-Disposition:form-data; name=\"" + fileKey
                    + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
            sbkey.append("Content-Type:" + formType + LINE_END);
            sbkey.append(LINE_END);
            LoggerUtils.info(LOG_TAG, file.getName() + "="
                    + sbkey.toString() + "##");
            dos.write(sbkey.toString().getBytes());
            InputStream is = new FileInputStream(file);
            // MSG_START carries file.length() as a Long before any file bytes are written.
            sendMessage(MSG_START, file.length());
            byte[] bytes = new byte[1024];
            int len = 0;
            int curLen = 0;
            int progress = 0;
            while ((len = is.read(bytes)) != -1) {
                curLen += len;
                dos.write(bytes, 0, len);
                if (fileLength != 0) {
                    // Gives the percent of bytes written so far; 100L makes the product a long.
                    // For a 4096-byte file, the first 1024-byte chunk gives 1024*100/4096 = 25.
                    // When fileLength is 0, progress stays 0. One MSG_PROGRESS is sent per chunk.
                    progress = (int) ((curLen * 100L) / fileLength);
                }
                sendMessage(MSG_PROGRESS, progress);
            }

            is.close();
            // A CRLF ends the file part, then "--" + boundary + "--" marks the end of the body.
            dos.write(LINE_END.getBytes());
            byte[] end_data = (BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + LINE_END)
                    .getBytes();
            dos.write(end_data);
            dos.flush();
            LoggerUtils.error("UploadUtilswrite complete");

            // getResponseCode completes the request. Only 200 counts as success; any other code
            // sends MSG_FAILURE with the code added to the text.
            int responseCode = connection.getResponseCode();

            LoggerUtils.error("UploadUtilsresponse code:" + responseCode);

            elapsedSeconds = (int) ((System.currentTimeMillis() - begintime) / 1000);

            if (responseCode == 200) {
                LoggerUtils.error("UploadUtilsrequest success");
                Reader input = new InputStreamReader(connection.getInputStream(), CHARSET);
                StringBuffer sb1 = new StringBuffer();
                int ss;
                // Reads the response one char at a time, decoded as UTF-8.
                while ((ss = input.read()) != -1) {
                    sb1.append((char) ss);
                }

                String result = sb1.toString();
                LoggerUtils.error("UploadUtilsresult : " + result);
                sendMessage(MSG_SUCCESS, result);
            } else {
                LoggerUtils.error(LOG_TAG, "request error");
                sendMessage(MSG_FAILURE, "\u4e0a\u4f20\u5931\u8d25\uff1acode=" + responseCode);
            }
        } catch (MalformedURLException e) {
            // Bad URLs and I/O errors both end in MSG_FAILURE with the exception message added.
            sendMessage(MSG_FAILURE, "\u4e0a\u4f20\u5931\u8d25\uff1aerror=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            sendMessage(MSG_FAILURE, "\u4e0a\u4f20\u5931\u8d25\uff1aerror=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Messages are dropped when no handler is set, so setHandler must come before an upload for
     * its results to be seen. sendToTarget posts to the handler's looper thread, so the handler
     * runs there and not on the upload thread.
     */
    private void sendMessage(int what, Object data) {
        if (handler != null) {
            handler.obtainMessage(what, data).sendToTarget();
        }
    }

    /**
     * All uploads on the instance share this handler, so setting a new one redirects messages from
     * any upload still running.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Another path, using xUtils HttpUtils, which builds the multipart body itself. The params
     * become body fields, and the file is added under formName.
     */
    public void uploadWithHttpUtils(final File file, final String formName,
                                    String uploadUrl, Map<String, String> params,
                                    final String formType) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                requestParams.addBodyParameter(key, value);
            }
        }
        requestParams.addBodyParameter(formName, file);
        httpUtils.send(HttpRequest.HttpMethod.POST, uploadUrl, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        LoggerUtils.debug("UploadUtilsconn...");
                        sendMessage(MSG_START, file.length());
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // onLoading fires for both directions, and only upload progress becomes
                        // MSG_PROGRESS; 300 of 1200 bytes gives 25. Reply progress is only logged.
                        if (isUploading) {
                            LoggerUtils.debug("UploadUtilsupload: " + current
                                    + "/" + total);
                            int progress = (int) ((current * 100) / total);
                            sendMessage(MSG_PROGRESS, progress);

                        } else {
                            LoggerUtils.debug("UploadUtilsreply: " + current
                                    + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LoggerUtils
                                .debug("UploadUtilsreply:  + responseInfo.result");
                        LoggerUtils.error("UploadUtilsresult : "
                                + responseInfo.result);
                        sendMessage(MSG_SUCCESS, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LoggerUtils
                                .debug("UploadUtilserror.getExceptionCode() + :  + msg");
                        // Failure sends MSG_FAILURE with null data, whereas doUpload sends error
                        // text.
                        sendMessage(MSG_FAILURE, null);
                    }
                });
    }

}
