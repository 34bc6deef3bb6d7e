/*
 * A translucent, dimmed dialog that serves as a backdrop for a popup anchored to its bottom, which
 * holds a PileSelectionPager. The constructor used decides which presenter is kept, which pager
 * field is filled and which presenter method gets the chosen condition. Showing the dialog slides
 * the popup in. Any selection or cancel in the pager dismisses the popup, and the popup's dismiss
 * listener, set in onCreate, then closes the dialog, so the two close together.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.nearby.presenter.PileSelectPresenter;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.util.ActivityUtils;

public class PileSelectDialog extends Dialog {

    private PopupWindow mPopWindow;
    /**
     * Only one of the two pagers is created, depending on which constructor ran.
     */
    private PileSelectionPager mPager;//常规

    private PileSelectionPager nearPager;//常规

    private boolean isFirst = true;
    private int statusHeight;

    private PileSelectPresenter mNearChangeModel;
    private StationMapPresenter mParkModel;

    public PileSelectDialog(Activity activity, PileSelectPresenter nearChangeModel) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.mNearChangeModel = nearChangeModel;
        // The pager has to exist before createPopWindow runs, because the popup's content is the
        // pager's root view.
        nearPager = new PileSelectionPager(activity,nearChangeModel);
        nearPager.setSelectListener(new PileSelectionPager.CancelListener() {
            @Override
            public void cancelSelect() {
                if(mPopWindow!=null){
                    mPopWindow.dismiss();
                }
            }
        },new PileSelectionPager.SelectionListener() {

            @Override
            public void getCondition(String condition) {

                if(mPopWindow!=null){
                    mPopWindow.dismiss();
                }
                // The popup is closed first, and then the chosen condition is handed to the
                // presenter to reload.
                nearChangeModel.setChargeTypeAndReload(condition);
            }
        });
        mPopWindow = createPopWindow();
    }
    public PileSelectDialog(Activity activity, StationMapPresenter parkmModel) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mParkModel = parkmModel;
        mPager = new PileSelectionPager(activity,parkmModel);
        mPager.setSelectListener(new PileSelectionPager.CancelListener() {
            @Override
            public void cancelSelect() {
                if(mPopWindow!=null){
                    mPopWindow.dismiss();
                }
            }
        },new PileSelectionPager.SelectionListener() {

            @Override
            public void getCondition(String condition) {

                if(mPopWindow!=null){
                    mPopWindow.dismiss();
                }
                // Here the condition goes to switchStationType rather than to a reload.
                parkmModel.switchStationType(condition);
            }
        });
        mPopWindow = createPopWindow();
    }

    private PopupWindow createPopWindow() {


        // A null mPager means the PileSelectPresenter constructor ran, so nearPager supplies the
        // content; the popup spans the full width and wraps its height.
        if(mPager==null) {
            PopupWindow mPopWindow = new PopupWindow(nearPager.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ActivityUtils.initPopupWindow(mPopWindow);
            return mPopWindow;
        }else{

            PopupWindow mPopWindow = new PopupWindow(mPager.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ActivityUtils.initPopupWindow(mPopWindow);
            return mPopWindow;
        }
    }


    public void changeChangeType() {

        // Only the StationMapPresenter pager restores a saved selection; with the other presenter
        // this does nothing.
        if (mPager != null) {
            mPager.setCurrentIndex();
        }

    }

    public void hideDialog() {
        // Once onCreate has attached the dismiss listener, closing the popup also closes this
        // dialog.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_empty);

        // The empty layout's RelativeLayout is only an anchor for showing the popup.
        final RelativeLayout rlay_poup = (RelativeLayout) findViewById(R.id.rlay_poup);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Together with FLAG_DIM_BEHIND, a dim amount of 0.5 darkens what lies behind the dialog
        // by half.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                if (isFirst) {
                    isFirst = false;
                }
                 // The popup is shown with its animation each time the dialog is shown, not only
                 // the first time.
                 mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                mPopWindow.showAtLocation(rlay_poup, Gravity.BOTTOM, 0, 0);
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The isShowing check avoids dismissing a dialog that is already closed, such as
                // when the dialog itself is being dismissed.
                if (null != PileSelectDialog.this && PileSelectDialog.this.isShowing())
                    PileSelectDialog.this.dismiss();
            }
        });
    }
}
