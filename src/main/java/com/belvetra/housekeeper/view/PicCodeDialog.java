/*
 * Dialog that fetches an image captcha from the server, lets the user type the answer and posts
 * it. The image is loaded once on creation and again each time it is tapped. Both requests carry
 * the app key and the given captchaState, which ties the image to the check. A 2xx reply calls the
 * listener's success and closes the dialog. Any other reply shows a toast chosen by status code
 * and server message and leaves the dialog open for another try.
 */
package com.belvetra.housekeeper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class PicCodeDialog extends Dialog {
    private EditText et_code_pic;
    private TextView tv_confirm;
    private Context ctx;
    private ImageView iv_code_pic;
    /**
     * Text read from the input on confirm; it is sent as the captcha field.
     */
    private String code = "";
    private ProgressView mLoadingView;
    /**
     * State token added to the image URL and posted with the answer; only the (Context, String)
     * constructor sets it.
     */
    private String captchaState;

    /**
     * init runs before ctx is assigned; the first image request doesn't need it, because
     * getHttpBitmap_code never reads its ctx argument.
     */
    public PicCodeDialog(Context ctx) {
        super(ctx, R.style.dialog_noframe);
        init(ctx);
        this.ctx = ctx;
    }
    public PicCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    public PicCodeDialog(Context ctx,String captchaState)
    {
        super(ctx, R.style.dialog_noframe);
        this.ctx = ctx;
        // captchaState is set before init so the first image request already carries it.
        this.captchaState=captchaState;
        init(ctx);
    }
    protected PicCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }


    private CallListenner callListenner;

    public void setCallListenner(CallListenner callListenner) {
        this.callListenner = callListenner;
    }

    /**
     * success is called on a 2xx reply, just before the dialog closes.
     */
    public interface CallListenner {
        public void success();

        public void fail();
    }


    private void init(Context context) {
        // The layout must contain et_code_pic, tv_confirm and iv_code_pic, since they are used
        // without null checks.
        setContentView(R.layout.dialog_pic_code);
        et_code_pic = (EditText) findViewById(R.id.et_code_pic);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        iv_code_pic = (ImageView) findViewById(R.id.iv_code_pic);
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                code = et_code_pic.getText().toString();
                // An empty entry is rejected with a toast before any request is made.
                if (Util.isEmpty(code)) {
                    ToastUtil.show("图形验证码不能为空");
                    return;
                }

                // When mLoadingView is null the check still runs, but the keyboard stays open and
                // no progress is shown.
                if (mLoadingView != null) {
                    hideSoftInput(et_code_pic.getWindowToken());
                    mLoadingView.startProgress("正在验证");
                }
                gost_pic_code();

            }
        });
        iv_code_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                get_pic_code();

            }
        });
        // The first captcha image is requested as soon as the views are bound.
        get_pic_code();
    }

    void get_pic_code() {
        // The parameters are appended without URL encoding, so captchaState is sent exactly as
        // given.
        String url = Network.getUrl(Network.RequestID.get_pic_code) + "?captchaState=" + captchaState + "&apiKey=" + Util.getAppKey();
        getHttpBitmap_code(url, ctx, new Network.IDataListener() {
            @Override
            public void onAchieved(Object object) {
                byte[] data = (byte[]) object;
                // A null body leaves the old image in place; bytes that are not an image make
                // decodeByteArray return null, which clears the view.
                if (data != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                    iv_code_pic.setImageBitmap(bm);// display the image
                }
            }
        });
    }
    /**
     * Downloads url as raw bytes and hands them to listener on both success and failure, so the
     * listener can't tell the two apart and may get null.
     */
    public static void getHttpBitmap_code(String url, Context ctx, final Network.IDataListener listener) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Ports 80 and 443 are used for HTTP and HTTPS, and the timeout is 60000 ms, that is 60
        // seconds.
        client.setTimeout(60000);
        LC.n(url, null);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int codes, Header[] hedaers, byte[] data) {
                listener.onAchieved(data);
            }
            @Override
            public void onFailure(int a, Header[] b, byte[] data, Throwable throwable) {
                listener.onAchieved(data);
            }
        });
    }
    void gost_pic_code() {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("captchaState", captchaState);
        params.put("captcha", code);
        Network.postDatas(params, Network.RequestID.post_pic_code, new Network.IData_Code_Listener() {

            @Override
            public void onAchieved(int code, Object object) {
                // Any status from 200 to 299 counts as a correct answer.
                if (code >= 200 && code <= 299) {
                    if (callListenner != null)
                        callListenner.success();
                    dismiss();
                } else {
                    // On failure the payload is cast to ErrorInfo; null is allowed and falls
                    // through to the general prompt.
                    ErrorInfo info = (ErrorInfo) object;
                    // Two cases get their own toast: 403 with message invalidCaptcha and 409 with
                    // actionFailed; every other status or message gets the general prompt.
                    if (code == 403 && info != null && Util.notEmpty(info.getMessage()) && info.getMessage().equals("invalidCaptcha")) {
                        ToastUtil.show("验证码不正确，请重新输入");
                    } else if (code == 409 && info != null && Util.notEmpty(info.getMessage()) && info.getMessage().equals("actionFailed")) {
                        ToastUtil.show("发送太频繁，请稍后再试");
                    } else {
                        ToastUtil.show("请输入正确的验证码");
                    }
                    if (mLoadingView != null) {
                        mLoadingView.stopProgress();
                    }
                    if (mLoadingView != null) {
                        mLoadingView.stopProgress();
                    }

                }
            }
        });
    }

    /**
     * Hides the keyboard shown for binder's window; a null token does nothing and any error is
     * printed.
     */
    private void hideSoftInput(IBinder binder) {
        if (null == binder)
            return;
        try {

            InputMethodManager mInputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
}
