/*
 * Presenter for a charging pile's detail screen: it fetches the pile's info, status, size and
 * paged comments from ChargeApi, and sends favorite, reservation, comment and reply requests,
 * handing results to the ChargePileView. Every request subscribes on the io scheduler, delivers on
 * the Android main thread through a LoginExpiredPresenter callback, and is added to disposables.
 * deviceId, set by setPileId, feeds almost every call, so it must be set before any load. A
 * reservation starts a polling loop in which the Handler re-runs the appointment-status query
 * every 2000 ms until a final status arrives or the retry budget runs out. start and stop drive
 * comment paging through the shared pageIndex and commentList.
 */
package com.lanlatro.easycharge.nearby.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.lanlatro.easycharge.api.ChargeApi;
import com.lanlatro.easycharge.charge.entity.ChargePileSize;
import com.lanlatro.easycharge.charge.entity.CommentListEntity;
import com.lanlatro.easycharge.charge.entity.PileStatusEntity;
import com.lanlatro.easycharge.global.base.BasePresenter;
import com.lanlatro.easycharge.nearby.entity.ApointStatusEntity;
import com.lanlatro.easycharge.nearby.entity.PileSearchResultEntity;
import com.lanlatro.easycharge.view.ChargePileView;
import com.lanlatro.easycharge.request.LoginExpiredPresenter;
import com.lanlatro.easycharge.util.ToastUtils;

import app.model.ResBase;
import net.jalrinor.ApiException2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("HandlerLeak")
public class PileDetailPresenter extends BasePresenter<ChargePileView> {

    /**
     * Status queries still allowed for the current reservation. submitAppoint sets it to 5 and
     * each "pending" (status 0) result uses one, so with 5 there are at most five queries: one at
     * once and four delayed ones.
     */
    private int remainingPolls;
    /**
     * Page of comments last requested. stop() raises it before asking for a page, and a failed
     * later-page load lowers it again so the same page is asked for next time.
     */
    private int pageIndex = 1;    //当前页码
    private int pageSize = 20; //每页数量
    private String deviceId;
    /**
     * Comments shown so far. The first page replaces this reference and later pages are appended
     * to that same list.
     */
    private List<CommentListEntity.Comment> commentList = new ArrayList<>();
    private String appointId;  //预约Id

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * creates the presenter, which is normally the main thread.
     */
    private final Handler mHandler;
    /**
     * Reads the appointId field when it runs, not a copy, so each delayed poll uses the most
     * recent reservation id.
     */
    private Runnable mRunnable;


    public PileDetailPresenter(Activity activity, ChargePileView baseView) {
        super(activity, baseView);
        // Only builds the Runnable. Nothing is posted before mHandler is assigned on the next
        // statement.
        initRunnable();
        mHandler = new Handler() {

        };
    }

