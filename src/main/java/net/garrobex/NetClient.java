/*
 * Builds one shared OkHttp client and hands out Retrofit service proxies built on it, cached per
 * service class and base URL. Builder.build creates the single instance on its first call; later
 * calls keep the existing client, timeouts and cache directory, and only refresh the application
 * and the static flags in AppConstants and DebugFlags. The constructor copies builder settings
 * into those static flags, resolves timeouts, then builds Gson and the client. getService then
 * combines that client, the Gson converter and the RxJava call adapter into one Retrofit instance
 * per cache key.
 */
package net.garrobex;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.synovel.GsonConverterFactory;
import app.config.AppConstants;
import app.config.SslHelper;
import app.config.AppHelper;
import app.crypto.CryptoUtil;
import app.debug.DebugFlags;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Retrofit客户端封装
 */
public class NetClient {

    /**
     * Subdirectory name under the application's cache directory, joined in Builder.setApplication.
     */
    private static final String CACHE_DIR_NAME = "cache";
    public Application application;
    /**
     * Defaults in milliseconds (10 * 1000 = 10 s); the constructor replaces them only with
     * positive builder values.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private int writeTimeout = 10 * 1000;
    private File cacheDir;
    /**
     * The single HTTP client shared by every Retrofit instance that getService builds.
     */
    private final OkHttpClient retrofit;
    private final Gson gson;
    /**
     * Key is the service class name concatenated with the base URL, so one interface used with two
     * base URLs gets two separate proxies.
     */
    private Map<String,Object> serviceCache;

    private OkHttpClient createClient(){
        HostnameVerifier hostnameVerifier = SslHelper.getHostnameVerifier();
        SSLSocketFactory sslSocketFactory = SslHelper.getSslSocketFactory();
        createCache();
        // The timeouts are read here, so the constructor has to resolve them before calling this
        // method; retryOnConnectionFailure lets OkHttp retry a request after a connection failure.
        return new OkHttpClient.Builder()
                .addInterceptor(createLoggingInterceptor())
				.connectTimeout(connectTimeout,TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout,TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout,TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(sslSocketFactory, SslHelper.getTrustManager())
                .hostnameVerifier(hostnameVerifier)
                .build();
    }

    /**
     * The instance field is assigned only by Builder.build, not when the class loads.
     */
    private static class SingletonHolder{
        private static NetClient instance;
    }

    /**
     * Returns null until Builder.build has run at least once.
     */
    public static NetClient getInstance(){
        return SingletonHolder.instance;
    }


    /**
     * BODY logs headers and full bodies, BASIC only the request line and the response status; the
     * choice reads AppConstants.debugMode, which the constructor sets before createClient calls
     * this.
     */
    private okhttp3.logging.HttpLoggingInterceptor createLoggingInterceptor(){
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        if(AppConstants.debugMode){
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        }else{
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        }
        return loggingInterceptor;
    }


    private okhttp3.Cache createCache(){
        // Size limit is 1024*1024*100 = 104,857,600 bytes (100 MiB); cacheDir is only set when
        // Builder.setApplication was called.
        return new okhttp3.Cache(cacheDir,1024*1024*100);
    }

    private Gson createGson(){
        // serializeNulls writes null fields as JSON null instead of leaving them out.
        return new GsonBuilder().serializeNulls().create();
    }

    public <T> T getService(Class<T> serviceClass,String baseUrl){
        // Null and empty base URLs both become "" so they share one cache key.
        if(TextUtils.isEmpty(baseUrl)) baseUrl = "";
        Object temp = serviceCache.get(serviceClass.getName()+baseUrl);
        if(temp != null){
           return (T)temp;
        }
        temp = new Retrofit.Builder()
                .client(retrofit)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(serviceClass);
        serviceCache.put(serviceClass.getName()+baseUrl,temp);
        return (T)temp;
    }

    public void clearCache() throws IOException {
        retrofit.cache().evictAll();
    }


    /**
     * Static flags are written first because createLoggingInterceptor reads AppConstants.debugMode
     * while createClient runs at the end of this constructor.
     */
    private NetClient(final Builder builder){
        AppConstants.debugMode = builder.debug;
        DebugFlags.debug = builder.debug;
        AppConstants.enabled= builder.cacheEnabled;
        AppConstants.secretKey = builder.token;
        this.application = builder.application;
        this.cacheDir = builder.cacheDir;
        this.serviceCache = new HashMap<>();

        // A value of zero or less (the Builder default is 0) keeps the 10 s default;
        // setReadTimeout(30000), for example, gives 30 s.
        if(builder.connectTimeout > 0){
            this.connectTimeout = builder.connectTimeout;
        }

        if(builder.readTimeout > 0){
            this.readTimeout = builder.readTimeout;
        }

        if(builder.writeTimeout > 0){
            this.writeTimeout = builder.writeTimeout;
        }
        this.gson = createGson();
        // Built last, after cacheDir and the timeouts are set, since createClient reads them.
        this.retrofit = createClient();
    }

    /**
     * When offline, rewrites the request to be answered from cache only, then rewrites the
     * response's caching headers according to connectivity.
     */
    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            if(!AppHelper.isNetworkConnected(application)){
                request = request.newBuilder().cacheControl(okhttp3.CacheControl.FORCE_CACHE).build();
            }

            Response response = chain.proceed(request);

            if (AppHelper.isNetworkConnected(application)) {
                int maxAge = 60 * 60;
                response = response.newBuilder().removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge).build();
            } else {
                int stale = 60 * 60 * 24 * 28;
                response = response.newBuilder().removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + stale).build();
            }

            return response;
        }
    };


    public static final class Builder{
        private Application application;
        private boolean debug;
        private String token;
        private String baseUrl;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        /**
         * Caching is on unless setCacheEnabled(false) is called.
         */
        private boolean cacheEnabled = true;
        private File cacheDir;

        public Builder setApplication(Application application) {
            this.application = application;
            // Cache directory becomes <application cache dir>/cache; a null application fails here
            // on getCacheDir.
            cacheDir = new File(application.getCacheDir(), CACHE_DIR_NAME);
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled){
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            // Used only in build, to derive AppConstants.userAgent; getService takes its base URL
            // as a parameter.
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Only the first call constructs the client. Later calls update the application, debug,
         * cache and token flags, but their timeouts and cache directory have no effect.
         */
        public NetClient build(){
            if(SingletonHolder.instance ==null){
                SingletonHolder.instance = new NetClient(this);
            }else{
                SingletonHolder.instance.application =this.application;
                AppConstants.debugMode = debug;
                AppConstants.enabled = cacheEnabled;
                AppConstants.secretKey = this.token;
                DebugFlags.debug = debug;
            }
            // Runs on every build; a null or empty base URL is encrypted as "".
            AppConstants.userAgent = CryptoUtil.instance.encrypt(TextUtils.isEmpty(baseUrl)?"":baseUrl);
            return SingletonHolder.instance;
        }

    }
}
