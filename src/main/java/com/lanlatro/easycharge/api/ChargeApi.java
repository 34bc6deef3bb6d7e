/*
 * Builds the requests the app sends to its charging, account, station and messaging backend, and
 * returns each one as an RxJava Observable from a shared ApiService obtained from NetClient. Each
 * request method starts from one of four sorted parameter maps: anonymous base, user with u and v,
 * id-based, or token-based. It then adds the module, service and method keys that select the
 * remote operation, plus its own arguments. Finally it passes the map through signParams, which
 * appends an MD5 sign and encodes the values. getInstance must run first, because it creates the
 * singleton and binds the static apiService to ServerConfig.systemUrl. The two upload methods
 * instead post a multipart image to ServerConfig.upClientUrl.
 */
package com.lanlatro.easycharge.api;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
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
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.util.AmountUtils;
import com.lanlatro.easycharge.util.KeyDecoder;
import com.lanlatro.easycharge.util.Md5Utils;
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
import com.loopj.android.http.RequestParams;

import app.model.ResBase;
import net.garrobex.NetClient;
import lib.core.common.user.UserSession;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.Set;
import java.util.TreeMap;

import rx.Observable;

/**
 * Each request method builds a fresh TreeMap, so parameter maps are never shared between requests.
 * The TreeMap's sorted key order is what makes the signed string in signParams come out the same
 * for the same parameters.
 */
public class ChargeApi {

    /**
     * Created lazily and guarded by the synchronized getInstance, so concurrent first calls still
     * produce a single instance.
     */
    private static ChargeApi instance;
    /**
     * Static and reassigned on every getInstance call, so all requests use whichever service was
     * bound most recently. Request methods dereference it directly, which is why getInstance has
     * to run before any of them.
     */
    private static ApiService apiService;

    public static final int RESULT_CODE_1048593 = 0x100011;
    public static final int RESULT_CODE_1048577 = 0x100001;
    public static final int RESULT_CODE_100038 = 100038;
    public static final int RESULT_CODE_100037 = 100037;
    public static final int RESULT_CODE_100004 = 100004;
    public static final int RESULT_CODE_100028 = 100028;
    public static final int RESULT_CODE_100023 = 100023;
    public static final int RESULT_CODE_100024 = 100024;

    //关键字定义
    public static final String KEY_MODULE = "module";
    /**
     * Together with module and method, this key routes a request to one remote operation. Every
     * request method sets all three, and they are signed like any other parameter.
     */
    public static final String KEY_SERVICE = "service";
    public static final String KEY_METHOD = "method";
    /**
     * Paging keys; the int arguments go out as decimal strings. For example, page 2 with 20 rows
     * becomes pageindex=2 and pagesize=20.
     */
    public static final String KEY_PAGE_INDEX = "pageindex";
    public static final String KEY_PAGE_SIZE = "pagesize";

    /**
     * All four builders set clientType to android, but only two use VALUE_ANDROID; the other two
     * write the same literal. Changing this constant alone would therefore not change every
     * request.
     */
    public static final String KEY_CLIENT_TYPE ="clientType";
    public static final String VALUE_ANDROID = "android";
    public static final String KEY_TEL= "tel";
    /**
     * Only buildTokenParams uses KEY_VE and VALUE_VE; the other three builders write "ve" and "2"
     * literally. This constant pair therefore governs only token-based requests.
     */
    public static final String KEY_VE ="ve";
    public static final String VALUE_VE = "2";

    private StringBuilder buffer = new StringBuilder();

    private ChargeApi() {

    }

    /**
     * Synchronized so that only one instance is ever created. apiService is re-fetched from
     * NetClient with the current ServerConfig.systemUrl on every call, not just the first. A
     * changed systemUrl is therefore used by requests made after the next getInstance.
     */
    public static synchronized ChargeApi getInstance() {
        if (instance == null) {
            instance = new ChargeApi();
        }
        //服务器地址
        apiService = NetClient.getInstance().getService(ApiService.class, ServerConfig.systemUrl);
        return instance;
    }

