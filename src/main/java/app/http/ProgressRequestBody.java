/*
 * Wraps another RequestBody so every byte it writes passes through a counting sink that reports
 * percent, bytes per second and completion to a BaseCallback. Content type and length come
 * straight from the delegate. writeTo builds a fresh counting wrapper on each call, so counts
 * restart if the body is written again.
 */
package app.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * A body with progress tips
 */

public class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    private final RequestBody delegate;
    //进度回调接口
    private final BaseCallback listener;
    //包装完成的BufferedSink
    private BufferedSink sink;

    private long startTime;

    public ProgressRequestBody(RequestBody delegate, BaseCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装，每次写入都包装本次的sink，进度从0开始
        this.sink = Okio.buffer(wrapSink(sink));
        //写入
        delegate.writeTo(this.sink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        this.sink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        // The start time is taken when the wrapper is made, so speed also counts any wait before
        // the first write.
        startTime = System.currentTimeMillis();
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用a()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read once on the first write and cached; a reported length of 0
                // makes it be read again on each write.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = ProgressRequestBody.this.contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (listener != null) {

                    // Elapsed whole seconds, raised to 1 when under a second so speed never
                    // divides by zero. For example, 300000 bytes after 2.5 s gives time 2 and
                    // speed 150000 bytes per second.
                    long time = (System.currentTimeMillis() - startTime) / 1000;
                    if (time == 0) {
                        time++;
                    }
                    long speed = bytesWritten / time;
                    // For example, 512 of 2048 bytes gives 25. The last argument is true only when
                    // the written count equals the reported length.
                    int progress = (int) (bytesWritten * 100 / contentLength);

                    listener.onProgress(progress, speed, bytesWritten == contentLength);
                }
            }
        };
    }
}
