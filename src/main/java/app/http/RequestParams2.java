/*
 * Collects one request's headers, text params and files and turns them into an OkHttp RequestBody.
 * The constructor seeds a charset header and copies default params and headers from
 * HttpClient2.getInstance, which creates a default client if none exists yet. It takes the URL
 * from the RequestContext when one is given. buildBody picks, in order: a JSON body, a body given
 * to setBody, a multipart form when any file is present, or a url-encoded form. The maps are
 * ConcurrentHashMap, which rejects null keys and values, so the put methods normalise their input.
 */
package app.http;

import android.text.TextUtils;

import app.common.ExceptionLogger;
import app.common.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数请求所用的请求参数（文件与文本）
 */
public class RequestParams2 {


    protected ConcurrentHashMap<String, String> headers;

    /**
     * Null when built with the no-argument constructor, and then url stays null too.
     */
    protected RequestContext context;

    /**
     * 文本参数
     */
    protected ConcurrentHashMap<String, String> params;

    /**
     * 文件参数
     */
    protected ConcurrentHashMap<String, FilePart> files;

    /**
     * 请求url，取自context
     */
    private String url;

    /**
     * 是否使用json提交
     */
    private JSONObject jsonBody;

    /**
     * Body given through setBody; used only when no JSON body is set.
     */
    private RequestBody body;


    public RequestParams2() {
        this(null);
    }

    public RequestParams2(RequestContext context) {

        this.context = context;
        init();
    }

    private void init() {

        headers = new ConcurrentHashMap();
        params = new ConcurrentHashMap();
        files = new ConcurrentHashMap<>();


        headers.put("charset", "UTF-8");
        // Client defaults are copied once here, so later changes to the client's maps do not reach
        // this object.
        Map<String, String> params = HttpClient2.getInstance().getParams();
        if (params != null && params.size() > 0) {

            this.params.putAll(params);
        }
        Map<String, String> header = HttpClient2.getInstance().getHeaders();
        if (header != null && header.size() > 0) {

            headers.putAll(header);
        }

        if (context != null) {

            url = context.getUrl();
        }

    }

    public void putHeader(String key, String value) {

        // A null value becomes "" because the map would throw on null; an empty key is dropped
        // silently.
        if (value == null) {
            value = "";
        }
        if (!TextUtils.isEmpty(key)) {

            headers.put(key, value);
        }

    }

    /**
     * The typed overloads store String.valueOf of the value, so 3.5f becomes "3.5" and true
     * becomes "true".
     */
    public void putHeader(String key, int value) {
        putHeader(key, String.valueOf(value));
    }

    public void putHeader(String key, float value) {
        putHeader(key, String.valueOf(value));
    }

    public void putHeader(String key, double value) {
        putHeader(key, String.valueOf(value));
    }

    public void putHeader(String key, boolean value) {
        putHeader(key, String.valueOf(value));
    }

    public void putParam(String key, String value) {

        if (value == null) {
            value = "";
        }
        if (!StringUtils.isEmpty(key)) {

            params.put(key, value);
        }

    }

    public void putParam(String key, int value) {
        putParam(key, String.valueOf(value));
    }

    public void putParam(String key, float value) {
        putParam(key, String.valueOf(value));
    }

    public void putParam(String key, double value) {
        putParam(key, String.valueOf(value));
    }

    public void putParam(String key, boolean value) {
        putParam(key, String.valueOf(value));
    }

