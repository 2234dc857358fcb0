/*
 * Android screen for editing one house listing tied to an estate record, which it looks up by GUID
 * in the application's estate list. From here the user can save the listing locally, publish it,
 * update or remove the published copy, and attach photos through a capture gallery.
 * initViewAfterDataIniter reads the GUID and mode from the intent or a saved bundle, binds the
 * stored house into the mixed content view and picks sale or lease mode. onResume fetches the
 * publish and image-upload controllers and registers listeners on them and on the estate list;
 * onStop removes them again. Local save progress and remote publish, update or delete progress
 * both end up in updateViewByController, which swaps between the form and a progress panel. The
 * pair estateGuid plus isSale keys every controller lookup and cancel made here.
 */
package com.belvetra.housekeeper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvetra.fytHouse.Data.HouseInfo;
import com.belvetra.fytmobile.widget.DistrictSpinner;
import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.DistrictInfo;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.general.Data.DataType;
import com.belvetra.general.widget.CaptureGallery;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.controller.HouseImageUploadController;
import com.belvetra.housekeeper.controller.HousePublishController;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.EstateInfoList;
import com.belvetra.housekeeper.toolkit.Toolkit;
import com.belvetra.housekeeper.widget.HousePublish.HouseContentViewFactory;
import com.belvetra.housekeeper.widget.HousePublish.MixedHouseContentView;
import com.belvetra.housekeeper.widget.MultpleBlockTextView;
import com.belvetra.housekeeper.lib.Data.SavableObject;
import com.lib.GPS.BDLocation;
import com.lib.activities.ActivityFramework;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.controller.ControlListenerEx;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.controller.ControllerExt;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.exif.PictureInfo;
import com.lib.widgets.AnimationPopupWindow;
import com.belvetra.housekeeper.widget.CustomProgress;
import com.lib.widgets.MyGalleryItem;
import com.lib.widgets.RoundRectImageView;

import java.util.Vector;

/**
 * @brief 发布或修改房屋信息界面
 * @details 包括以下功能：<br>
 *      <li>编辑发布房源信息
 *      <li>编辑保存房源信息
 *      <li>修改已有房源信息
 *      <li>删除已发布房源
 *      <li>更新已发布房源
 */

public class PublishHouseActivity extends ActivityFramework {
    private ImageButton backBtn;
    private LinearLayout contentLayout;

    private LinearLayout estateTitleLayout;
    private RadioGroup tabBtnGroup;

    private String estateGuid;        // 小区GUID

    /**
     * Together with estateGuid this selects the controller operation that belongs to this screen;
     * publishListener compares both before refreshing, and every getExcuteInfo and cancelOperation
     * call passes the pair.
     */
    private boolean isSale;            // 是否为出售

    private EditText editTitle;
    private EditText editDescription;

    /**
     * Non-null exactly while the photo source popup is shown: showImageSelectionWindow creates it
     * and hideImageSelectionWindow dismisses it and sets it back to null. onSaveStatus records its
     * presence as "showPop", and the back key closes it before doing anything else.
     */
    private AnimationPopupWindow imgSelectWnd;

    /**
     * Built in initView by HouseContentViewFactory and inserted into contentLayout; it holds the
     * editable house fields that getHouseInfo copies into a HouseInfo and that BindHouse fills
     * from one.
     */
    private MixedHouseContentView viewHouseInfo = null;

    private EditText editContactName;
    private EditText editContactPhone;
    private EditText editAddress;
    private DistrictSpinner distSpinner;
    private Button btnSave;
    private Button btnPublish;
    /**
     * layoutSaveAndPublish and layoutUpdateAndRemove are toggled as a pair by
     * updateViewByController: save/publish for a house not yet published, update/remove once the
     * estate has a published house.
     */
    private View layoutSaveAndPublish;
    private Button btnRemove;
    private Button btnUpdate;
    private View layoutUpdateAndRemove;

    /**
     * Panel shown in place of contentScrollView while the estate list is saving or a controller
     * operation is running or has failed; noticeText, progressBar and canceBtn live inside it.
     */
    private View progressContent;
    private CustomProgress progressBar;
    private TextView noticeText;
    private Button canceBtn;

    private CaptureGallery gallery;
    /**
     * Both controllers are assigned in onResume from app.controllers, so code that calls them
     * depends on onResume having run first.
     */
    private HousePublishController publishController;
    private HouseImageUploadController imageController;

    private ScrollView contentScrollView;

    /**
     * 拍照按钮的视图，layout_capture_gallery_item 中的布局
     */
    private View captureButtonView;

    /**
     * 当前小区房源的发布状态变化时，刷新界面
     */
    private ControlListenerEx publishListener = new ControlListenerEx() {
        // Controller events carry param.param as an Object[]: index 0 is the estate GUID, index 1
        // the sale flag as a Boolean, index 2 a HouseInfo. updateViewByController also reads index
        // 3 as the operation type.
        @SuppressWarnings("unchecked")
        @Override
        public void onExcuteEvent(ControllerExt controller,
                                  ExcuteInfo info) {
            ExcuteParam param = info.param;
            // Events without a parameter carry no estate key and are ignored.
            if (param != null) {
                Object[] objs = (Object[]) param.param;
                String estateGuid = (String) objs[0];
                boolean isSale = (Boolean) objs[1];
                @SuppressWarnings("unused")
                HouseInfo info_h = (HouseInfo) objs[2];
                // Only events for this estate and this mode trigger a refresh. For example, a
                // lease operation on the same estate while this screen is in sale mode matches the
                // GUID but not the flag, so the view is left alone.
                if (StringToolkit.stringEquals(estateGuid,
                        PublishHouseActivity.this.estateGuid) &&
                        PublishHouseActivity.this.isSale == isSale) {
                    updateViewByController();
                }
            }
        }
    };

    /**
     * 图片上传状态变化时，刷新照片列表
     */
    private ControlListenerEx imageListener = new ControlListenerEx() {
        // Any upload state change re-reads the photo list; the gallery pulls items again through
        // the adapter's getItems.
        @Override
        public void onExcuteEvent(ControllerExt controller,
                                  ExcuteInfo info) {
            gallery.refresh();
        }
    };