    private void initRunnable() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                pollAppointStatus(appointId);
            }
        };
    }

    private void executeRunnable() {
        // Schedules a single poll 2000 ms from now. Repeats come only from pollAppointStatus
        // calling this again after another pending result.
        mHandler.postDelayed(mRunnable, 2000);
    }


    /**
     * Requests the pile size for deviceId and passes it to view.showPileSize. Both error callbacks
     * are empty, so a failed call leaves the view unchanged.
     */
    public void loadPileSize() {
        LoginExpiredPresenter<ChargePileSize> chargePileSizePresenter = new LoginExpiredPresenter<ChargePileSize>(activity) {
            @Override
            protected void onError(ApiException2 baseError) {

            }

            @Override
            public void onSuccess(ChargePileSize resBase) {
                view.showPileSize(resBase);
            }

            @Override
            protected void onFailure(ApiException2 baseError) {

            }
        };
        Subscription subscription = ChargeApi.getInstance().getStationPileSize(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chargePileSizePresenter);
        disposables.add(subscription);
    }

    /**
     * 获取充电桩状态信息
     */
    public void loadPileStatus() {
        LoginExpiredPresenter<PileStatusEntity> pileStatusPresenter = new LoginExpiredPresenter<PileStatusEntity>(activity) {

            @Override
            public void onSuccess(PileStatusEntity resBase) {

            }

        };
        // The result goes to pileStatusPresenter, whose onSuccess hands nothing to the view.
        Subscription subscription = ChargeApi.getInstance().getPileList(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pileStatusPresenter);
        disposables.add(subscription);
    }

    public void stopRefresh() {
        // Removes only a poll that is still waiting in the Handler. A status request already sent
        // still reaches its callback.
        mHandler.removeCallbacks(mRunnable);
    }

    public void refreshPileDetails() {
        loadPileInfo();
        loadPileStatus();
    }

    public void reservePile() {
        ToastUtils.showToast("正在预约...");
        submitAppoint(deviceId);
    }

    /**
     * Requests the pile's details. onSuccess sets the favorite icon from iscollect and then always
     * calls showSearchResult.
     */
    public void loadPileInfo() {
        LoginExpiredPresenter<PileSearchResultEntity> deviceInfoDetailsPresenter = new LoginExpiredPresenter<PileSearchResultEntity>(activity) {

            @Override
            protected void onError(ApiException2 baseError) {

            }

            @Override
            public void onSuccess(PileSearchResultEntity entity) {
                int iscollect = entity.iscollect;
                // 0 shows the unfavorite icon and 1 the favorite icon. Any other value leaves the
                // icon as it was.
                if (iscollect == 0) {
                    view.setUnfavoriteIcon();

                } else if (iscollect == 1) {
                    view.setFavoriteIcon();
                }
                view.showSearchResult(entity);
            }

            @Override
            protected void onFailure(ApiException2 baseError) {

            }

        };
        Subscription subscription = ChargeApi.getInstance().getStationDetail(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceInfoDetailsPresenter);
        disposables.add(subscription);
    }

    /**
     * Sends the reservation. On success it stores the returned appointid, resets the poll budget
     * and polls once at once, without delay.
     */
    private void submitAppoint(String deviceId) {
        LoginExpiredPresenter<ApointStatusEntity> appointPresenter = new LoginExpiredPresenter<ApointStatusEntity>(activity) {
            @Override
            protected void onError(ApiException2 baseError) {
                ToastUtils.showToast(baseError.getErrorMessage());
            }

            @Override
            public void onSuccess(ApointStatusEntity appointStatusEntity) {
                // Stored in the field so the Runnable's delayed polls query this reservation.
                appointId = appointStatusEntity.appointid;
                remainingPolls = 5; //执行5次请求预约结果；
                pollAppointStatus(appointId);
            }

            @Override
            protected void onFailure(ApiException2 baseError) {
                ToastUtils.showToast("预约失败");
            }

        };
        Subscription subscribe = ChargeApi.getInstance().appointCharger(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appointPresenter);
        disposables.add(subscribe);
    }


    /**
     * Each outcome (error, success, failure) re-enables the favorite button. Only success changes
     * the icon, so a failed cancel keeps the favorite icon shown.
     */
    public void cancelFavorite() {

        LoginExpiredPresenter<ResBase> favoriteCancelPresenter = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            protected void onError(ApiException2 baseError) {
                view.enableFavoriteButton();
                ToastUtils.showToast("取消失败");
            }

            @Override
            public void onSuccess(ResBase resBase) {
                view.enableFavoriteButton();
                ToastUtils.showToast("取消收藏");
                view.setUnfavoriteIcon();
            }

            @Override
            protected void onFailure(ApiException2 baseError) {
                view.enableFavoriteButton();
            }
        };

        Subscription subscribe = ChargeApi.getInstance().cancelStationFavorite(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoriteCancelPresenter);
        disposables.add(subscribe);
    }


    /**
     * Mirrors cancelFavorite: the button is re-enabled on every outcome, and the favorite icon and
     * "已收藏" toast appear only on success.
     */
    public void addFavorite() {
        LoginExpiredPresenter<ResBase> favoritePresenter = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            protected void onError(ApiException2 baseError) {
                view.enableFavoriteButton();
                ToastUtils.showToast("收藏失败");
            }

            @Override
            public void onSuccess(ResBase resBase) {
                view.enableFavoriteButton();
                ToastUtils.showToast("已收藏");
                view.setFavoriteIcon();
            }

            @Override
            protected void onFailure(ApiException2 baseError) {
                view.enableFavoriteButton();
            }
        };
        Subscription subscribe = ChargeApi.getInstance().addStationFavorite(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoritePresenter);
        disposables.add(subscribe);
    }


    /**
     * One status query for a reservation. Status 0 keeps polling while budget remains, 1 refreshes
     * size and details, 2 shows the server's msg, and errors or failures end the loop with a
     * toast.
     */
    private void pollAppointStatus(String appointId) {
        LoginExpiredPresenter<ApointStatusEntity> presenter = new LoginExpiredPresenter<ApointStatusEntity>(activity) {
            @Override
            protected void onError(ApiException2 baseError) {
                ToastUtils.showToast(baseError.getErrorMessage());
            }

            @Override
            public void onSuccess(ApointStatusEntity apointStatusEntity) {
                int appointstatus = apointStatusEntity.appointstatus;
                if (0 == appointstatus) {
                    // Traced with a budget of 5: results of 0 take it to 4, 3, 2, 1 and finally 0,
                    // where no further poll is scheduled and the loop stops without a message to
                    // the user.
                    remainingPolls--;
                    if (remainingPolls > 0) {
                        executeRunnable();
                    }
                } else if (1 == appointstatus) {
                    // On confirmation the size, info and status are all reloaded, so the screen
                    // shows the pile after the reservation.
                    loadPileSize();
                    ToastUtils.showToast("预约成功");
                    refreshPileDetails();

                } else if (2 == appointstatus) {
                    ToastUtils.showToast(apointStatusEntity.msg);
                }
            }

            @Override
            protected void onFailure(ApiException2 baseError) {
                ToastUtils.showToast("预约失败");
            }

        };

        Subscription subscription = ChargeApi.getInstance().getAppointResult(appointId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenter);
        disposables.add(subscription);

    }

    /**
     * Must be called before start, the load methods or any favorite or reservation call, since
     * they all send deviceId.
     */
    public void setPileId(String dianZhuangId) {
        deviceId = dianZhuangId;
    }

    @Override
    public void start() {
        // Resets paging so a restart loads the first page again and later stop() calls continue
        // from page 2.
        pageIndex = 1;
        loadComments(pageIndex, pageSize, 1048577); //加载第一页
    }

    /**
     * The pageIndex parameter shadows the field: the request uses the parameter, while onFailure
     * changes the field. status picks the branch: 1048577 replaces the list, and any other value
     * appends to it.
     */
    public void loadComments(final int pageIndex, int pageSize, int status) {
        LoginExpiredPresenter<CommentListEntity> commentListEntityLoginExpiredPresenter = new LoginExpiredPresenter<CommentListEntity>(activity) {
            @Override
            protected void onError(ApiException2 baseError) {

            }

            @Override
            public void onSuccess(CommentListEntity commentListEntity) {

                int totalCount = commentListEntity.totalCount;
                // The comment count is updated on every successful response, on both the
                // first-page and later-page paths.
                view.setCommentCount(totalCount);
                if (status == 1048577) {
                    // A total of zero or a null data list is shown through view.onError(), not as
                    // an empty list.
                    if (commentListEntity.totalCount == 0) {
                        view.onError();
                    } else {
                        List<CommentListEntity.Comment> commentList = commentListEntity.getData();
                        if (commentList == null) {
                            view.onError();
                        } else {
                            // The view receives this exact list object. Later pages are added to
                            // it in place, so the view must keep the reference for onError(65538)
                            // to show them.
                            PileDetailPresenter.this.commentList = commentList;
                            view.onData(PileDetailPresenter.this.commentList);
                        }
                    }

                } else {
                    List<CommentListEntity.Comment> comments = commentListEntity.getData();
                    // An empty or null later page means nothing more to load, so the view is told
                    // to finish loading and the list is left as it was.
                    if (comments == null || comments.size() == 0) {
                        view.finishCommentLoading();
                    } else {
                        PileDetailPresenter.this.commentList.addAll(comments);
                        view.onError(65538);
                    }
                }
            }

            @Override
            protected void onFailure(ApiException2 baseError) {
                if (status == 1048577) {
                    view.onError();
                } else {
                    // Rolls back the increment made in stop(). For example, if the request for
                    // page 3 fails, the field drops to 2, so the next stop() asks for page 3 again
                    // instead of skipping it.
                    PileDetailPresenter.this.pageIndex--;
                    view.onError(65538);
                }
            }
        };
        Subscription subscribe = ChargeApi.getInstance().getCommentList(deviceId, pageSize, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentListEntityLoginExpiredPresenter);
        disposables.add(subscribe);
    }

    @Override
    public void stop() {
        // Pre-increments the field and then passes the new value as the page. With pageIndex at 1,
        // this requests page 2.
        loadComments(++pageIndex, pageSize, 1048593); //加载下一页
    }


    /**
     * Sends s and selectTag through addCarCost. Whatever the outcome, the keyboard is hidden and
     * the detail is refreshed. Only the toast text differs.
     */
    public void submitComment(String s, String selectTag) {
        LoginExpiredPresenter<ResBase> resBaseLoginExpiredPresenter = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            protected void onError(ApiException2 baseError) {
                view.hideKeyboard();
                view.refreshDetail();
                ToastUtils.showToast(baseError.getErrorMessage());
            }

            @Override
            public void onSuccess(ResBase resBase) {
                ToastUtils.showToast("提交成功");
                view.hideKeyboard();
                view.refreshDetail();
            }

            @Override
            protected void onFailure(ApiException2 baseError) {
                view.hideKeyboard();
                view.refreshDetail();
                ToastUtils.showToast("网络已断开，请检查连接");
            }

        };
        Subscription subscribe = ChargeApi.getInstance().addCarCost(s, selectTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resBaseLoginExpiredPresenter);
        disposables.add(subscribe);
    }

    /**
     * Posts a reply. On success the comments are reloaded from page 1, replacing the list, and the
     * input is cleared. On error or failure only a toast is shown, so the typed text stays in
     * place.
     */
    public void submitReply(String replyId, String replyContent) {
        LoginExpiredPresenter<ResBase> commentPresenter = new LoginExpiredPresenter<ResBase>(activity) {
            @Override
            public void onSuccess(ResBase resBase) {
                ToastUtils.showToast(resBase.msg);
                // Resets the field as well as passing 1, so later stop() calls page forward from
                // the reloaded first page.
                pageIndex = 1;
                loadComments(pageIndex, pageSize, 1048577);
                view.hideKeyboard();
                view.clearComment();
            }

            @Override
            protected void onFailure(ApiException2 baseError) {
                ToastUtils.showToast("网络已断开，请检查连接");
            }

            @Override
            protected void onError(ApiException2 baseError) {
                ToastUtils.showToast(baseError.getErrorMessage());
            }

        };

        Subscription subscription = ChargeApi.getInstance().addComment(replyId, replyContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentPresenter);

        disposables.add(subscription);

    }
}
