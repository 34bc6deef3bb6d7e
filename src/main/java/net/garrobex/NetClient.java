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

import e.c0;
import e.e0;
import e.w;
import e.z;

import h.m;
import h.p.a.e_2;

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

    private static final String CACHE_DIR_NAME = "cache";
    public Application application;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private int writeTimeout = 10 * 1000;
    private File cacheDir;
    private final z retrofit;
    private final Gson gson;
    private Map<String,Object> serviceCache;

    private z createClient(){
        HostnameVerifier hostnameVerifier = SslHelper.getHostnameVerifier();
        SSLSocketFactory sslSocketFactory = SslHelper.getSslSocketFactory();
        createCache();
        return new z.b_2()
                .a(createLoggingInterceptor())
				.a(connectTimeout,TimeUnit.MILLISECONDS)
                .c(readTimeout,TimeUnit.MILLISECONDS)
                .d(writeTimeout,TimeUnit.MILLISECONDS)
                .c(true)
                .a(sslSocketFactory)
                .a(hostnameVerifier)
                .a();
    }

    private static class SingletonHolder{
        private static NetClient instance;
    }

    /**
     * Null until Builder.build() has run once.
     */
    public static NetClient getInstance(){
        return SingletonHolder.instance;
    }


    private e.l0.a_2 createLoggingInterceptor(){
        e.l0.a_2 loggingInterceptor = new e.l0.a_2();
        // The level is read only once, when the client is created, so later changes to debugMode
        // do not affect it.
        if(AppConstants.debugMode){
            loggingInterceptor.a(e.l0.a_2.a_3.BODY);
        }else{
            loggingInterceptor.a(e.l0.a_2.a_3.BASIC);
        }
        return loggingInterceptor;
    }


    private e.c_2 createCache(){
        // 1024*1024*100 = 104,857,600 bytes, i.e. 100 MiB.
        return new e.c_2(cacheDir,1024*1024*100);
    }

    private Gson createGson(){
        return new GsonBuilder().serializeNulls().create();
    }

    public <T> T getService(Class<T> serviceClass,String baseUrl){
        // Null and empty map to the same key, so getService(Api.class, null) and
        // getService(Api.class, "") share one instance.
        if(TextUtils.isEmpty(baseUrl)) baseUrl = "";
        Object temp = serviceCache.get(serviceClass.getName()+baseUrl);
        if(temp != null){
           return (T)temp;
        }
        temp = new m.b_2()
                .a(retrofit)
                .a(baseUrl)
                .a(GsonConverterFactory.create(gson))
                .a(e_2.a())
                .a().a(serviceClass);
        serviceCache.put(serviceClass.getName()+baseUrl,temp);
        return (T)temp;
    }

    public void clearCache(){
        retrofit.h().a();
    }


    /**
     * Timeouts, cacheDir and AppConstants.debugMode are read by createClient, so they must be set
     * before it runs; keep that call last.
     */
    private NetClient(final Builder builder){
        AppConstants.debugMode = builder.debug;
        AppConstants.enabled= builder.cacheEnabled;
        AppConstants.secretKey = builder.token;
        this.application = builder.application;
        this.cacheDir = builder.cacheDir;
        this.serviceCache = new HashMap<>();

        // A zero or negative value keeps the 10,000 ms default.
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
        this.retrofit = createClient();
    }

    private w cacheInterceptor = new w() {
        @Override
        public e0 a(a_2 chain) throws IOException {

            c0 request = chain.j();

            // The connection is checked again after the response, so the headers follow the
            // network state at that later moment.
            if(!AppHelper.isNetworkConnected(application)){
                request = request.f().a(e.d_2.o).a();
            }

            e0 response = chain.a(request);

            if (AppHelper.isNetworkConnected(application)) {
                // 60*60 = 3600 seconds, one hour.
                int maxAge = 60 * 60;
                response.G().b("Pragma")
                        .b("Cache-Control", "public, max-age=" + maxAge).a();
            } else {
                // 60*60*24*28 = 2,419,200 seconds, 28 days.
                int stale = 60 * 60 * 24 * 28;
                response.G().b("Pragma")
                        .b("Cache-Control", "public, only-if-cached, max-stale=" + stale).a();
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
        private boolean cacheEnabled = true;
        private File cacheDir;

        public Builder setApplication(Application application) {
            this.application = application;
            // The application must be non-null. Without this call cacheDir stays null.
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
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Only the first call constructs the client. Later calls update the application, flags and
         * token but ignore timeouts and cacheDir, and the log level stays as it was first built.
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
            // This runs on every call, so the last baseUrl given wins. Null or empty encrypts "".
            AppConstants.userAgent = CryptoUtil.instance.encrypt(TextUtils.isEmpty(baseUrl)?"":baseUrl);
            return SingletonHolder.instance;
        }

    }
}
