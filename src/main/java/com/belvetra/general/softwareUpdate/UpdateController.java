/*
 * Runs the in-app update check and turns its outcome into dialogs and toasts. checkUpdate decides
 * whether a request is due and starts excute, which creates a Protocol_Update whose listener
 * stores lastVer, saves the check time in SharedPreferences, records the status through
 * excuteFinished and calls updateView. updateView branches on status, lastVer and the download
 * state in updateInfo, and keeps the one dialog it shows in lastDialog so the next call can cancel
 * it. The constructor registers three app-level receivers for UpdateService progress, stop and
 * install broadcasts; onRelease unregisters them, and exit calls onRelease before ending the
 * program.
 */
package com.belvetra.general.softwareUpdate;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.receiver.ApkInstallActionReceiver;
import com.lib.service.UpdateIntentInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.SystemFunctionToolkit;

/**
 * 软件更新的界面控制器, 根据更新检查的结果和后台下载的状态在界面中弹出相应的提示.
 */
public class UpdateController extends Controller
{

    private SharedPreferences config = null;                    //用于保存上一次更新的时间等
    private String timeKey = null;                              //用于保存上一次更新时间的Key
    /**
     * Loaded from config in the constructor and advanced only after a successful check whose
     * result is not mandatory, so a mandatory update leaves the interval expired and every
     * non-forced checkUpdate requests again.
     */
    private long lastUpdateTime = 0;                            //用于保存上一次更新的时间

    /**
     * 24*3600*1000 = 86,400,000 ms, one day; the product fits in int before it is widened to long.
     */
    private final long DEFAULT_CHECK_TIME = 24*3600*1000;       //默认检测的时间间隔
    /**
     * Held in milliseconds, although the constructor receives the interval in seconds.
     */
    private long checkTime = 0;                                 //每隔checkTime时间，才会去检测一次更新

    private Protocol_Update updateProtocol = null;              //更新协议对象

    private String updateUrl = null;                            //更新信息的的下载地址

    private Context uiContext = null;                           //当前对应的UI界面的Context
    private FytUpdateBean currentVer = null;                          //当前软件的版本信息
    /**
     * Stays null until a check succeeds or a debug updateView builds a version; several branches
     * of updateView depend on it being set.
     */
    private FytUpdateBean lastVer = null;                             //最新软件版本信息
    private int iconId = 0;                                     //在通知栏显示的图标, 供后台下载更新文件使用
    /**
     * Filled from UpdateService progress broadcasts by resolveIntent and cleared by reset when the
     * service reports a stop.
     */
    private UpdateIntentInfo updateInfo = null;                 //接收到的后台下载文件信息

    private ActionListener actionListener = null;               //进行更新界面操控的接口类

    /**
     * Only one dialog is tracked, so each new dialog must be stored here, or the next
     * cancelLastDialog cannot close it.
     */
    private Dialog lastDialog = null;                           //上一个弹出的对话框
    /**
     * Overwritten on every checkUpdate call; besides the "already latest" toast, it also decides
     * whether updateView shows download dialogs for an optional update.
     */
    private boolean showUpdatingDialog = false;                 //是否显示暂无更新的提示对话框
    private boolean isDebug = false;                            //是否是debug模式，debug模式下会生成一个版本号更高的假定更新信息
    private boolean isMustUpdateWhenDebug = false;              //假定当前是否需要强制更新, 默认为否
    private String debugUpdateFileUrl = null;                   //假定当前的更新文件Url, 默认为null

    /**
     * 通过上下文实例化一个新的更新控制器对象, 使用者应该以单实例模式来使用该类而不要去随意新建该对象.
     * @param context 上下文
     */
    protected UpdateController(Context context){
        // Leaves every field at its default and registers no receivers, so config, timeKey and
        // updateUrl stay null for objects built this way.
        super(context);
    }

