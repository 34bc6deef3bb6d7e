/*
 * Sends the user's feedback text to the server. submit reads the input view, strips percent,
 * ampersand and the two yen signs, and trims the result. If anything is left, it passes the text
 * to submitAdvice, which posts it and closes the current activity on success.
 */
package com.lanlatro.easycharge.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.AdviceEntity;
import net.jalrinor.ApiException2;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.view.StringInputView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdvicePresenter extends BasePresenter<StringInputView> {

    /**
     * A character class, so each listed character is removed wherever it appears, one character at
     * a time.
     */
    private final String filterRegex = "[%&\uffe5\u00a5]";

    public AdvicePresenter(Activity context, StringInputView view) {
        super(context, view);
    }


    private void submitAdvice(AdviceEntity entity) {

        LoginExpiredPresenter<AdviceEntity> myObserver = new LoginExpiredPresenter<AdviceEntity>(activity) {
            @Override
            public void onSuccess(AdviceEntity entity) {
                // The activity finished is whichever one AppManager reports as current, not
                // necessarily the one this presenter holds. The toast shows the message from the
                // server's response entity, which shadows the submitted one.
                AppManager.getInstance().getCurrentActivity().finish();
                ToastUtils.show(entity.msg);
            }

            @Override
            protected void onError(ApiException2 e) {
                ToastUtils.show("提交失败");
            }

            // Failure shows nothing and leaves the screen open.
            @Override
            protected void onFailure(ApiException2 e) {

            }
        };

        Subscription subscription = ChargeApi.getInstance().addOpinion(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
        disposables.add(subscription);

    }


    /**
     * Null or empty input shows a toast and sends nothing. Input that is empty after filtering
     * and trimming, such as "  %& ", is treated the same way.
     */
    public void submit() {

        if (TextUtils.isEmpty(view.getInputText())) {
            ToastUtils.show("您没有发表任何意见");
            return;
        }

        String feedback = view.getInputText();
        Matcher m = Pattern.compile(filterRegex).matcher(feedback);
        // Removal happens before trim, so "a%b ¥ " becomes "ab". Spaces inside the text stay, so
        // "a % b" becomes "a  b".
        feedback = m.replaceAll("").trim();
        if (TextUtils.isEmpty(feedback)) {
            ToastUtils.show("您没有发表任何意见");
            return;
        }
        submitAdvice(new AdviceEntity(feedback));

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
