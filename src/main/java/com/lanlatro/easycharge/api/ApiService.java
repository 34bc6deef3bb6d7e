/*
 * Declares the app's HTTP calls as a Retrofit interface in which every method returns an RxJava 1
 * Observable of a parsed response type. Every GET method hits the same relative path "data" under
 * the base URL, so the query map alone tells the server which action is meant. The return type
 * only decides which class the body is parsed into. The two multipart POST methods instead take a
 * full URL on each call. Callers fill a TreeMap, whose keys iterate in sorted order, so the same
 * keys always give the same parameter order in the query string, whatever order they were put in.
 */
package com.lanlatro.easycharge.api;

import com.lanlatro.easycharge.charge.entity.ChargeFeedbackEntity;
import com.lanlatro.easycharge.charge.entity.ChargeHistoryEntity;
import com.lanlatro.easycharge.charge.entity.ChargeInfoEntity;
import com.lanlatro.easycharge.charge.entity.ChargePileSize;
import com.lanlatro.easycharge.charge.entity.ChargeRuleJumpEntity;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.entity.CheckConnectEntity;
import com.lanlatro.easycharge.charge.entity.CheckMoneyEntity;
import com.lanlatro.easycharge.charge.entity.CommentListEntity;
import com.lanlatro.easycharge.charge.entity.LockEntity;
import com.lanlatro.easycharge.charge.entity.PileStatusEntity;
import com.lanlatro.easycharge.mine.entity.AdviceEntity;
import com.lanlatro.easycharge.mine.entity.CarClassEntity;
import com.lanlatro.easycharge.mine.entity.CompanyBalanceEntity;
import com.lanlatro.easycharge.mine.entity.InvoiceHistoryEntity;
import com.lanlatro.easycharge.mine.entity.InvoiceInfoEntity;
import com.lanlatro.easycharge.mine.entity.LoginEntity;
import com.lanlatro.easycharge.mine.entity.MessageEntity;
import com.lanlatro.easycharge.mine.entity.OrderEntity;
import com.lanlatro.easycharge.mine.entity.OrderListEntity;
import com.lanlatro.easycharge.mine.entity.PayServiceEntity;
import com.lanlatro.easycharge.mine.entity.RegisterEntity;
import com.lanlatro.easycharge.mine.entity.ResetPassEntry;
import com.lanlatro.easycharge.mine.entity.StationTypeEntity;
import com.lanlatro.easycharge.mine.entity.SubmitIssueEntity;
import com.lanlatro.easycharge.mine.entity.VerificationInfo;
import com.lanlatro.easycharge.mine.entity.WalletHistoryEntity;
import com.lanlatro.easycharge.nearby.entity.ApointStatusEntity;
import com.lanlatro.easycharge.nearby.entity.AppUpdateEntity;
import com.lanlatro.easycharge.nearby.entity.ImageMessageEntity;
import com.lanlatro.easycharge.nearby.entity.PileSearchResultEntity;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;

import app.model.ResBase;

import okhttp3.MultipartBody;

