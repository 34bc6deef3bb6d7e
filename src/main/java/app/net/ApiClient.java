package app.net;

import e.a0;
import e.e0;
import e.f0;
import e.w;
import e.x;
import e.z;

import h.m;
import h.p.a.e_2;

import app.io.FileUtil;

import java.io.File;
import java.io.IOException;

public class ApiClient {

    /**
     * Empty until setBaseUrl is called. createService reads it once, but the interceptor reads it
     * again on every request.
     */
    private String baseUrl = "";

    public <T> T createService(Class<T> serviceClass) {
        z okHttpClient = new z.b_2()
            .a(new FileInterceptor()).a();
        return new m.b_2()
            .a(baseUrl)
            .a(okHttpClient)
            .a(e_2.a())
            .a(h.q.a.a_2.a())
            .a().a(serviceClass);
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    private class FileInterceptor implements w {
        @Override
        public e0 a(w.a_2 chain) throws IOException {
            // Answers every request with the content of the file at baseUrl
            e0 response;
            // Here baseUrl is used as a local file path, not as a URL.
            String path = baseUrl;
            String mTxt = null;
            // If the read fails, mTxt stays null, and the response is still built with status 200.
            try {
                mTxt = FileUtil.readFile(new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }

            f0 mResBody = f0.a(x.b("application/x-www-form-urlencoded"), mTxt);
            response = new e0.a_2()
                    .a(chain.j())
                    .a(a0.HTTP_1_1)
                    .a(200)
                    .a(mResBody)
                    .a();
            return response;
        }
    }

}
