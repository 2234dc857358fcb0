package com.belvetra.housekeeper.entity;

import android.content.Context;
import android.content.Intent;

import com.ixlezo.manager.LBM;
import com.seltarel.AccountManager;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 接口返回的错误 {"error":{"code","message","detail","detailInfo"}}；detail 是给用户看的文字。
 */
public class ErrorInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** HTTP 401: the userToken is no longer valid */
	private static final int CODE_INVALID_TOKEN = 401;

	private int code;
	private String message;
	private String detail;
	/** JSONObject is not serializable, so the extra info is kept as its text. */
	private String detailInfo;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public JSONObject getDetailInfo() {
		try {
			return detailInfo == null ? null : new JSONObject(detailInfo);
		} catch (Exception e) {
			return null;
		}
	}

	public void setDetailInfo(JSONObject detailInfo) {
		this.detailInfo = detailInfo == null ? null : detailInfo.toString();
	}

	/**
	 * 登录失效时清除本地登录信息并打开登录页，其他错误不做处理
	 */
	public void checkToken(Context activity) {
		if (code != CODE_INVALID_TOKEN) {
			return;
		}
		AccountManager.getInstance(activity).setUserInfo(null);
		LBM.sendBroadcast("com.fty.housekeeper.action.logout");
		// Named by class name so that the entities do not depend on the screens.
		activity.startActivity(new Intent().setClassName(activity, "com.belvetra.housekeeper.activity.LoginActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
