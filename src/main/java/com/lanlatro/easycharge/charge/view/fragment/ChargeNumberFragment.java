/*
 * Lets the user type a charging pile number into a grouped input box and, once it passes an
 * emptiness and length check, asks the presenter to bind the pile. The presenter is built in
 * onCreate and reads the number back through getChargerSn. As the ChargeStateView, showState opens
 * the charge info screen and showStateText overwrites the stored number. initView runs on every
 * onResume and reattaches the input listeners each time. A receiver registered once after the
 * activity is created sets a global flag and is unregistered in onDestroy, and a lazily built
 * dialog lets the user start an abnormal order check.
 */
package com.lanlatro.easycharge.charge.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.presenter.AbnormalOrderPresenter;
import com.lanlatro.easycharge.charge.entity.ChargeStateEntity;
import com.lanlatro.easycharge.charge.view.activity.ChargeInfoActivity;
import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.BaseFragment;
import com.lanlatro.easycharge.view.charge.ChargeStateView;
import com.lanlatro.easycharge.ui.view.CommonDialog;
import com.lanlatro.easycharge.ui.view.GroupEditTextView;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.List;

public class ChargeNumberFragment extends BaseFragment implements View.OnClickListener,ChargeStateView{

    private GroupEditTextView numberInput;
    private Button sureButton;
    private ImageView closeButton;
    private AbnormalOrderPresenter presenter;
    /**
     * Holds the last value read from the input, or the text set by showStateText; getChargerSn
     * hands this to the presenter. It is null until the first edit or button press.
     */
    private String number;
    private CloseKeyBroadCast closeKeyReceiver;
    /**
     * Records the layout last swapped into the reused dialog; showDialog rebuilds the content only
     * when the requested layout differs from this value.
     */
    private int dialogLayoutId;
    CommonDialog dialog;
    /**
     * Required character count; onClick compares against the literal 7 and initView passes 7 to
     * the input, both equal to this value.
     */
    private static final int NUMBER_LENGTH=7;
    /**
     * Moves focus to the input; initView calls this only while the app launch count is 1.
     */
    public void focusNumberToTop(){
        numberInput.initEditFocus();
    }

    @Override
    public String getChargerSn(){
        return number;
    }
    @Override
    protected void getFirstData() {

    }

