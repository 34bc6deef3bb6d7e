/*
 * Lets a user identify a charging pile by scanning a code or typing its number, then passes the
 * number to an AbnormalOrderPresenter. A scan can arrive by three routes. startScanning opens the
 * HMS scan kit, whose answer is handled in onActivityResult. onScanImage decodes an album picture
 * on the executor and posts the text to decodeHandler. A live camera preview, run through
 * cameraManager and captureHandler, reports decodes through a(). isNumberFixed tells getChargerSn
 * whether to return scannedText or the typed numberText. The camera follows onResume/onPause and
 * the RxBus start/stop tags; cameraStarted blocks a second start, and hasSurface decides whether
 * initCamera runs at once or waits for surfaceCreated.
 */
package com.lanlatro.easycharge.charge.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.presenter.AbnormalOrderPresenter;
import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.charge.view.activity.LocalPhotoSelectorActivity;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.BaseFragment;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.ui.view.GroupEditTextView;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.AppPaths;
import com.lanlatro.easycharge.util.BitmapUtils;
import com.lanlatro.easycharge.util.ToastUtils;
import com.lanlatro.easycharge.util.thread.TaskExecutor;
import com.lanlatro.easycharge.view.charge.ChargeStateView;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.j_2;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.IOException;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rxbus.ecaray.com.rxbuslib.rxbus2.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus2.RxBusReact;

/**
 * Presenters receive this fragment as their view, so they call back into getChargerSn, showState,
 * showStateText and setStateVisible.
 */
public class BarCodeScannerFragment extends BaseFragment implements SurfaceHolder.Callback, ChargeStateView, com.google.zxing.client.android.x.d_2, View.OnClickListener {
    private static final String TAG = BarCodeScannerFragment.class.getSimpleName();
    /**
     * A typed number shorter than 7 characters is rejected in onClick, and the same length is
     * passed to the grouped edit view in onCreateView.
     */
    private static final int MIN_CHARGER_CODE_LENGTH = 7;
    /**
     * Passed to ScanUtil.startScan and matched in onActivityResult. The album picker is started
     * from the activity with code 114 instead, so its result goes to the activity rather than to
     * this check.
     */
    private static final int REQUEST_SCAN = 0x01;

    /**
     * True while a scanned or picked number is being bound. It is cleared on resume and after an
     * empty album decode, and the presenter sets it through setStateVisible.
     */
    public boolean isProcessing = false;
    /**
     * lightOn mirrors the lamp icon and drives the toggle in the lamp click listener.
     * cameraStarted stops onStartCameraEvent from starting a camera that is already running.
     */
    boolean lightOn, cameraStarted, isDecoding;

    private SurfaceHolder surfaceHolder;

    private ViewfinderView viewfinderView;
    private ImageView lampView;

    private ImageView scanIcon;
    private ImageView closeScanIcon;
    private RelativeLayout captureContainer;
    private RelativeLayout numberContainer;
    /**
     * Raw result of the latest camera decode; it is cleared whenever a new scan or camera session
     * starts.
     */
    private Result lastResult;
    private j_2 inactivityTimer;
    private com.google.zxing.client.android.a_2 ambientLightManager;

    private com.google.zxing.client.android.b_2 scanFeedback;
    AbnormalOrderPresenter scanPresenter;
    private com.google.zxing.client.android.x.a_2 captureHandler;

    /**
     * Message code that the album-decoding worker uses when posting to decodeHandler.
     */
    public final int scanMessageWhat = 0x00010002;
    public boolean isFlashOn = false;

    /**
     * True from surfaceCreated until surfaceDestroyed. startCamera reads it to choose between
     * opening the camera now and registering for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Whether to play beep on receiving result
     */
    private boolean playBeep;
    /**
     * Device need to vibrate on receiving result
     */
    private boolean vibrate;
    private AbnormalOrderPresenter chargePresenter;
    private GroupEditTextView numberEditView;
    private ScanResultCallback resultCallback;
    /**
     * Holds a result that sendDecodeMessage could not deliver because no captureHandler existed
     * yet, so it can be sent once one does.
     */
    private Result pendingResult;
    private ImageView dialogCloseView;

