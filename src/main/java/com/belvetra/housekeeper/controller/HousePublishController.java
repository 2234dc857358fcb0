/*
 * Runs publish, update and delete operations for a house listing, one per estate and sale side,
 * driving server protocols and reporting progress through the inherited execute-info records. Each
 * operation is keyed by the estate guid joined to the isSale flag. Publish and update first send a
 * login, and the login's completion callback checks the contact name and phone before firing the
 * publish or update protocol stored under the same key; delete sends its protocol directly. Paired
 * key-to-protocol and protocol-to-key maps let the single shared listener map any callback back to
 * its key. Successful results are written into the local estate list, and the record then gets a
 * final status and an event.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;

import com.belvetra.fytHouse.Data.HouseInfo;
import com.belvetra.fytHouse.protocol.Protocol_HouseDelete;
import com.belvetra.fytHouse.protocol.Protocol_PublishHouse;
import com.belvetra.fytHouse.protocol.Protocol_UpdateHouse;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.EstateInfoList;
import com.belvetra.housekeeper.protocol.Protocol_Login;
import com.lib.Logger;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.ControllerExt;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.SystemFunctionToolkit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HousePublishController extends ControllerExt {

	/**
	 * Stored as the fourth element of each operation's param array; the listener uses it to decide
	 * how to flag a returned house.
	 */
	public enum EHouseOptType {
		Publish, Update, Delete
	}

	/**
	 * Login sent before a publish or update; together with the next two maps it lets the login
	 * callback recover both the key and the house it was started for.
	 */
	private HashMap<String, Protocol_Login> protocol_loginMap = new HashMap<String, Protocol_Login>();
	private HashMap<Protocol_Login, String> protocol_loginKeyMap = new HashMap<Protocol_Login, String>();
	private HashMap<Protocol_Login, HouseInfo> loginHouseMap = new HashMap<Protocol_Login, HouseInfo>();

	/**
	 * Publish protocol created together with its login but only sent from onExcuted once that
	 * login succeeds.
	 */
	private HashMap<String, Protocol_PublishHouse> protocolsMap = new HashMap<String, Protocol_PublishHouse>();
	private HashMap<Protocol_PublishHouse, String> protocolPointerMap = new HashMap<Protocol_PublishHouse, String>();

	/**
	 * Same pairing as the publish maps, used when the house was already published by this user.
	 */
	private HashMap<String, Protocol_UpdateHouse> updateProtocolsMap = new HashMap<String, Protocol_UpdateHouse>();
	private HashMap<Protocol_UpdateHouse, String> updateProtocolPointerMap = new HashMap<Protocol_UpdateHouse, String>();

	/**
	 * Delete protocols are sent at once with no login step; an entry here also makes publishHouse
	 * refuse the same key.
	 */
	private HashMap<String, Protocol_HouseDelete> deleteProtocolsMap = new HashMap<String, Protocol_HouseDelete>();
	private HashMap<Protocol_HouseDelete, String> deleteProtocolPointerMap = new HashMap<Protocol_HouseDelete, String>();

	/**
	 * Fetched and cached by removeHouse on the first delete.
	 */
	private HouseImageUploadController imageUploadController;

	public HousePublishController(Context context) {
		super(context);
	}

	/**
	 * Example: guid "E1" with isSale true gives "E1_true"; getPublishTaskInfo splits at the last
	 * underscore, so guids that contain underscores still parse back correctly.
	 */
	public String getExcuteInfoKey(String estateGuid, boolean isSale) {
		if (estateGuid == null || estateGuid.length() == 0) {
			throw new IllegalArgumentException("can not getExcuteInfoKey, param estateGuid is empty!");
		}
		StringBuilder resultStringBuilder = new StringBuilder();
		resultStringBuilder.append(estateGuid);
		resultStringBuilder.append("_");
		resultStringBuilder.append(Boolean.toString(isSale));
		return resultStringBuilder.toString();
	}

	public ExcuteInfo getExcuteInfo(String estateGuid, boolean isSale) {
		String excuteInfoKey = getExcuteInfoKey(estateGuid, isSale);
		return getExcuteInfo(excuteInfoKey);
	}

	/**
	 * Validates input, refuses while a delete for the same key is pending, then routes on
	 * isPublishedMySelf; any saleType other than SALE gives isSale false and so a "_false" key.
	 */
	public boolean publishHouse(String estateGuid, HouseInfo houseInfo) {
		// 合法性检查
		if (estateGuid == null || estateGuid.length() == 0) {
			throw new IllegalArgumentException("can not publish house , param estateGuid is empty");
		}
		if (houseInfo == null || houseInfo.saleType == null) {
			throw new IllegalArgumentException("can not publish house , param houseInfo is null or invalid saleType in it");
		}

		boolean isSale = (houseInfo.saleType == DataType.ESaleType.SALE);
		String key = getExcuteInfoKey(estateGuid, isSale);

		// A pending delete blocks publishing for the same estate and side, and the caller gets
		// false rather than an exception.
		if (this.deleteProtocolsMap.containsKey(key)) {
			// 已经在删除房源单元中。
			return false;
		}

		if (houseInfo.isPublishedMySelf) {
			// 房源已发布，则执行更新逻辑
			return updateHouse(estateGuid, houseInfo);
		} else {
			// 执行新建逻辑
			return publishNew(estateGuid, houseInfo);
		}
	}

	/**
	 * Starts a delete, returning false while any publish, update or delete protocol exists for the
	 * key, while the previous record is neither Succeed nor Failed, or when the estate is not in
	 * the local list.
	 */
	public synchronized boolean removeHouse(String estateGuid, HouseInfo houseInfo) {
		// 合法性检查
		if (estateGuid == null || estateGuid.length() == 0) {
			throw new IllegalArgumentException("can not publish house , param estateGuid is empty");
		}
		if (houseInfo == null || houseInfo.saleType == null) {
			throw new IllegalArgumentException("can not publish house , param houseInfo is null or invalid saleType in it");
		}

		// 取消该楼盘正在上传的图片。
		CityreApplication carApp = (CityreApplication) app;
		// Pending image sends for this estate are cancelled only if an image controller is
		// returned here.
		HouseImageUploadController imageController = (HouseImageUploadController) carApp.controllers.getControllerNoCreate(HouseImageUploadController.class);
		if (imageController != null) {
			imageController.cancelEstateCaptureSend(estateGuid);
		}

		boolean isSale = (houseInfo.saleType == DataType.ESaleType.SALE);
		String key = getExcuteInfoKey(estateGuid, isSale);

		// 其他操作的检查
		if (this.deleteProtocolsMap.containsKey(key)) {
			// 已经在删除房源单元中。
			return false;
		}
		if (this.protocolsMap.containsKey(key)) {
			// 已经在发布房源单元中。
			return false;
		}
		if (this.updateProtocolsMap.containsKey(key)) {
			// 已经在更新单元中。
			return false;
		}

		ExcuteInfo exeInfo = getExcuteInfo(key);
		if (exeInfo != null) {
			// A record that ended as Succeed or Failed may be replaced; any other status means
			// work for this key is still running.
			if (exeInfo.status != EOperationStatus.Succeed && exeInfo.status != EOperationStatus.Failed) {
				return false;
			}
		}

		Data data = carApp.getData();
		UserConfig userCfg = carApp.getConfigure();

		EstateInfo estateInfo = data.getEstateInfoList().getItem(estateGuid);

		if (estateInfo == null) {
			return false;
		}

		// 对执行的协议，进行重新规划处理
		removeExcuteInfo(key);
		// Dropping any stale record and protocols first leaves the new delete protocol as the only
		// one registered under this key.
		removeProtocol(key);
		Protocol_HouseDelete protocol = new Protocol_HouseDelete();
		protocol.registExcuteListener(this.protocolListener);
		// Both directions are registered so the listener can turn the protocol back into its key.
		this.deleteProtocolsMap.put(key, protocol);
		this.deleteProtocolPointerMap.put(protocol, key);

		// 停止该楼盘正在上传的图片。
		if (this.imageUploadController == null) {
			this.imageUploadController = (HouseImageUploadController) carApp.controllers
					.getController(HouseImageUploadController.class);
			this.imageUploadController.cancelEstateCaptureSend(estateGuid);
		}

		// 登记和发送消息
		ExcuteParam param = new ExcuteParam();
		// Param order is guid, isSale, house, operation type.
		param.param = new Object[] { estateGuid, new Boolean(isSale), houseInfo, EHouseOptType.Delete };
		// The Operatting record and its event go out before the network call, so observers see the
		// start before any completion.
		ExcuteInfo newExecInfo = putExcuteInfo(key, param, EOperationStatus.Operatting, null);
		sendExcuteEvent(newExecInfo);
		protocol.deleteHouse(houseInfo.cityCode, userCfg.getUser(), userCfg.getPassWord(true), houseInfo);
		return true;
	}

	/**
	 * Creates a login and an unsent publish protocol under the key, records Operatting and sends
	 * the login; the nested block takes the same monitor again, which Java permits because
	 * monitors are reentrant.
	 */
	private boolean publishNew(String estateGuid, HouseInfo houseInfo) {
		synchronized (this) {
			Logger.v(this, "ready to publish new House: " + estateGuid);
			boolean isSale = (houseInfo.saleType == DataType.ESaleType.SALE);
			String key = getExcuteInfoKey(estateGuid, isSale);
			ExcuteInfo exeInfo = getExcuteInfo(key);
			// Same busy check as removeHouse: only a Succeed or Failed record may be replaced.
			if (exeInfo != null) {
				if (exeInfo.status != EOperationStatus.Succeed && exeInfo.status != EOperationStatus.Failed) {
					return false;
				}
			}
			CityreApplication carApp = (CityreApplication) app;
			Data data = carApp.getData();
			UserConfig userCfg = carApp.getConfigure();
			EstateInfo estateInfo = data.getEstateInfoList().getItem(estateGuid);
			if (estateInfo == null) {
				return false;
			}
			Protocol_Login protocol;
			synchronized (this) {
				removeExcuteInfo(key);
				removeProtocol(key);
				// 首先登陆
				protocol = new Protocol_Login();
				protocol.registExcuteListener(this.protocolListener);
				// Created now so onExcuted can find it by key; it is not sent until the login
				// succeeds.
				Protocol_PublishHouse protocol_publishHouse = new Protocol_PublishHouse();
				protocol_publishHouse.registExcuteListener(this.protocolListener);
				this.protocol_loginMap.put(key, protocol);
				this.protocol_loginKeyMap.put(protocol, key);
				// The house stays attached to the login so the callback knows what to send and
				// whether to update or publish.
				this.loginHouseMap.put(protocol, houseInfo);
				this.protocolsMap.put(key, protocol_publishHouse);
				this.protocolPointerMap.put(protocol_publishHouse, key);
			}
			ExcuteParam param = new ExcuteParam();
			param.param = new Object[] { estateGuid, new Boolean(isSale), houseInfo, EHouseOptType.Publish };
			ExcuteInfo newExecInfo = putExcuteInfo(key, param, EOperationStatus.Operatting, null);
			sendExcuteEvent(newExecInfo);
			String apiAccessKey = "YOUR_API_ACCESS_KEY";
			// Completion is handled in protocolListener.onExcuted, which either fires the publish
			// or marks the record Failed.
			protocol.logIn(userCfg.getCityCode(), userCfg.getUser(), userCfg.getPassWord(false), SystemFunctionToolkit.getAppID(carApp),
					data.appInfo.version, userCfg.latitude, userCfg.longitude, apiAccessKey);
			return true;
		}
	}

	/**
	 * Mirrors publishNew but pairs the login with an update protocol; onExcuted chooses update
	 * over publish by the same isPublishedMySelf flag that routed the call here.
	 */
	private boolean updateHouse(String estateGuid, HouseInfo houseInfo) {
		synchronized (this) {
			Logger.v(this, "ready to update House: " + estateGuid);
			boolean isSale = (houseInfo.saleType == DataType.ESaleType.SALE);
			String key = getExcuteInfoKey(estateGuid, isSale);
			ExcuteInfo exeInfo = getExcuteInfo(key);
			if (exeInfo != null) {
				if (exeInfo.status != EOperationStatus.Succeed && exeInfo.status != EOperationStatus.Failed) {
					return false;
				}
			}
			CityreApplication carApp = (CityreApplication) app;
			Data data = carApp.getData();
			UserConfig userCfg = carApp.getConfigure();
			EstateInfo estateInfo = data.getEstateInfoList().getItem(estateGuid);
			if (estateInfo == null) {
				return false;
			}
			Protocol_Login protocol;
			synchronized (this) {
				removeExcuteInfo(key);
				removeProtocol(key);
				// 首先登陆
				protocol = new Protocol_Login();
				protocol.registExcuteListener(this.protocolListener);
				Protocol_UpdateHouse protocol_updateHouse = new Protocol_UpdateHouse();
				protocol_updateHouse.registExcuteListener(this.protocolListener);
				this.protocol_loginMap.put(key, protocol);
				this.protocol_loginKeyMap.put(protocol, key);
				this.loginHouseMap.put(protocol, houseInfo);
				// Filling the update maps means a concurrent removeHouse for this key returns
				// false until the operation finishes.
				this.updateProtocolsMap.put(key, protocol_updateHouse);
				this.updateProtocolPointerMap.put(protocol_updateHouse, key);
			}
			ExcuteParam param = new ExcuteParam();
			param.param = new Object[] { estateGuid, new Boolean(isSale), houseInfo, EHouseOptType.Update };
			ExcuteInfo newExecInfo = putExcuteInfo(key, param, EOperationStatus.Operatting, null);
			sendExcuteEvent(newExecInfo);
			String apiAccessKey = "YOUR_API_ACCESS_KEY";
			protocol.logIn(userCfg.getCityCode(), userCfg.getUser(), userCfg.getPassWord(false), SystemFunctionToolkit.getAppID(carApp),
					data.appInfo.version, userCfg.latitude, userCfg.longitude, apiAccessKey);
			return true;
		}
	}

	/**
	 * For each of the four protocol kinds, removes the key's entry and its reverse entry and
	 * cancels the protocol; a key with no entries is a no-op.
	 */
	private void removeProtocol(String key) {
		Protocol_Login ptotocol = this.protocol_loginMap.remove(key);
		if (ptotocol != null) {
			// Listeners are detached before cancelling, so this controller no longer receives that
			// protocol's callbacks.
			ptotocol.unregistAllExcuteListener();
			ptotocol.cancel();
			this.protocol_loginKeyMap.remove(ptotocol);
			this.loginHouseMap.remove(ptotocol);
		}

		Protocol_PublishHouse ptotocol2 = this.protocolsMap.remove(key);
		if (ptotocol2 != null) {
			ptotocol2.unregistAllExcuteListener();
			ptotocol2.cancel();
			this.protocolPointerMap.remove(ptotocol2);
		}

		Protocol_UpdateHouse updateProtocol = this.updateProtocolsMap.remove(key);
		if (updateProtocol != null) {
			updateProtocol.unregistAllExcuteListener();
			updateProtocol.cancel();
			this.updateProtocolPointerMap.remove(updateProtocol);
		}

		Protocol_HouseDelete delete = this.deleteProtocolsMap.remove(key);
		if (delete != null) {
			delete.unregistAllExcuteListener();
			delete.cancel();
			this.deleteProtocolPointerMap.remove(delete);
		}
	}

	/**
	 * Operations start from publishHouse and removeHouse instead of this framework entry point.
	 */
	@Override
	@Deprecated
	protected void excute(ExcuteParam param) {
		// Do nothing ...
	}

	/**
	 * 发布房源的Key信息
	 */
	public class PublishTaskInfo {
		public String estateGuid;
		public boolean isSale;
	}

	/**
	 * Cancels every pending protocol of all four kinds and then empties all nine maps, holding the
	 * controller's monitor throughout.
	 */
	@Override
	protected void onCancel() {
		synchronized (this) {
			// 取消正在进行的协议操作
			Set<String> keys = this.protocol_loginMap.keySet();
			if (keys != null) {
				Iterator<String> itor = keys.iterator();
				while (itor.hasNext()) {
					String key = itor.next();
					Protocol_Login protocol = this.protocol_loginMap.get(key);
					// Removing through the key-set iterator removes the entry from the map itself,
					// since keySet is a view.
					itor.remove();
					if (protocol != null) {
						protocol.unregistAllExcuteListener();
						protocol.cancel();
						this.protocol_loginKeyMap.remove(protocol);
						this.loginHouseMap.remove(protocol);
					}
				}
			}

			keys = this.protocolsMap.keySet();
			if (keys != null) {
				Iterator<String> itor = keys.iterator();
				while (itor.hasNext()) {
					String key = itor.next();
					Protocol_PublishHouse protocol = this.protocolsMap.get(key);
					itor.remove();
					if (protocol != null) {
						protocol.unregistAllExcuteListener();
						protocol.cancel();
						this.protocolsMap.remove(protocol);
					}
				}
			}

			keys = this.updateProtocolsMap.keySet();
			if (keys != null) {
				Iterator<String> itor = keys.iterator();
				while (itor.hasNext()) {
					String key = itor.next();
					Protocol_UpdateHouse protocol = this.updateProtocolsMap.get(key);
					itor.remove();
					if (protocol != null) {
						protocol.unregistAllExcuteListener();
						protocol.cancel();
						this.updateProtocolsMap.remove(protocol);
					}
				}

			}

			keys = this.deleteProtocolsMap.keySet();
			if (keys != null) {
				Iterator<String> itor = keys.iterator();
				while (itor.hasNext()) {
					String key = itor.next();
					Protocol_HouseDelete protocol = this.deleteProtocolsMap.get(key);
					itor.remove();
					if (protocol != null) {
						protocol.unregistAllExcuteListener();
						protocol.cancel();
						this.deleteProtocolPointerMap.remove(protocol);
					}
				}
			}
			// These clears also reset protocolPointerMap and updateProtocolPointerMap, which the
			// loops above do not empty.
			this.deleteProtocolsMap.clear();
			this.deleteProtocolPointerMap.clear();
			this.updateProtocolsMap.clear();
			this.updateProtocolPointerMap.clear();
			this.protocol_loginMap.clear();
			this.protocol_loginKeyMap.clear();
			this.loginHouseMap.clear();
			this.protocolPointerMap.clear();
			this.protocolsMap.clear();
		}
	}

	@Override
	protected void onRelease() {
		cancel();
	}

	/**
	 * Does nothing for an empty guid or when no record exists; otherwise drops the record and
	 * protocols, marks the record Canceled and sends the event after leaving the lock.
	 */
	public void cancelOperation(String estateGuid, boolean isSale) {
		if (estateGuid == null || estateGuid.length() == 0) {
			return;
		}
		String key = getExcuteInfoKey(estateGuid, isSale);
		ExcuteInfo info;
		synchronized (this) {
			info = removeExcuteInfo(key);
			if (info == null) {
				return;
			}
			// 对执行的协议，进行重新规划处理
			removeProtocol(key);
			info.status = EOperationStatus.Canceled;
		}
		sendExcuteEvent(info);
	}

	/**
	 * Inverse of getExcuteInfoKey: "a_b_false" gives guid "a_b" and isSale false; parseBoolean
	 * yields false for any text other than "true" in any case, and an id without an underscore
	 * gives null.
	 */
	public PublishTaskInfo getPublishTaskInfo(String excuteInfoId) {
		if (excuteInfoId == null || excuteInfoId.length() == 0) {
			return null;
		}
		int index = excuteInfoId.lastIndexOf("_");
		if (index == -1) {
			return null;
		}
		PublishTaskInfo info = new PublishTaskInfo();
		info.estateGuid = excuteInfoId.substring(0, index);
		info.isSale = Boolean.parseBoolean(excuteInfoId.substring(index + 1));
		return info;
	}

	/**
	 * One listener serves every protocol this controller creates, dispatching on the protocol's
	 * runtime type.
	 */
	private Protocol.ExcuteListener protocolListener = new Protocol.ExcuteListener() {

		@Override
		public void onPreExcuted(Protocol p, ExcuteResultData result) {
			// Failed results are left to onExcuted, which records the failure.
			if (result.success == false) {
				return;
			}

			CityreApplication carApp = (CityreApplication) app;
			if (p instanceof Protocol_Login) {
				Protocol_Login protLogin = (Protocol_Login) p;
				UserConfig config = carApp.getConfigure();
				// On login success the account's username and usertel are copied into the user
				// config and saved.
				HashMap<String, String> map = protLogin.resolveLoginSuccessResult(result.errMsg);
				if (map != null) {
					config.name = map.get("username");
					config.phone = map.get("usertel");
					config.save();
				}
			} else {
				// Looks up the key through the reverse map for the protocol's kind; a protocol
				// already removed yields no key and is ignored.
				EHouseOptType type = null;
				String key = null;
				if (p instanceof Protocol_PublishHouse) {
					key = protocolPointerMap.get(p);
					type = EHouseOptType.Publish;
				} else if (p instanceof Protocol_UpdateHouse) {
					key = updateProtocolPointerMap.get(p);
					type = EHouseOptType.Update;
				} else if (p instanceof Protocol_HouseDelete) {
					key = deleteProtocolPointerMap.get(p);
					type = EHouseOptType.Delete;
				}
				if (key == null) {
					return;
				}

				try {
					PublishTaskInfo taskInfo = getPublishTaskInfo(key);
					// Any exception here, such as a result that is not a HouseInfo, is printed and
					// swallowed.
					HouseInfo houseInfo = (HouseInfo) result.result;
					if (houseInfo != null) {
						EstateInfoList estateList = carApp.getData().getEstateInfoList();
						EstateInfo estate = estateList.getItemByGuid(taskInfo.estateGuid);
						if (estate != null) {
							// Delete clears both flags, while publish and update set them, so a
							// later publishHouse for this house routes to updateHouse.
							if (type == EHouseOptType.Delete) {
								houseInfo.isMarketHouse = false;
								houseInfo.isPublishedMySelf = false;
							} else {
								houseInfo.isMarketHouse = true;
								houseInfo.isPublishedMySelf = true;
							}
							estate.setHouseInfo(houseInfo);
							// Publish and Delete reset capture infos with true, Update with false.
							if (type != EHouseOptType.Update) {
								estate.resetCaptureInfos(true);
							} else {
								estate.resetCaptureInfos(false);
							}
							// Persists the estate list immediately after the house is replaced.
							estateList.saveNow();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onExcutting(Protocol p) {
		}

		@Override
		public void onExcuted(Protocol p, ExcuteResultData result) {
			// On a login, either sends the follow-up publish or update, or fails the record; on
			// any other protocol, records the final Succeed or Failed status.
			ExcuteInfo info = null;
			String key = null;
			CityreApplication carApp = (CityreApplication) app;
			UserConfig config = carApp.getConfigure();
			if (p instanceof Protocol_Login) {
				/**
				 * If success , take start with get house delete/publish info.
				 */
				synchronized (HousePublishController.this) {
					Protocol_Login login = (Protocol_Login) p;
					// All three login entries are removed, but the key still finds the pending
					// publish or update protocol.
					key = protocol_loginKeyMap.remove(login);
					protocol_loginMap.remove(key);
					HouseInfo house = loginHouseMap.remove(login);

					if (result.success) {
						HashMap<String, String> map = login.resolveLoginSuccessResult(result.errMsg);
						String name = map.get("username");
						String tel = map.get("usertel");
						// Name is checked before phone, so when both are missing the phone message
						// is the one kept; either case turns success into error code 1000.
						if (name == null || name.length() == 0) {
							result.success = false;
							result.errCode = 1000L;
							result.errMsg = "用户账户信息不完整： 请补充联系人名称";
						}
						if (tel == null || tel.length() == 0) {
							result.success = false;
							result.errCode = 1000L;
							result.errMsg = "用户账户信息不完整： 请补充联系电话";
						}
					}

					if (result.success) {
						/**
						 * need to republish house.
						 */
						if (house.isPublishedMySelf) {
							Protocol_UpdateHouse update = updateProtocolsMap.get(key);
							update.updateHouse(house.cityCode, config.getUser(), config.getPassWord(true), house);
						} else {
							Protocol_PublishHouse publish = protocolsMap.get(key);
							// The publish call takes null as its first argument.
							publish.publishHouse(null, house.cityCode, config.getUser(), config.getPassWord(true), house);
						}
					} else {
						/**
						 * 登陆账户失败
						 */
						removeProtocol(key);
						// After a failed login, every protocol under the key, including the unsent
						// publish or update, has been dropped; the record becomes Failed with the
						// login's code, message and exception.
						info = getExcuteInfo(key);
						if (info == null) {
							return;
						}
						ExcuteResult result2 = new ExcuteResult((int) result.errCode);
						result2.errorDescription = result.errMsg;
						result2.exception = result.exception;
						info.status = EOperationStatus.Failed;
						info.result = result2;
					}
				}
				// An event is sent only on login failure; on success the later publish or update
				// completion sends it.
				if (info != null) {
					sendExcuteEvent(info);
					info = null;
				}
			} else {
				synchronized (HousePublishController.this) {
					// Final completion of a publish, update or delete.
					if (p instanceof Protocol_PublishHouse) {
						key = protocolPointerMap.get(p);
					} else if (p instanceof Protocol_UpdateHouse) {
						key = updateProtocolPointerMap.get(p);
					} else if (p instanceof Protocol_HouseDelete) {
						key = deleteProtocolPointerMap.get(p);
					}
					// A protocol whose key was already removed, for example by cancelOperation, is
					// ignored.
					if (key == null) {
						return;
					}
					p.unregistAllExcuteListener();
					removeProtocol(key);

					ExcuteResult result2 = new ExcuteResult((int) result.errCode);
					result2.errorDescription = result.errMsg;
					result2.exception = result.exception;
					// The record is kept with Succeed or Failed, which lets later calls for the
					// same key pass the busy check.
					info = getExcuteInfo(key);
					if (info == null) {
						return;
					}
					if (result.success) {
						info.status = EOperationStatus.Succeed;
					} else {
						info.status = EOperationStatus.Failed;
					}
					info.result = result2;
				}
				// The event is sent after leaving the synchronized block.
				sendExcuteEvent(info);
			}
		}
	};
}