    @Override
    protected void getNextData() {

    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    @Override
    public void RequestData() {

    }

    @Override
    public void onData(List o) {

    }

    @Override
    public void setStateVisible(boolean show) {

    }

    @Override
    public void initPresenter() {
        // Built in onCreate, before any view exists, so the presenter is in place by the time
        // onClick can fire.
        presenter=new AbnormalOrderPresenter(getActivity(),this);
    }

    @Override
    protected void initView() {
        // getView is non-null here because initView runs from onResume, after onCreateView has
        // returned the root view.
        numberInput=getView().findViewById(R.id.edt_number);
        getView().findViewById(R.id.btn_sure).setOnClickListener(this);
        // The content listener keeps number in step with the input on every change, so
        // getChargerSn reflects typing even before the button is pressed.
        numberInput.setGroParkNumType(7,new NumberContentListener());
        numberInput.setFixBoxListener(new GroupEditTextView.fixbox() {
            @Override
            public void setFixBox() {

            }

            @Override
            public void setUnFixBox() {

            }
        });
        // Because this runs on every resume, focus moves to the input on each resume while the
        // launch count stays at 1, not just the first time.
        if (AppApplication.launchCount==1){
            focusNumberToTop();
        }

    }

    class NumberContentListener implements GroupEditTextView.GetText{

        @Override
        public void content(String s) {
            // The callback's argument is ignored; number takes the input's whole text rather than
            // the passed string.
            number=numberInput.getEditString();
        }
    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null receiver means registration was already attempted, so a second
        // onActivityCreated on the same instance does not register it again.
        if (closeKeyReceiver!=null){
            return;
        }
        IntentFilter filter=new IntentFilter("action.colsekeybroad.com");
        closeKeyReceiver =new CloseKeyBroadCast();
        try {
            // Registration errors are printed and swallowed; closeKeyReceiver stays non-null, so
            // the guard above still skips later attempts.
            getActivity().registerReceiver(closeKeyReceiver,filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showStateText(String stateText) {
        // Overwrites the typed number. getChargerSn then returns the state text until the user types
        // again.
        number=stateText;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_sure:
                // The raw entry is stored before validation, so getChargerSn can return an empty or
                // short value. A valid entry asks for the pile; the presenter reads it through
                // getChargerSn.
                number=numberInput.getEditString();
                // Example: an empty entry shows the "enter the pile number" toast, "12345" (5
                // characters) shows the "enter a correct number" toast, and "1234567" reaches the
                // presenter; longer entries also pass.
                if (TextUtils.isEmpty(numberInput.getEditString())){
                    ToastUtils.show("请输入你当前充电桩的编号",getActivity());
                }else if (numberInput.getEditString().length()<7){
                    ToastUtils.show("请输入正确的充电桩编号",getActivity());
                }else {
                    // The argument is null; the pile number reaches the presenter through
                    // getChargerSn, not through this call.
                    presenter.bindPrimaryScanner(null);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**获取自己需要的layout布局文件*/
        if (null==rootView){
            // The view is inflated once and kept in rootView, so typed text and listeners survive
            // the fragment's view being recreated.
            rootView = inflater.inflate(R.layout.fragment_charge_number,null);
        }
        // A retained view may still be attached to its previous container, and Android throws if a
        // view that has a parent is added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup)rootView.getParent();
        if (viewGroup!=null){
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onActivityCreated.
        getActivity().unregisterReceiver(closeKeyReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showExceptionDialog() {
        // The sure button runs the abnormal order check and then closes the dialog; passing true
        // lets back cancel it.
        showDialog(R.layout.dialog_exception_handle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkAbnormalOrder();
                dialog.dismiss();
            }
        }, true);
    }

    public EditText getEditText(){
        return numberInput.getEditText(0);
    }

    @Override
    public void showState(ChargeStateEntity stateEntity) {
        Bundle bundle=new Bundle();
        // The entity goes into the bundle as a Serializable under the key ChargeInfoActivity
        // reads, and then that activity is started.
        bundle.putSerializable(ChargeInfoActivity.CHARGE_STATE_KEY,stateEntity);
        ActivityUtils.startActivity(getContext(),ChargeInfoActivity.class,bundle);
    }

    public class CloseKeyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the filtered action sets this global flag; nothing in the intent
            // is read.
            AppApplication .enabled=true;
        }
    }

    private CommonDialog showDialog(int layoutId, View.OnClickListener listener, boolean canCancel) {
        // Trace: the first call finds dialog null, inflates the layout and creates the dialog, but
        // leaves dialogLayoutId unchanged. The next call with the same id, if the dialog is
        // hidden, inflates again, swaps the content in and records the id. After that, calls with
        // that id skip straight to show.
        if (this.dialogLayoutId != layoutId) {
            View v;
            if (dialog == null) {
                v = LayoutInflater.from(getActivity()).inflate(layoutId, null);
                dialog =new CommonDialog(getActivity(), v, canCancel);
            } else {
                // While a dialog is showing, a request for a different layout returns it as it is,
                // without applying canCancel or calling show.
                if (dialog.isShowing()) {
                    return dialog;
                }
                v = LayoutInflater.from(getActivity()).inflate(layoutId, null);
                dialog.setContentView(v);
                this.dialogLayoutId = layoutId;
            }
            // The inflated layout must contain a btn_sure view; when no listener is given, that
            // button only dismisses.
            sureButton = v.findViewById(R.id.btn_sure);
            if (listener != null) {
                sureButton.setOnClickListener(listener);
            } else {
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // The close icon is optional in a layout; when present it only dismisses.
            closeButton = v.findViewById(R.id.iv_close);
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
            }
        }
        // Runs on every call that reaches here, so cancelability follows the latest caller even
        // when the content is reused.
        dialog.setCancelable(canCancel);
        dialog.show();
        return dialog;
    }



}