import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    /**
     * Pattern shared by every GET below: each map entry becomes one query parameter, and Retrofit
     * percent-encodes both key and value. A null key or null value in the map makes Retrofit throw
     * instead of sending the request. Nothing is sent until the Observable is subscribed, and each
     * new subscription sends the request again.
     */
    @GET("data")
    Observable<LoginEntity> login(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<VerificationInfo> getVerificationInfo(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<LoginEntity> loginWithCode(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<RegisterEntity> register(@QueryMap TreeMap<String, String> map);

    /**
     * With encoded = true, keys and values go into the URL exactly as given, so the caller must
     * percent-encode them first; otherwise a raw space or ampersand in a value would break or
     * split the query. getSearchResults below sends the same kind of request but lets Retrofit do
     * the encoding.
     */
    @GET("data")
    Observable<SearchResultEntity> getSearchResultsEncoded(@QueryMap(encoded = true) TreeMap<String,
            String> map);

    @GET("data")
    Observable<ChargePileSize> getChargePileSize(@QueryMap TreeMap<String, String> map);

    /**
     * Also encoded = true, like getAdvice, so any value put in this map must already be
     * percent-encoded by the caller.
     */
    @GET("data")
    Observable<SubmitIssueEntity> submitIssue(@QueryMap(encoded = true) TreeMap<String, String> map);

    @GET("data")
    Observable<PileSearchResultEntity> getPileSearchResults(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<AppUpdateEntity> getAppUpdate(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ApointStatusEntity> getApointStatusList(@QueryMap TreeMap<String, String> map);

    /**
     * getApointStatusList, this method and getApointStatus all parse into ApointStatusEntity and
     * have an identical request shape, so only the map contents decide the query.
     */
    @GET("data")
    Observable<ApointStatusEntity> getApointStatusById(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeStateEntity> getChargeStateById(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<PayServiceEntity> getPayServices(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ImageMessageEntity> getImageMessages(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResetPassEntry> getResetPassword(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<OrderEntity> getOrder(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<OrderListEntity> getOrderList(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<StationTypeEntity> getStationTypes(@QueryMap TreeMap<String, String> map);

    /**
     * Same request and result type as getChargeState, except that the map's values are not encoded
     * again. Pick the variant that matches whether the values are already encoded, since double
     * encoding turns each % into %25.
     */
    @GET("data")
    Observable<ChargeStateEntity> getChargeStateEncoded(@QueryMap(encoded = true) TreeMap<String,
            String> map);

    @GET("data")
    Observable<CheckConnectEntity> checkConnect(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeStateEntity> getChargeState(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<MessageEntity> getMessages(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<LoginEntity> loginByToken(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<WalletHistoryEntity> getWalletHistory(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<CheckMoneyEntity> getCheckMoney(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<CompanyBalanceEntity> getCompanyBalance(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<LockEntity> getLock(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeInfoEntity> getChargeInfo(@QueryMap TreeMap<String, String> map);

    /**
     * getChargeInfo, getChargeInfoDetail and getChargeInfoById share the path, parameter form and
     * result type, so only the map contents tell their requests apart.
     */
    @GET("data")
    Observable<ChargeInfoEntity> getChargeInfoDetail(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeInfoEntity> getChargeInfoById(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeRuleJumpEntity> getChargeRuleJump(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeFeedbackEntity> getChargeFeedback(@QueryMap TreeMap<String, String>
                                                               map);

    @GET("data")
    Observable<SearchResultEntity> getSearchResults(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<PileStatusEntity> getPileStatus(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<SearchResultEntity> getSearchResultsByAddress(@QueryMap TreeMap<String, String>
                                                                     map);

    @GET("data")
    Observable<SearchResultEntity> searchStations(@QueryMap TreeMap<String, String>
                                                          map);

    @GET("data")
    Observable<CarClassEntity> getCarClasses(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeFeedbackEntity> getChargeFeedbackList(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ApointStatusEntity> getApointStatus(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<InvoiceInfoEntity> getInvoiceInfo(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<InvoiceHistoryEntity> getInvoiceHistory(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<CommentListEntity> getCommentList(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<AdviceEntity> getAdvice(@QueryMap(encoded = true) TreeMap<String, String> map);

    @GET("data")
    Observable<ChargeHistoryEntity> getChargeHistory(@QueryMap TreeMap<String, String> map);

    /**
     * The getBaseResult methods parse into the shared ResBase type rather than a dedicated entity.
     * V, E, H and Z take pre-encoded maps; Retrofit encodes the maps of the rest.
     */
    @GET("data")
    Observable<ResBase> getBaseResultV(@QueryMap(encoded = true) TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultM(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultE(@QueryMap(encoded = true) TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultR(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultH(@QueryMap(encoded = true) TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultZ(@QueryMap(encoded = true) TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultD(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultY(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultW(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultX(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultC(@QueryMap TreeMap<String, String> map);

    @GET("data")
    Observable<ResBase> getBaseResultAlpha(@QueryMap TreeMap<String, String> map);

    @Multipart
    @POST("")
    Observable<ResBase> uploadImage(@Url String url,
                                @QueryMap TreeMap<String, String> map,
                                @Part MultipartBody.Part part);

    /**
     * Same shape and ResBase result as uploadImage; the two differ only by name, so the URL and
     * part passed in decide what is uploaded.
     */
    @Multipart
    @POST("")
    Observable<ResBase> uploadFile(@Url String url,
                               @QueryMap TreeMap<String, String> map,
                               @Part MultipartBody.Part part);
}
