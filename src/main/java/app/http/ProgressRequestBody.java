package app.http;

import d.m.a.u;
import d.m.a.z;

import f.c_2;
import f.d_2;
import f.h_2;
import f.p;
import f.x;

import java.io.IOException;

/**
 * A body with progress tips
 */

public class ProgressRequestBody extends z {

    //实际的待包装请求体
    private final z delegate;
    //进度回调接口
    private final BaseCallback listener;
    //包装完成的BufferedSink
    private d_2 sink;

    private long startTime;

    public ProgressRequestBody(z delegate, BaseCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long a() throws IOException {
        return delegate.a();
    }

    @Override
    public u b() {
        return delegate.b();
    }

    @Override
    public void a(d_2 sink) throws IOException {
        if (this.sink == null) {
            //包装
            this.sink = p.a(wrapSink(sink));
        }
        //写入
        delegate.a(this.sink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        this.sink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private x wrapSink(x sink) {
        startTime = System.currentTimeMillis();
        return new h_2(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用a()方法
            long contentLength = 0L;

            @Override
            public void a(c_2 source, long byteCount) throws IOException {
                super.a(source, byteCount);
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = ProgressRequestBody.this.a();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (listener != null) {

                    long time = (System.currentTimeMillis() - startTime) / 1000;
                    if (time == 0) {
                        time++;
                    }
                    long speed = bytesWritten / time;
                    int progress = (int) (bytesWritten * 100 / contentLength);

                    listener.onProgress(progress, speed, bytesWritten == contentLength);
                }
            }
        };
    }
}
