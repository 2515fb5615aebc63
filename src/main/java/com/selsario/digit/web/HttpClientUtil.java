/*
 * Wraps one shared OkHttp client in static helpers for GET, form POST and multipart file-upload
 * requests, each offered as a blocking call or an enqueued asynchronous call. Every request
 * carries the app's User-Agent header, and all requests share the client's cookie jar and
 * dispatcher. The HttpCallback variants run a DataTransformer on the OkHttp worker thread and
 * deliver the result or failure on the main thread through MainHandler. Requests given a tag can
 * later be cancelled together with cancelAll. GET string responses, and bodies passed to
 * saveImgCdnByYii, are scanned for a cdn_img_ext value, which is written into the persisted app
 * settings.
 */
package com.selsario.digit.web;

import com.selsario.digit.DigitApp;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.define.Define;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtil {
    /**
     * Built lazily on first use and then reused by every helper here, so cookies, the connection
     * pool and the dispatcher that cancelAll walks are common to all requests.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * The client is built with the application's cookie jar, so session cookies set by one
     * response are sent on later requests through any method in this class.
     */
    public static OkHttpClient getOkHttpClientInstance() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(DigitApp.getInstance().getCookieJar())
                    .build();
        }

        return mOkHttpClient;
    }

    // GET
    // synch
    public static Response getSyn(String url) throws IOException {

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", Define.USER_AGENT)
                .build();

        Call call = getOkHttpClientInstance().newCall(request);

        Response response = call.execute();

        return response;
    }

    /**
     * Reading the whole body with string() also releases the connection. A missing body yields an
     * empty string. The text is then passed to saveCdnImg, which may update stored settings before
     * the text is returned.
     */
    public static String getSynString(String url) throws IOException {
        Response response = getSyn(url);
        ResponseBody body = response.body();
        String str = "";
        if (body != null) str = body.string();
        saveCdnImg(str);
        return str;
    }

    /**
     * contentLength() is -1 when the server sends no length, and the response is closed here.
     */
    public static long getSynContentLength(String url) throws IOException {
        Response response = getSyn(url);
        ResponseBody body = response.body();
        long len = 0;
        if (body != null) len = body.contentLength();
        response.close();
        return len;
    }

    public static JSONObject getSynJson(String url) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(getSynString(url));
        return jsonObject;
    }

    /**
     * The stream is returned open; the caller must read and close it to release the connection. A
     * missing body yields null.
     */
    public static InputStream getSynStream(String url) throws IOException {
        Response response = getSyn(url);
        ResponseBody body = response.body();
        InputStream stream = null;
        if (body != null) stream = body.byteStream();
        return stream;
    }

    // asynch
    public static void getAsync(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", Define.USER_AGENT)
                .build();

        Call call = getOkHttpClientInstance().newCall(request);

        call.enqueue(callback);
    }

    /**
     * The tag is stored on the request so cancelAll(tag) can later find this call.
     */
    public static void getAsync(String url, Object tag, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .header("User-Agent", Define.USER_AGENT)
                .build();

        Call call = getOkHttpClientInstance().newCall(request);

        call.enqueue(callback);
    }

    /**
     * Callbacks from this variant are delivered on the main thread, and the transformation of the
     * response happens on the background thread before that hand-off.
     */
    public static void getAsync(final String url, final Object tag, final HttpCallback httpCallback,
                                final DataTransformer dataTransformer) {
        try {
            Request request;
            // A null tag simply leaves the request untagged, so it cannot be cancelled by
            // cancelAll.
            if (tag != null) {
                request = new Request.Builder()
                        .url(url)
                        .tag(tag)
                        .header("User-Agent", Define.USER_AGENT)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .header("User-Agent", Define.USER_AGENT)
                        .build();
            }

            Call call = getOkHttpClientInstance().newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    final IOException fe = e;
                    // A call cancelled through cancelAll lands here, and the cancelled check keeps
                    // doFail from firing for it.
                    if (httpCallback != null && !call.isCanceled()) {
                        MainHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                httpCallback.doFail(fe);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The transformer reads the response off the main thread; its output is
                        // then passed through httpCallback.transformed before being posted as the
                        // success value.
                        final Object data = httpCallback.transformed(dataTransformer.transform(response));
                        MainHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (httpCallback != null) httpCallback.doSuccess(data);
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        MainHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (httpCallback != null) httpCallback.doFail(e);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            final Exception fe = e;
            MainHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (httpCallback != null) httpCallback.doFail(fe);
                }
            });
        }
    }

    // POST
    // asynch
    public static void postAsync(final String url, final HashMap<String, String> params, final Object tag, final HttpCallback httpCallback,
                                 final DataTransformer dataTransformer) {
        try {
            Request request = buildPostRequest(url, params, tag);

            Call call = getOkHttpClientInstance().newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    final IOException fe = e;
                    if (httpCallback != null && !call.isCanceled()) {
                        MainHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                httpCallback.doFail(fe);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final Object data = httpCallback.transformed(dataTransformer.transform(response));
                        MainHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (httpCallback != null) httpCallback.doSuccess(data);
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        MainHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (httpCallback != null) httpCallback.doFail(e);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            final Exception fe = e;
            MainHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (httpCallback != null) httpCallback.doFail(fe);
                }
            });
        }
    }

    // synch
    public static Response postSyn(String url, HashMap<String, String> params) throws IOException {
        Request request = buildPostRequest(url, params, null);

        Response response = getOkHttpClientInstance().newCall(request).execute();

        return response;
    }

    /**
     * Unlike getSynString, the body is returned without being scanned for cdn_img_ext.
     */
    public static String postSynString(String url, HashMap<String, String> params) throws IOException {
        Response response = postSyn(url, params);

        ResponseBody body = response.body();
        String str = "";
        if (body != null) str = body.string();

        return str;
    }

    public static JSONObject postSynJson(String url, HashMap<String, String> params) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(postSynString(url, params));
        return jsonObject;
    }

    // asynch
    public static void postAsync(String url, Callback callback, HashMap<String, String> params) {
        Request request = buildPostRequest(url, params, null);

        Call call = getOkHttpClientInstance().newCall(request);

        call.enqueue(callback);
    }

    /**
     * 上传文件 同步
     *
     * @param files
     * @param fileKeys
     * @param params
     * @throws IOException
     */
    public static Response postFilesSyn(String url, ArrayList<File> files, ArrayList<String> fileKeys, HashMap<String, String> params) throws IOException {

        Request request = buildMultipartFormRequest(url, files, fileKeys, params);

        Response response = getOkHttpClientInstance().newCall(request).execute();

        return response;
    }

    public static String postFilesSynString(String url, ArrayList<File> files, ArrayList<String> fileKeys, HashMap<String, String> params) throws IOException {
        Response response = postFilesSyn(url, files, fileKeys, params);

        ResponseBody body = response.body();
        String str = "";
        if (body != null) str = body.string();

        return str;
    }

    /**
     * Posts files without extra fields by supplying an empty map, since buildMultipartFormRequest
     * reads params without a null check.
     */
    public static Response postFilesSyn(String url, ArrayList<File> files, ArrayList<String> fileKeys) throws IOException {
        HashMap<String, String> params = new HashMap<String, String>();
        Request request = buildMultipartFormRequest(url, files, fileKeys, params);
        Response response = getOkHttpClientInstance().newCall(request).execute();
        return response;
    }

    public static String postFilesSynString(String url, ArrayList<File> files, ArrayList<String> fileKeys) throws IOException {
        Response response = postFilesSyn(url, files, fileKeys);
        ResponseBody body = response.body();
        String str = "";
        if (body != null) str = body.string();
        return str;
    }

    /**
     * 上传文件 同步
     *
     * @param file
     * @param fileKey
     * @param params
     * @throws IOException
     */
    public static Response postFileSyn(String url, File file, String fileKey, HashMap<String, String> params) throws IOException {

        ArrayList<File> files = new ArrayList<File>();
        files.add(file);
        ArrayList<String> fileKeys = new ArrayList<String>();
        fileKeys.add(fileKey);
        Request request = buildMultipartFormRequest(url, files, fileKeys, params);
        Response response = getOkHttpClientInstance().newCall(request).execute();

        return response;
    }

    public static String postFileSynString(String url, File file, String fileKey, HashMap<String, String> params) throws IOException {
        Response response = postFileSyn(url, file, fileKey, params);

        ResponseBody body = response.body();
        String str = "";
        if (body != null) str = body.string();

        return str;
    }

    public static Response postFileSyn(String url, File file, String fileKey) throws IOException {
        ArrayList<File> files = new ArrayList<File>();
        files.add(file);
        ArrayList<String> fileKeys = new ArrayList<String>();
        fileKeys.add(fileKey);
        HashMap<String, String> params = new HashMap<String, String>();
        Request request = buildMultipartFormRequest(url, files, fileKeys, params);
        Response response = getOkHttpClientInstance().newCall(request).execute();
        return response;
    }

    public static String postFileSynString(String url, File file, String fileKey) throws IOException {
        Response response = postFileSyn(url, file, fileKey);

        ResponseBody body = response.body();
        String str = "";
        if (body != null) str = body.string();

        return str;
    }

    /**
     * 上传文件
     *
     * @param callback 请求回调
     * @param files    文件
     * @param fileKeys 文件字段名
     * @param params   参数
     * @throws IOException
     */
    public static void postFilesAsync(String url, Callback callback, ArrayList<File> files, ArrayList<String> fileKeys, HashMap<String, String> params) throws IOException {

        Request request = buildMultipartFormRequest(url, files, fileKeys, params);

        Call call = getOkHttpClientInstance().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 上传单个文件
     *
     * @param callback 请求回调
     * @param file     文件
     * @param fileKey  文件字段名
     * @param params   参数
     * @throws IOException
     */
    public static void postFileAsync(String url, Callback callback, File file, String fileKey, HashMap<String, String> params) throws IOException {
        ArrayList<File> files = new ArrayList<File>();
        files.add(file);
        ArrayList<String> fileKeys = new ArrayList<String>();
        fileKeys.add(fileKey);
        Request request = buildMultipartFormRequest(url, files, fileKeys, params);
        Call call = getOkHttpClientInstance().newCall(request);
        call.enqueue(callback);
    }

    /**
     * Supplies an empty field map for the same reason as the synchronous files-only variant.
     */
    public static void postFilesAsync(String url, Callback callback, ArrayList<File> files, ArrayList<String> fileKeys) throws IOException {
        HashMap<String, String> params = new HashMap<String, String>();
        Request request = buildMultipartFormRequest(url, files, fileKeys, params);
        Call call = getOkHttpClientInstance().newCall(request);
        call.enqueue(callback);
    }

    public static void postFileAsync(String url, Callback callback, File file, String fileKey) throws IOException {
        ArrayList<File> files = new ArrayList<File>();
        files.add(file);
        ArrayList<String> fileKeys = new ArrayList<String>();
        fileKeys.add(fileKey);
        HashMap<String, String> params = new HashMap<String, String>();
        Request request = buildMultipartFormRequest(url, files, fileKeys, params);
        Call call = getOkHttpClientInstance().newCall(request);
        call.enqueue(callback);
    }

    /**
     * cancel
     */
    public static void cancelAll(Object tag) {
        Dispatcher dispatcher = getOkHttpClientInstance().dispatcher();

        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag()) && !call.isCanceled()) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag()) && !call.isCanceled()) call.cancel();
        }
    }

    /**
     * Returns true when the exception's text contains "closed", a plain substring test on
     * toString().
     */
    public static boolean isCancel(IOException e){
        return e.toString().contains("closed");
    }

    // ------------------------------------ private ---------------------------------------------//
    private static Request buildPostRequest(String url, HashMap<String, String> params, Object tag) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        Request request;

        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            String value = params.get(key);
            builder.add(key, value);
        }
        RequestBody requestBody = builder.build();
        // The tag is attached only when given, matching the GET variant, so tagged POSTs can be
        // cancelled with cancelAll.
        if (tag != null) {
            request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .header("User-Agent", Define.USER_AGENT)
                    .post(requestBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", Define.USER_AGENT)
                    .post(requestBody)
                    .build();
        }
        return request;
    }

    /**
     * params must be non-null. fileKeys must have at least as many entries as files, since the
     * file at index i is sent under the field name fileKeys.get(i). With no fields and no files
     * the multipart builder has no parts, and OkHttp refuses to build an empty multipart body.
     */
    private static Request buildMultipartFormRequest(String url, ArrayList<File> files,
                                                     ArrayList<String> fileKeys, HashMap<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            String value = params.get(key);
            builder.addFormDataPart(key, value);
        }
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String fileName = file.getName();
                // The content type of each file part is guessed from its file name and falls back
                // to a generic binary type.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                builder.addFormDataPart(fileKeys.get(i), fileName, fileBody);
            }
        }

        RequestBody requestBody = builder.build();

        // No tag is set on multipart requests.
        return new Request.Builder()
                .url(url)
                .header("User-Agent", Define.USER_AGENT)
                .post(requestBody)
                .build();
    }

    /**
     * Uses the platform's file-name-to-type table, so the result depends only on the extension in
     * the name; a name it does not recognise gets application/octet-stream.
     */
    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Only a JSON body with a returnData object holding a non-empty cdn_img_ext changes settings.
     * Any other body, including non-JSON text, leaves settings untouched, and parse errors are
     * only printed.
     */
    private static void saveCdnImg(String result) {
        try {
            JSONObject jobject = new JSONObject(result);
            if (jobject.has("returnData")) {
                MyJSONObject jsonObject = new MyJSONObject(jobject.getJSONObject("returnData"));
                if (jsonObject.has("cdn_img_ext")) {
                    String cdnImg = jsonObject.getString("cdn_img_ext");
                    if (cdnImg != null && !cdnImg.equals("")) {
                        // Settings are reloaded first so the one updated field is saved together
                        // with the currently stored values, not with a stale in-memory copy.
                        DigitApp.getInstance().persistLoad();
                        DigitApp.getInstance().appSettings.cdn_img = cdnImg;
                        DigitApp.getInstance().persistSave();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveCdnImg, cdn_img_ext is read from the top level of the body, not from returnData.
     */
    public static void saveImgCdnByYii(String body) {
        try {
            MyJSONObject jsonObject = new MyJSONObject(new JSONObject(body));
            if (jsonObject.has("cdn_img_ext")) {
                String cdn_img = jsonObject.getString("cdn_img_ext");
                if (cdn_img != null && !cdn_img.equals("")) {
                    DigitApp.getInstance().persistLoad();
                    DigitApp.getInstance().appSettings.cdn_img = cdn_img;
                    DigitApp.getInstance().persistSave();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
