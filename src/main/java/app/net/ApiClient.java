package app.net;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import app.io.FileUtil;

import java.io.File;
import java.io.IOException;

public class ApiClient {

    /**
     * The path of the local file that answers every request; empty until setBaseUrl is called. The
     * interceptor reads it on every request.
     */
    private String baseUrl = "";

    public <T> T createService(Class<T> serviceClass) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new FileInterceptor()).build();
        return new Retrofit.Builder()
            // Retrofit needs an http base; no request gets past the interceptor to reach it.
            .baseUrl("http://localhost/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(net.synovel.GsonConverterFactory.create())
            .build().create(serviceClass);
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    private class FileInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Answers every request with the content of the file at baseUrl
            Response response;
            // Here baseUrl is used as a local file path, not as a URL.
            String path = baseUrl;
            String mTxt = null;
            // If the read fails, the error is passed on to the caller and no response is built.
            try {
                mTxt = FileUtil.readFile(new File(path));
            } catch (Exception e) {
                throw new IOException("Cannot read " + path, e);
            }

            ResponseBody mResBody = ResponseBody.create(MediaType.parse("application/x-www-form-urlencoded"), mTxt);
            response = new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .body(mResBody)
                    .build();
            return response;
        }
    }

}