    public interface ScanResultCallback {
        void onResult(Result result);
    }

    /**
     * Registered in onActivityCreated and unregistered in onDestroy. Any matching broadcast sets
     * AppApplication.enabled to true.
     */
    public class CloseKeyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppApplication.enabled = true;
        }
    }

    private CloseKeyBroadCast closeKeyReceiver;


    /**
     * Runs album-image decoding off the UI thread.
     */
    TaskExecutor executor = new TaskExecutor();
    /**
     * Written by the album decode worker and by the scan-kit result; getChargerSn returns it while
     * isNumberFixed is true.
     */
    private String scannedText;
    /**
     * Typed charger number; getChargerSn returns it while isNumberFixed is false.
     */
    private String numberText;


    private MediaPlayer beepPlayer;
    private static final float BEEP_VOLUME = 0.1f;
    private static final long VIBRATE_MILLIS = 200L;
    private Button dialogSureButton;
    CommonDialog commonDialog;
    /**
     * Layout currently inside commonDialog. showCommonDialog inflates a new view only when a
     * different layout id is requested.
     */
    private int dialogLayoutId;
    // true when the charger number comes from a scan result rather than manual input
    private boolean isNumberFixed = false;
    private View rootView;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment. That lets the worker in onScanImage hand its result back to that thread for
     * toasts, feedback and presenter calls.
     */
    Handler decodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Non-empty text marks the number as scanned, plays feedback, binds it and stops the
            // camera. Empty text shows a toast and clears the busy flags so the user can try
            // again.
            if (msg.what == scanMessageWhat) {
                if (!TextUtils.isEmpty(scannedText)) {
                    isProcessing = true;
                    isNumberFixed = true;
                    playBeepAndVibrate();
                    scanPresenter.bindSecondaryScanner(BarCodeScannerFragment.this);
                    // A result is already in hand, so the preview is shut down through the same
                    // path the RxBus stop tag uses.
                    onStopCameraEvent(null);

                } else {
                    ToastUtils.showShort("未能识别出二维码");
                    isProcessing=false;
                    isDecoding = false;
                }

            }
        }
    };

    /**
     * Replaces the current callback with one that ignores results. It runs on first view creation
     * and at every startCamera, so a callback set through setResultCallback lasts only until the
     * next camera start.
     */
    private void resetResultCallback() {
        setResultCallback(new ScanResultCallback() {
            @Override
            public void onResult(Result result) {


            }
        });
    }

    public void focusNumberEditToTop() {
        numberEditView.initEditFocus();
    }


    public interface EventTags {
        String START_CAMERA = "startCamera";
        String STOP_CAMERA = "stopCamera";
        String SCAN_IMAGE = "scanImage";
    }

    private void startScanLineAnimation() {
        ImageView scanLine = (ImageView) rootView.findViewById(R.id.captureScanLine);
        // The x change is from -0.9 to 0 absolute pixels, which is effectively no horizontal
        // movement. y runs from -0.9 to 0.9 of the parent height, so the line sweeps top to bottom
        // in 1500 ms. A repeat count of -1 repeats forever, and the linear interpolator keeps the
        // speed constant.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, -0.9f, Animation.ABSOLUTE, 0.0F,
                Animation.RELATIVE_TO_PARENT, -0.9f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(1500);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(animation);
    }


    /**
     * Chooses the source by isNumberFixed. For example, after the user types "1234567" and taps
     * confirm, isNumberFixed is false and numberText is returned; after a successful scan,
     * scannedText is returned.
     */
    @Override
    public String getChargerSn() {
        if (!isNumberFixed) {
            return numberText;
        }
        return this.scannedText;
    }

    /**
     * Returns the edit box at index 0 of the grouped number view.
     */
    public EditText getNumberEditText() {
        return numberEditView.getEditText(0);
    }


    /**
     * The icon changes even when there is no camera, because setTorch does nothing while
     * cameraManager is null.
     */
    public void turnOffLight() {
        lightOn = false;
        lampView.setImageDrawable(getResources().getDrawable(R.drawable.count_scancode_ic_light_off));
        setTorch(false);
    }

    public void turnOnLight() {
        lightOn = true;

        lampView.setImageDrawable(getResources().getDrawable(R.drawable.count_scancode_ic_lights));
        setTorch(true);
    }

    /**
     * The presenter's visibility flag is stored as the busy flag.
     */
    @Override
    public void setStateVisible(boolean visible) {
        isProcessing = visible;
    }

    /**
     * Subscribed to the stopCamera tag, and also called directly from onPause and after an album
     * decode succeeds.
     */
    @RxBusReact(clazz = Object.class, tag = EventTags.STOP_CAMERA)
    public void onStopCameraEvent(Object tag) {
        stopScan(null);
        cameraStarted = false;
    }

    /**
     * A null cameraManager marks the camera as already stopped, so repeated calls only log.
     * turnOffLight must run before cameraManager is nulled, because setTorch skips the torch when
     * there is no manager. Without a surface the holder callback is detached until startCamera
     * adds it again.
     */
    public void stopScan(Object tag) {
        if (cameraManager == null) {
            Log.e(TAG, "stopScan: scan already stopped");
            return;
        }

        // Nulling the handler makes requestDecodeDelayed and sendDecodeMessage stop posting to it,
        // and makes getHandler return null.
        if (null != captureHandler) {
            captureHandler.a();
            captureHandler = null;
        }
        turnOffLight();
        inactivityTimer.b();
        ambientLightManager.a();

        scanFeedback.close();
        cameraManager.a();
        cameraManager = null;
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Subscribed to the scanImage tag with the path of a picked image; decoding runs on the
     * executor.
     */
    @RxBusReact(clazz = String.class, tag = EventTags.SCAN_IMAGE)
    public void onScanImage(final String imgPath) {
        // The charge tab's own scanner answers the album picture; the copy nested in the scan page
        // would ask for the same pile a second time.
        if (getParentFragment() instanceof ScanNumberFragment) return;
        ToastUtils.showShort("正在识别二维码...");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Written on the worker thread before decoding starts.
                isProcessing = true;
                Bitmap bitmap = AppPaths.loadBitmap(imgPath);
                try {
                    scannedText = BitmapUtils.decodeQrCode(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    scannedText = null;
                } finally {
                    // Posted from finally, so every decode attempt, successful or not, reaches
                    // decodeHandler on its looper thread.
                    Message msg = Message.obtain();
                    msg.what = scanMessageWhat;
                    msg.obj = scannedText;
                    decodeHandler.sendMessage(msg);
                }

            }
        });

    }


    /*********************************************************************************************
     ********************************** 下面的是相机控制Deal函数 *************************************
     ********************************************************************************************/

    private void initCamera(SurfaceHolder surfaceHolder) {

        // surfaceCreated logs a null holder but still passes it here, so that case ends in this
        // exception.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns without opening when there is no cameraManager or when cameraManager.d() returns
        // true; the log text refers only to the second case.
        if (cameraManager == null || cameraManager.d()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            ToastUtils.debug(System.currentTimeMillis() + "  4");
            cameraManager.a(surfaceHolder);

            ToastUtils.debug(System.currentTimeMillis() + "  5");
            // A handler is built once per session. startCamera and startScanning null it first so
            // the next session builds a fresh one.
            if (captureHandler == null) {
                captureHandler = new com.google.zxing.client.android.x.a_2(this, cameraManager, viewfinderView);
            }
            // 给一个预览结果
            sendDecodeMessage(null, null);
            ToastUtils.debug(System.currentTimeMillis() + "  6");
        } catch (IOException ioe) {
            Log.w(TAG, ioe);

        } catch (RuntimeException e) {
            if (AppApplication.launchCount == 0)
                ToastUtils.showToast(getString(R.string.camera_access), getActivity());
        }
        ToastUtils.debug(System.currentTimeMillis() + "7");

    }

    /**
     * Does nothing without a manager, and exceptions from the manager are printed and swallowed,
     * so tapping the lamp cannot crash the screen.
     */
    public void setTorch(boolean open) {
        if (cameraManager != null)
            try {
                cameraManager.a(open);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Posts message code 5 to captureHandler after the delay; nothing is posted while there is no
     * handler.
     */
    public void requestDecodeDelayed(long delayMS) {
        if (captureHandler != null)
            captureHandler.sendEmptyMessageDelayed(5, delayMS);

    }

    /**
     * With no handler, stores scanResult and returns; even a null call overwrites an earlier
     * pending result. With a handler, a non-null scanResult replaces the pending one, which is
     * sent with code 2 and then cleared. Example: a call with R before the handler exists stores
     * R, and the later call from initCamera with (null, null) sends R.
     */
    private void sendDecodeMessage(Bitmap bitmap, Result scanResult) {
        if (captureHandler == null) {
            pendingResult = scanResult;
            return;
        }

        if (scanResult != null) {
            pendingResult = scanResult;

        }

        if (pendingResult != null) {
            Message message = Message.obtain(captureHandler, 2, pendingResult);

            captureHandler.sendMessage(message);

        }

        pendingResult = null;

    }


    /**
     * Marks the decoded barcode bitmap, notifies resultCallback, and asks for another decode 500
     * ms later so scanning continues. All of this is skipped when barcode is null; only lastResult
     * is updated then.
     */
    @Override
    public void a(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.a();
        lastResult = rawResult;
        if (barcode != null) {
            scanFeedback.j();
            drawResultPoints(barcode, scaleFactor, rawResult);
            ScanResultCallback callback = resultCallback;
            if (callback != null) {
                callback.onResult(rawResult);
            }
            requestDecodeDelayed(500);
        }
    }


    /**
     * Multiplies each coordinate by scaleFactor to place points on the barcode bitmap; for
     * example, (100, 40) with a scale of 0.5 is drawn at (50, 20). A pair containing null is
     * skipped.
     */
    private static void drawResultLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, float scaleFactor) {
        if (a != null && b != null) {
            canvas.drawLine(scaleFactor * a.getX(), scaleFactor * a.getY(), scaleFactor * b.getX(), scaleFactor * b.getY(), paint);
        }
    }

    /**
     * Draws on barcode in place, which a Canvas allows only for a mutable bitmap. Two points give
     * a 4-pixel line. Four points on UPC-A or EAN-13 give two lines with the paint's default
     * width. Any other count is drawn as separate 10-pixel dots, with null points skipped.
     */
    private void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.result_points));
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4 && (rawResult.getBarcodeFormat() == com.google.zxing.BarcodeFormat.UPC_A || rawResult.getBarcodeFormat() == com.google.zxing.BarcodeFormat.EAN_13)) {
                // Hacky special case -- draw two lines, for the barcode and metadata
                drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
                drawResultLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    if (point != null) {
                        canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                    }
                }
            }
        }
    }


    /**
     * Null means no camera session. It is created in startCamera, nulled in stopScan, and shared
     * with viewfinderView and ambientLightManager.
     */
    private com.google.zxing.client.android.t.d_2 cameraManager;


    public void setResultCallback(ScanResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }


    /**
     * Hides the camera container, shows the number-entry view and stops the camera; the close-scan
     * icon calls it.
     */
    public void showCaptureView() {
        captureContainer.setVisibility(View.GONE);
        numberContainer.setVisibility(View.VISIBLE);
        stopScan(null);
        cameraStarted = false;

    }

    /**
     * Null whenever no camera session is running.
     */
    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Called from onCreate, so the presenters exist before any view or click callback uses
     * scanPresenter.
     */
    @Override
    public void initPresenter() {
        scanPresenter = new AbnormalOrderPresenter(getActivity(), this);
        chargePresenter = new AbnormalOrderPresenter(getActivity(), this);
    }

    /**
     * Returns the current manager, which is null while the camera is stopped.
     */
    @Override
    public com.google.zxing.client.android.t.d_2 g() {
        return cameraManager;
    }


    /**
     * The message is ignored; the last scanned text is copied into numberText.
     */
    @Override
    public void showStateText(String message) {
        numberText = scannedText;
    }

    /**
     * Opens ChargeInfoActivity with the state entity serialized under CHARGE_STATE_KEY.
     */
    @Override
    public void showState(ChargeStateEntity stateModel) {
        Bundle args = new Bundle();
        args.putSerializable(ChargeInfoActivity.CHARGE_STATE_KEY, stateModel);
        ActivityUtils.startActivity(getContext(), ChargeInfoActivity.class, args);

    }

    /**
     * Registration failures are printed and skipped, and onDestroy unregisters the receiver.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final IntentFilter closeKeyFilter = new IntentFilter("action.colsekeybroad.com");
        closeKeyReceiver = new CloseKeyBroadCast();

        try {
            getActivity().registerReceiver(closeKeyReceiver, closeKeyFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SCAN == requestCode) {
            // Cancelled scans or results without data are ignored.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            //返回的是一个HmsScan的对象
            HmsScan mHmsScan = (HmsScan) data.getParcelableExtra(ScanUtil.RESULT);
            // Feedback plays before the text is checked, so an empty result still beeps and
            // vibrates, then shows a toast and returns without binding.
            if (mHmsScan != null) {
                playBeepAndVibrate();
                Log.e("jdoe", "onActivityResult:扫码结果 " + mHmsScan.getOriginalValue());
                scannedText = mHmsScan.getOriginalValue();
                if (TextUtils.isEmpty(scannedText)) {
                    ToastUtils.showShort(" 扫描失败,请重新扫描!");
                    return;
                }
                isNumberFixed = true;
                scanPresenter.bindSecondaryScanner(BarCodeScannerFragment.this);
                isProcessing = true;

            }
        }
    }

    /**
     * numberText is stored before validation, so a rejected entry is still what getChargerSn
     * returns. For example, "12345" fails the length check (5 < 7), while a 7-character entry goes
     * to bindPrimaryScanner.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            numberText = numberEditView.getEditString();
            isNumberFixed = false;
            if (TextUtils.isEmpty(numberEditView.getEditString())) {
                ToastUtils.showToast("请输入你当前充电桩的编号", getActivity());
                return;
            }
            if ((numberEditView.getEditString().length() < MIN_CHARGER_CODE_LENGTH)) {
                ToastUtils.showToast("请输入正确的充电桩编号", getActivity());
                return;
            }
            scanPresenter.bindPrimaryScanner(this);
        }
    }

    /**
     * 生命周期函数
     **/
    @Override
    protected void initView() {
    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    @Override
    public void RequestData() {

    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onData(List dataset) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        Log.e("jdoe", "onCreate: ww");
    }

    /**
     * The view is inflated and initialised once and then cached. A later call only detaches it
     * from its old parent so the framework can attach it again. Everything after the if/else runs
     * on every call, looking up child views again and reinstalling their listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.public_capture, null);

/** 常亮屏幕 */
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Stays false until surfaceCreated reports a surface.
            hasSurface = false;
            inactivityTimer = new j_2(getActivity());
            scanFeedback = new com.google.zxing.client.android.b_2(getActivity());
            ambientLightManager = new com.google.zxing.client.android.a_2(getActivity());
            SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
            surfaceHolder = surfaceView.getHolder();
            // Surface events now drive initCamera and hasSurface.
            surfaceHolder.addCallback(this);

            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            /** 获取配置信息 */
            PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);
            viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);

            lampView = (ImageView) rootView.findViewById(R.id.iv_lamp);
            //设置灯的初始状态
            lampView.setImageDrawable(getResources().getDrawable(R.drawable.count_scancode_ic_light_off));
            lampView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (lightOn) {

                        turnOffLight();
                    } else {
                        turnOnLight();
                    }
                }
            });
            //从相册里选择二维码
            ImageView onLoadEWMBitmap = rootView.findViewById(R.id.iv_album);
            onLoadEWMBitmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LocalPhotoSelectorActivity.class);
                    getActivity().startActivityForResult(intent, 114);
                }
            });

            resetResultCallback();

            startScanLineAnimation();
            // Happens only on first creation, so each fragment instance registers once; onDestroy
            // unregisters it.
            RxBus.getInstance().register(this, true);
        } else {
            //想要显示的 Fragment 的视图已经初始化过了，那么就直接使用，不需再次初始化了
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        /*用户扫码充电界面*/

        startScanLineAnimation();
        numberEditView = (GroupEditTextView) rootView.findViewById(R.id.edt_number);
        scanIcon = (ImageView) rootView.findViewById(R.id.scanIv);
        closeScanIcon = (ImageView) rootView.findViewById(R.id.closeScan);
        captureContainer = (RelativeLayout) rootView.findViewById(R.id.captureContainter);
        numberContainer = (RelativeLayout) rootView.findViewById(R.id.numberView);
        //设置专用Number输入解决方案
        numberEditView.setGroParkNumType(MIN_CHARGER_CODE_LENGTH, new EditTextContentListener());
        // setFixBox switches getChargerSn back to the typed number.
        numberEditView.setFixBoxListener(new GroupEditTextView.fixbox() {
            @Override
            public void setFixBox() {
                isNumberFixed = false;
            }

            @Override
            public void setUnFixBox() {
            }
        });

        // 弹出编辑框
        if (AppApplication.launchCount == 1) {
            focusNumberEditToTop();
        }



        /*取消扫描*/
        closeScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCaptureView();
            }
        });


        /*开始扫描*/
        final int[] requestCount = {1};

        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //需要动态申请相机权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().getLayoutInflater();
                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_open_jurisdiction, null);
                    final CommonDialog dialog = new CommonDialog(BarCodeScannerFragment.this.getContext(), dialogView, false);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView tipMessage = dialogView.findViewById(R.id.tipMessage);
                    tipMessage.setText("【相机权限】是扫码充电的必须权限，以免无法使用该功能，请开启！");
                    dialogView.findViewById(R.id.tipConfirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            PermissionGen.needPermission(BarCodeScannerFragment.this, 100, new String[]{Manifest.permission.CAMERA});
                        }
                    });
                    dialogView.findViewById(R.id.tipCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    startScanning();
                    requestCount[0]++;
                    cameraStarted = true;
                }
            }
        });
        return rootView;

    }


    /**
     * Reuses a single CommonDialog. A new view is inflated only when layoutId differs from
     * dialogLayoutId, and a dialog already showing is returned unchanged. The layout must contain
     * btn_sure, which gets listener or, when listener is null, a default dismiss; iv_close is
     * optional. Cancelable is applied on every call before show.
     */
    private CommonDialog showCommonDialog(int layoutId, View.OnClickListener listener, boolean isCancelable) {
        if (dialogLayoutId != layoutId) {
            View view;
            if (commonDialog == null) {
                view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
                commonDialog = new CommonDialog(getActivity(), view, isCancelable);
            } else if (commonDialog.isShowing()) {
                return commonDialog;
            } else {
                view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
                commonDialog.setContentView(view);
                dialogLayoutId = layoutId;
            }

            dialogSureButton = view.findViewById(R.id.btn_sure);
            if (listener != null) {
                dialogSureButton.setOnClickListener(listener);
            } else {
                dialogSureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
            dialogCloseView = (ImageView) view.findViewById(R.id.iv_close);
            if (dialogCloseView != null) {
                dialogCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
        }

        commonDialog.setCancelable(isCancelable);
        commonDialog.show();
        return commonDialog;
    }


    /**
     * Runs before super.onDestroy, while getActivity still returns the host for unregistering the
     * receiver.
     */
    @Override
    public void onDestroy() {
        inactivityTimer.d();
        RxBus.getInstance().unregister(this);
        getActivity().unregisterReceiver(closeKeyReceiver);
        super.onDestroy();
    }

    /**
     * PermissionGen routes the result to the methods annotated with request code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void onCameraPermissionGranted() {

    }

    @PermissionFail(requestCode = 100)
    public void onCameraPermissionDenied() {
        ToastUtils.showShort(getString(R.string.camera_access));
    }

    /**
     * Releases the camera whenever the fragment leaves the foreground and clears cameraStarted so
     * the start tag can restart it.
     */
    @Override
    public void onPause() {
        onStopCameraEvent(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isProcessing = false;
        // Restarts the camera only when the capture container is visible and camera permission is
        // already granted.
        if ((captureContainer.getVisibility() == View.VISIBLE) && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            startCamera();
            cameraStarted = true;
        }

        // surfaceDestroyed clears the shared ScanNumberFragment.scanDone flag. This sets it again
        // on the next resume and calls initView once per cleared flag.
        if (!ScanNumberFragment.scanDone) {
            ScanNumberFragment.scanDone = true;
            initView();
        }

    }


    /**
     * The confirm button asks the presenter to check abnormal orders and then closes the dialog;
     * the dialog is cancelable.
     */
    public void showExceptionDialog() {
        showCommonDialog(R.layout.dialog_exception_handle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanPresenter.checkAbnormalOrder();
                commonDialog.dismiss();
            }
        }, true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ToastUtils.debug("surfaceChanged");

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        ToastUtils.debug("surfaceCreated");
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation after a destroy opens the camera; a repeated callback is ignored
        // while hasSurface is true.
        if (!hasSurface) {

            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ToastUtils.debug("surfaceDestroyed");

        // The next startCamera now registers for surfaceCreated instead of opening the camera at
        // once.
        hasSurface = false;
        ScanNumberFragment.scanDone = false;
    }

    /**
     * Builds the player once, only when beeping is enabled. It plays the raw beep at volume 0.1 on
     * the music stream, which the volume keys are set to control. An IOException leaves beepPlayer
     * null, so playBeepAndVibrate then skips the sound.
     */
    private void initBeepPlayer() {
        if (playBeep && beepPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mp.seekTo(0);
        }
    };


    /**
     * Each content callback treats the edit text as the current number and binds it through
     * bindPrimaryScanner.
     */
    class EditTextContentListener implements GroupEditTextView.GetText {
        @Override
        public void content(String str) {
            isNumberFixed = false;
            numberText = numberEditView.getEditString();
            scanPresenter.bindPrimaryScanner(BarCodeScannerFragment.this);
        }
    }

    private void startScanning() {
        // The scan kit screen is launched from the host activity; its result is read in
        // onActivityResult under REQUEST_SCAN.
        ScanUtil.startScan(getActivity(), REQUEST_SCAN, new HmsScanAnalyzerOptions.Creator().create());
        captureHandler = null;
        lastResult = null;
        scanFeedback.k();
        ToastUtils.debug(System.currentTimeMillis() + "  3");
        // Refreshes beep and vibrate settings so feedback for this scan follows the current ringer
        // mode.
        updateBeepSettings();
    }

    private void updateBeepSettings() {
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off;
        // vibrate stays true.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepPlayer();
        vibrate = true;
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_MILLIS, which is 200 ms.
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    public void startCamera() {
        resetResultCallback();
        // A running session is stopped first. stopScan nulls cameraManager, so the next check then
        // creates a fresh manager.
        if (cameraManager != null)
            stopScan(null);
        if (cameraManager == null)
            cameraManager = new com.google.zxing.client.android.t.d_2(getActivity());

        // With the new manager in place, this resets the lamp icon and lightOn and passes false to
        // the manager's torch call.
        turnOffLight();
        viewfinderView.setCameraManager(cameraManager);
        // Cleared so initCamera builds a handler bound to the new manager.
        captureHandler = null;
        lastResult = null;
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);

        } else {
            surfaceHolder.addCallback(this);
        }


        scanFeedback.k();

        // ambientLightManager and viewfinderView both receive the new cameraManager here.
        ambientLightManager.a(cameraManager);

        inactivityTimer.c();

        ToastUtils.debug(System.currentTimeMillis() + "  3");

        updateBeepSettings();
    }

    /**
     * Subscribed to the startCamera tag; the cameraStarted check skips the start when a session is
     * already running.
     */
    @RxBusReact(clazz = Object.class, tag = EventTags.START_CAMERA)
    public void onStartCameraEvent(Object tag) {
        if (!cameraStarted) {
            startCamera();
            cameraStarted = true;
        }
    }
}
