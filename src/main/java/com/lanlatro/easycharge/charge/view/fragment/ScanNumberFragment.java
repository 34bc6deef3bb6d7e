/*
 * Hosts a nested barcode scanner fragment and asks for camera permission each time its view is
 * created, passing start, stop and restart calls on to that child. The root view and the child are
 * built once and reused on later view creations. scanDone is a static flag shared across instances
 * and reset to false whenever the view is created.
 */
package com.lanlatro.easycharge.charge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseFragment;

import kr.co.namee.permissiongen.PermissionGen;

public class ScanNumberFragment extends BaseFragment {

    public BarCodeScannerFragment scannerFragment;
    /**
     * Static, so one value is shared by every instance and outlives this fragment; onCreateView
     * clears it.
     */
    public static boolean scanDone=false;
    /**
     * Each scanner control method here does nothing until onCreateView has created the child
     * scanner.
     */
    public void restartScanner(){
        if (scannerFragment!=null) {
            scannerFragment.showCaptureView();
        }
    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    @Override
    public void RequestData() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Request code 100 identifies this camera request in the permission result; it is issued
        // on every view creation, before the scanner is attached.
        PermissionGen.needPermission(this, 100, new String[]{"android.permission.CAMERA"});
        if (null==rootView){
            rootView = inflater.inflate(R.layout.fragment_scannum,null);
            // Using the child fragment manager ties the scanner's lifecycle to this fragment. The
            // transaction runs only alongside the first inflation, so later view creations keep
            // the same scanner.
            FragmentManager fm=getChildFragmentManager();
            scannerFragment=new BarCodeScannerFragment();
            fm.beginTransaction()
                    .replace(R.id.fragment_scanner_nested,scannerFragment)
                    .commit();
        }
        ViewGroup viewGroup = (ViewGroup)rootView.getParent();
        if (viewGroup!=null){
            viewGroup.removeView(rootView);
        }
        scanDone=false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    public void stopScanner(){
        if (scannerFragment!=null){
            scannerFragment.onStopCameraEvent(null);
        }
    }

    public void startScanner(){
        if (scannerFragment!=null) {
            scannerFragment.onStartCameraEvent(null);
        }
    }

}