    /**
     * 创建对话框
     *
     * @param id 对话框ID
     * @return 生成的对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Both onCreateDialog overloads hand off to createDialog and ignore the bundle, so a
        // dialog depends only on its id.
        return createDialog(id);
    }

    /**
     * 创建对话框
     *
     * @param id   对话框ID
     * @param args 对话框参数
     * @return 生成的对话框
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        return createDialog(id);
    }

    /**
     * Builds a dialog only for DLG_ID_REMOVE_HOUSE; every other id returns null. Confirming runs
     * removePublish; either button then calls cancelLastDlg so the dialog is closed by the
     * framework method rather than left for the system to dismiss.
     */
    @Override
    protected Dialog createDialog(int id) {
        AlertDialog dlg = null;
        if (id == DLG_ID_REMOVE_HOUSE) {
            dlg = new AlertDialog.Builder(this).create();
            dlg.setTitle(getString(R.string.houseRemoveDlgTitle));
            dlg.setMessage(getString(R.string.askforRemoveHouseMsg));

            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // BUTTON_NEGATIVE does nothing here; closing for both cases is handled by the
                    // cancelLastDlg call after the switch.
                    switch (which) {
                        case Dialog.BUTTON_POSITIVE:
                            removePublish();
                            break;

                        case Dialog.BUTTON_NEGATIVE:
                            break;
                    }
                    cancelLastDlg();
                }
            };

