package com.android.applibrary.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.LruCache;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.RequestSettings;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.ImageSizeMode;
import com.valvavo.ucarselfdrive.bean.request.UploadOrderImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's only way to its server, over Volley. Requests are beans sent as a JSON POST body and
 * answers are parsed into the caller's response class; the JSON keys are the beans' property
 * names as their setters spell them. The server's address is the setting KEY_SERVER_URL in the
 * default shared preferences, read by init; paths (ApiConstants) are resolved against it.
 * Answers and errors arrive on the main thread.
 */
public class NetworkManager {
    /** Setting: the server's base URL, e.g. "http://127.0.0.1:8080" (no trailing slash). */
    public static final String KEY_SERVER_URL = "server_url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    private static final String STATUS_SUCCESS = "1";
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private static NetworkManager instance;

    private Context appContext;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private String serverUrl = DEFAULT_SERVER_URL;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Reads the server address; calling it again after changing the setting points the app at the
     * new address (a running request queue is stopped, the next request starts a fresh one).
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        serverUrl = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
            imageLoader = null;
        }
    }

    /** A path gets the server address in front; a full http(s) URL is kept as it is. */
    public String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return serverUrl + url;
    }

    /**
     * Sends the request bean as JSON to the path and parses the answer into responseClass.
     */
    public <T extends BaseResponse> void sendRequest(Object request, String url, Class<T> responseClass,
                                                     ResultCallBack<T> callBack) {
        byte[] body = JSON.toJSONString(request).getBytes(StandardCharsets.UTF_8);
        enqueue(url, body, JSON_CONTENT_TYPE, DEFAULT_TIMEOUT_MS, responseClass, callBack);
    }

    /**
     * Posts the request's fields and the images as multipart/form-data: one text part per
     * request property, one image/jpeg part per map entry named by its key ("pci1".."pci4").
     * The request's settings give the timeout.
     */
    public <T extends BaseResponse> void uploadImages(String url, UploadOrderImageRequest request,
                                                      LinkedHashMap<String, byte[]> images,
                                                      Class<T> responseClass, ResultCallBack<T> callBack) {
        String boundary = "----ucar" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        JSONObject fields = (JSONObject) JSON.toJSON(request);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (field.getValue() != null) {
                writeUtf8(body, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                        + field.getValue() + "\r\n");
            }
        }
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            writeUtf8(body, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + image.getKey() + "\"; filename=\""
                    + image.getKey() + ".jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n");
            body.write(image.getValue(), 0, image.getValue().length);
            writeUtf8(body, "\r\n");
        }
        writeUtf8(body, "--" + boundary + "--\r\n");

        RequestSettings settings = request.getRequestSettings();
        int timeoutMs = settings != null && settings.getTimeOutMs() > 0 ? settings.getTimeOutMs() : DEFAULT_TIMEOUT_MS;
        enqueue(url, body.toByteArray(), "multipart/form-data; boundary=" + boundary, timeoutMs,
                responseClass, callBack);
    }

    /** True only for a non-null answer whose status is the success status. */
    public boolean isSuccess(BaseResponse response) {
        return response != null && STATUS_SUCCESS.equals(response.getStatus());
    }

    /**
     * Shows defaultResId at once, then the image at url (a path or a full URL); errorResId if it
     * can't be loaded. ORIGINAL (the only mode) decodes the image at its own size.
     */
    public void loadImage(String url, ImageView imageView, int defaultResId, int errorResId, ImageSizeMode mode) {
        startQueue();
        imageLoader.get(resolveUrl(url), ImageLoader.getImageListener(imageView, defaultResId, errorResId), 0, 0);
    }

    private <T extends BaseResponse> void enqueue(String url, byte[] body, String contentType, int timeoutMs,
                                                  Class<T> responseClass, ResultCallBack<T> callBack) {
        BeanRequest<T> request = new BeanRequest<T>(resolveUrl(url), body, contentType, responseClass, callBack);
        // No retries: a repeated POST could apply an order or payment twice.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        request.setShouldCache(false);
        startQueue();
        requestQueue.add(request);
    }

    /** Volley's queue and image loader, created on the first request after init. */
    private void startQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
            imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        }
    }

    private static void writeUtf8(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    /** Short text for onError: the HTTP status if there was an answer, else the error itself. */
    private static String describeError(String url, VolleyError error) {
        if (error.networkResponse != null) {
            return url + ": HTTP " + error.networkResponse.statusCode;
        }
        return url + ": " + (error.getCause() != null ? error.getCause() : error);
    }

    /** A POST with a ready body whose JSON answer is parsed into the response class. */
    private static class BeanRequest<T extends BaseResponse> extends Request<T> {
        private final byte[] body;
        private final String contentType;
        private final Class<T> responseClass;
        private final ResultCallBack<T> callBack;

        BeanRequest(final String url, byte[] body, String contentType, Class<T> responseClass,
                    final ResultCallBack<T> callBack) {
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callBack.onError(error, describeError(url, error));
                }
            });
            this.body = body;
            this.contentType = contentType;
            this.responseClass = responseClass;
            this.callBack = callBack;
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                T result = JSON.parseObject(json, responseClass);
                if (result == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(result, null);
            } catch (UnsupportedEncodingException | RuntimeException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            callBack.onDataReturn(response);
        }
    }

    /** Decoded images kept in memory, up to 4 MB. */
    private static class BitmapCache implements ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }
}
