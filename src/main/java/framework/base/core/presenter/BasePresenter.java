package framework.base.core.presenter;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import app.callback.MessageListener;
import net.jalrinor.ApiException;
import net.jalrinor.ApiException2;
import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Subscriber of one request: the parsed answer goes to onSuccess, a failed answer of the server to
 * onError, a request without a usable answer to onFailure; an expired session to the listener.
 */
public abstract class BasePresenter<T> extends Subscriber<T> {

    /** resultcode of an answer whose session has expired */
    public static final String CODE_SESSION_EXPIRED = "0x04";

    protected Context context;
    private final MessageListener sessionExpiredListener;

    public BasePresenter(Context context, MessageListener sessionExpiredListener) {
        this.context = context;
        this.sessionExpiredListener = sessionExpiredListener;
    }

    public abstract void onSuccess(T data);

    protected abstract void onError(ApiException2 e);

    protected abstract void onFailure(ApiException2 e);

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            if (CODE_SESSION_EXPIRED.equals(ex.getCode()) && sessionExpiredListener != null) {
                sessionExpiredListener.showMessage(context, ex.getDetail());
                return;
            }
            onError(ex instanceof ApiException2 ? (ApiException2) ex
                    : new ApiException2(ex.getCode(), ex.getDetail(), ex.getErrorInfo()));
            return;
        }
        Log.e("BasePresenter", "request failed", e);
        if (e instanceof IOException || e instanceof HttpException) {
            onFailure(new ApiException2("-1", "网络连接异常，请检查网络"));
        } else {
            onFailure(new ApiException2("-1", String.valueOf(e.getMessage())));
        }
    }
}
