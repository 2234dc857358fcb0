/*
 * Requests a price-assessment group for an AssessParam, and can answer from a cache file instead
 * of the network. Assess writes the sn into the param and packs {param, cacheFile, useCache,
 * saveCache} into one array, which every override reads by index. doBackGround reads and parses
 * the cache file only when index 2 is true and the file exists. getUrl builds the comdata URL for
 * the param's city. resulveData parses a live reply, and when it is an AssessInfoGroup and index 3
 * is true it writes the raw reply text to the cache file for later calls that use the cache.
 */
package com.belvetra.housekeeper.protocol;

import com.belvetra.housekeeper.analyze.AssessInfoGroup;
import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 估价请求（程序的 comdata 接口），回复由 ParseUtil.getComdata 解析为 AssessInfoGroup。
 * 回复可以缓存到文件：有缓存且允许使用时不再请求。参数为 {AssessParam, 缓存文件, 使用缓存, 保存缓存}。
 */
public class Protocol_AssessGroup extends Protocol {

	public void Assess(AssessParam param, String cacheFile, String sn, boolean useCache, boolean saveCache) {
		// Changes the caller's own param object, so the sn travels with it into getUrl.
		param.sn = sn;
		excute(null, new Object[] { param, cacheFile, useCache, saveCache });
	}

	@Override
	protected ExcuteResultData doBackGround(Object param) {
		Object[] p = (Object[]) param;
		String cacheFile = (String) p[1];
		if (!(Boolean) p[2] || cacheFile == null || !new File(cacheFile).isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(cacheFile);
			// The buffer is sized from the file length, and the loop keeps reading until that many
			// bytes are in it.
			byte[] data = new byte[(int) new File(cacheFile).length()];
			try {
				int read = 0;
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
			} finally {
				in.close();
			}
			// The cache holds the raw reply text, so it goes through the same ParseUtil.getComdata
			// as a live reply. Any result other than an AssessInfoGroup falls through to null, as
			// do missing files and read errors.
			Object cached = ParseUtil.getComdata(new String(data, "UTF-8"));
			if (cached instanceof AssessInfoGroup) {
				ExcuteResultData result = new ExcuteResultData();
				result.success = true;
				result.result = cached;
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected String getUrl(Object param) {
		AssessParam assessParam = (AssessParam) ((Object[]) param)[0];
		return Network.getUrl(Network.RequestID.comdata, assessParam.city) + assessParam.toHttpParam();
	}

	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception {
		Object[] p = (Object[]) param;
		Object parsed = ParseUtil.getComdata(responseInStr);
		// ParseUtil can report an error itself as an ExcuteResultData. That result is returned
		// unchanged and nothing is cached.
		if (parsed instanceof ExcuteResultData) {
			return (ExcuteResultData) parsed;
		}
		ExcuteResultData result = new ExcuteResultData();
		if (parsed instanceof AssessInfoGroup) {
			result.success = true;
			result.result = parsed;
			String cacheFile = (String) p[1];
			if ((Boolean) p[3] && cacheFile != null) {
				FileOutputStream out = new FileOutputStream(cacheFile);
				try {
					out.write(responseInStr.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
		} else {
			result.success = false;
			// Any other parse result counts as a failure with code -97, and the raw reply is kept
			// as the message.
			result.errCode = -97;
			result.errMsg = responseInStr;
		}
		return result;
	}
}
