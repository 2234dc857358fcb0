/*
 * Registers a user through Protocol_Regist rather than the inherited request helper. Only
 * onExcuted acts: it copies the outcome into the inherited code and msg fields and then calls
 * finish().
 */
package com.belvetra.housekeeper.asyncactions;

import com.belvetra.housekeeper.protocol.Protocol_Regist;
import com.belvetra.housekeeper.protocol.RegistInfo;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;

/**
 * 注册新用户，请求由 Protocol_Regist 发出；code 为 0 表示成功。
 */
public class RegistAction extends AsyncAction {

	public void registUser(RegistInfo info) {
		Protocol_Regist protocol = new Protocol_Regist();
		protocol.registExcuteListener(new Protocol.ExcuteListener() {
			@Override
			public void onPreExcuted(Protocol protocol, ExcuteResultData result) {
			}

			@Override
			public void onExcutting(Protocol protocol) {
			}

			@Override
			public void onExcuted(Protocol protocol, ExcuteResultData result) {
				// Success becomes 0, matching the success value stated above; a failure becomes
				// the protocol's error code narrowed to int.
				code = result.success ? 0 : (int) result.errCode;
				msg = result.errMsg;
				finish();
			}
		});
		// The listener is attached before the request starts, so that onExcuted fills code and msg
		// for this request.
		protocol.regist(info);
	}
}