            dlg.setButton(Dialog.BUTTON_POSITIVE,
                    getString(R.string.sure), clickListener);
            dlg.setButton(Dialog.BUTTON_NEGATIVE,
                    getString(R.string.cancel), clickListener);
            // Returning true for the back key consumes the event, so the dialog's default back
            // handling is skipped and cancelLastDlg is the only close path; other keys fall
            // through by returning false.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancelLastDlg();
                        return true;
                    }
                    return false;
                }
            });
        }
        return dlg;
    }

    /**
     * Writes the state that onRestore and initViewAfterDataIniter read back: keys here must match
     * the keys read there. The popup flag is written only when the popup is open, so a missing key
     * reads as false.
     */
    @Override
    protected void onSaveStatus(Bundle data) {
        data.putString("estateGUID", estateGuid);
        data.putBoolean("isSale", isSale);
        if (imgSelectWnd != null) {
            data.putBoolean("showPop", true);
        }

        if (viewHouseInfo != null) {
            viewHouseInfo.saveStatus(data);
        }
        // Stores the spinner position, not the district code; the resumed branch of
        // initViewAfterDataIniter reselects by this position, and a value below 0 is skipped
        // there.
        data.putInt("distIndex", distSpinner.getSelectedItemPosition());

        if (editAddress != null) {
            // The address field's own view state is saved so its text and cursor come back through
            // onRestoreInstanceState in onRestore.
            data.putParcelable("addressEdit", editAddress.onSaveInstanceState());
        }

        StringToolkit.putStringToBundle("headline",
                StringToolkit.getEditText(editTitle), data);
        StringToolkit.putStringToBundle("description",
                StringToolkit.getEditText(editDescription), data);
    }

    /**
     * Reads the keys written by onSaveStatus. When "isSale" is missing it defaults to true here,
     * while the intent path in initViewAfterDataIniter defaults to false.
     */
    @Override
    protected void onRestore(Bundle data) {
        estateGuid = data.getString("estateGUID");
        isSale = data.getBoolean("isSale", true);

        // The content view restores its own fields from the same bundle it wrote to in
        // onSaveStatus.
        if (viewHouseInfo != null) {
            viewHouseInfo.restoreStatus(data);
        }

        Parcelable part = data.getParcelable("addressEdit");
        if (part != null && editAddress != null) {
            editAddress.onRestoreInstanceState(part);
        }

        StringToolkit.setEditText(data.getString("headline"), editTitle);
        StringToolkit.setEditText(data.getString("description"), editDescription);
    }

    /**
     * 设置房源相关信息
     *
     * @param info 房源信息，为空时清空界面
     */
    public void setHouseInfo(HouseInfo info) {
        // A null house resets the content view and clears title and description. For a real house,
        // null note or headLine fields are written as empty strings so text from an earlier house
        // does not stay on screen.
        if (info == null) {
            viewHouseInfo.reset();
            editDescription.setText("");
            editTitle.setText("");
        } else {
            // Binds using the current isSale field, so changeToSale must have set the mode before
            // this call for the fields to match.
            viewHouseInfo.BindHouse(info, isSale);
            if (info.note != null) {
                editDescription.setText(info.note);
            } else {
                editDescription.setText("");
            }
            if (info.headLine != null) {
                editTitle.setText(info.headLine);
            } else {
                editTitle.setText("");
            }
        }
        setImage();
    }

    @SuppressLint("SetTextI18n")
    private void updateContactInfo() {
        CityreApplication app = (CityreApplication) this.getApplication();
        UserConfig config = app.getConfigure();
        if (config.name != null) {
            editContactName.setText(config.name);
        } else {
            editContactName.setText("");
        }

        if (config.phone != null) {
            editContactPhone.setText(config.phone);
        } else {
            editContactPhone.setText("");
        }
    }

    /**
     * 组装房源信息
     *
     * @return 返回房源数据
     */
    @SuppressLint("ShowToast")
    private HouseInfo getHouseInfo() {
        // Assembles the HouseInfo sent to save, publish or remove. If the estate is gone it shows
        // a toast and returns null, and callers treat null as "do nothing". Otherwise it starts
        // from the estate's stored house, or a new one from createHouseInfo, and layers the form
        // values on top.
        CityreApplication app = (CityreApplication) this.getApplication();
        EstateInfo estate = app.getData()
                .getEstateInfoList().getItemByGuid(estateGuid);
        if (estate == null) {
            Toast.makeText(this,
                    getString(R.string.countNotEditHouseInfo),
                    Toast.LENGTH_LONG).show();
            return null;
        } else {
            HouseInfo houseInfo = estate.getHouseInfo(true);
            if (houseInfo == null) {
                houseInfo = estate.createHouseInfo();
            }

            // The content view copies its edited fields into houseInfo, and the price unit u is
            // taken from the view's current unit selection.
            houseInfo = viewHouseInfo.getHouseInfo(houseInfo);
            houseInfo.u = viewHouseInfo.getPriceUnit();
            houseInfo = viewHouseInfo.getHouseInfo(houseInfo);
            houseInfo.u = viewHouseInfo.getPriceUnit();

            houseInfo.headLine = editTitle.getText().toString();
            houseInfo.note = editDescription.getText().toString();

            // When the estate has an assessment detail, its size, room counts, floor, floor height
            // and city overwrite whatever the form produced for those fields, so those values
            // follow the estate rather than this screen.
            AssessParam detail = estate.detail;
            if (detail != null) {
                houseInfo.area = detail.size;
                houseInfo.bathNum = detail.bathRoom;
                houseInfo.bedRoomNum = detail.bedRoom;
                houseInfo.hallNum = detail.hallRoom;
                houseInfo.floor = detail.floor;
                houseInfo.bheight = detail.floorHeight;
                houseInfo.cityCode = detail.city;
            }

            // Falls back to the estate's ha record for the city only when detail was absent or
            // gave no city code.
            if (houseInfo.cityCode == null && estate.ha != null) {
                houseInfo.cityCode = estate.ha.cityCode;
            }

            // The district code is looked up by the spinner's selected position in the code array
            // that initDistSpinner supplied; isHouseInfoCompletely rejects a null or empty code
            // before publishing.
            houseInfo.distCode = distSpinner.getCodeAt(distSpinner.getSelectedItemPosition());
            houseInfo.streetName = StringToolkit.getEditText(editAddress);
            return houseInfo;
        }
    }

    @Override
    protected void createByIntent(Intent intent) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_publishhouse);

        backBtn = findViewById(R.id.leftBtn);

        contentScrollView = findViewById(R.id.publishContent);
        contentLayout = findViewById(R.id.contentLayout);

        estateTitleLayout = findViewById(R.id.estateTitleLayout);
        tabBtnGroup = findViewById(R.id.switchLayout);

        editDescription = findViewById(R.id.editDescription);

        distSpinner = findViewById(R.id.spinnerDistrict);
        editAddress = findViewById(R.id.editAddress);

        // 处理开关切换方式
        RadioGroup.OnCheckedChangeListener checkListern = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Lease maps to changeToSale(false) and sale to changeToSale(true); other ids
                // change nothing.
                if (checkedId == R.id.leaseBtn) {
                    changeToSale(false);
                } else if (checkedId == R.id.saleBtn) {
                    changeToSale(true);
                }
            }
        };

        tabBtnGroup.setOnCheckedChangeListener(checkListern);

        MultpleBlockTextView textSizeInfo =
                estateTitleLayout.findViewById(R.id.detailText);
        Toolkit.initEstateInfoDetailWidget(textSizeInfo);

        // 进度提示
        progressContent = this.findViewById(R.id.progressContent);
        noticeText = progressContent
                .findViewById(R.id.noticeText);
        progressBar = progressContent
                .findViewById(R.id.progressBar);
        canceBtn = progressContent
                .findViewById(R.id.btnCancel);

        editTitle = findViewById(R.id.editTitle);

        // 照片容器
        gallery = findViewById(R.id.captureGallery);
        // The gallery calls this adapter for three per-photo states (loading, loaded, failed), for
        // the trailing capture tile and for the item list itself. All three photo states share
        // layout_gallery_item and differ only in which child is visible.
        gallery.setGalleryAdapter(new CaptureGallery.GalleryAdapter() {

            /**
             * 正在获取图片界面
             */
            @SuppressLint("InflateParams")
            @Override
            public View onGettingImageView(CaptureInfo item, int position, View contentView) {
                ImageView failedImg;
                RoundRectImageView image;
                CustomProgress progress;

                View ret = null;
                // A recycled view is reused only when it is a RelativeLayout containing
                // R.id.failedImage; a null view or any other layout, such as the capture tile, is
                // not reused and a fresh item is inflated instead.
                if (contentView != null && contentView instanceof RelativeLayout) {
                    Object obj = contentView.findViewById(R.id.failedImage);
                    if (obj != null) {
                        ret = contentView;
                    }
                }

                if (ret == null) {
                    LayoutInflater lif = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ret = lif.inflate(R.layout.layout_gallery_item, null);
                }

                failedImg = ret.findViewById(R.id.failedImage);
                image = ret.findViewById(R.id.imageView);
                progress = ret.findViewById(R.id.progressBar);
                // Loading state: only the progress indicator is visible.
                failedImg.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                return ret;
            }

            /**
             * 成功图片加载完成操作
             */
            @Override
            public View onGetImageView(BitmapDrawable bmpd, CaptureInfo item,
                                       int position, View contentView) {
                ImageView failedImg;
                RoundRectImageView image;
                CustomProgress progress;

                View ret = null;
                if (contentView != null && contentView instanceof RelativeLayout) {
                    Object obj = contentView.findViewById(R.id.failedImage);
                    if (obj != null) {
                        ret = contentView;
                    }
                }

                if (ret == null) {
                    LayoutInflater lif = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ret = lif.inflate(R.layout.layout_gallery_item, null);
                }

                failedImg = ret.findViewById(R.id.failedImage);
                image = ret.findViewById(R.id.imageView);
                progress = ret.findViewById(R.id.progressBar);
                // Loaded state: the picture is shown and the spinner and failure icon are hidden;
                // the log lines only trace the drawable and its bitmap.
                image.enableScaleDraw(true, false);
                failedImg.setVisibility(View.GONE);

                Log.v("testLogger", "on got image: " + bmpd);
                if (bmpd.getBitmap() != null) {
                    Log.v("testLogger", "on got bmp: " + bmpd.getBitmap());
                }

                image.setImageDrawable(bmpd);
                image.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                return ret;
            }

            /**
             * 失败
             */
            @Override
            public View onGetImageFailedView(CaptureInfo item, int position,
                                             View contentView, Exception exception) {
                ImageView failedImg;
                RoundRectImageView image;
                CustomProgress progress;

                View ret = null;
                if (contentView != null && contentView instanceof RelativeLayout) {
                    Object obj = contentView.findViewById(R.id.failedImage);
                    if (obj != null) {
                        ret = contentView;
                    }
                }

                if (ret == null) {
                    LayoutInflater lif = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ret = lif.inflate(R.layout.layout_gallery_item, null);
                }

                failedImg = ret.findViewById(R.id.failedImage);
                image = ret.findViewById(R.id.imageView);
                progress = ret.findViewById(R.id.progressBar);
                // Failed state: only the failure icon is shown; the exception is not displayed.
                failedImg.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                return ret;
            }

            /**
             * 获取拍照按钮视图
             */
            @Override
            public View onGetCaptureLayout(View contentLayout, View contentView) {
                // The capture tile is inflated once and cached in captureButtonView, and that same
                // instance is returned on every call whatever contentView is passed.
                if (captureButtonView == null) {
                    LayoutInflater lif = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    captureButtonView = lif.inflate(
                            R.layout.layout_capture_gallery_item, null);
                }
                return (captureButtonView);
            }

            @Override
            public Vector<CaptureInfo> getItems() {
                // Photos come from the estate record on each call, so a refresh sees captures
                // added by savePictureInfoAndSend; if the estate no longer exists the gallery gets
                // null.
                CityreApplication app = (CityreApplication) PublishHouseActivity.this.getApplication();
                EstateInfo estate = app.getData()
                        .getEstateInfoList().getItemByGuid(estateGuid);
                return estate == null ? null : estate.getCaptures(false);
            }
        });

        gallery.setActionListener(new CaptureGallery.ActionListener() {

            @Override
            public MyGalleryItem onItemLongClicked(CaptureInfo item, int itemIndex) {
                // Long clicks do nothing; gallery long click is also switched off further down.
                return null;
            }

            @Override
            public MyGalleryItem onItemClicked(CaptureInfo item, int itemIndex) {
                // Opens the upload preview for the tapped capture, passing only its id.
                HouseImageUploadPreviewActivity.show(PublishHouseActivity.this,
                        item.id);
                return null;
            }

            @Override
            public void onCaptureClicked() {
                // The capture tile opens the photo source popup instead of starting the camera
                // directly.
                showImageSelectionWindow();
            }
        });

        // 处理所有点击事件
        View.OnClickListener clickListener = new View.OnClickListener() {
            // One listener serves every button and dispatches on view id; btnUpdate reuses
            // publish(), so an update goes through the same validation and controller call as a
            // first publish.
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.btnEdit) {
                    editEstate();
                } else if (id == R.id.leftBtn) {
                    onKeyBackPressed();
                } else if (id == R.id.btnModiTel) {
                    showModifyTel();
                } else if (id == R.id.btnSave) {
                    save();
                } else if (id == R.id.btnPublish) {
                    publish();
                } else if (id == R.id.btnCancel) {
                    // Cancel from the progress panel. If the current operation failed with optCode
                    // 1000, the user info editor is opened first; in every case the operation for
                    // this estate and mode is then cancelled.
                    if (publishController != null) {
                        // 发布失败且结果码为1000时，跳转到用户信息编辑页面
                        ExcuteInfo info =
                                publishController.getExcuteInfo(estateGuid, isSale);
                        if (info != null) {
                            if (info.status == Controller.EOperationStatus.Failed) {
                                if (info.result.optCode == 1000) {
                                    showModifyTel();
                                }
                            }
                        }

                        publishController.cancelOperation(estateGuid, isSale);
                    }
                } else if (id == R.id.btnUpdate) {
                    publish();
                } else if (id == R.id.btnRemove) {
                    // Removing a published house first asks for confirmation through the dialog
                    // built in createDialog.
                    showStatusDialog(DLG_ID_REMOVE_HOUSE);
                }
            }
        };

        ImageButton buttonEdit = estateTitleLayout.findViewById(R.id.btnEdit);
        findViewById(R.id.btnModiTel).setOnClickListener(clickListener);
        buttonEdit.setOnClickListener(clickListener);
        backBtn.setOnClickListener(clickListener);

        editContactName = findViewById(R.id.editContactUser);
        editContactPhone = findViewById(R.id.editContactTel);

        btnSave = findViewById(R.id.btnSave);
        btnPublish = findViewById(R.id.btnPublish);
        layoutSaveAndPublish = findViewById(R.id.layoutSaveAndPublish);

        btnUpdate = findViewById(R.id.btnUpdate);
        btnRemove = findViewById(R.id.btnRemove);
        layoutUpdateAndRemove = findViewById(R.id.layoutRefresh);

        btnSave.setOnClickListener(clickListener);
        btnPublish.setOnClickListener(clickListener);
        canceBtn.setOnClickListener(clickListener);
        btnUpdate.setOnClickListener(clickListener);
        btnRemove.setOnClickListener(clickListener);

        gallery.setLongClickable(false);

        // The mixed house view is added at child index 2 of contentLayout, so it sits after the
        // first two children defined in the layout.
        viewHouseInfo = (MixedHouseContentView)
                HouseContentViewFactory.createMixedView(this, null, true);
        addHouseContentView(viewHouseInfo);
    }

    /**
     * addView runs before reading the layout params because LinearLayout.addView converts or
     * generates LinearLayout.LayoutParams for the child, which makes the cast below valid. The
     * view then takes editTitle's left, right and bottom margins with a fixed 20dp top margin.
     */
    private void addHouseContentView(View contentView) {
        contentLayout.addView(contentView, 2);
        LinearLayout.LayoutParams lp1 =
                (LinearLayout.LayoutParams) editTitle.getLayoutParams();
        LinearLayout.LayoutParams lp2 =
                (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp2.setMargins(lp1.leftMargin, GraphicsToolkit.dipToPix(this, 20f), lp1.rightMargin, lp1.bottomMargin);
        contentView.setLayoutParams(lp2);
    }


    /**
     * 部分控件切换（出售/出租）
     *
     * @param isSale 是否出售
     */
    private void changeToSale(boolean isSale) {
        // The field is set first because setHouseType and any listener re-entry read the current
        // mode. The active tab gets R.color.blue and the other R.color.blue2.
        this.isSale = isSale;

        // 处理标签切换表现
        RadioButton btnSale = findViewById(R.id.saleBtn);
        RadioButton btnLease = findViewById(R.id.leaseBtn);
        Resources res = getResources();
        int dark = res.getColor(R.color.blue);
        int light = res.getColor(R.color.blue2);

        if (isSale) {
            btnSale.setTextColor(dark);
            btnLease.setTextColor(light);
        } else {
            btnSale.setTextColor(light);
            btnLease.setTextColor(dark);
        }

        viewHouseInfo.setHouseType(isSale);

        // If the button was not yet checked, setChecked fires the group listener, which calls
        // changeToSale again with the same value; on that second pass the button is already
        // checked, so setChecked does not fire again and the recursion ends after one extra call.
        if (isSale) {
            btnSale.setChecked(true);
        } else {
            btnLease.setChecked(true);
        }
    }

    public void showCapture() {
        // Starts the camera for this estate. The title is the ha name when ha exists, otherwise
        // the detail address, so the estate must exist and have at least one of them. The file
        // name is the capture folder plus a date string, "_", the current milliseconds and ".jpg";
        // with 12345 ms it ends in "_12345.jpg". The popup is hidden before leaving the screen.
        CityreApplication app = (CityreApplication) getApplication();
        EstateInfo estate = app.getData()
                .getEstateInfoList().getItemByGuid(estateGuid);
        Data data = app.getData();
        String title;

        if (estate.ha != null) {
            title = estate.ha.name;
        } else {
            title = estate.detail.address;
        }

        hideImageSelectionWindow();
        CaptureActivity.startCapture(this, title,
                data.floder_capture + StringToolkit.getDateStr("-") + "_" + System.currentTimeMillis() + ".jpg",
                data.floder_capture_scale, 0, 0);
    }

    public void showAlbam() {
        CityreApplication app = (CityreApplication) getApplication();
        EstateInfo estate = app.getData()
                .getEstateInfoList().getItemByGuid(estateGuid);
        Data data = app.getData();
        String title;

        if (estate.ha != null) {
            title = estate.ha.name;
        } else {
            title = estate.detail.address;
        }

        hideImageSelectionWindow();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViewAfterDataIniter(boolean isResumed,
                                           Bundle resumeData, Intent intent) {
        // Runs once the data layer is ready. On a fresh start it reads the GUID and mode from the
        // intent and binds the stored house; on a resume it relies on onRestore having set the
        // fields and only reapplies mode, district and popup.
        CityreApplication app =
                (CityreApplication) this.getApplication();

        if (!isResumed) {
            estateGuid = intent.getStringExtra("estateGUID");
            // showPublishHouseActivity never puts "isSale", so when the screen is started that way
            // the mode starts as lease and the stored house's saleType decides from there.
            isSale = intent.getBooleanExtra("isSale", false);

            EstateInfo estate =
                    app.getData().getEstateInfoList().getItemByGuid(estateGuid);

            // The spinner must be filled before setSelectionByCode is called below, otherwise
            // there are no codes to select from.
            initDistSpinner(estate);

            if (estate != null) {
                HouseInfo houseInfo = estate.getHouseInfo(false);
                if (houseInfo != null) {
                    // The stored house's saleType overrides the intent mode: SALE switches to
                    // sale; any other value forces lease.
                    if (houseInfo.saleType == DataType.ESaleType.SALE) {
                        viewHouseInfo.BindHouse(houseInfo, true);
                        changeToSale(true);
                    } else {
                        isSale = false;
                        changeToSale(false);
                        viewHouseInfo.BindHouse(houseInfo, false);
                    }
                    editAddress.setText(houseInfo.getAddress());
                    distSpinner.setSelectionByCode(houseInfo.distCode);
                } else {
                    // With no stored house, the form opens in lease mode and the district comes
                    // from the estate's ha record when present.
                    changeToSale(false);
                    if (estate.ha != null) {
                        distSpinner.setSelectionByCode(estate.ha.districtCode);
                    }
                }

                // The estate's own address, from detail first and ha second, is applied after the
                // house address, so when either exists it replaces the address set above.
                if (estate.detail != null) {
                    StringToolkit.setEditText(estate.detail.address, editAddress);
                } else if (estate.ha != null) {
                    StringToolkit.setEditText(estate.ha.address, editAddress);
                }

                // Fills title and description from the stored house, or clears the form when there
                // is none.
                setHouseInfo(houseInfo);
            } else {
                changeToSale(false);
                setHouseInfo(null);
            }

        } else {
            // isSale here comes from onRestore; re-applying it recolours the tabs and resets the
            // content view type.
            changeToSale(isSale);

            try {
                // Restores by position only if a position was saved (default -1); the try block
                // keeps a bad bundle or out-of-range index from stopping the rest of the setup.
                int dist = resumeData.getInt("distIndex", -1);
                if (dist >= 0) {
                    distSpinner.setSelection(dist);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The screen title reflects the final mode, after the stored house may have changed it.
        TextView title =
                this.findViewById(R.id.titleLayout).
                        findViewById(R.id.titleText);
        if (isSale) {
            title.setText(R.string.publishSale2);
        } else {
            title.setText(R.string.publishLease2);
        }

        updateEstateTitle();
        if (isResumed) {
            // Reopens the photo source popup if it was open when the state was saved.
            boolean showPop = resumeData.getBoolean("showPop", false);
            if (showPop) {
                showImageSelectionWindow();
            }
        }
        updateContactInfo();
    }

    private void initDistSpinner(EstateInfo estate) {
        // Picks a city code in priority order: the estate detail's city, then the ha record's
        // code, then the user's configured city; an empty string counts as missing at each step.
        // For example, detail.city "" with ha.cityCode "X" resolves to "X". When the city is
        // unknown or has no districts, the spinner is left as it was.
        CityreApplication app = (CityreApplication) this.getApplication();
        CityListBean cities = app.getData().cityList;

        String cityCode = null;
        if (estate != null) {
            if (estate.detail != null) {
                cityCode = estate.detail.city;
            }
            if ((cityCode == null || cityCode.length() == 0) && estate.ha != null) {
                cityCode = estate.ha.cityCode;
            }
        }

        if (cityCode == null || cityCode.length() == 0) {
            cityCode = app.getConfigure().getCityCode();
        }

        CityInfo city = cities.getCityInfo(null, cityCode);
        if (city != null) {
            Vector<DistrictInfo> dists = city.getAllDistrict();
            if (dists != null && !dists.isEmpty()) {
                int len = dists.size();
                String[] names = new String[len];
                String[] codes = new String[len];

                // names and codes are filled index by index in parallel, so spinner position i
                // maps to codes[i], which getCodeAt and setSelectionByCode rely on.
                int i = 0;
                for (DistrictInfo dist : dists) {
                    names[i] = dist.name;
                    codes[i] = dist.code;
                    ++i;
                }
                distSpinner.setItems(names, codes);
            }
        }
    }

    /**
     * 设置是否可编辑
     *
     * @param enable 是否可编辑
     */
    public void setEditable(boolean enable) {
        // Toggles focus on the contact and address fields and clicks on the district spinner,
        // hides or shows only the publish button, and passes the flag on to the content view.
        editContactName.setFocusable(enable);
        editContactPhone.setFocusable(enable);
        editAddress.setFocusable(enable);
        distSpinner.setClickable(enable);

        if (enable) {
            btnPublish.setVisibility(View.VISIBLE);
        } else {
            btnPublish.setVisibility(View.GONE);
        }

        viewHouseInfo.setEditable(enable);
    }

    /**
     * 更新标题栏小区信息
     */
    @SuppressLint("SetTextI18n")
    private void updateEstateTitle() {
        // Fills the estate header. The title is the ha name or, without ha, the detail address;
        // the second address line appears only when both ha and detail exist, so the address is
        // not shown twice. The estate must exist, since its fields are read without a null check.
        TextView textTitle =
                estateTitleLayout.findViewById(R.id.textTitle);
        TextView textAddress =
                estateTitleLayout.findViewById(R.id.textAddress);
        MultpleBlockTextView textSizeInfo =
                estateTitleLayout.findViewById(R.id.detailText);
        ImageButton buttonEdit =
                estateTitleLayout.findViewById(R.id.btnEdit);
        TextView textDate =
                estateTitleLayout.findViewById(R.id.dateText);

        CityreApplication app =
                (CityreApplication) this.getApplication();
        EstateInfo estate =
                app.getData().getEstateInfoList().getItemByGuid(estateGuid);

        if (estate.ha != null) {
            StringToolkit.setEditText(estate.ha.name, textTitle);
        } else {
            StringToolkit.setEditText(estate.detail.address, textTitle);
        }

        if (estate.ha != null && estate.detail != null) {
            textAddress.setText(estate.detail.address);
            textAddress.setVisibility(View.VISIBLE);
        } else {
            textAddress.setVisibility(View.GONE);
            textAddress.setText("");
        }

        // The size and room summary text is produced by Toolkit from the estate record.
        textSizeInfo.setTexts(Toolkit.getEstateSizeUIText(this, estate));

        StringToolkit.setEditText(estate.date, textDate);
        // The header edit button is hidden every time the header is refreshed.
        buttonEdit.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is intercepted and routed to onKeyBackPressed; other
        // keys and actions go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Back closes the popup first if it is open. While the estate list is saving, back is ignored.
     * Otherwise the screen exits for no operation, cancelled, running or succeeded states, where
     * exit also cancels the operation; after a failure it clears that failure and refreshes
     * instead, so the user stays on the form.
     */
    private void onKeyBackPressed() {
        if (imgSelectWnd != null) {
            hideImageSelectionWindow();
        } else {
            CityreApplication app =
                    (CityreApplication) this.getApplication();
            EstateInfoList estateList =
                    app.getData().getEstateInfoList();
            SavableObject.EStatus estateStatus = estateList.getActionStatus();

            if (estateStatus != SavableObject.EStatus.Saving) {
                ExcuteInfo info =
                        publishController.getExcuteInfo(estateGuid, isSale);
                if (info == null || info.status == null ||
                        info.status == Controller.EOperationStatus.NoOperation ||
                        info.status == Controller.EOperationStatus.Canceled) {
                    exit();
                } else if (info.status == Controller.EOperationStatus.Operatting) {
                    exit();
                } else if (info.status == Controller.EOperationStatus.Succeed) {
                    exit();
                } else if (info.status == Controller.EOperationStatus.Failed) {
                    if (publishController != null) {
                        publishController.cancelOperation(estateGuid, isSale);
                    }
                    updateViewByController();
                }
            }
        }
    }

    /**
     * Cancels this estate and mode's controller operation before finishing, so leaving during a
     * running publish stops tracking it.
     */
    @Override
    public void exit() {
        if (publishController != null) {
            publishController.cancelOperation(estateGuid, isSale);
        }
        super.exit();
    }

    private void setImage() {

    }

    /**
     * 显示房源发布界面
     *
     * @param activity   发起组件
     * @param estateGUID 待发布房源的小区GUID
     */
    public static void showPublishHouseActivity(Activity activity,
                                                String estateGUID) {
        // A null or empty GUID throws immediately, since every later lookup needs it. The screen
        // is started with request code 0 and without an "isSale" extra.
        if (estateGUID == null || estateGUID.length() == 0) {
            throw new NullPointerException(
                    "can not start PublishHouseActivity, param estateGUID is empty!");
        }
        Intent intent = new Intent();
        intent.setClass(activity, PublishHouseActivity.class);
        intent.putExtra("estateGUID", estateGUID);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 根据小区保存状态和房源发布操作状态刷新界面
     */
    private void updateViewByController() {
        // First level: the estate list's save state. Saving shows the progress panel with no
        // cancel or back button; SaveFailed and Saved each show a toast and then resetStatus, so
        // the toast is shown once per save.
        CityreApplication app = (CityreApplication) this.getApplication();
        EstateInfoList estateList = app.getData()
                .getEstateInfoList();
        SavableObject.EStatus estateStatus = estateList.getActionStatus();

        if (estateStatus == SavableObject.EStatus.Saving) {
            contentScrollView.setVisibility(View.GONE);
            progressContent.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            canceBtn.setVisibility(View.GONE);
            noticeText.setText(R.string.savingEstate);
            backBtn.setVisibility(View.GONE);
        } else {
            if (estateStatus == SavableObject.EStatus.SaveFailed) {
                String str = getString(R.string.savingEstateFailed);
                Exception exp = estateList.getException();
                if (exp != null) {
                    str += "\n" + exp.toString();
                }

                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                estateList.resetStatus();
            } else if (estateStatus == SavableObject.EStatus.Saved) {
                Toast.makeText(this,
                        R.string.savingEstateSuccess, Toast.LENGTH_LONG).show();
                estateList.resetStatus();
            }

            EstateInfo estate = estateList.getItemByGuid(estateGuid);

            // Once the estate is gone the screen closes.
            if (estate == null) {
                // 小区不存在了，直接退出
                exit();
            } else {
                // 已经发布，允许更新或删除房源
                HouseInfo houseInfo = estate.getPublishedHouse(false);
                // With a published house, the tabs are hidden, the form becomes read-only and is
                // bound to the published copy, and only update and remove are offered.
                if (houseInfo != null) {
                    tabBtnGroup.setVisibility(View.GONE);
                    layoutUpdateAndRemove.setVisibility(View.VISIBLE);
                    layoutSaveAndPublish.setVisibility(View.GONE);

                    setEditable(false);
                    if (houseInfo.saleType == DataType.ESaleType.SALE) {
                        changeToSale(true);
                        viewHouseInfo.BindHouse(houseInfo, true);
                    } else {
                        changeToSale(false);
                        viewHouseInfo.BindHouse(houseInfo, false);
                    }

                } else {
                    // 发布新的房源
                    tabBtnGroup.setVisibility(View.VISIBLE);
                    layoutUpdateAndRemove.setVisibility(View.GONE);
                    layoutSaveAndPublish.setVisibility(View.VISIBLE);

                    setEditable(true);
                }

                // 根据房源信息状态显示界面
                ExcuteInfo info = publishController.getExcuteInfo(estateGuid, isSale);

                if (info == null || info.status == null ||
                        info.status == Controller.EOperationStatus.NoOperation ||
                        info.status == Controller.EOperationStatus.Canceled) {
                    contentScrollView.setVisibility(View.VISIBLE);
                    progressContent.setVisibility(View.GONE);
                    backBtn.setVisibility(View.VISIBLE);
                } else if (info.status == Controller.EOperationStatus.Operatting) {
                    // Element 3 of the event parameter holds the operation type and picks the
                    // progress message; while it runs, the form, back button and tabs are hidden
                    // and cancel is offered.
                    HousePublishController.EHouseOptType optType = (HousePublishController.EHouseOptType)
                            (((Object[]) info.param.param)[3]);
                    if (optType == HousePublishController.EHouseOptType.Publish) {
                        noticeText.setText(R.string.publishingHouse);
                    } else if (optType == HousePublishController.EHouseOptType.Update) {
                        noticeText.setText(R.string.updatingHouse);
                    } else if (optType == HousePublishController.EHouseOptType.Delete) {
                        noticeText.setText(R.string.deletingHouse);
                    }

                    contentScrollView.setVisibility(View.GONE);
                    progressContent.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    canceBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.GONE);
                    tabBtnGroup.setVisibility(View.GONE);

                    setEditable(false);
                } else if (info.status == Controller.EOperationStatus.Succeed) {
                    contentScrollView.setVisibility(View.VISIBLE);
                    progressContent.setVisibility(View.GONE);
                    backBtn.setVisibility(View.VISIBLE);
                    tabBtnGroup.setVisibility(View.GONE);
                    layoutUpdateAndRemove.setVisibility(View.VISIBLE);
                    layoutSaveAndPublish.setVisibility(View.GONE);

                    HousePublishController.EHouseOptType optType = (HousePublishController.EHouseOptType)
                            (((Object[]) info.param.param)[3]);

                    // A finished delete is cleared at once with a toast. A finished publish or
                    // update is also cleared, then starts uploading this estate's photos through
                    // autoUploadImage.
                    if (optType == HousePublishController.EHouseOptType.Delete) {
                        publishController.cancelOperation(estateGuid, isSale);
                        Toast.makeText(this,
                                R.string.houseDeleteSuccess, Toast.LENGTH_LONG).show();
                    } else {
                        if (optType == HousePublishController.EHouseOptType.Publish) {
                            Toast.makeText(this, R.string.housePublisSuccess,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, R.string.houseUpdateSuccess,
                                    Toast.LENGTH_LONG).show();
                        }
                        publishController.cancelOperation(estateGuid, isSale);
                        autoUploadImage();
                    }
                    updateContactInfo();
                } else if (info.status == Controller.EOperationStatus.Failed) {
                    // Failure keeps the progress panel with its spinner hidden and cancel visible;
                    // the message is the operation's failure text plus the server error
                    // description when present, otherwise the exception text.
                    tabBtnGroup.setVisibility(View.GONE);
                    contentScrollView.setVisibility(View.GONE);
                    progressContent.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    canceBtn.setVisibility(View.VISIBLE);

                    String backInfo = null;

                    HousePublishController.EHouseOptType optType = (HousePublishController.EHouseOptType)
                            (((Object[]) info.param.param)[3]);
                    if (optType == HousePublishController.EHouseOptType.Publish) {
                        backInfo = getString(R.string.housePublishFailed);
                    } else if (optType == HousePublishController.EHouseOptType.Update) {
                        backInfo = getString(R.string.houseUpdateFailed);
                    } else if (optType == HousePublishController.EHouseOptType.Delete) {
                        backInfo = getString(R.string.houseDeleteFailed);
                    }

                    if (info.result.errorDescription != null
                            && info.result.errorDescription.length() != 0) {
                        backInfo += "\n" + info.result.errorDescription;
                    } else if (info.result.exception != null) {
                        backInfo += "\n" + info.result.exception.toString();
                    }
                    noticeText.setText(backInfo);

                    backBtn.setVisibility(View.VISIBLE);

                    updateContactInfo();
                }

                // Photos are refreshed after every controller-state branch so upload status icons
                // match.
                gallery.refresh();
            }
        }
    }

    private void showModifyTel() {
        // Opens the user info screen; updateContactInfo on resume picks up any change.
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivity(intent);
    }

    private void autoUploadImage() {
        // Uploads photos for the whole estate by GUID, not only the one just published.
        imageController.uploadEstateHouseImage(estateGuid);
    }

    @Override
    protected void onStart() {
        // The analytics session opens here with a key from resources and is closed in onStop after
        // super.onStop.
        FlurryAgent.onStartSession(this,
                getString(R.string.flurryKey));
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Undoes the registrations made in onResume: clears the listener owners, detaches them
        // from both controllers and unregisters the estate save listener. Exceptions are caught so
        // super.onStop still runs.
        try {
            if (publishListener != null) {
                publishListener.owner = null;
            }
            if (publishController != null) {
                publishController.removeListenerEx(publishListener);
            }
            if (imageListener != null) {
                imageListener.owner = null;
            }
            if (imageController != null) {
                imageController.removeListenerEx(imageListener);
            }

            CityreApplication app =
                    (CityreApplication) this.getApplication();
            app.getData().getEstateInfoList().
                    unRegistActionListener(estateSaveListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        // Sets listener owners, fetches both controllers, registers listeners, then refreshes the
        // view, contacts and gallery. The refresh runs even if registration threw, since the try
        // block only wraps registration.
        super.onResume();

        try {
            if (publishListener != null) {
                publishListener.owner = this;
            }
            if (imageListener != null) {
                imageListener.owner = this;
            }

            CityreApplication app =
                    (CityreApplication) this.getApplication();
            publishController = (HousePublishController) app.controllers
                    .getController(HousePublishController.class);
            imageController = (HouseImageUploadController) app.controllers
                    .getController(HouseImageUploadController.class);
            publishController.addExcuteListenerEx(publishListener);
            imageController.addExcuteListenerEx(imageListener);

            app.getData().getEstateInfoList().
                    registerActionListener(estateSaveListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateViewByController();
        updateContactInfo();
        gallery.refresh();
    }


    /**
     * 保存修改
     */
    public void save() {
        // Saves the form into the estate record. While the list is saving it only shows a wait
        // toast, and a published house cannot be edited. Otherwise the assembled house replaces
        // the estate's house and an async save starts, whose progress comes back through
        // estateSaveListener.
        CityreApplication app =
                (CityreApplication) this.getApplication();
        EstateInfoList list =
                app.getData().getEstateInfoList();
        EstateInfo estate = list.getItemByGuid(estateGuid);
        if (list.getActionStatus() == SavableObject.EStatus.Saving) {
            Toast.makeText(this, R.string.savingEstateWait, Toast.LENGTH_SHORT).show();
        } else {
            if (estate != null && estate.getPublishedHouse(false) != null) {
                Toast.makeText(this,
                        R.string.cannotEditHouseBecausePublished, Toast.LENGTH_SHORT).show();

            } else {
                HouseInfo houseInfo = getHouseInfo();
                if (houseInfo != null) {
                    estate.setHouseInfo(houseInfo);
                    try {
                        list.saveAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 发布房源
     */
    public void publish() {
        // Publishes only when the form assembled and passed the completeness check, which shows
        // its own toast on the first missing field.
        HouseInfo houseInfo = getHouseInfo();
        if (houseInfo != null && isHouseInfoCompletely(houseInfo)) {
            publishController.publishHouse(estateGuid, houseInfo);
        }
    }

    /**
     * 取消发布
     */

    public void removePublish() {
        // Sends whatever getHouseInfo builds from the current form, together with the GUID, to the
        // controller's remove operation.
        HouseInfo houseInfo = getHouseInfo();
        publishController.removeHouse(estateGuid, houseInfo);
    }

    @SuppressLint("ShowToast")
    public boolean isHouseInfoCompletely(HouseInfo house) {
        String str = getString(R.string.pleaseEnter);
        if (house.distCode == null || house.distCode.length() == 0) {
            Toast.makeText(this,
                    getString(R.string.pleaseSelectDistrict),
                    Toast.LENGTH_SHORT).show();
        } else if (house.totalPrice <= 0 && house.price <= 0) {
            if (house.saleType == DataType.ESaleType.SALE) {
                Toast.makeText(this, str + getString(R.string.titlePriceSale),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, str + getString(R.string.titlePriceLease),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (house.year <= 0) {
            Toast.makeText(this, str + getString(R.string.buildYear),
                    Toast.LENGTH_SHORT).show();
        } else if (house.face == null) {
            Toast.makeText(this, str + getString(R.string.face),
                    Toast.LENGTH_SHORT).show();
        } else if (house.decoration == null) {
            Toast.makeText(this, str + getString(R.string.decoration),
                    Toast.LENGTH_SHORT).show();
        } else if (house.propRight == null
                && house.saleType == DataType.ESaleType.SALE) {
            Toast.makeText(this, str + getString(R.string.houseRight),
                    Toast.LENGTH_SHORT).show();
        } else if (house.chummage == null
                && house.saleType == DataType.ESaleType.LEASE) {
            Toast.makeText(this, str + getString(R.string.leaseType),
                    Toast.LENGTH_SHORT).show();
        } else if (house.buildType == null) {
            Toast.makeText(this, str + getString(R.string.buildType),
                    Toast.LENGTH_SHORT).show();
        } else if (house.goods == null) {
            Toast.makeText(this, str + getString(R.string.basicDevice),
                    Toast.LENGTH_SHORT).show();
        } else if (house.meetTime == null) {
            Toast.makeText(this, str + getString(R.string.meetingTime),
                    Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 编辑房源
     */
    public void editEstate() {
        // Opens the estate editor; on return, onActivityResult refreshes the header.
        ModifyEstateActivity.show(this, estateGuid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only a RESULT_OK result whose action is the camera's capture action is handled, and data
        // must be non-null then. The header is refreshed for every result, including a return from
        // the estate editor.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String action = data.getAction();
            if (action != null && action.equals(CaptureActivity.RESULT_ACTION_CAP)) {
                CaptureInfo info = (CaptureInfo)
                        data.getSerializableExtra(CaptureActivity.RESULT_PICINFO);
                BDLocation location = (BDLocation)
                        data.getSerializableExtra(CaptureActivity.RESULT_LOCATION);

                CityreApplication app = (CityreApplication) this.getApplication();
                Data appData = app.getData();
                // With a location fix, coordinates and street come from it, and the city is
                // matched by name to fill code, name, province and district code; an unmatched
                // city falls back to the user's configured city. Without a fix, coordinates are
                // taken from the photo's EXIF data.
                if (location != null) {
                    CityInfo city = appData.cityList.getCityInfoByName(null, location.city);
                    info.latitude = location.latitude;
                    info.longitude = location.longitude;
                    info.street = location.street;

                    if (city != null) {
                        info.cityCode = city.code;
                        info.cityName = city.name;
                        if(city.prices != null){
                            info.province = city.province.name;
                        }
                        info.district = city.getDisctrictCodeByName(location.district);
                    } else {
                        UserConfig config = app.getConfigure();
                        info.cityCode = config.getCityCode();
                        info.cityName = config.getCityName();
                    }
                } else {
                    PictureInfo exif = info.exif_src;
                    info.latitude = exif.latitude;
                    info.longitude = exif.longitude;
                }
                savePictureInfoAndSend(info);
                gallery.refresh();
            }
        }
        updateEstateTitle();
    }

    /**
     * 保存照片信息并发送之
     *
     * @param capture 待保存的照片信息
     */
    private void savePictureInfoAndSend(CaptureInfo capture) {
        // Tags the capture with this estate's GUID and, only when the estate still exists, adds
        // it, saves the list asynchronously and hands it to sendCapture.
        CityreApplication app = (CityreApplication) this.getApplication();
        EstateInfoList list = app.getData().getEstateInfoList();
        EstateInfo estate = list.getItemByGuid(estateGuid);

        capture.rootId = estateGuid;
        if (estate != null) {
            estate.addCapture(capture);
            list.saveAsync();

            sendCapture(capture);
        }
    }

    private void sendCapture(CaptureInfo capture){

    }

    /**
     * 显示图片选择对话框
     */
    private void showImageSelectionWindow() {
        // The popup and its three button listeners are built once and reused until
        // hideImageSelectionWindow drops it; show runs on every call.
        if (imgSelectWnd == null) {
            imgSelectWnd = new AnimationPopupWindow(
                    this, R.layout.popup_imgselect);

            View view = imgSelectWnd.getContentView();

            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();

                    if (id == R.id.btnPopCapture) {
                        showCapture();
                    } else if (id == R.id.btnPopAlbum) {
                        showAlbam();
                    } else if (id == R.id.btnPopCancel) {
                        hideImageSelectionWindow();
                    }
                }
            };

            view.findViewById(R.id.btnPopCapture).setOnClickListener(clickListener);
            view.findViewById(R.id.btnPopAlbum).setOnClickListener(clickListener);
            view.findViewById(R.id.btnPopCancel).setOnClickListener(clickListener);
        }

        imgSelectWnd.show(this, false);
    }

    private void hideImageSelectionWindow() {
        // Dismisses and drops the popup so the next show builds a fresh one and imgSelectWnd works
        // as an "is open" flag.
        if (imgSelectWnd != null) {
            imgSelectWnd.dismiss();
            imgSelectWnd = null;
        }
    }

    /**
     * Save start and end both post message 0 to uiRefreshHandler instead of touching views
     * directly, so a save that reports from another thread still refreshes views on the handler's
     * thread.
     */
    private SavableObject.ActionListener estateSaveListener =
            new SavableObject.ActionListener() {
                @Override
                public void operationStart(SavableObject obj,
                                           SavableObject.EStatus status) {
                    uiRefreshHandler.sendEmptyMessage(0);
                }

                @Override
                public void operationEnded(SavableObject obj,
                                           SavableObject.EStatus status,
                                           Exception exp) {
                    uiRefreshHandler.sendEmptyMessage(0);
                }
            };

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and updateViewByController runs there whatever the message content.
     */
    private Handler uiRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            updateViewByController();
        }
    };

    /**
     * Id shared by showStatusDialog in the remove button handler and the check in createDialog.
     */
    private final int DLG_ID_REMOVE_HOUSE = 1;
}
