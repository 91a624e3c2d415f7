/*
 * Runs the splash screen and decides where the app goes next. On first launch it opens the install
 * agreement and registers itself to be told when it is accepted; otherwise it checks the
 * phone-state permission and either requests it, starts a countdown, or goes straight to
 * MainActivity. The countdown ticks on countdownHandler once a second, updating the button text,
 * and at zero opens MainActivity in box mode or else the H5 game page at GameUrl. Tapping the
 * button skips the countdown and takes the same route at once.
 */
package com.jalravik.box.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.asdofihsf.asff.R;
import com.jalravik.box.baseActivity.BaseActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.intfase.BoxyszcFace;
import com.jalravik.box.utils.Base64Util;
import com.bralavik.newbox.MainActivity;

import java.util.Timer;

public class LaunchPageActivity extends BaseActivity implements BoxyszcFace {
    Button launch_button;
    private int i;
    private Timer timer;
    private String GameUrl = "";
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Both permissions are requested together, but only the first is checked before requesting,
     * while onRequestPermissionsResult needs both granted.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_launch_page;
    }

    @Override
    public void onAdjustLayout() {
        super.onAdjustLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        launch_button = findViewById(R.id.launch_button);
        // The game URL comes from manifest metadata "GAMEURL". It is used only when isBoxMode() is
        // false.
        GameUrl = Base64Util.getManifestStringDate(this,"GAMEURL");
        launch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops any pending tick so the countdown cannot open a second screen after this
                // one.
                countdownHandler.removeMessages(0);
                if (Biz.getInstance().isBoxMode()) {
                    Intent intent = new Intent(LaunchPageActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Biz.getInstance().BoxINDEXH5GAME();
                    BoxGameWebViewActivity.ToActivity(LaunchPageActivity.this,GameUrl);
                    finish();
                }
            }
        });
        if (Biz.getInstance().isFirstLaunch(this)) {
            InstallProtocolsActivity.ToActivity(this);
            // startActivity only queues the launch, so the callback is in place before the
            // agreement screen can be tapped.
            InstallProtocolsActivity.addFace(LaunchPageActivity.this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检查是否已授予读取手机状态权限
                if (getActivity().checkSelfPermission(REQUIRED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
                    // In box mode no countdown runs and MainActivity opens at once.
                    if (!Biz.getInstance().isBoxMode()){
                        countdownHandler.sendEmptyMessageDelayed(0,1000);
                    }else {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    ActivityCompat.requestPermissions(mActivity, REQUIRED_PERMISSIONS, PERMISSIONS_REQUEST_CODE);
                }
            } else {
                // Below Android 6 there are no runtime permissions to check, so MainActivity opens
                // directly whatever the mode.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyActivity() {
        // A splash closed during the countdown opens nothing afterwards.
        countdownHandler.removeMessages(0);
    }

    private void startCountdown() {
        Log.e("a+++++++++++++s","******************");
        countdownHandler.sendEmptyMessageDelayed(0,1000);
        // Dims the button background to alpha 100 out of 255 while the countdown runs.
        launch_button.getBackground().setAlpha(100);
    }

    /**
     * Each tick subtracts one before showing it, so the button reads 2s, 1s, then 0s, and that
     * third tick, about three seconds after the first post, leaves the splash.
     */
    private int time = 3;
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            time = time -1;
            launch_button.setText(time+"s");
            if (time==0){
                if (Biz.getInstance().isBoxMode()){
                    Intent intent = new Intent(LaunchPageActivity.this, MainActivity.class);
                    startActivity(intent);
                }else {
                    Biz.getInstance().BoxINDEXH5GAME();
                    BoxGameWebViewActivity.ToActivity(LaunchPageActivity.this,GameUrl);
                }
                finish();
                // No new tick is posted on this path; removeMessages also clears any tick still
                // queued.
                countdownHandler.removeMessages(0);
                return;
            }
            countdownHandler.sendEmptyMessageDelayed(0,1000);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Needs more than one result and the first two both granted. Any denial only shows a
            // toast: no countdown starts, though the button still leads on.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                countdownHandler.sendEmptyMessageDelayed(0,1000);
            } else {
                Toast.makeText(this, "权限被禁用,请重新打开获取权限！", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否已授予读取手机状态权限
            if (getActivity().checkSelfPermission(REQUIRED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
                startCountdown();
            }else {
                ActivityCompat.requestPermissions(mActivity, REQUIRED_PERMISSIONS, PERMISSIONS_REQUEST_CODE);
            }
        } else {
            startCountdown();
        }
    }

}
