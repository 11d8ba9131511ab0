// Stand-in for AndroidVideoCache (not served by any registry): a local HTTP proxy on 127.0.0.1 that
// streams a media URL to the player and keeps a copy of each complete download in the cache folder.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String TEMP_SUFFIX = ".download";

    private final File cacheRoot;
    private final int maxCacheFilesCount;
    private final ServerSocket serverSocket;

    private HttpProxyCacheServer(File cacheRoot, int maxCacheFilesCount) {
        this.cacheRoot = cacheRoot;
        this.maxCacheFilesCount = maxCacheFilesCount;
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "ProxyCacheServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** A file URI when the whole file is cached, else this proxy's address for the URL. */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "ProxyCacheClient").start();
            } catch (IOException e) {
                Log.w(TAG, "accept failed", e);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            long offset = 0;
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                // Only an open range "bytes=N-" is honoured; the rest of the file follows from N.
                if (line.toLowerCase().startsWith("range:") && line.contains("bytes=")) {
                    String from = line.substring(line.indexOf("bytes=") + 6);
                    from = from.substring(0, from.indexOf('-')).trim();
                    offset = from.length() == 0 ? 0 : Long.parseLong(from);
                }
            }
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            File cached = cacheFile(url);
            OutputStream out = socket.getOutputStream();
            if (cached.exists()) {
                serveFile(cached, offset, out);
            } else {
                serveOrigin(url, offset, cached, out);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "proxy request failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, long offset, OutputStream out) throws IOException {
        long length = file.length();
        file.setLastModified(System.currentTimeMillis());
        StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\nContent-Length: ").append(length - offset).append("\r\n");
        if (offset > 0) {
            head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        out.write(head.append("Connection: close\r\n\r\n").toString().getBytes("ISO-8859-1"));
        InputStream in = new FileInputStream(file);
        try {
            in.skip(offset);
            copy(in, out, null);
        } finally {
            in.close();
        }
    }

    /**
     * Passes the origin's answer on. A whole-file 200 answer is also written to a temporary file,
     * which becomes the cache entry once complete, even if the player hung up before the end.
     */
    private void serveOrigin(String url, long offset, File cached, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        try {
            int code = conn.getResponseCode();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(conn.getResponseMessage()).append("\r\n");
            for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range"}) {
                String value = conn.getHeaderField(name);
                if (value != null) {
                    head.append(name).append(": ").append(value).append("\r\n");
                }
            }
            out.write(head.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n").toString().getBytes("ISO-8859-1"));
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return;
            }
            try {
                if (offset > 0 || code != HttpURLConnection.HTTP_OK) {
                    copy(in, out, null);
                    return;
                }
                File temp = File.createTempFile("proxy", TEMP_SUFFIX, cacheRoot);
                FileOutputStream fileOut = new FileOutputStream(temp);
                long length = conn.getHeaderFieldInt("Content-Length", -1);
                long written;
                try {
                    written = copy(in, out, fileOut);
                } finally {
                    fileOut.close();
                }
                if ((length < 0 || written == length) && temp.renameTo(cached)) {
                    trim();
                } else {
                    // An incomplete download is deleted here, so the next request for the URL
                    // starts again at the origin; the AndroidVideoCache library instead keeps the
                    // partial ".download" file and resumes from it.
                    temp.delete();
                }
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Copies in to out and copy; a client that hangs up stops only the writes to out. */
    private static long copy(InputStream in, OutputStream out, OutputStream copy) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        boolean clientOpen = true;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (copy != null) {
                copy.write(buffer, 0, n);
            }
            if (clientOpen) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    if (copy == null) {
                        throw e;
                    }
                    clientOpen = false;
                }
            }
            total += n;
        }
        return total;
    }

    /** Keeps the most recently used files, at most maxCacheFilesCount of them. */
    private synchronized void trim() {
        File[] files = cacheRoot.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && !file.getName().endsWith(TEMP_SUFFIX);
            }
        });
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = maxCacheFilesCount; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * The cache name is only the hex MD5 of the URL. The library's default name generator also
     * appends the URL's file extension when the URL has one.
     */
    private File cacheFile(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheRoot, name.toString());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheRoot;
        /**
         * Until a count is set, this stub keeps any number of files of any size. The library's
         * builder instead defaults to a limit of 512 MB on the total size of the cache.
         */
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        /** Caches under the external cache folder's "video-cache", or the internal one without it. */
        public Builder(Context context) {
            File base = context.getExternalCacheDir();
            cacheRoot = new File(base != null ? base : context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheFilesCount);
        }
    }
}