    /**
     * 增加要提交的文件
     * 支持png，jpg，其他文件格式
     */
    public void putFile(String key, File file) {

        //不保存大小为0的文件
        if (file != null && file.exists() && file.length() != 0) {

            boolean isPng = false;
            // Only these exact spellings count, so "photo.Png" or "photo.jpeg" falls through to a
            // FilePart with a null media type.
            if (file.getName().endsWith(".png") || file.getName().endsWith(".PNG")) {

                isPng = true;
            }
            if (isPng) {

                putFile(key, file, "image/png; charset=UTF-8");
            }
            boolean isJpeg = false;
            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG")) {

                isJpeg = true;
            }
            if (isJpeg) {

                putFile(key, file, "image/jpeg; charset=UTF-8");
            }
            if (!isPng && !isJpeg) {

                putFile(key, new FilePart(file, null));
            }

        }



    }



    public void putFile(String key, File file, String mime) {

        //不保存大小为0的文件
        if (file != null && file.exists() && file.length() != 0) {


            MediaType mediaType = null;
            try {
                // When parsing fails the error is logged and mediaType stays null, but the file is
                // still added.
                mediaType = MediaType.parse(mime);
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }

            putFile(key, new FilePart(file,  mediaType));

        }



    }

    public void putFile(String key, File file, MediaType u) {

        //不保存大小为0的文件
        if (file != null && file.exists() && file.length() != 0) {



            putFile(key, new FilePart(file,  u));

        }



    }

    /**
     * 增加要提交的文件
     *
     * @param key 字段名
     * @param filePart 文件
     */
    public void putFile(String key, FilePart filePart) {

        // A later file under the same key replaces the earlier one, so each field name holds one
        // file.
        if (!StringUtils.isEmpty(key) && filePart != null) {

            files.put(key, filePart);
        }
    }




    /**
     * 增加要提交的参数
     *
     * @param map map参数
     */
    public void putAllParams(Map<String, String> map) {
        // Unlike putParam, nothing is normalised here, so the map must hold no null keys or
        // values, or ConcurrentHashMap.putAll throws NullPointerException.
        if (map != null && map.size() > 0) {
            params.putAll(map);
        }
    }

    public void clear() {

        // Headers are kept, so defaults and custom headers survive a clear.
        params.clear();
        files.clear();
    }

    protected RequestBody buildBody() {

        RequestBody requestBody = body;
        // A JSON body takes priority over everything, including a body given to setBody.
        if (jsonBody != null) {

            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toJSONString());

        } else if (requestBody == null) {

            // Any file switches the whole request to multipart/form-data, and text params are sent
            // as plain form parts.
            if (files.size() > 0) {

                MultipartBuilder builder = new MultipartBuilder();
                builder.type(MultipartBuilder.FORM);

                boolean hasFields = false;
                Set<Map.Entry<String, String>> entries = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries
                        .iterator();
                while (iterator.hasNext()) {

                    Map.Entry<String, String> entry = iterator.next();
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                    hasFields = true;
                }
                Set<Map.Entry<String, FilePart>> files = this.files.entrySet();
                Iterator<Map.Entry<String, FilePart>> iFileter = files.iterator();
                while (iFileter.hasNext()) {

                    Map.Entry<String, FilePart> entry = iFileter.next();
                    FilePart file = entry.getValue();
                    if (file != null) {

                        // Each part takes its file name and media type from the FilePart, and its
                        // body reads the file from disk.
                        builder.addFormDataPart(entry.getKey(), file.getFileName(), RequestBody.create(file.getMediaType(), file.getFile()));
                        hasFields = true;
                    }
                }
                // With no part added, the builder is never built and null is returned, since
                // MultipartBuilder.build needs at least one part.
                if (hasFields) {

                    requestBody = builder.build();
                }


            } else {

                FormEncodingBuilder builder = new FormEncodingBuilder();
                boolean hasFields = false;
                Set<Map.Entry<String, String>> entries = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries
                        .iterator();
                while (iterator.hasNext()) {

                    Map.Entry<String, String> entry = iterator.next();
                    builder.add(entry.getKey(), entry.getValue());
                    hasFields = true;
                }
                // With no params and no files the result is null rather than an empty form, so
                // callers must handle a null body.
                if (hasFields) {

                    requestBody = builder.build();
                }
            }
        }
        return requestBody;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 转化为url提交的格式
     *
     * @return url string
     */
    @Override
    public String toString() {
        // Params a=1 and b=x plus file f give "a=1&b=x&f=FILE", in map order; values are not
        // URL-encoded.
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();

            if (sb.length() > 0) {
                sb.append("&");
            }

            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }

        Iterator<Map.Entry<String, FilePart>> iter2 = files.entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry<String, FilePart> entry = iter2.next();

            if (sb.length() > 0) {

                sb.append("&");
            }

            sb.append(entry.getKey()).append("=").append("FILE");
        }
        return sb.toString();
    }

    public String getUrl() {
        return url;
    }

    public void setJsonBody(JSONObject json) {

        // Passing null here returns buildBody to using the set body or a form.
        this.jsonBody = json;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
