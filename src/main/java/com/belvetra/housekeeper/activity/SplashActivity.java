/*
 * Runs the launch screen that gates entry to EvaluatePriceActivity. It asks for the location
 * permission, and once that is granted it starts GPS, checks whether a newer build is recorded and
 * starts MainService. The update path shows a prompt and then a progress dialog, and binds
 * DownloadWcsApkService through conn. The download's progress reaches the dialog through the
 * static handler and progress. Every path that skips or leaves the update ends in noUpdate, which
 * loads the province list and polls waitCityCode until a city code arrives or the attempts run
 * out. goSettings carries a trip to the system settings back into onResume.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.parser.ACache;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.belvetra.housekeeper.service.DownloadWcsApkService;
import com.belvetra.housekeeper.service.ICallbackResult;
import com.belvetra.housekeeper.service.MainService;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.view.SaundProgressBar;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.widget.Location_Dialog;
import com.ixlezo.app.Ctx;
import com.ixlezo.entity.CityListInfo;
import com.ixlezo.entity.VersionInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BasicActivity {

    /**
     * Last download percentage taken from msg.what; static so it outlives this instance, and reset
     * to 0 in onDestroy.
     */
    static int progress;

    /**
     * Assigned only when the update progress dialog is built, and written afterwards by handler.
     */
    private static SaundProgressBar mPbar;
    
    /**
     * 计数器
     */
    private int countTime = 0;

    /**
     * Set when the user is sent to the permission settings screen, so the next onResume repeats
     * the permission check.
     */
    private boolean goSettings = false;

    /** Whether conn is bound to DownloadWcsApkService, so onDestroy unbinds it. */
    private boolean bound = false;

    /**
     * Receives progress messages whose what field is the percentage (the bar's max is set to 100)
     * and mirrors it on mPbar.
     */
    public static Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            progress = msg.what;
            mPbar.setProgress(progress);
        }

    };

    /**
     * Lets the download service close this screen: only the exact string "finish" acts, and a
     * screen that is already finishing is left alone.
     */
    private ICallbackResult callback = new ICallbackResult() {

        @Override
        public void OnBackResult(Object result) {
            if ("finish".equals(result) && !isFinishing()) {
                SplashActivity.this.finish();
            }
        }
    };

    /**
     * On connect, the callback is registered before start(), so results produced once the download
     * begins can reach this activity.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            DownloadWcsApkService.DownloadBinder binder = (DownloadWcsApkService.DownloadBinder) service;

            System.out.println("服务启动!!!");

            System.out.println("服务启动!!!");

            binder.addCallback(callback);
            binder.start();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            LC.i("onCreate");
            this.setTheme(R.style.ThemeSplash_Enter);
            setContentView(R.layout.activity_splash);
            super.onCreate(savedInstanceState);

            /*已被带到前台的实例直接结束*/
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                // An instance that was only brought to the front does no initialisation, so
                // permissions, location and the version check are not started a second time.
                finish();
                return;
            }

            // ACache is initialised before initView and the data loading that follow.
            ACache.init(this);
            initView();

            if (data == null || !data.isLoadflag()) {
                app.initData();
            }

            // Everything after this, including location, the version check and navigation, starts
            // from the permission callbacks.
            checkNeedPermissions();

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    private void checkNeedPermissions() {
        AndPermission.with(this)
                .permission(Permission.Group.LOCATION)
                .onGranted(new Action() {
                    // Granting leads to startLocation, which then runs the version check and the
                    // rest of startup.
                    @Override
                    public void onAction(List<String> permissions) {
                        startLocation();

                    }
                })
                .onDenied(new Action() {
                    // Both a denial and the rationale open the same dialog; nothing here calls the
                    // RequestExecutor.
                    @Override
                    public void onAction(List<String> permissions) {
                        showLocationDialog();
                    }
                })
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                        showLocationDialog();
                    }
                })
                .start();

    }

    private void showLocationDialog() {
        Location_Dialog cd = new Location_Dialog(this);
        cd.setOnConfirm_dialogListener(new Custom_Dialog.onConfirm_DialogListener() {
            @Override
            public void confirm_dialog() {
                // Confirming opens the app's permission settings; goSettings makes onResume ask
                // again once the user returns.
                AndPermission.permissionSetting(SplashActivity.this).execute();
                goSettings = true;
            }
        });
        cd.show();
    }

    private void startLocation() {
        LocationManager manager = LocationManager.getInstance(SplashActivity.this);
        manager.startGPS();
        // The version check runs only after location has started, so the update prompt appears
        // after permission is granted.
        checkVersion();
        Intent mainService = new Intent(this, MainService.class);
        startService(mainService);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check runs, so one return from settings leads to exactly
        // one new request.
        if (goSettings) {
            goSettings = false;
            checkNeedPermissions();
        }
        // A stored progress of exactly 99 on resume moves straight on to the city lookup and
        // navigation.
        if (progress == 99) {
            noUpdate();
        }
    }

    /**
     * Opens the price screen and removes the splash screen from the back stack.
     */
    void next() {
        NextActivity(EvaluatePriceActivity.class);
        finish();
    }

    /**
     * 无更新
     */
    public void noUpdate() {

        try {

            // The cached list wins; the bundled "citylist" asset is parsed only when nothing was
            // stored under "sp_city_list".
            Util.provincelist = (ArrayList) SharedPreferencesUtil.getObj(SplashActivity.this, "sp_city_list");
            if (SharedPreferencesUtil.getObj(SplashActivity.this, "sp_city_list") == null) {
                String cityList = Util.readAssets(Ctx.ctx, "citylist");
                CityListInfo cityinfo = (CityListInfo) ParseUtil.getCityList(cityList);
                // If the asset cannot be parsed into a CityListInfo, Util.provincelist stays as
                // read from the cache.
                if (cityinfo != null) {
                    Util.provincelist = cityinfo.getItems();
                }
            }

            // Navigation waits on the city code that LocationManager fills in.
            waitCityCode();

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    void waitCityCode() {
        LC.i("countTime:" + countTime);
        countTime++;
        // Each call adds 1 before this test. The 11th call, about 10 seconds after the first,
        // leaves without a city code.
        if (countTime > 10) {
            next();
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The countTime >= 3 condition holds the screen for at least about 3 seconds. The
                // first call sets the count to 1, and the runs that follow at 1 and 2 seconds fail
                // and call again. The run at 3 seconds can navigate once the city code is present.
                if (LocationManager.mLocationInfo != null && !Util.isEmpty(LocationManager.mLocationInfo.getCityCode()) && countTime >= 3) {
                    next();
                } else {
                    waitCityCode();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            unbindService(conn);
        }
        // Resets the shared counters so a new splash instance starts polling and progress tracking
        // from zero.
        countTime = 0;
        progress = 0;
    }

    /**
     * 检查版本
     */
    private void checkVersion() {

        try {

            final VersionInfo versionInfo = SharedPreferencesUtil.getVersion(this);
            String build = versionInfo.getBuild();
            // The stored build must be a decimal number. Integer.valueOf throws on anything else,
            // and the catch below then skips the prompt and calls noUpdate. Example: a stored
            // build of 12 with an installed version code of 11 shows the prompt, and 11 does not.
            if (Util.notEmpty(build) && (Integer.valueOf(build) > Util.getVersionCode(this))) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so the user must choose update or cancel, and
                // both paths continue startup.
                builder.setCancelable(false);
                View mView = LayoutInflater.from(this).inflate(R.layout.view_update_check, null);
                builder.setView(mView);
                TextView tv_msg = mView.findViewById(R.id.tv_msg);
                TextView tv_cancel = mView.findViewById(R.id.tv_cancel);
                TextView tv_update = mView.findViewById(R.id.tv_update);
                tv_msg.setText(versionInfo.message);
                final AlertDialog alert_out = builder.create();
                tv_update.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        alert_out.dismiss();

                        // Util.download_url is also read by the "go view" button to open the
                        // download in a browser.
                        Util.download_url = versionInfo.getVersionUrl();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        View mView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.view_update, null);

                        mPbar = (SaundProgressBar) mView.findViewById(R.id.regularprogressbar);

                        TextView tv_back_down =  mView.findViewById(R.id.tv_back_down);
                        TextView tv_go_view =  mView.findViewById(R.id.tv_go_view);

                        mPbar.setMax(100);

                        Drawable mIndicatorDrawable = getResources().getDrawable(R.drawable.download_text_bubble);

                        // The progress bubble is drawn 10dp wider and 9dp taller than the
                        // drawable's own size.
                        mIndicatorDrawable.setBounds(new Rect(0, 0,
                                mIndicatorDrawable.getIntrinsicWidth() + Util.dipToPix(SplashActivity.this, 10),
                                mIndicatorDrawable.getIntrinsicHeight() + Util.dipToPix(SplashActivity.this, 9)));
                        mPbar.setProgressIndicator(mIndicatorDrawable);

                        mPbar.setProgress(0);
                        mPbar.setTextColor(getResources().getColor(R.color.blue_progress));
                        mPbar.setVisibility(View.VISIBLE);

                        builder.setView(mView);
                        builder.setCancelable(false);
                        final AlertDialog alert = builder.create();
                        alert.show();



                        // The download service is bound only when the current process name equals
                        // the package name. bound records bindService's result, so onDestroy
                        // unbinds only a connection that was made.
                        if (getApplicationInfo().packageName.equals(Util.getCurProcessName(getApplicationContext()))) {
                            try {
                                Intent downloadService = new Intent(SplashActivity.this, DownloadWcsApkService.class);
                                bound = bindService(downloadService, conn, Context.BIND_AUTO_CREATE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tv_go_view.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                alert.dismiss();

                                // Hands the download URL to any app that can show it, as an
                                // alternative to the in-app download.
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Util.download_url)));

                            }
                        });

                        tv_back_down.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                                // Choosing to download in the background shows the service's
                                // notification and lets startup continue to the city lookup.
                                DownloadWcsApkService.showNofify();
                                noUpdate();
                            }
                        });

                    }
                });

                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        alert_out.dismiss();
                        // Declining the update goes on with normal startup.
                        noUpdate();
                    }
                });

                alert_out.show();

            } else {
                // No newer build recorded, or the build string is empty: startup continues
                // directly.
                noUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            // Any failure in the version check still leads to noUpdate, so the screen does not
            // stall on an error here.
            noUpdate();
        }

    }

}