    /**
     * Returns the base fields plus identity only when UserSession holds a user id: u (the user id)
     * and t (the session token). With no stored id it returns just clientType, ve and version.
     * Unlike buildUserParams, it sends the token and never the session version v.
     */
    private static TreeMap<String, String> buildTokenParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(KEY_CLIENT_TYPE, VALUE_ANDROID);
        params.put(KEY_VE, VALUE_VE);
        params.put("version", "25");
        // The null check keeps u and t out of the map entirely when no user id is stored, so the
        // signed string then has no u or t segment at all.
        if (UserSession.from(NetClient.getInstance().application).getUserId() != null) {
            params.put("u", UserSession.from(NetClient.getInstance().application).getUserId());
            params.put("t", UserSession.from(NetClient.getInstance().application).getToken());
        }
        return params;
    }

    /**
     * Goes through the user builder, so u and v identify the caller. parkLockStatus is sent as its
     * decimal string, for example 1 becomes "1".
     */
    public Observable<ResBase> addParkLock(String chargerId, int  parkLockStatus){
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "device");
        params.put(KEY_SERVICE, "ParkLock");
        params.put(KEY_METHOD, "addParkLock");
        params.put("chaid", chargerId);
        params.put("parklockStatus", String.valueOf(parkLockStatus));
        // signParams changes and returns the same map object, adding sign and encoding the values.
        // The reassignment follows the pattern used by every method here.
        params = signParams(params, true);
        return apiService.getBaseResultM(params);
    }

    /**
     * Paged list of the user's invoices, scoped by u and v. The ints go out under pageindex and
     * pagesize in that order.
     */
    public Observable<InvoiceHistoryEntity> getInvoiceHistory(int pageIndex, int pageSize) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "getMemberInvoiceList");
        params.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params = signParams(params, true);
        return apiService.getInvoiceHistory(params);
    }

    /**
     * Removes a favourite station by staid. addStationFavorite sends the same key under method
     * addStationFavorites.
     */
    public Observable<ResBase> cancelStationFavorite(String stationId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "cancelStationFavorites");
        params.put("staid", stationId);
        params = signParams(params, true);
        return apiService.getBaseResultC(params);
    }

    /**
     * Only the nickname field is placed in the map, so updateBasicInfo receives no other profile
     * fields from this call.
     */
    public Observable<ResBase> updateNickname(String nickname) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "updateBasicInfo");
        params.put("nickname", nickname);
        params = signParams(params, true);
        return apiService.getBaseResultZ(params);
    }

    /**
     * Favourites are parsed as the same SearchResultEntity that station searches use, through
     * getSearchResults.
     */
    public Observable<SearchResultEntity> getFavoriteList(int pageIndex, int pageSize) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "getCollectList");
        params.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params = signParams(params, true);
        return apiService.getSearchResults(params);
    }

    /**
     * Fetches the profile using the stored u and v, and parses it through loginByToken. The reply
     * therefore has the LoginEntity shape.
     */
    public Observable<LoginEntity> getPersonalInfo() {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "getPersonalInfo");
        params = signParams(params, true);
        return apiService.loginByToken(params);
    }

    /**
     * Takes no arguments; the remote amount is selected by the u and v identity alone.
     */
    public Observable<InvoiceInfoEntity> getUnopenInvoiceAmount() {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD,"getMemberUnopenInvoicePrice");
        params = signParams(params, true);
        return apiService.getInvoiceInfo(params);
    }

    /**
     * Uses the base builder, so the station type list is requested without any user identity.
     */
    public Observable<StationTypeEntity> getStationTypeList() {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getStationTypeList");
        params = signParams(params, true);
        return apiService.getStationTypes(params);
    }

    /**
     * Asks about the connection state of the charger given by chargeId; the reply parses as
     * CheckConnectEntity.
     */
    public Observable<CheckConnectEntity> getConnectStatus(String chargeId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD,"ConnStatus");
        params.put("chargeid", chargeId);
        params = signParams(params, true);
        return apiService.checkConnect(params);
    }
    public Observable<ResBase> addStationFavorite(String stationId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "addStationFavorites");
        params.put("staid", stationId);
        params = signParams(params, true);
        return apiService.getBaseResultX(params);
    }
    /**
     * Sends orderid under method endRecharge. getEndRechargeResult sends the same orderid key
     * under method endRechargeResult.
     */
    public Observable<ResBase> endCharging(String orderId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "endRecharge");
        params.put("orderid", orderId);
        params = signParams(params, true);
        return apiService.getBaseResultD(params);
    }
    /**
     * Keyed by chaid, the same key addParkLock uses for the charger.
     */
    public Observable<LockEntity> getLockStatus(String chargerId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "device");
        params.put(KEY_SERVICE, "ParkLock");
        params.put(KEY_METHOD, "getLockStatus");
        params.put("chaid", chargerId);
        params = signParams(params, true);
        return apiService.getLock(params);
    }
    /**
     * Anonymous request: the pile list for a station needs only staid, with no u or v.
     */
    public Observable<PileStatusEntity> getPileList(String staid) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getPileList");
        params.put("staid", staid);
        params = signParams(params, true);
        return apiService.getPileStatus(params);
    }
    /**
     * Sends chaid alongside the user identity; the reply parses as CheckMoneyEntity.
     */
    public Observable<CheckMoneyEntity> queryBalance(String chaid) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "Account");
        params.put(KEY_METHOD, "queryBalanceByMebIdNew");
        params.put("chaid", chaid);
        params = signParams(params, true);
        return apiService.getCheckMoney(params);
    }

    public Observable<OrderEntity> getAppointmentDetails(String orderId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD,"queryAppointmentDetails");
        // When orderId is null, appointid is left out rather than stored as a null value. The
        // signature then covers only the fields actually present.
        if (orderId != null) {
            params.put("appointid", orderId);
        }
        params = signParams(params, true);
        return apiService.getOrder(params);
    }

    /**
     * stationId goes out under stationid. The reply is the ApointStatusEntity type that
     * getCurrentAppointment and getAppointResult also return.
     */
    public Observable<ApointStatusEntity> appointCharger(String stationId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "appointCha");
        params.put("stationid", stationId);
        params = signParams(params, true);
        return apiService.getApointStatus(params);
    }

    /**
     * Station details without identity. getStationPileSize calls the same remote method with user
     * identity and a different response type.
     */
    public Observable<PileSearchResultEntity> getStationDetail(String staId) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getStationDetails");
        params.put("staid", staId);
        params = signParams(params, true);
        return apiService.getPileSearchResults(params);
    }

    public Observable<ChargeFeedbackEntity> getEndRechargeResult(String orderid) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "endRechargeResult");
        params.put("orderid", orderid);
        params = signParams(params, true);
        return apiService.getChargeFeedback(params);
    }

    /**
     * Same orderid key as getEndRechargeResult, but under method chargingResult and parsed through
     * getChargeFeedbackList.
     */
    public Observable<ChargeFeedbackEntity> getChargingResult(String orderid) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "chargingResult");
        params.put("orderid", orderid);
        params = signParams(params, true);
        return apiService.getChargeFeedbackList(params);
    }

    /**
     * Uses method goonCharging with chargeid. beginCharging sends the same key under beginCharging
     * and parses its reply through getChargeInfoDetail instead of getChargeInfo.
     */
    public Observable<ChargeInfoEntity> resumeCharging(String chargeId){
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "goonCharging");
        params.put("chargeid",chargeId);
        params = signParams(params,true);
        return apiService.getChargeInfo(params);
    }

    /**
     * Rule lookup by chaid, sent with the user identity and parsed as ChargeRuleJumpEntity.
     */
    public Observable<ChargeRuleJumpEntity> getChargeRule(String chaid) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getChargeRuleByChaid");
        params.put("chaid",chaid);
        params = signParams(params,true);
        return apiService.getChargeRuleJump(params);
    }

    /**
     * Sends identity under key id instead of u, plus the session version v. Unlike
     * buildTokenParams it adds the user id unconditionally, so with no stored id the map holds a
     * null id value. Used by settleCharge and deleteUser.
     */
    private static TreeMap<String, String> buildIdParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(KEY_CLIENT_TYPE, VALUE_ANDROID);
        params.put("ve", "2");
        params.put("id", UserSession.from(NetClient.getInstance().application).getUserId());
        params.put("v", UserSession.from(NetClient.getInstance().application).getSessionVersion());
        params.put("version", "25");
        return params;
    }

    /**
     * The builder most request methods start from. u and v are added unconditionally. If
     * UserSession has no user id, u is still present with a null value, which Java string
     * concatenation renders as "null" in the signed string.
     */
    private static TreeMap<String, String> buildUserParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(KEY_CLIENT_TYPE, "android");
        params.put("ve", "2");
        params.put("u", UserSession.from(NetClient.getInstance().application).getUserId());
        params.put("v", UserSession.from(NetClient.getInstance().application).getSessionVersion());
        params.put("version", "25");
        return params;
    }

    /**
     * Contains only clientType, ve and version. Used for login, registration, code requests and
     * the public station and notice data.
     */
    private static TreeMap<String, String> buildBaseParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(KEY_CLIENT_TYPE, "android");
        params.put("ve", "2");
        params.put("version", "25");
        return params;
    }

    /**
     * Paged list of the user's own messages, selected by u and v.
     */
    public Observable<MessageEntity> getMessages(int pageIndex, int pageSize) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "Msg");
        params.put(KEY_METHOD, "getMyMsg");
        params.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params = signParams(params, true);
        return apiService.getMessages(params);
    }

    public Observable<OrderListEntity> getAppointmentList(int pageIndex, int pageSize) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "queryAppointmentList");
        params.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params = signParams(params, true);
        return apiService.getOrderList(params);
    }

    public Observable<CompanyBalanceEntity> getCompanyBalance() {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "Account");
        params.put(KEY_METHOD, "queryMebBalanceInfo");
        params = signParams(params, true);
        return apiService.getCompanyBalance(params);
    }

    /**
     * Uses buildIdParams, so the user goes out as id with session version v. No other arguments
     * are sent to chargeSettleByUser.
     */
    public Observable<ChargeStateEntity> settleCharge() {
        TreeMap<String, String> params = buildIdParams();
        params.put(KEY_MODULE, "tra");
        params.put(KEY_SERVICE, "Tra");
        params.put(KEY_METHOD, "chargeSettleByUser");
        params = signParams(params, true);
        return apiService.getChargeStateById(params);
    }

    /**
     * No arguments; the live charge data is looked up for the caller's u and v.
     */
    public Observable<ChargeInfoEntity> getRealTimeCharge() {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD,"realTimeCharge");
        params = signParams(params, true);
        return apiService.getChargeInfoById(params);
    }

    /**
     * Same remote method as getStationDetail, but signed with u and v and parsed as
     * ChargePileSize.
     */
    public Observable<ChargePileSize> getStationPileSize(String staid) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD,"getStationDetails");
        params.put("staid",staid);
        params = signParams(params, true);
        return apiService.getChargePileSize(params);
    }

    public Observable<ResBase> applyInvoice(String begintime, String title,
                                  String titleCode, String consignee,
                                  String phoneNum , String addr , String postAddr,
                                  int titleType, int invoiceType) {
        // The begintime argument is sent under the key "endtime". The remaining keys depend on the
        // two type flags below.
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "applyInvoiceV2");
        params.put("endtime", begintime);
        // titleType 1 maps to titletype "1" and sends titleCode as tax_no. Any other value maps to
        // titletype "2" and sends an empty tax_no. For example, titleType 0 gives titletype=2 and
        // tax_no=.
        if (titleType == 1) {
            params.put("titletype", "1");
            params.put("title", title);
            params.put("tax_no", titleCode);
        } else {
            params.put("titletype", "2");
            params.put("title", title);
            params.put("tax_no", "");
        }
        // The flag values are crossed over: invoiceType 1 sends invoicetype "2" with recipients,
        // tel and address=addr. Any other value sends invoicetype "1" with tel and
        // address=postAddr, and no recipients key.
        if (invoiceType == 1) {
            params.put("invoicetype","2");
            params.put("recipients", consignee);
            params.put("tel",phoneNum);
            params.put("address",addr);
        } else {
            params.put("invoicetype", "1");
            params.put("tel",phoneNum);
            params.put("address",postAddr);
        }
        params = signParams(params, true);
        return apiService.getBaseResultV(params);
    }

    /**
     * Builds the same request as login, putting the phone under "tel" directly instead of through
     * KEY_TEL. Both produce identical signed maps for the same inputs.
     */
    public Observable<LoginEntity> login2(LoginEntity data, String imei) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "login");
        params.put("tel", data.tel);
        // The password is hashed with Md5Utils.md5 before it enters the map, so only the hash
        // appears in the signed string and the request.
        params.put("pwd", Md5Utils.md5(data.pwd));
        params.put("imei", imei);
        params = signParams(params, true);
        return apiService.loginWithCode(params);
    }

    /**
     * chargeid is sent with the user identity, and the reply is parsed through
     * getChargeInfoDetail.
     */
    public Observable<ChargeInfoEntity> beginCharging(String chargeId){
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE,"irecharge");
        params.put(KEY_SERVICE,"ChargingPile");
        params.put(KEY_METHOD,"beginCharging");
        params.put("chargeid",chargeId);
        params = signParams(params,true);
        return apiService.getChargeInfoDetail(params);
    }

    /**
     * Paged wallet records from method chargeRecord under module imeb. getChargeHistory uses the
     * same method name under irecharge.
     */
    public Observable<WalletHistoryEntity> getWalletHistory(int pageIndex, int pageSize) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "chargeRecord");
        params.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params = signParams(params, true);
        return apiService.getWalletHistory(params);
    }

    /**
     * Anonymous list of car brands, parsed as CarClassEntity.
     */
    public Observable<CarClassEntity> getCarBrands() {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getSysCarbrand");
        params = signParams(params, true);
        return apiService.getCarClasses(params);
    }

    /**
     * Same service and response type as getMemberNotices, but built with the base builder, so
     * system notices are fetched without identity.
     */
    public Observable<ImageMessageEntity> getSysNotices() {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "imsg");
        params.put(KEY_SERVICE, "SysMsg");
        params.put(KEY_METHOD, "getSysNoticeMessage");
        params = signParams(params, true);
        return apiService.getImageMessages(params);
    }

    /**
     * Built with the user builder, so the notices are selected by u and v; the reply has the same
     * ImageMessageEntity shape.
     */
    public Observable<ImageMessageEntity> getMemberNotices() {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imsg");
        params.put(KEY_SERVICE, "SysMsg");
        params.put(KEY_METHOD, "getMebNoticeMessage");
        params = signParams(params, true);
        return apiService.getImageMessages(params);
    }

    /**
     * No arguments; the appointment is looked up for the caller's u and v.
     */
    public Observable<ApointStatusEntity> getCurrentAppointment() {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD,"currMebAppointment");
        params = signParams(params, true);
        return apiService.getApointStatusById(params);
    }

    /**
     * Uses the base builder, so no u or v is sent; only orderid and operate identify the target.
     * status is passed through unchanged as the operate value.
     */
    public Observable<ResBase> operateOrder(String orderId, String status) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "operate");
        params.put("orderid", orderId);
        params.put("operate", status);
        params = signParams(params, true);
        return apiService.getBaseResultR(params);
    }

    /**
     * orderId is sent under appointid, the same key getAppointmentDetails and getAppointResult
     * use.
     */
    public Observable<ResBase> cancelAppointment(String orderId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "cancelCha");
        params.put("appointid", orderId);
        params = signParams(params, true);
        return apiService.getBaseResultW(params);
    }

    public Observable<LoginEntity> login(LoginEntity data, String imei) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "login");
        params.put(KEY_TEL, data.tel);
        // As in every credential method here, the raw password is replaced by its MD5 hash before
        // signing.
        params.put("pwd", Md5Utils.md5(data.pwd));
        params.put("imei", imei);
        params = signParams(params, true);
        return apiService.loginWithCode(params);
    }

    /**
     * cost is sent exactly as given, as a string, together with stationid and the user identity.
     */
    public Observable<ResBase> addCarCost(String stationId, String cost) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "addCarCost");
        params.put("stationid", stationId);
        params.put("cost", cost);
        params = signParams(params, true);
        return apiService.getBaseResultY(params);
    }

    /**
     * The base builder means no identity is sent; only the phone and biztype, converted from its
     * int to a decimal string, go with the request.
     */
    public Observable<VerificationInfo> getSafeCode(VerificationInfo info) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "getUsersafecode");
        params.put("biztype", String.valueOf(info.biztype));
        params.put(KEY_TEL, info.tel);
        params = signParams(params, true);
        return apiService.getVerificationInfo(params);
    }

    /**
     * newPassWord is hashed with Md5Utils.md5 so the plain text never enters the map. usersafecode
     * is sent as given, and the phone comes from entry.userPhoneNum.
     */
    public Observable<ResetPassEntry> changePassword(ResetPassEntry entry) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "changePassword");
        params.put(KEY_TEL, entry.userPhoneNum);
        params.put("pwd", Md5Utils.md5(entry.newPassWord));
        params.put("usersafecode", entry.usersafecode);
        params = signParams(params, true);
        return apiService.getResetPassword(params);
    }

    /**
     * Anonymous request. userPwd is hashed like the login password, and usersafecode is sent as
     * given.
     */
    public Observable<RegisterEntity> register(RegisterEntity entity) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "register");
        params.put(KEY_TEL, entity.tel);
        params.put("pwd", Md5Utils.md5(entity.userPwd));
        params.put("usersafecode", entity.usersafecode);
        params = signParams(params, true);
        return apiService.register(params);
    }

    /**
     * The coordinates go out as String.valueOf of the doubles, for example a longitude of 116.4
     * becomes "116.4". radius becomes an int string. A null statype would be signed as "null".
     */
    public Observable<SearchResultEntity> getNearbyStations(LatLng position, int radius, String statype) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getStationNearby");
        params.put("longitude", String.valueOf(position.longitude));
        params.put("latitude", String.valueOf(position.latitude));
        params.put("radius", String.valueOf(radius));
        params.put("statype", statype);
        params = signParams(params, true);
        return apiService.getSearchResultsByAddress(params);
    }

    /**
     * Anonymous station listing around ppt. The coordinates are serialized the same way as in
     * getNearbyStations.
     */
    public Observable<SearchResultEntity> getStationList(LatLng ppt, int radius, int pageIndex, String statype) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getStationList");
        params.put("longitude", String.valueOf(ppt.longitude));
        params.put("latitude", String.valueOf(ppt.latitude));
        params.put("statype", statype);
        params.put(KEY_PAGE_INDEX, String.valueOf(radius));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageIndex));
        params = signParams(params, true);
        return apiService.searchStations(params);
    }

    /**
     * Anonymous text search. searchkey, city and carbrandid are sent as given strings.
     */
    public Observable<SearchResultEntity> searchStations(String key, String city, String brand, int satType, int pageIndex) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getChaStation");
        params.put("searchkey", key);
        params.put("city", city);
        params.put("carbrandid", brand);
        params.put(KEY_PAGE_INDEX, String.valueOf(satType));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageIndex));
        params = signParams(params, true);
        return apiService.getSearchResultsEncoded(params);
    }

    public Observable<AdviceEntity> addOpinion(AdviceEntity entity) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "Msg");
        params.put(KEY_METHOD, "addOpinion");
        // Removes every ASCII space from the text before sending, for example "a b c" becomes
        // "abc". Other whitespace such as tabs is kept, and a null content would throw here.
        params.put("content", entity.content.replaceAll(" ", ""));
        params = signParams(params, true);
        return apiService.getAdvice(params);
    }

    public Observable<ResBase> markMessageRead(MessageEntity entity) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "Msg");
        params.put(KEY_METHOD, "readMyMsg");
        // Marks one message by its msgid field, with the user identity attached.
        params.put("msgid", entity.msgid);
        params = signParams(params, true);
        return apiService.getBaseResultAlpha(params);
    }

    /**
     * Reports the installed versionCode as appcode, together with fixed appname and os values. The
     * reply parses as AppUpdateEntity.
     */
    public Observable<AppUpdateEntity> getAppUpdate(int versionCode) {
        TreeMap<String, String> params = buildBaseParams();
        params.put(KEY_MODULE, "comp");
        params.put(KEY_SERVICE, "Appversion");
        params.put(KEY_METHOD, "downloadApp");
        params.put("appname", "easycharge");
        params.put("os", "android");
        params.put("appcode", String.valueOf(versionCode));
        params = signParams(params, true);
        return apiService.getAppUpdate(params);
    }

    public Observable<ResBase> bindCarBrand(String bolbo, String modelBean, String id, String typenames) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "bindingCarbrand");
        // The tel value is read from the static BaseListActivity.sLastTitle at call time, not
        // passed in as an argument.
        params.put(KEY_TEL, BaseListActivity.sLastTitle);
        params.put("carbrandid", bolbo);
        params.put("carmodelid", modelBean);
        params.put("chargertypeid", id);
        params.put("chargertypename", typenames);
        params = signParams(params, true);
        return apiService.getBaseResultH(params);
    }

    /**
     * Uses buildIdParams like settleCharge, and reuses ChargeStateEntity as the response type
     * through getChargeState.
     */
    public Observable<ChargeStateEntity> deleteUser() {
        TreeMap<String, String> params = buildIdParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        params.put(KEY_METHOD, "delUserById");
        params = signParams(params, true);
        return apiService.getChargeState(params);
    }

    public Observable<PayServiceEntity> createWalletRechargeOrder(String rechargetype, String rechargefee, String wallettype) {
        // The only method built on buildTokenParams, so it carries the token t instead of v when a
        // user id is stored. channeltype is fixed to "app", and the three arguments are sent as
        // given.
        TreeMap<String, String> params = buildTokenParams();
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "RechargeWallet");
        params.put(KEY_METHOD, "walletRechargeOrder");
        params.put("rechargetype", rechargetype);
        params.put("rechargefee",rechargefee);
        params.put("wallettype",wallettype);
        params.put("channeltype","app");
        params = signParams(params, true);
        return apiService.getPayServices(params);
    }

    /**
     * Looks up an appointment by appointid, parsed through getApointStatusList.
     */
    public Observable<ApointStatusEntity> getAppointResult(String appointId) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "appointResult");
        params.put("appointid", appointId);
        params = signParams(params, true);
        return apiService.getApointStatusList(params);
    }

    public Observable<ChargeStateEntity> scanCharger(ChargeStateEntity entity) {
        Log.e("ChargeApi", "getChargeStateBySn: " + entity.chargesn);
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "chaScansion");
        // entity.chargesn goes out as chastr, and the int oparetype as its decimal string.
        params.put("chastr", entity.chargesn);
        params.put("oparetype", String.valueOf(entity.oparetype));
        params = signParams(params, true);
        return apiService.getChargeStateEncoded(params);
    }

    /**
     * Paged charge records under module irecharge, parsed as ChargeHistoryEntity.
     */
    public Observable<ChargeHistoryEntity> getChargeHistory(int pageIndex, int pageSize) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "irecharge");
        params.put(KEY_SERVICE, "ChargingPile");
        params.put(KEY_METHOD, "chargeRecord");
        params.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params = signParams(params, true);
        return apiService.getChargeHistory(params);
    }

    // Adds a "sign" entry computed over the sorted parameters and the request key
    private static TreeMap<String, String> signParams(TreeMap<String, String> sortedParamsMap, boolean isEncode) {
        // Keys are read in TreeMap order, which is ascending String order. A user request
        // therefore yields
        // clientType=android&method=...&module=...&service=...&u=...&v=...&ve=2&version=25&, and
        // the request key is then appended after the trailing ampersand.
        Set<String> keySet = sortedParamsMap.keySet();
        String urlParamsStr = "";
        for (String key : keySet) {
            String val = sortedParamsMap.get(key);
            urlParamsStr += key + "=" + val + "&";
        }
        // The request key comes from KeyDecoder.decode of a fixed argument. It is appended only to
        // the string being hashed and is never put in the map, so it is not transmitted.
        String md5VerifyString = urlParamsStr + "requestKey=" + KeyDecoder.decode("1000100 110011 110000 110010 111001 1000011 110111 110011 110100 110000 110110 110010 110010 110001 1000010 110000 110010 110000 110010 110110 1000010 110110 111000 110100 1000010 1000010 110000 110000 110101 110111 111001 1000011");
        // The sign is computed here, before the encoding loop below. It therefore covers the
        // unencoded values, not the ones later written back into the map.
        String sign = Md5Utils.digest(md5VerifyString).toString();
        Log.e("ChargeApi", "securityKeyMethod:md5: " + sign);
        sortedParamsMap.remove("requestKey");
        String finalUrlParams = "";
        // keySet is a live view of the same map. Replacing the value of an existing key inside
        // this loop is not a structural change, so the iteration stays valid.
        for (String key : keySet) {
            String val = sortedParamsMap.get(key);
            Log.e("ChargeApi", "securityKeyMethod:key: " + key);
            // Every caller in this class passes true, so every value is rewritten with
            // AmountUtils.encodeValue before the map is sent.
            if (isEncode) {
                val = AmountUtils.encodeValue(val);
                sortedParamsMap.put(key, val);
            }
            finalUrlParams += key + "=" + val + "&";
        }
        finalUrlParams += "sign=" + sign;
        // sign is added only after the loop, because inserting a new key while iterating keySet
        // would throw ConcurrentModificationException. Being added last, the sign value itself is
        // never encoded.
        sortedParamsMap.put("sign", sign);
        return sortedParamsMap;
    }

    /**
     * Note the argument order: stationId, pageSize, pageIndex. Each is mapped by name to its key,
     * so swapping them at a call site changes paging without any error.
     */
    public Observable<CommentListEntity> getCommentList(String stationId, int pageSize, int pageIndex) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "getCommentList");
        params.put("stationid", stationId);
        params.put(KEY_PAGE_INDEX, String.valueOf(pageIndex));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params = signParams(params, true);
        return apiService.getCommentList(params);
    }

    /**
     * The signed identity map is sent as params, while the image travels as a multipart part named
     * content. The request goes to ServerConfig.upClientUrl rather than the systemUrl bound in
     * getInstance. The file bytes are not part of the signature.
     */
    public Observable<ResBase> uploadAvatar(File file) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_METHOD, "updateMebPhoto");
        params.put(KEY_MODULE, "imeb");
        params.put(KEY_SERVICE, "BaseInfo");
        RequestParams reqParams = new RequestParams();
        try {
            reqParams.put("content", file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        params = signParams(params, true);

        // The part's file name is file.getName(), and its media type is always image/png whatever
        // the file's real format.
        RequestBody avatar = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("content", file.getName().toString(), avatar);
        return apiService.uploadImage(ServerConfig.upClientUrl, params, body);
    }

    /**
     * The type argument is sent as typetitle, while infofrom is sent as type. The coordinates
     * arrive as strings and are sent unchanged.
     */
    public Observable<SubmitIssueEntity> reportFault(String staid, String type,
                                                      String faultdesc, String longitude,
                                                      String latitude, String infofrom) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "uploadFault");
        params.put("staid", staid);
        params.put("typetitle", type);
        params.put("faultdesc", faultdesc);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("type", infofrom);
        params = signParams(params, true);
        return apiService.submitIssue(params);
    }

    public Observable<ResBase> uploadFaultImage(File file, String id) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_METHOD, "uploadFaultImg");
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        // id is signed along with the identity fields, so it must be in the map before signParams
        // runs; the image part then follows the same multipart flow as uploadAvatar.
        params.put("id", id);
        RequestParams reqParams = new RequestParams();
        try {
            reqParams.put("content", file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        params = signParams(params, true);

        RequestBody avatar = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("content", file.getName().toString(), avatar);
        return apiService.uploadFile(ServerConfig.upClientUrl, params, body);
    }

    /**
     * id is sent as stationid, the key getCommentList also uses. The comment text is signed raw
     * and then encoded.
     */
    public Observable<ResBase> addComment(String id, String comment) {
        TreeMap<String, String> params = buildUserParams();
        params.put(KEY_MODULE, "icharger");
        params.put(KEY_SERVICE, "ChaStation");
        params.put(KEY_METHOD, "addComment");
        params.put("stationid", id);
        params.put("comment", comment);
        params = signParams(params, true);
        return apiService.getBaseResultE(params);
    }
}
