/*
 * Lets the signed-in user replace their user icon. The screen first shows the icon bytes cached
 * for the current user id, then refreshes them in the background from the user's icon URL. The
 * camera and gallery buttons both lead into the system crop activity through startPhotoZoom, and
 * the cropped bitmap it returns is kept in choosephoto and shown. choosephoto is shared state:
 * once it is set, a download that arrives later no longer replaces the preview. The camera writes
 * into tempFile, which is fixed when the activity is constructed and is then reused as the crop
 * source.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//设置图像的手机上传页面
public class ShangChuanActivity extends BasicActivity {
    /**
     * Preview showing whichever of the cached bytes, the downloaded bytes or the cropped bitmap
     * arrives last, except that a download arriving after a crop is ignored.
     */
    private ImageView imageView;
    private LinearLayout ll_shangchuan;
    private View.OnClickListener imgViewListener;
    private ProgressView mLoadingView;
    private byte[] mContent;
    private Bitmap myBitmap;
    /**
     * Cropped bitmap from the last PHOTO_REQUEST_CUT result, stays null until a crop succeeds; the
     * upload row refuses to go on while it is null.
     */
    private Parcelable choosephoto;
    private Button btn_paizhao, btn_xiangce;

    /**
     * Downloads the bytes at url asynchronously with a 6000 ms timeout, caches them under the
     * requesting user's id plus "usericon" and hands them to listener. The user id is captured
     * before the request, so the success callback can compare it with whoever is signed in when
     * the response arrives. Failures are ignored, so listener is called only on success.
     */
    public static void getHttpBitmap(String url, final Context context, final Network.IDataListener listener)
    {
        AsyncHttpClient client=new AsyncHttpClient();
        client.setTimeout(6000);
        com.belvetra.housekeeper.util.LC.n(url, null);
        final String requestUserId = AccountManager.getInstance(context).getUserInfo().getUserId();
        client.get(url, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Nothing is cached or shown once AccountManager no longer holds the user from
                // request time.
                UserInfo current = AccountManager.getInstance().getUserInfo();
                if (current == null || requestUserId == null || !requestUserId.equals(current.getUserId())) {
                    return;
                }
                // For example, user id "42" is stored under "42usericon", which is exactly the key
                // onCreate reads back.
                SharedPreferencesUtil.setObj(context, requestUserId + "usericon", binaryData);
                listener.onAchieved(binaryData);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The policies are installed only below API 24. With penaltyDeath, a leaked SQLite
            // object or closable caught by the VM policy ends the process, while thread-policy
            // violations are only logged.
            if (Build.VERSION.SDK_INT < 24) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog()
                        .build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedSqlLiteObjects()
                        .detectLeakedClosableObjects()
                        .penaltyLog()
                        .penaltyDeath()
                        .build());
            }
            setContentView(R.layout.acticity_shangchuan);
            super.onCreate(savedInstanceState);
            // Shows the cached bytes first, so the screen has an image before the network answers;
            // with nothing cached the bundled head drawable is used.
            byte[] headicon = (byte[]) SharedPreferencesUtil.getObj(ShangChuanActivity.this, AccountManager.getInstance(ShangChuanActivity.this).getUserInfo().getUserId() + "usericon");
            if (headicon == null) {
                imageView.setImageResource(R.drawable.head);
            } else if (headicon != null) {
                Bitmap bp = BitmapFactory.decodeByteArray(headicon, 0, headicon.length);
                imageView.setImageBitmap(bp);
            }
            // A refresh starts only when the user record carries a non-empty icon URL; otherwise
            // the cached or default image stays.
            if (!Util.isEmpty(AccountManager.getInstance(ShangChuanActivity.this).getUserInfo().getUsericon())) {
                getHttpBitmap(AccountManager.getInstance(ShangChuanActivity.this).getUserInfo().getUsericon(),this, new Network.IDataListener() {
                    @Override
                    public void onAchieved(Object server) {
                        // A picture the user has already cropped takes precedence, so a download
                        // that finishes later does not replace it.
                        if (choosephoto != null) {
                            return;
                        }
                        byte[] headicon = (byte[]) server;
                        if (headicon != null) {
                            Bitmap bp = BitmapFactory.decodeByteArray(headicon, 0, headicon.length);
                            imageView.setImageBitmap(bp);
                        } else {
                            imageView.setImageResource(R.drawable.head);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.btn_paizhao:
                    // The camera writes the full picture to tempFile instead of returning it,
                    // which is why the PHOTO_REQUEST_TAKEPHOTO result crops Uri.fromFile(tempFile)
                    // rather than reading the returned intent.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                case R.id.btn_xiangce:
                    // Any image type is accepted; the chosen content Uri comes back as the result
                    // intent's data and is passed to the crop step.
                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getIntent.setType("image/*");
                    startActivityForResult(getIntent, PHOTO_REQUEST_GALLERY);
                    break;
                case R.id.ll_shangchuan:
                    // The network check comes first, so while offline the missing-photo toast is
                    // not shown even if nothing was chosen.
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(R.string.no_active_network);
                    } else if (choosephoto == null) {
                        ToastUtil.show("请先选择照片");
                        return;
                    }
                    break;
                case R.id.ll_back:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);

        }
    }

    /**
     * Request codes that route results in onActivityResult; they have to stay distinct from one
     * another.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 设置头像大小
    /**
     * Created once per activity instance with a timestamped name in external storage. The camera
     * writes to it and the crop reads it, and both see the same File because it is never
     * reassigned.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());


    /**
     * Writes bitmap as a JPEG at quality 100 to a new timestamped file in external storage. An
     * IOException is only printed and the File is returned either way, so the returned value does
     * not show whether the write finished.
     */
    public File saveBitmapFile(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(),
                getPhotoFileName());
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return file;
    }

    /**
     * Handles a UserInfo reply. A null reply or a null status returns without touching the
     * progress view. Any other status finishes the activity, and only "success" also stores the
     * reply as the current user in AccountManager. An exception from the cast or the calls stops
     * the progress view.
     */
    protected void dealLoginData(Object server) {
        try {
            UserInfo apint = (UserInfo) server;
            if (apint == null || apint.getStatus() == null) {
                return;
            }
            if (apint.getStatus().equals("success")) {
                AccountManager.getInstance(this).setUserInfo(apint);
                ShangChuanActivity.this.finish();
                mLoadingView.stopProgress();
            } else {
                mLoadingView.stopProgress();
            }
            ShangChuanActivity.this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }

    }

    /**
     * Builds names of the form IMG_ plus yyyyMMdd, an underscore and HHmmss, then ".jpg"; the
     * quotes make IMG literal. Two calls within the same second return the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Looks up the views and makes this activity the click handler for the upload row and both
     * photo buttons; imageView and mLoadingView can only be used after this has run.
     */
    @Override
    public void initView() {
        try {
            imageView = (ImageView) findViewById(R.id.iv_head);
            ll_shangchuan = (LinearLayout) findViewById(R.id.ll_shangchuan);
            btn_paizhao = (Button) findViewById(R.id.btn_paizhao);
            btn_xiangce = (Button) findViewById(R.id.btn_xiangce);
            ll_shangchuan.setOnClickListener(this);
            btn_paizhao.setOnClickListener(this);
            btn_xiangce.setOnClickListener(this);
            mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Only the camera branch consults resultCode. The others go by requestCode and the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        switch (requestCode) {
            // Crops tempFile only when the camera reports a picture was taken.
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // Any non-null intent is passed on, and its getData() is the Uri the crop activity
                // opens.
                if (intent != null) {
                    System.out.println("11================");
                    startPhotoZoom(intent.getData());
                } else {
                    System.out.println("================");
                }
                break;
            case PHOTO_REQUEST_CUT:


                try {
                    if (intent != null && intent.getExtras() != null) {
                        // Cleared first, so a crop result without a readable "data" extra leaves
                        // choosephoto null rather than holding the previous picture.
                        choosephoto = null;
                        try {
                            //直接获取Bitmap对象
                            choosephoto = intent.getExtras().getParcelable("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (choosephoto != null) {
                            imageView.setImageBitmap((Bitmap) choosephoto);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // super runs after the switch for every request code, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void startPhotoZoom(Uri uri) {

        // Asks the system crop activity for a 1:1 selection scaled to 300×300. Through return-data
        // it also asks for the bitmap itself in the result's "data" extra, which the
        // PHOTO_REQUEST_CUT branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        // 裁剪后的图片通过返回数据交回
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
