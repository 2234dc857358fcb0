/*
 * Picks an identity picture and returns it to the caller. The preview starts from a bitmap passed
 * in as the "choosephoto" extra, or else from bytes cached under the user's id followed by a
 * background download of the user's identity file URL. The camera path asks for the CAMERA
 * permission when needed and takes the returned thumbnail, while the gallery path decodes the
 * picked Uri; both paths store the bitmap in choosephoto. Tapping the upload row finishes with
 * result code 2 and choosephoto as the "choosephoto" extra. When the user's identity flag is 1 or
 * 2, the photo and upload rows are hidden.
 */
package com.belvetra.housekeeper.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

//设置认证的手机上传页面
public class ShangChuanRenZhenActivity extends BasicActivity {
    private ImageView imageView;
    private LinearLayout ll_shangchuan,ll_paizhao;
    private View.OnClickListener imgViewListener;
    private ProgressView mLoadingView;
    private byte[] mContent;
    private Bitmap myBitmap;
    /**
     * Shared by the preview, the download callback and the result. It is set from the launching
     * intent, a camera thumbnail or a decoded gallery pick, and is handed back to the caller as it
     * is.
     */
    private Parcelable choosephoto;
    private TextView btn_paizhao, btn_xiangce;


    /**
     * Same flow as the icon loader, but with a 60000 ms timeout and the cache key userId +
     * "identityfile". listener is called only after a successful response while the same user is
     * still signed in, and failures are dropped without notice.
     */
    public static void getHttpBitmapid(String url, final Context context, final Network.IDataListener listener)
    {
        AsyncHttpClient client=new AsyncHttpClient();
        client.setTimeout(60000);
        com.belvetra.housekeeper.util.LC.n(url, null);
        final String requestUserId = AccountManager.getInstance(context).getUserInfo().getUserId();
        client.get(url, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Nothing is cached or shown once AccountManager no longer holds the user from
                // request time.
                if (AccountManager.getInstance(context).getUserInfo() == null || requestUserId == null
                        || !requestUserId.equals(AccountManager.getInstance(context).getUserInfo().getUserId())) {
                    return;
                }
                // For example, user id "42" gives "42identityfile", the key onCreate reads back.
                SharedPreferencesUtil.setObj(context, requestUserId + "identityfile", binaryData);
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
            setContentView(R.layout.acticity_shangchuanrenzheng);
            super.onCreate(savedInstanceState);
            ll_paizhao=findViewById(R.id.ll_paizhao);
            // For flag 1 or 2 the rows are made INVISIBLE rather than GONE, so they keep their
            // space; the current picture is still loaded and shown below.
            int identityflag = AccountManager.getInstance(this).getUserInfo().getIdentityflag();
            if (identityflag == 1 || identityflag == 2){
                ll_paizhao.setVisibility(View.INVISIBLE);
                ll_shangchuan.setVisibility(View.INVISIBLE);
            }
            // A bitmap handed in by the caller wins over both the cache and the network, and no
            // download is started in that case.
            choosephoto = getIntent().getParcelableExtra("choosephoto");
            if (choosephoto != null) {
                imageView.setImageBitmap((Bitmap) choosephoto);
            } else {
                // Shows cached bytes before the network answers, or the head drawable when nothing
                // is cached.
                byte[] headicon = (byte[]) SharedPreferencesUtil.getObj(ShangChuanRenZhenActivity.this, AccountManager.getInstance(ShangChuanRenZhenActivity.this).getUserInfo().getUserId() + "identityfile");
                if (headicon == null) {
                    imageView.setImageResource(R.drawable.head);
                } else if (headicon != null) {
                    Bitmap bp = BitmapFactory.decodeByteArray(headicon, 0, headicon.length);
                    imageView.setImageBitmap(bp);
                }
                if (!Util.isEmpty(AccountManager.getInstance(ShangChuanRenZhenActivity.this).getUserInfo().getIdentityfile())) {
                    getHttpBitmapid(AccountManager.getInstance(ShangChuanRenZhenActivity.this).getUserInfo().getIdentityfile(), this, new Network.IDataListener() {
                        @Override
                        public void onAchieved(Object server) {
                            // A picture set in the meantime by the camera or the gallery is not
                            // replaced by a late download.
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
                    goCamera();
                    break;
                case R.id.btn_xiangce:
                    // ACTION_PICK on the external images table returns a content Uri as the
                    // result's data, which the PHOTO_REQUEST_GALLERY branch decodes.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_REQUEST_GALLERY);
                    break;
                case R.id.ll_shangchuan:
                    // Either a camera bitmap or a gallery Uri lets the user go on; a gallery pick
                    // is read into choosephoto too, which is what the result carries.
                    if (choosephoto == null&&imageUri==null) {
                        ToastUtil.show("请先选择照片");
                    } else {
                        // The caller has to match result code 2, not RESULT_OK, to pick up the
                        // extra; the bitmap travels as a Parcelable inside the result intent.
                        Intent intent = new Intent();

// 把返回数据存入Intent
                        intent.putExtra("choosephoto", choosephoto);
// 设置返回数据
                        setResult(2, intent);
                        finish();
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

    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 设置头像大小
    /**
     * Set only by a gallery pick that could be decoded; the upload check accepts it as an
     * alternative to choosephoto.
     */
    Uri imageUri;


    /**
     * Name of the form IMG_yyyyMMdd_HHmmss.jpg built from the current time; calls within the same
     * second collide.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Binds the views and registers this activity as the click handler for the upload row and both
     * picture buttons, which are TextViews in this layout.
     */
    @Override
    public void initView() {
        try {
            imageView = (ImageView) findViewById(R.id.iv_head);
            ll_shangchuan = (LinearLayout) findViewById(R.id.ll_shangchuan);
            btn_paizhao = (TextView) findViewById(R.id.btn_paizhao);
            btn_xiangce = (TextView) findViewById(R.id.btn_xiangce);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            // Request code 1 is PHOTO_REQUEST_TAKEPHOTO. goCamera sends no EXTRA_OUTPUT, so the
            // camera returns a small thumbnail Bitmap under the "data" extra. resultCode is not
            // consulted, and an intent without extras leaves choosephoto as it was.
            case 1:
                try {
                    if (data != null && data.getExtras() != null) {
                        // Cleared before reading, so an unreadable extra leaves no earlier picture
                        // behind.
                        choosephoto = null;
                        try {
                            //直接获取Bitmap对象
                            choosephoto = data.getExtras().getParcelable("data");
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
            // Stores the picked Uri, shows it and reads it into choosephoto. A pick that cannot be
            // read changes none of them.
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    try {
                        Bitmap picked = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        imageUri = data.getData();
                        imageView.setImageURI(imageUri);
                        choosephoto = picked;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // super runs after the switch for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 0x0b is 11, which stays apart from the result request codes 1 to 3;
     * onRequestPermissionsResult reacts only to this value.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 0x0b;

    /**
     * Opens the camera when CAMERA is already granted. Otherwise, on API 23 and up, it asks for
     * the permission and the retry happens in onRequestPermissionsResult; below API 23 it only
     * shows a toast.
     */
    private void goCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, PHOTO_REQUEST_TAKEPHOTO);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        } else {
            ToastUtil.show(this, "请授予拍照权限！");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // An empty grantResults, as when the request is interrupted, does nothing. On grant,
            // goCamera runs again and now passes the permission check.
            if (grantResults != null && grantResults.length >= 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goCamera();
                } else {
                    ToastUtil.show(this, "授权失败");
                }
            }
        }
    }
}