    /**
     * 通过上下文实例化一个新的更新控制器对象, 使用者应该以单实例模式来使用该类而不要去随意新建该对象.
     * @param context 上下文
     * @param updateUrl 更新信息的的下载地址
     */
    public UpdateController(Context context, SharedPreferences sp, String lastTimeKey, String updateUrl, int checkDistance, int noticeIconId){
        super(context);
        // Each required argument is validated after super; empty strings are rejected just like
        // null, and both cases throw NullPointerException.
        if(context == null){
            throw new NullPointerException("can not create UpdateController, param context is null!");
        }
        if(sp == null){
            throw new NullPointerException("can not create UpdateController, param sp is null!");
        }
        if(lastTimeKey == null || lastTimeKey.length() == 0){
            throw new NullPointerException("can not create UpdateController, param lastTimeKey is empty!");
        }
        if(updateUrl == null || updateUrl.length() == 0){
            throw new NullPointerException("can not create UpdateController, param updateUrl is empty!");
        } 

        // The notification icon is handed to UpdateService before any download can start.
        UpdateService.setServiceInfo(context, noticeIconId);

        //接收后台更新服务发出的进度、停止和安装广播
        IntentFilter filter = new IntentFilter(UpdateService.UPDATE_PROGRESS); 
        registerAppReceiver(boradCastReceiver, filter); 

        IntentFilter stopFilter = new IntentFilter(UpdateService.UPDATE_STOP); 
        registerAppReceiver(stopReceiver, stopFilter);

        updateInfo = new UpdateIntentInfo();
        // The install action name is taken from ApkInstallActionReceiver for this application, so
        // this receiver only matches that app-specific action.
        IntentFilter installFilter = new IntentFilter(ApkInstallActionReceiver.getBroadcastFilterName(app));
        registerAppReceiver(apkInstallReceiver, installFilter);

        currentVer = FytUpdateBean.createFromApp(context);

        this.config = sp;
        this.timeKey = lastTimeKey;
        this.updateUrl = updateUrl;
        this.iconId = noticeIconId;

        // A missing key yields 0, so elapsed time is measured from the epoch and a first check is
        // normally due.
        lastUpdateTime = sp.getLong(lastTimeKey, 0);
        // The argument is in seconds: 3600 gives 3,600,000 ms; the 1000L factor makes the
        // multiplication long, so large values do not overflow int, and zero or negative values
        // fall back to one day.
        if(checkDistance > 0){
            checkTime = checkDistance*1000L;
        }else{
            checkTime = DEFAULT_CHECK_TIME;
        }
    }

    /**设置是否是debug模式，debug模式下会生成一个版本号更高的假定更新信息*/
    public void enableDebug(boolean enable, boolean isMustUpdate, String apkUrl){
        // Only read by the next updateView, which then ignores status and shows a made-up newer
        // version.
        isDebug = enable;
        isMustUpdateWhenDebug = isMustUpdate;
        debugUpdateFileUrl = apkUrl;
    }

