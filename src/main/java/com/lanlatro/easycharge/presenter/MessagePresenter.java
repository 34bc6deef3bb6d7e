package com.lanlatro.easycharge.presenter;

import android.app.Activity;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.mine.entity.MessageEntity;
import com.lanlatro.easycharge.view.SettingsView;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;

import java.util.ArrayList;
import java.util.List;

import net.jalrinor.ApiException2;
import app.model.ResBase;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Pages through messages. start() reloads page 1 with mode 1048577, and stop() appends the next
 * page with mode 1048593. Every unread message fetched is marked read.
 */
public class MessagePresenter extends BasePresenter<SettingsView> {
    private List<MessageEntity> fetchedMessages;
    private List<MessageEntity> messages = new ArrayList<>();
    /**
     * Starts at 0, so calling stop before start requests page 1.
     */
    private int pageIndex;

    public List<MessageEntity> getMessages() {
        return messages;
    }


    public MessagePresenter(Activity activity, SettingsView view) {
        super(activity, view);
    }

    @Override
    public void stop() {
        // Incremented before the request and reverted if it fails.
        loadMessages(++pageIndex, 20, 1048593);
    }

    @Override
    public void start() {
        pageIndex = 1;
        loadMessages(pageIndex, 20, 1048577);
    }


    private void loadMessages(int pageIndex, int pageSize, final int mode) {
        LoginExpiredPresenter<MessageEntity> callback = new LoginExpiredPresenter<MessageEntity>(activity) {

            @Override
            public void onSuccess(MessageEntity result) {
                // A refresh empties and refills messages in place, so a reference obtained from
                // getMessages stays valid.
                if (mode == 1048577) {
                    view.hideAnimationLayout();
                    if (result.totalCount == 0) {
                        view.onError(65540);
                    } else {
                        fetchedMessages = result.data;
                        if (fetchedMessages == null) {
                            view.onError(65540);
                            return;
                        }
                        // Must run before fetchedMessages.clear(), because it walks that list to
                        // pick the unread ids.
                        markMessagesRead();
                        messages.clear();
                        messages.addAll(fetchedMessages);
                        // Example with totalCount 25 and page size 20: 20 loaded means more
                        // remain. The append path never checks totalCount, and only null data ends
                        // it there.
                        if (messages.size() >= result.totalCount) {
                            view.showLoadingMore();
                        }
                        fetchedMessages.clear();
                        view.onData(messages);
                    }
                } else {
                    fetchedMessages = result.data;
                    if (fetchedMessages == null) {
                        view.showLoadingMore();
                        return;
                    }
                    markMessagesRead();
                    messages.addAll(fetchedMessages);
                    fetchedMessages.clear();
                    view.onData(messages);
                    view.onError(65538);
                }
            }

            @Override
            protected void onError(ApiException2 e) {
                if (mode == 1048593) MessagePresenter.this.pageIndex--;
                if (mode == 1048577) {
                    view.hideAnimationLayout();
                }
                view.onError(65540);

            }

            @Override
            protected void onFailure(ApiException2 exception) {
                if (mode == 1048593) MessagePresenter.this.pageIndex--;
                view.onError(65541);
                view.showNetworkError();
                view.hideAnimationLayout();

            }

        };
        Subscription subscription = ChargeApi.getInstance().getMessages(pageIndex, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(subscription);
    }

    /**
     * Sends one markMessageRead request per message whose isread is "0". The replies are ignored,
     * so a failed request goes unnoticed.
     */
    private void markMessagesRead() {
        //未读消息置为已读
        for (int i = 0; i < fetchedMessages.size(); i++) {
            if (fetchedMessages.get(i).isread.equals("0")) {

                LoginExpiredPresenter<ResBase> callback = new LoginExpiredPresenter<ResBase>(activity) {

                    @Override
                    public void onSuccess(ResBase result) {
                    }

                    @Override
                    protected void onFailure(ApiException2 exception) {

                    }

                    @Override
                    protected void onError(ApiException2 e) {

                    }

                };
                Subscription subscription = ChargeApi.getInstance().markMessageRead(
                        new MessageEntity(fetchedMessages.get(i).msgid))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback);
                disposables.add(subscription);

            }
        }

    }
}
