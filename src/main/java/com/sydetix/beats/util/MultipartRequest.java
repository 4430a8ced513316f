/*
 * Builds a Volley POST whose whole multipart body is assembled in memory by getBody: one part per
 * text param, then one per file, then the closing boundary. The boundary is fixed per process, and
 * getBodyContentType and getHeaders name the same one the body uses. The server's answer is
 * decoded as UTF-8 text and passed to the caller's listener.
 */
package com.sydetix.beats.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley POST with a multipart/form-data body: the text params first, then the files. Progress
 * is reported while the files are read into the body.
 */
public class MultipartRequest extends Request<String> {

    /**
     * Static, so it is set once when the class loads and every request in the process shares it.
     */
    private static final String BOUNDARY = "BeatsMultipartBoundary" + System.currentTimeMillis();

    private final Map<String, File> files;
    private final String mimeType;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<String> listener;
    private final MultipartProgressListener progressListener;

    /**
     * mimeType is the Content-Type of every file part; an empty one leaves the line out.
     */
    public MultipartRequest(String url, Map<String, File> files, String mimeType, Map<String, String> params,
                            Map<String, String> headers, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, MultipartProgressListener progressListener) {
        super(Method.POST, url, errorListener);
        this.files = files;
        this.mimeType = mimeType;
        this.params = params;
        this.headers = headers;
        this.listener = listener;
        this.progressListener = progressListener;
    }

    /**
     * The caller's headers, with the Content-Type that names this body's boundary.
     */
    @Override
    public Map<String, String> getHeaders() {
        // Copies the caller's map so adding Content-Type leaves it unchanged.
        Map<String, String> all = new HashMap<String, String>(headers);
        all.put("Content-Type", getBodyContentType());
        return all;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * A file that cannot be read ends the request: Volley hands the exception to the error
     * listener.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n");
            }

            // The size of all files is summed before any is read so that the percentage has a
            // fixed denominator.
            long total = 0;
            for (File file : files.values()) {
                total += file.length();
            }
            long transferred = 0;
            byte[] buffer = new byte[8192];
            for (Map.Entry<String, File> file : files.entrySet()) {
                write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName() + "\"\r\n");
                // With an empty mimeType a part has no Content-Type line.
                if (mimeType.length() > 0) {
                    write(body, "Content-Type: " + mimeType + "\r\n");
                }
                write(body, "\r\n");
                InputStream in = new FileInputStream(file.getValue());
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                        transferred += read;
                        // With files of 300 and 700 bytes, the end of the first reports (300, 30)
                        // and the end of the second (1000, 100). Empty files are never read, so no
                        // report divides by a total of zero. Reports reach 100 before any byte
                        // goes to the network.
                        progressListener.transferred(transferred, (int) (transferred * 100 / total));
                    }
                } finally {
                    in.close();
                }
                write(body, "\r\n");
            }
            // The boundary followed by "--" closes the body.
            write(body, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // Wrapped because getBody cannot throw a checked exception.
            throw new RuntimeException(e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Cache headers come from the response, although setShouldCache(false) in Utilities keeps
        // uploads out of the cache.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    /**
     * num = bytes of the files written so far, percent = their share of all the files' bytes
     * (0-100).
     */
    public interface MultipartProgressListener {
        void transferred(long num, int percent);
    }
}