    /**设置点击更新界面进行操控的接口*/
    public void setActionListener(ActionListener listener){
        actionListener = listener;
    }
    /**设置当前对应的UI环境的Context
     * @param context 可以传入null表示清除当前的UI环境*/
    public void setUiContext(Context context){
        // Clearing the context also cancels the current dialog, because that dialog belongs to the
        // context being dropped.
        if(context == null){
            uiContext = null;

            cancelLastDialog();
        }else{
            // Dialogs need a context that can host a window; Application and Service contexts are
            // rejected with IllegalArgumentException before uiContext is changed.
            if(context instanceof Application){
                throwNoneUiContextException(context);
            }
            if(context instanceof Service){
                throwNoneUiContextException(context);
            }

            uiContext = context;
        }
    }
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
        // On Android 13 (TIRAMISU) and later the receivers are registered as not exported, so
        // other apps cannot deliver these actions; earlier versions use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            app.registerReceiver(receiver, filter);
        }
    }
    private void throwNoneUiContextException(Context context){
        throw new IllegalArgumentException("can not set ui context, the context must be view.getContext(), activity, fragment or dialog's context, "
                + "current is: "+context.getClass().getName());
    }

    //----------------------------------------------------------------------------------------
    //以下为协议请求对应的逻辑Model执行控制层
    //----------------------------------------------------------------------------------------
    /**根据当前的更新状态重新弹出对应的提示框, 可在Activity.onResume中调用.*/
    public void updateView(Context context){
        // The old dialog is cancelled first so dialogs never stack; if setUiContext throws for a
        // non-UI context, the catch at the end prints the error and nothing is shown.
        cancelLastDialog();
        try{
            setUiContext(context);

            // The debug path skips status completely and rebuilds lastVer on every call, so the
            // prompt reappears on each updateView.
            if(isDebug){
                lastVer = FytUpdateBean.createFromApp(context);
                lastVer.build = Integer.toString(Integer.parseInt(lastVer.build+1));
                lastVer.mustUpdate = isMustUpdateWhenDebug;
                lastVer.updateurl = debugUpdateFileUrl;
                lastVer.description = "测试更新";
                lastVer.version = "测试版本";
                lastVer.updatetime = StringToolkit.getDateStr("-");

                if(lastVer.hasNewVersion(currentVer)){
                    AlertDialog dlg = new AlertDialog.Builder(context).create(); 
                    dlg.setTitle(app.getApplicationInfo().labelRes);  

                    StringBuffer sb = new StringBuffer("亲，新版本上线啦");
                    dlg.setCanceledOnTouchOutside(false);

                    // A mandatory update gets no Cancel button; Back stops the service, informs
                    // the listener and exits, and onKey returns false so default key handling
                    // still runs.
                    if(lastVer.mustUpdate){
                        sb.append(", 您必须升级版本才能使用哦!\n");
                        dlg.setOnKeyListener(new Dialog.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                    KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    UpdateService.stopService(app);

                                    if(actionListener != null){
                                        actionListener.onCancelInstanllClick(lastVer.mustUpdate);
                                    }

                                    if(UpdateController.this.lastVer.mustUpdate){
                                        exit();  
                                    }
                                }
                                return false;
                            }
                        });
                    }else{
                        sb.append(", 您是否要升级新版本?\n");
                        dlg.setButton(AlertDialog.BUTTON2, "取消", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                status = EOperationStatus.NoOperation;
                                lastResult = null;
                            }
                        });
                    }

                    if(lastVer.description != null && lastVer.description.length() != 0){
                        sb.append("更新内容:\n");
                        sb.append(lastVer.description);
                        sb.append("\n");
                    }
                    sb.append("当前版本: "+currentVer.version);
                    sb.append("\n最新版本: "+lastVer.version);

                    // Download opens updateurl with ACTION_VIEW in another app rather than through
                    // UpdateService, then clears status and lastResult so this prompt is not
                    // rebuilt.
                    dlg.setButton(AlertDialog.BUTTON1, "下载", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(lastVer.updateurl);
                            intent.setData(content_url);
                            context.startActivity(intent);

                            status = EOperationStatus.NoOperation;
                            lastResult = null;

                            dlg.dismiss();
                        }
                    });
                    dlg.setMessage(sb.toString());
                    // Stored so the next updateView, setUiContext(null) or removeUiContext can
                    // cancel it.
                    lastDialog = dlg;
                    dlg.show();  
                }else if(showUpdatingDialog){
                    Toast.makeText(context, "当前软件已为最新版本!", Toast.LENGTH_LONG).show();
                }
            }else if(lastVer == null && status != EOperationStatus.Failed){
                // Apart from a failure notice, nothing can be shown until a check has produced a version.
                return;
            }else if(status == EOperationStatus.Succeed){//如果执行成功
                // Reached only after a successful check with lastVer set; it builds the same
                // prompt as the debug path, but from server data.
                if(lastVer.hasNewVersion(currentVer)){
                    AlertDialog dlg = new AlertDialog.Builder(context).create(); 
                    dlg.setTitle(app.getApplicationInfo().labelRes);  

                    StringBuffer sb = new StringBuffer("亲，新版本上线啦");
                    dlg.setCanceledOnTouchOutside(false);

                    if(lastVer.mustUpdate){
                        sb.append(", 您必须升级版本才能使用哦!\n");
                        dlg.setOnKeyListener(new Dialog.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                    KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    UpdateService.stopService(app);

                                    if(actionListener != null){
                                        actionListener.onCancelInstanllClick(lastVer.mustUpdate);
                                    }

                                    if(UpdateController.this.lastVer.mustUpdate){
                                        exit();  
                                    }
                                }
                                return false;
                            }
                        });
                    }else{
                        sb.append(", 您是否要升级新版本?\n");
                        // After Cancel, status becomes NoOperation, so later updateView calls skip
                        // this branch and fall through to the download-state branch.
                        dlg.setButton(AlertDialog.BUTTON2, "取消", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                status = EOperationStatus.NoOperation;
                                lastResult = null;
                            }
                        });
                    }

                    if(lastVer.description != null && lastVer.description.length() != 0){
                        sb.append("更新内容:\n");
                        sb.append(lastVer.description);
                        sb.append("\n");
                    }
                    sb.append("当前版本: "+currentVer.version);
                    sb.append("\n最新版本: "+lastVer.version);

                    dlg.setButton(AlertDialog.BUTTON1, "下载", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(lastVer.updateurl);
                            intent.setData(content_url);
                            // Uses the context passed to updateView, which the listener captures,
                            // not the uiContext field.
                            context.startActivity(intent);

                            status = EOperationStatus.NoOperation;
                            lastResult = null;

                            dlg.dismiss();
                        }
                    });
                    dlg.setMessage(sb.toString());
                    lastDialog = dlg;
                    dlg.show();  
                }else if(showUpdatingDialog){
                    Toast.makeText(context, "当前软件已为最新版本!", Toast.LENGTH_LONG).show();
                }
            }else if(status == EOperationStatus.Failed){//如果执行失败
                // The failure toast is shown once: status is set to null and lastResult is
                // cleared, so with lastVer still null the next updateView returns at the early
                // check.
                Toast.makeText(context, createFailedString(), Toast.LENGTH_LONG).show();
                status = null;
                lastResult = null;
            }else if(updateInfo != null && (showUpdatingDialog || lastVer.mustUpdate)){
                // A download error takes priority over a finished download; forceInstall only adds
                // the "exiting" line, while the OK button exits based on lastVer.mustUpdate.
                if(updateInfo.errorMsg != null && updateInfo.errorMsg.length() != 0){
                    AlertDialog dlg = new AlertDialog.Builder(context).create(); 
                    dlg.setTitle(app.getApplicationInfo().labelRes);  
                    dlg.setCanceledOnTouchOutside(false);
                    String msg = "更新文件下载失败: "+updateInfo.errorMsg;
                    if(updateInfo.forceInstall){
                        msg += "\n应用程序即将退出!";
                    }
                    dlg.setMessage(msg);
                    SystemFunctionToolkit.shieldDialogBackKey(dlg);
                    dlg.setButton(AlertDialog.BUTTON1, "确定", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            UpdateService.stopService(app);

                            if(actionListener != null){
                                actionListener.onCancelInstanllClick(lastVer.mustUpdate);
                            }
                            if(lastVer.mustUpdate){
                                exit();
                            }
                        }
                    });
                    lastDialog = dlg;
                    dlg.show();  
                }else if(updateInfo.isDownloaded()){
                    // Built on uiContext, which is the same context that setUiContext stored at
                    // the start of this call.
                    AlertDialog dlg = new AlertDialog.Builder(uiContext).create();
                    lastDialog = dlg;
                    dlg.setTitle(app.getApplicationInfo().labelRes);    
                    dlg.setMessage("更新文件下载完毕，点击安装!");
                    SystemFunctionToolkit.shieldDialogBackKey(dlg);
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setButton(AlertDialog.BUTTON1, "安装", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the installer with the dialog's own context, then stops the
                            // service, informs the listener and exits, so the process ends once
                            // the APK has been handed over.
                            SystemFunctionToolkit.installApk(lastDialog.getContext(), updateInfo.savedPath, true);

                            UpdateService.stopService(app);

                            if(actionListener != null){
                                actionListener.onInstallClick();
                            }

                            exit();
                        }
                    });
                    // Only optional updates can dismiss the install prompt; this Cancel reports
                    // onInstallClick as well, as the interface documents.
                    if(!lastVer.mustUpdate){
                        dlg.setButton(AlertDialog.BUTTON2, "取消", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                UpdateService.stopService(app);

                                if(actionListener != null){
                                    actionListener.onInstallClick();
                                }
                            }
                        });
                    }
                    dlg.show();  
                }else if(isUpdatting() && lastVer != null && lastVer.mustUpdate){
                    showForceUpdatting();
                }
            }
        }catch(Exception e){
            // Any exception here, including a rejected context, is printed and the view is left as
            // it is.
            e.printStackTrace();
        }
    }

    /**
     * cancel may throw if the dialog's window is already gone; lastDialog is cleared in either
     * case.
     */
    private void cancelLastDialog(){
        try{
            if(lastDialog != null){
                lastDialog.cancel();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        lastDialog = null;
    }

    /**
     * Relies on uiContext being set; its only caller is updateView, which sets it first.
     */
    private void showForceUpdatting(){
        cancelLastDialog();

        ProgressDialog pdlg = new ProgressDialog(uiContext);
        pdlg.setTitle(app.getApplicationInfo().labelRes);  
        pdlg.setMessage("正在下载更新文件，请稍后...");
        SystemFunctionToolkit.shieldDialogBackKey(pdlg);
        pdlg.setCanceledOnTouchOutside(false);
        // The only button is Cancel; it stops the download and, for a mandatory update, ends the
        // program.
        pdlg.setButton(AlertDialog.BUTTON1, "取消", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                UpdateService.stopService(app);

                if(actionListener != null){
                    actionListener.onCancelInstanllClick(lastVer.mustUpdate);
                }
                if(lastVer.mustUpdate){
                    exit();
                }
            }
        });

        lastDialog = pdlg;
        pdlg.show();  
    }

    /**
     * Receives the outcome of each Protocol_Update started by createProtocolAndStart; only
     * onExcuted acts.
     */
    private Protocol.ExcuteListener listener = new Protocol.ExcuteListener(){
        @Override
        public void onPreExcuted(Protocol protocol, ExcuteResultData result) {}

        @Override
        public void onExcutting(Protocol protocol) {}

        @Override
        public void onExcuted(Protocol protocol, ExcuteResultData result){
            //删除临时创建的协议
            destroyProtocol();

            // destroyProtocol has already nulled updateProtocol, so from here isUpdatting reflects
            // only the service.
            if(result.success){
                ExcuteResult eresult = new ExcuteResult(0);

                // The update bean is read from slot 3 of the protocol results and cast to
                // FytUpdateBean.
                lastVer = (FytUpdateBean) result.results[3];
                eresult.putValue("newVer", lastVer);
                eresult.putValue("currentVer", currentVer);
                eresult.putValue("needToUpdate", lastVer.hasNewVersion(currentVer));

                // For a mandatory result the old time is kept and written back unchanged, so the
                // interval never suppresses the next check.
                if(!lastVer.mustUpdate){
                    lastUpdateTime = System.currentTimeMillis();
                }
                // commit writes synchronously, so the time is saved before the view refreshes.
                config.edit().putLong(timeKey, lastUpdateTime).commit();

                // excuteFinished runs before updateView, which branches on status.
                excuteFinished(EOperationStatus.Succeed, eresult);

                updateView(uiContext);
            }else{
                ExcuteResult eresult = new ExcuteResult((int) result.errCode);
                eresult.errorDescription = result.errMsg;

                excuteFinished(EOperationStatus.Failed, eresult);

                updateView(uiContext);
            }
        }
    };

    /**检查更新, 未到检测的时间间隔且非强制检查时不会发起请求*/
    public void checkUpdate(boolean forceUpdate, boolean showNoticeIfUpdatting, boolean showStartNotice){
        // Set before any early return, so even calls that start no request change what the next
        // updateView shows.
        showUpdatingDialog = showNoticeIfUpdatting;

        // A forced check cancels any pending request and stops a running download, then starts a
        // new request regardless of the interval.
        if(forceUpdate){
            destroyProtocol();
            stopUpdateService();
            
            excute(0, null);
            
            if(showNoticeIfUpdatting && uiContext != null){
                Toast.makeText(uiContext, "正在检查更新，请稍后....", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Checked before the interval, so a running request or download shows only the "checking"
        // toast.
        if(isUpdatting()){
            if(showStartNotice && uiContext != null){
                Toast.makeText(uiContext, "正在检查更新，请稍后....", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Example: with checkTime 86,400,000 and the last check 3,600,000 ms ago, no request is
        // made and only the "up to date" toast may appear.
        if(System.currentTimeMillis() -lastUpdateTime < checkTime){
            if((showNoticeIfUpdatting || showStartNotice) && uiContext != null){
                Toast.makeText(uiContext, "您的软件为最新，无需更新!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        excute(0, null);
    }

    public boolean isUpdatting(){
        // True while a request object exists or UpdateService is running, so it covers both the
        // check and the download.
        return updateProtocol != null || SystemFunctionToolkit.isServiceRunning(app, UpdateService.class);
    }
    /**
     * Any failure to stop the service is printed and ignored, so a forced check still proceeds.
     */
    private void stopUpdateService(){
        try{
            Intent intent = new Intent();
            intent.setClass(app, UpdateService.class);
            app.stopService(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void excute(ExcuteParam param) {
        createProtocolAndStart();
    }

    @Override
    protected void onCancel(){
        destroyProtocol();
    }

    @Override
    protected void onRelease(){
        // Also reached through exit, right before the program ends.
        destroyProtocol();

        app.unregisterReceiver(boradCastReceiver);
        app.unregisterReceiver(stopReceiver);
        app.unregisterReceiver(apkInstallReceiver);
    }

    //----------------------------------------------------------------------------------------
    //以下为内部私有方法
    //----------------------------------------------------------------------------------------   
    private void createProtocolAndStart(){
        // The listener is registered before the request starts, so the result is delivered to
        // onExcuted.
        updateProtocol = new Protocol_Update();
        updateProtocol.registExcuteListener(listener);
        updateProtocol.checkUpdate(app, updateUrl, true);
    }
    private void destroyProtocol(){
        // Cancelling and unregistering detaches onExcuted from the old request; nulling the field
        // clears the protocol half of isUpdatting.
        if(updateProtocol != null){
            updateProtocol.cancel();
            updateProtocol.unregistAllExcuteListener();
            updateProtocol = null;
        }
    }


    public Context getUiContext() {
        return uiContext;
    }

    public void removeUiContext(Context context) {
        // Cleared only for the same instance, so a screen being closed cannot wipe a context that
        // a newer screen has already set.
        if(uiContext == context){
            cancelLastDialog();

            uiContext = null;
        }
    }

    private BroadcastReceiver boradCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) { 
            // resolveIntent copies progress, error and saved-path data from the broadcast into the
            // shared updateInfo.
            updateInfo.resolveIntent(intent);

            // && binds tighter than ||: a finished download or a non-empty error triggers a full
            // refresh; otherwise only the text of an open ProgressDialog changes.
            if(updateInfo.isDownloaded() || updateInfo.errorMsg != null && updateInfo.errorMsg.length() != 0){
                updateView(uiContext);
            }else if(lastDialog != null && lastDialog instanceof ProgressDialog){
                ProgressDialog pdlg = (ProgressDialog) lastDialog;
                try{
                    pdlg.setMessage("正在下载更新文件 "+updateInfo.getPercentText()+"，请稍后...");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } 
    }; 

    /**
     * Handles a stop reported by UpdateService: a mandatory update ends the program, and an
     * optional one clears the download state and refreshes the view.
     */
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) { 
            if(actionListener != null){
                actionListener.onCancelInstanllClick(lastVer.mustUpdate);
            }

            if(lastVer.mustUpdate){
                exit();
            }else{
                updateInfo.reset();
                updateView(uiContext);
            }
        } 
    }; 

    /**
     * An install broadcast means the installer has been reached; the listener is told and the
     * program exits.
     */
    private BroadcastReceiver apkInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) { 
            if(actionListener != null){
                actionListener.onInstallClick();
            }

            exit();
        } 
    }; 


    /**
     * Releasing first unregisters the receivers and cancels any request before exitProgram is
     * called.
     */
    private void exit(){
        onRelease();

        SystemFunctionToolkit.exitProgram();
    }

    /**
     * Example: lastResult null gives "自动更新检查失败!"; optCode -99 with description "timeout" gives the
     * network message followed by a newline and "timeout"; -97 gets its own message and any other
     * code a generic one.
     */
    private String createFailedString(){
        StringBuffer sb = new StringBuffer("自动更新检查失败");
        if(lastResult == null){
            sb.append("!");
        }else{
            sb.append(": ");

            if(lastResult.optCode == -99){
                sb.append("网络发生错误，请检查网络连接");
            }else if(lastResult.optCode == -97){
                sb.append("解析更新数据失败");
            }else{
                sb.append("其他错误");
            }

            if(lastResult.errorDescription != null){
                sb.append("\n"+lastResult.errorDescription);
            }else{
                sb.append("!");
            }
        }
        return sb.toString();
    }


    /**
     * onInstallClick fires from the Install button, the download-complete Cancel and the install
     * broadcast; onCancelInstanllClick fires from Back, the error OK button, the progress Cancel
     * and the stop broadcast.
     */
    public interface ActionListener{
        /**用户点击安装或在下载完成对话框中取消时的回调*/
        public void onInstallClick();
        
        /**用户取消安装时的回调
         * @param isMustUpdate 是否是强制更新
         * */
        public void onCancelInstanllClick(boolean isMustUpdate);
    }
}
