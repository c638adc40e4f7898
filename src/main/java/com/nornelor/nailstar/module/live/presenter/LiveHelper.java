/*
 * Runs one live-video room for a view that is also a Context. It opens and closes the local camera
 * and mic through the QavsdkControl AV singleton and requests remote video views. It sends and
 * receives IM messages whose custom payload is a JSON object with "userAction" and "actionParam"
 * fields. Incoming messages reach msgListener, which initTIMListener registers and notifyQuitReady
 * removes; they are passed to the view or turned into camera, mic and role changes. Server calls
 * run as TaskManager background tasks, some followed by a UI task that reports to the view. After
 * onDestory the view is null, so later callbacks skip their view updates.
 */
package com.nornelor.nailstar.module.live.presenter;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.CommonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.live.avcontrollers.QavsdkControl;
import com.nornelor.nailstar.module.live.model.LiveService;
import com.nornelor.nailstar.module.live.model.entity.LiveRoomInfo;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.inter.LiveView;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Live helper.
 */
public class LiveHelper extends BasePresenter<LiveView> {

	private static final String TAG = LiveHelper.class.getSimpleName();

	private static final String UNREAD = "0";

	/** Is local? */
	private static final boolean LOCAL = true;
	/** Is remote? */
	private static final boolean REMOTE = !LOCAL;

	/**
	 * 打开麦克风失败时的最大重试次数
	 */
	private static final int MAX_RETRY_COUNT = 3;

	/**
	 * Context.
	 */
	public Context mContext;

	/**
	 * Room number.
	 */
	private int roomNum;

	/**
	 * 主播账号ID.
	 */
	private String hostId;

	/**
	 * Stream channel id.
	 */
	private long streamChannelID;

	/**
	 * Room info.
	 */
	private TIMAvManager.RoomInfo roomInfo;

	/**
	 * Is mic open?
	 */
	private boolean isMicOpen = true;

	/**
	 * Group conversation.
	 */
	private TIMConversation mGroupConversation;

	/**
	 * Request View List.
	 */
	private AVView[] mRequestViewList = new AVView[4];

	/**
	 * Request identifier list.
	 */
	private String[] mRequestIdentifierList = new String[4];

	/**
	 * 当前是否进入了摄像头预览
	 */
	private Boolean isOpenCamera = false;

	/**
	 * Caps how many identifiers requestViewList sends, and matches the four slots of
	 * mRequestViewList and mRequestIdentifierList; raising it without growing those arrays would
	 * index past their end.
	 */
	private static final int MAX_REQUEST_VIEW_COUNT = 4;
	// RequestView的摄像头类型
	private static final int CAMERA_NONE = -1;
	/**
	 * Passed as the camera id to the SDK's enableCamera and switchCamera; the preview-change
	 * callback also compares its cameraId against FRONT_CAMERA to decide on mirroring.
	 */
	private static final int FRONT_CAMERA = 0;
	private static final int BACK_CAMERA = 1;

	/**
	 * service
	 */
	private LiveService service;

	/**
	 * Used only by addToShoppingCart.
	 */
	private CommodityService commodityService;

	/**
	 * Set by initTIMListener with the room id as peer, but sendC2CMessage replaces it with a fresh
	 * lookup on every send.
	 */
	private TIMConversation mC2CConversation;

	/**
	 * 接收界面通知消息的Handler
	 */
	private Handler handler;

	/**
	 * 打开Mic失败,做延迟重试
	 */
	private Handler retryHandler = new Handler(){
		// msg.obj carries the next attempt number, boxed by openMic before the delayed send, so
		// the unboxing cast here relies on every message on this handler being built that way.
		@Override
		public void handleMessage(Message msg) {
			//重新发起打开Mic操作
			int count = (int) msg.obj;
			openMic(count);
		}
	};

	/**
	 * Construction.
	 *
	 * @param view View.
	 * @param roomNum Room number.
	 * @param hostId Host id.
	 */
	public LiveHelper(LiveView view, int roomNum, String hostId, Handler handler) {
		// attach must run first because the next line casts the attached view; a view that is not
		// a Context makes that cast throw ClassCastException.
		attach(view);
		this.mContext = (Context) this.view;
		this.roomNum = roomNum;
		this.hostId = hostId;
		this.service = new LiveService();
		this.commodityService = new CommodityService();
		// The shared handler gets what 4 when the mic still fails after MAX_RETRY_COUNT tries,
		// what 5 after a camera enable or disable succeeds, and what 6 with a Boolean obj after
		// the flash mode changes.
		this.handler = handler;
	}

    /**
     * Registers mCameraPreviewChangeCallback so the front camera's preview is mirrored; it does
     * nothing when the AV context does not exist yet, so call it after the context is created.
     */
    public void setCameraPreviewChangeCallback() {
        LiveLog.i(TAG, "Set camera preview change callback...");

        if (QavsdkControl.getInstance().getAVContext() != null) {
            QavsdkControl.getInstance().getAVContext().getVideoCtrl().setCameraPreviewChangeCallback(mCameraPreviewChangeCallback);
        }

        LiveLog.i(TAG, "Set camera preview change callback finish.");
    }

	/**
	 * 打开前后摄像头和Mic
	 */
	public void openCameraAndMic(){
		openCamera();

		LiveLog.i(TAG, "Open mic...");

		// The expression evaluates to 3 - 3 + 1 = 1, so this call is attempt 1 and the retry chain
		// allows three attempts in total.
		openMic(MAX_RETRY_COUNT - MAX_RETRY_COUNT + 1);
	}

	/**
	 * 打开Mic
	 * @param count 第count次打开
	 */
	private void openMic(int count){
		// Trace: attempt 1 fails and schedules 2 one second later, 2 fails and schedules 3, 3
		// fails and schedules 4, and 4 > 3 ends here. That is at most three enableMic calls about
		// two seconds apart end to end; with a null handler the failure is only logged.
		if(count > MAX_RETRY_COUNT) {
			if(handler != null) {
				LiveLog.i(TAG, "Open mic failed.");

				handler.sendEmptyMessage(4);
			}
			return;
		}

		// Unlike setCameraPreviewChangeCallback, this assumes getAVContext() is non-null.
		if(!QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableMic(true)) {
			LiveLog.i(TAG, "Open mic failed. retry...count:" + count);

			//开启Mic失败
			isMicOpen = false;

			// Incremented before posting, so handleMessage calls openMic with the number of the
			// next attempt.
			count++;
			Message message = retryHandler.obtainMessage();
			message.obj = count;
			//1秒后再发起打开Mic操作
			retryHandler.sendMessageDelayed(message, 1000);

		}else {
			isMicOpen = true;

			LiveLog.i(TAG, "Open mic success. count:" + count);
		}
	}

	/**
	 * openCamera.
	 */
	private void openCamera(){
		// Picks the camera from mIsFrontCamera, which only a successful enable callback or a
		// successful switch updates, so reopening uses the last confirmed camera.
		if(mIsFrontCamera){
			enableCamera(FRONT_CAMERA, true);
		}else{
			enableCamera(BACK_CAMERA, true);
		}
	}

	/**
	 * closeCameraAndMic.
	 */
	public void closeCameraAndMic() {
		closeCamera();
		closeMic();
	}

	/**
	 * toggleCamera.
	 */
	public void toggleCamera(){
		// Decides from isOpenCamera, which records the last requested state rather than an
		// SDK-confirmed one; a host custom message with action 2058 also reaches here.
		if(isOpenCamera) {
			closeCamera();
		} else {
			openCamera();
		}
	}

	/**
	 * toggleMic.
	 */
	public void toggleMic(){
		// Reopening goes through the single-attempt openMic(), which toasts its outcome, not the
		// delayed retry chain used by openCameraAndMic.
		if(!isMicOpen){
			openMic();
		}else{
			muteMic();
		}
	}

	/**
	 * closeCamera.
	 */
	public void closeCamera(){
		if(mIsFrontCamera){
			enableCamera(FRONT_CAMERA, false);
		}else{
			enableCamera(BACK_CAMERA, false);
		}
	}

	/**
	 * closeMic.
	 */
	public void closeMic(){
		// Unlike muteMic, the SDK's return value is ignored and isMicOpen is cleared in every
		// case.
		QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableMic(false);
		isMicOpen = false;
	}

	/**
	 * enableCamera.
	 * @param camera Camera.
	 * @param isEnable Is enable?
	 */
	private void enableCamera(final int camera, final boolean isEnable){
		// isOpenCamera is written before the SDK call and the completion callback never touches
		// it, so it holds the requested state even when the callback reports an error.
		if(isEnable) {
			isOpenCamera = true;
		} else {
			isOpenCamera = false;
		}
		LiveLog.i(TAG, "Open camera " + camera + "  isEnable " + isEnable);

		// The synchronous return is only logged; the outcome that drives state comes later through
		// onComplete.
		boolean bool = QavsdkControl.getInstance().getAVContext().getVideoCtrl()
				.enableCamera(camera, isEnable, new AVVideoCtrl.EnableCameraCompleteCallback() {
					@Override
					protected void onComplete(boolean isEnabled, int result) {
						super.onComplete(isEnabled, result);

						LiveLog.i(TAG, "Open camera success " + result);

						// Only result 0 updates mIsFrontCamera from the camera argument. It also
						// sends what 5, for a disable as well as an enable.
						if(result == 0){
							if(camera == FRONT_CAMERA) {
								// 当前是前置
								mIsFrontCamera = true;
							}else{
								mIsFrontCamera = false;
							}

							if(handler != null) {
								handler.sendEmptyMessage(5);
							}

						}else{
							LiveLog.e(TAG, "Open camera failed. result:" + result);

							if(NailStarApplication.getApplication().isDebug()) {
								CommonUtil.showToast(mContext, (isEnable ? "开启" : "关闭") + "开启摄像头失败! 错误码:" + result);
							}
						}
					}
				});

		LiveLog.i(TAG, "enableCamera " + bool);
	}

	/**
	 * requestViewList.
	 * @param identifierList Identifier list.
	 */
	public void requestViewList(ArrayList<String> identifierList) {
		LiveLog.i(TAG, "requestViewList " + identifierList);

		// An empty list returns at once; the list must not be null, since size() is called on it.
		if (identifierList.size() == 0) {
			return;
		}

		AVRoomMulti room = QavsdkControl.getInstance().getAVContext().getRoom();

		// The first identifier is taken as the host; if the room has no endpoint for it, nothing
		// is requested and a toast is shown instead.
		String hostIdentifier = identifierList.get(0);
		AVEndpoint endpoint = room.getEndpointById(hostIdentifier);

		LiveLog.d(TAG, "requestViewList hostIdentifier " + identifierList + " endpoint " + endpoint);

		if (endpoint != null) {

			// Identifiers already rendered come first, then the new ones are appended without
			// removing duplicates. Example: already [A] plus new [A, B] fills slots A, A, B with
			// count 3; with three already shown and two new, only the first four are sent.
			final ArrayList<String> alreadyIds = QavsdkControl.getInstance().getRemoteVideoIds();

			LiveLog.i(TAG, "requestViewList identifiers : " + identifierList.size());
			LiveLog.i(TAG, "requestViewList alreadyIds : " + alreadyIds.size());

			for (String id : identifierList) {
				alreadyIds.add(id);
			}

			int index = 0;
			for (String identifier : alreadyIds) {

				if (index >= MAX_REQUEST_VIEW_COUNT) {
					break;
				}

				AVView videoSrc = new AVView();
				videoSrc.videoSrcType = 1;
				videoSrc.viewSizeType = 1;

				mRequestViewList[index] = videoSrc;
				mRequestIdentifierList[index] = identifier;

				index++;
			}

			// index is passed as the count, so only the slots filled in this call are read;
			// entries left from earlier calls beyond index are ignored.
			room.requestViewList(mRequestIdentifierList, mRequestViewList, index, mRequestViewListCompleteCallback);
		} else {
			Toast.makeText(mContext, "Wrong Room!!!! Live maybe close already!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * sendGroupText.
	 * @param timMessage TIMMessage.
	 */
	public void sendGroupText(TIMMessage timMessage) {
		// Nothing is sent before initTIMListener has created mGroupConversation.
		if (mGroupConversation != null) {
			mGroupConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int code, String desc) {
					// Only codes 85 and 6011 show a toast; every error is logged.
					if (code == 85) {
						Toast.makeText(mContext, "Text too long ", Toast.LENGTH_SHORT).show();
					} else if(code == 6011) {
						Toast.makeText(mContext, "Host don't exit ", Toast.LENGTH_SHORT).show();
					}

					LiveLog.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
					// On success each element of the sent message is echoed to the view as a text
					// line, so every element must be a TIMTextElem or the cast in
					// handleTextMessage throws.
					int cnt = timMessage.getElementCount();
					for (int index = 0; index < cnt; ++index) {
						TIMElem elem = timMessage.getElement(index);

						if (timMessage.isSelf()) {
							String selfSig = LoginHelper.getInstance().getLoginUserNickname();
							handleTextMessage(elem, selfSig);

						}else {
							// Uses the sender profile's nickname when a profile exists, otherwise
							// the raw sender identifier.
							String sender = timMessage.getSenderProfile() != null ? timMessage.getSenderProfile().getNickName() : timMessage.getSender();
							handleTextMessage(elem, sender);
						}
					}

					LiveLog.i(TAG, "Send text Msg ok");
				}
			});
		}
	}

	/**
	 * sendGroupMessage.
	 * @param actionType Action type.
	 * @param msg Message.
	 * @param callback Callback.
	 */
	public void sendGroupMessage(int actionType, String msg, TIMValueCallBack<TIMMessage> callback) {
		// Builds the same payload shape that handleCustomMsg parses. getBytes() uses the platform
		// charset, which on Android is UTF-8, matching the decoding there.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userAction", actionType);
			jsonObject.put("actionParam", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonMsg = jsonObject.toString();

		LiveLog.i(TAG, "send cmd : " + actionType + "|" + jsonMsg);

		TIMMessage timMessage = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(jsonMsg.getBytes());
		elem.setDesc("");

		timMessage.addElement(elem);

		// Without a group conversation the message is dropped and the callback is never invoked,
		// which also means perpareQuitRoom's host path never reaches notifyQuitReady.
		if (mGroupConversation != null) {
			mGroupConversation.sendMessage(timMessage, callback);
		}
	}

	/**
	 * sendGroupMessage.
	 * @param actionType Action type.
	 * @param msg Message.
	 */
	public void sendGroupMessage(int actionType, String msg) {
		// Uses a default callback that only toasts for error codes 85 and 6011 and logs everything
		// else.
		sendGroupMessage(actionType, msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				if (code == 85) {
					Toast.makeText(mContext, "Text too long ", Toast.LENGTH_SHORT).show();
				} else if(code == 6011) {
					Toast.makeText(mContext, "Host don't exit ", Toast.LENGTH_SHORT).show();
				}

				LiveLog.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
			}

			@Override
			public void onSuccess(TIMMessage tiMessage) {
				LiveLog.i(TAG, "onSuccess ");
			}
		});
	}

	/**
	 * initTIMListener.
	 * @param roomId Room id.
	 */
	public void initTIMListener(String roomId) {
		LiveLog.v(TAG, "Init IM message Listener, current room id: " + roomId);

		// Both conversations are looked up with roomId as the peer, so roomId must be the IM group
		// id of this room.
		mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
		// The listener is added to the process-wide TIMManager and stays there until
		// notifyQuitReady removes it.
		TIMManager.getInstance().addMessageListener(msgListener);

		mC2CConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, roomId);

		LiveLog.i(TAG, "Init IM message Listener finish.");
	}

	/**
	 * notifyQuitReady.
	 */
	private void notifyQuitReady() {
		// The listener is removed before the view is told to quit, so messages arriving during
		// teardown no longer reach this presenter.
		TIMManager.getInstance().removeMessageListener(msgListener);

		if (view != null) {
			view.readyToQuit();
		}

	}

	/**
	 * perpareQuitRoom.
	 * @param isHost Is host quit.
	 */
	public void perpareQuitRoom(boolean isHost) {
		// The host first broadcasts action 2, which other clients' handleCustomMsg turns into
		// memberQuit, and quits only after the send reports success or error. Other members quit
		// immediately.
		if (isHost) {
			sendGroupMessage(2, "", new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int code, String desc) {
					notifyQuitReady();
				}

				@Override
				public void onSuccess(TIMMessage tiMessage) {
					notifyQuitReady();
				}
			});
		} else {
			notifyQuitReady();
		}
	}

	/**
	 * msgListener.
	 */
	private TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			parseIMMessage(msgs);
			return false;
		}
	};

	/**
	 * parseIMMessage.
	 * @param msgs Msgs.
	 */
	private void parseIMMessage(List<TIMMessage> msgs) {
		// A null or empty batch is ignored.
		if (CollectionUtil.isEmpty(msgs)) return;

		if (msgs.size() > 0) {
			if (mGroupConversation != null) {
				// The whole batch is marked read by passing its first message.
				mGroupConversation.setReadMessage(msgs.get(0));
			}

			LiveLog.d(TAG, "parseIMMessage readMessage " + msgs.get(0).timestamp());
		}

		// Walks the batch from the last index to the first; null messages and null elements are
		// skipped.
		for (int i = msgs.size() - 1; i >= 0; i--) {
			TIMMessage msg = msgs.get(i);
			if (msg == null) continue;

			for (int j = 0; j < msg.getElementCount(); j++) {

				if (msg.getElement(j) == null)  continue;

				TIMElem elem = msg.getElement(j);
				TIMElemType type = elem.getType();
				String sender = msg.getSender();

				if (type == null) continue;

				if (type == TIMElemType.GroupSystem) {
					TIMGroupSystemElem e = (TIMGroupSystemElem) elem;

					// Only the group-deleted subtype is acted on: it broadcasts the host-leave
					// action so listeners elsewhere in the app can react.
					if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == e.getSubtype()) {
						if (mContext != null) {
							mContext.sendBroadcast(new Intent("com.nornelor.nail.ACTION_HOST_LEAVE"));
						}

					}
				} else if (type == TIMElemType.Custom) {
					String identifier = sender;
					String nickName = "";
					String headPic = "";

					if (msg.getSenderProfile() != null) {
						identifier = msg.getSenderProfile().getIdentifier();
						nickName = msg.getSenderProfile().getNickName();
						headPic = msg.getSenderProfile().getFaceUrl();
					}
					handleCustomMsg(elem, identifier, nickName,
							headPic);
				} else if (null != msg.getConversation() && msg.getConversation().getPeer() != null && !(roomNum + "").equals(msg.getConversation().getPeer())) {
					continue; //消息不是本房间的

				} else if (type == TIMElemType.Text) {
					String nickName = "";
					if (msg.isSelf()) {
						String selfSig = LoginHelper.getInstance().getLoginUserNickname();
						handleTextMessage(elem, selfSig);
					} else {
						// Text from others is shown with an empty nickname when there is no
						// profile or the nickname is empty.
						if (msg.getSenderProfile() != null && !msg.getSenderProfile().getNickName().equals("")) {
							nickName = msg.getSenderProfile().getNickName();
						}
						handleTextMessage(elem, nickName);
					}
				}
			}
		}
	}

	/**
	 * handleTextMessage.
	 * @param elem TIMElem.
	 * @param nickName Nick name.
	 */
	private void handleTextMessage(TIMElem elem, String nickName) {
		// The caller must pass an element whose type is Text, or this cast throws
		// ClassCastException.
		TIMTextElem textElem = (TIMTextElem) elem;

		if (view != null) {
			view.refreshText(textElem.getText(), nickName);
		} else {
			if (NailStarApplication.getApplication().isDebug()) {
				CommonUtil.showToast(mContext, "处理消息失败, view 为空");
			}
		}
	}

	/**
	 * handleCustomMsg.
	 * @param elem TIMElem.
	 * @param identifier Identifier.
	 * @param nickName Nick name.
	 * @param headPic Head pic.
	 */
	private void handleCustomMsg(TIMElem elem, String identifier, String nickName, String headPic) {
		try {
			TIMCustomElem customElem = (TIMCustomElem) elem;
			// The payload is decoded as UTF-8 and must be a JSON object with an integer
			// userAction. A missing field raises JSONException, which the empty catch drops, so
			// the message is ignored.
			String strMsg = new String(customElem.getData(), "UTF-8");

			LiveLog.i(TAG, "cumstom msg  " + strMsg);

			JSONTokener jsonParser = new JSONTokener(strMsg);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			int userAction = jsonObject.getInt("userAction");

			// Unlisted action values fall through to default and are ignored. Actions 2058, 2059
			// and 2050 are honoured only when the sender is the host.
			switch (userAction) {
				case 3: //点赞:
				{
					if (view != null) {
						view.refreshThumbUp();
					}
					break;
				}

				case 1: //成员的加入：
				{
					if (view != null) {
						view.memberJoin(identifier, nickName, headPic);
					}
					break;
				}
				case 2: //成员的退出发消息：
				{
					if (view != null) {
						view.memberQuit(identifier, nickName, headPic);
					}
					break;
				}

				case 2049: //视频互动-邀请
				{
					if (view != null) {
						view.showInviteDialog();
					}
					break;
				}
				case 2051: //视频互动-收到邀请被确认
				{
					Log.i(TAG, "handleCustomMsg " + identifier);
					if(view != null) {
						view.cancelInviteView(identifier);
					}
					break;
				}
				case 2052: //拒绝视频会话-邀请
				{
					if (view != null) {
						view.cancelInviteView(identifier);
					}

					// The toast shows the sender identifier even when the view is gone.
					Toast.makeText(mContext ,identifier + " refuse !", Toast.LENGTH_SHORT).show();
					break;
				}
				case 2057: //取消邀请
				{
					if (view != null) {
						view.hideInviteDialog();
					}
					break;
				}
				case 2058: //打开/关闭摄像头
				{
					if (isFromHost(identifier)) {
						toggleCamera();
					}
					break;
				}

				case 2059: //打开/关闭麦克风
				{
					if (isFromHost(identifier)) {
						toggleMic();
					}
					break;
				}
				case 2050: //视频互动-主播将视频源逐出
				{
					if (!isFromHost(identifier)) {
						break;
					}

					// For action 2050, actionParam carries the identifier of the member being
					// evicted.
					String myID = LoginHelper.getInstance().getLoginUserId();

					String evictID = jsonObject.getString("actionParam");

					// Only the evicted member downgrades itself. changeAuthandRole(false, ...)
					// ends in closeCameraAndMic once the role change succeeds.
					if (evictID.equals(myID)) {
						changeAuthandRole(false,
								170L,
								"NormalMember");
					}
					// Every client, evicted or not, closes the evicted member's video view.
					QavsdkControl.getInstance().closeMemberView(evictID, hostId);

					if (view != null) {
						view.hideInviteDialog();
						view.refreshUI(evictID);
					}
                    break;
				}
                default:
                    break;
            }
		} catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 消息是否由主播发出
	 * @param identifier Sender identifier.
	 */
	private boolean isFromHost(String identifier) {
		// A null hostId makes every sender count as not the host.
		return hostId != null && hostId.equals(identifier);
	}

	public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    /**
     * 切换前后摄像头
     */
    public int switchCamera() {
        LiveLog.i(TAG, "Switch camera...");

        AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();

        if(avVideoCtrl != null) {
            // Requests the camera opposite to mIsFrontCamera; the flag flips only when
            // mSwitchCameraCompleteCallback reports 0. Returns the SDK's code, or -1 when there is
            // no video control.
            return avVideoCtrl.switchCamera(mIsFrontCamera ? BACK_CAMERA : FRONT_CAMERA, mSwitchCameraCompleteCallback);
        }

        LiveLog.e(TAG, "Switch camera failed. avVideoCtrl is null.");
        return -1;
    }

    /**
     * 是否打开了Mic
     * @return
     */
    public boolean isMicOpen() {
        return isMicOpen;
    }

    /**
     * 打开麦克风
     */
    public void openMic() {
        // Makes one attempt and stores its result directly, so a failure leaves isMicOpen false.
        isMicOpen = QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableMic(true);
        if(!isMicOpen) {
            CommonUtil.showToast(mContext, "开启麦克风失败");
        } else {
            CommonUtil.showToast(mContext, "开启麦克风成功");
        }
    }

    /**
     * 关闭麦克风
     */
    public void muteMic() {
        boolean bool = QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableMic(false);
        // isMicOpen is cleared only when the SDK reports success; on failure it keeps its previous
        // value.
        isMicOpen = bool ? false : isMicOpen;
        if(bool) {
            CommonUtil.showToast(mContext, "关闭麦克风成功");
        } else {
            CommonUtil.showToast(mContext, "关闭麦克风失败");
        }
    }

	private AVVideoCtrl.SwitchCameraCompleteCallback mSwitchCameraCompleteCallback = new AVVideoCtrl.SwitchCameraCompleteCallback() {
		@Override
		protected void onComplete(int cameraId, int result) {
			super.onComplete(cameraId, result);
			LiveLog.i(TAG, "Switch camera result: " + result);

			// The flag is inverted instead of reading cameraId, which assumes it matched the
			// camera in use when the switch began.
			if(result == 0){
				//切换成功修改
				mIsFrontCamera = !mIsFrontCamera;
			}
		}
	};

	/**
	 * Tracks the torch state. It is read on the calling thread but written on the camera handler's
	 * thread, and only after setParameters returns without throwing.
	 */
	private boolean flashLgihtStatus = false;

	/**
	 * 切换闪光灯
	 */
	public void toggleFlashLight() {
		AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
		if(avVideoCtrl == null){
			return;
		}

		// The SDK returns the camera and its handler as Object; each guard returns silently when
		// either is missing or has an unexpected type.
		Object objc = avVideoCtrl.getCamera();
		if (objc == null) {
			return;
		}

		if (!(objc instanceof Camera)) {
			return;
		}

		final Camera cam = (Camera) objc;
		final Camera.Parameters camParam = cam.getParameters();
		if (camParam == null) {
			return;
		}

		Object objcHandler = avVideoCtrl.getCameraHandler();

		if (objcHandler == null) {
			return;
		}

		if (!(objcHandler instanceof Handler)) {
			return;
		}
		Handler camHandler = (Handler) objcHandler;

		if (!flashLgihtStatus) {
			// Camera parameters are changed on the SDK's camera handler thread; the result then
			// goes to the UI handler as what 6 with obj true.
			camHandler.post(new Runnable() {

				@Override
				public void run() {
					try {

						camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						cam.setParameters(camParam);

						flashLgihtStatus = true;

						Message msg = new Message();
						msg.obj = true;
						msg.what = 6;
						handler.sendMessage(msg);
					} catch (RuntimeException e) {
						LiveLog.d("setParameters", "RuntimeException");
					}
				}
			});
		} else {
			// Same as the branch above with FLASH_MODE_OFF, reporting obj false.
			camHandler.post(new Runnable() {

				@Override
				public void run() {
					try {

						camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						cam.setParameters(camParam);
						flashLgihtStatus = false;

						Message msg = new Message();
						msg.obj = false;
						msg.what = 6;
						handler.sendMessage(msg);
					} catch (RuntimeException e) {
						LiveLog.d("setParameters", "RuntimeException");
					}
				}
			});
		}
	}

	/**
	 * Starts true, so the first openCamera enables the front camera.
	 */
	private boolean mIsFrontCamera = true;  //默认开启前置,初始化为true

	/**
	 * 摄像头预览切换时，前置摄像头开启镜像
	 */
	private AVVideoCtrl.CameraPreviewChangeCallback mCameraPreviewChangeCallback = new AVVideoCtrl.CameraPreviewChangeCallback() {
		@Override
		public void onCameraPreviewChangeCallback(int cameraId) {
            LiveLog.d(TAG, "WL_DEBUG mCameraPreviewChangeCallback.onCameraPreviewChangeCallback cameraId = " + cameraId);

			// Mirroring is turned on exactly when the new preview is the front camera.
			QavsdkControl.getInstance().setMirror(cameraId == FRONT_CAMERA);
		}
	};

	/**
	 * Request View list complete callback.
	 */
	private AVRoomMulti.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVRoomMulti.RequestViewListCompleteCallback() {
		@Override
		public void OnComplete(String[] identifierList, AVView[] views, int result, int errCode, String errMgs) {
			// Every returned identifier gets its video view shown whatever result or errCode says;
			// errCode only appears in a debug toast.
			for (String identifier : identifierList) {
				if (view != null) {
					view.showVideoView(false, identifier);
				}
			}

			if (NailStarApplication.getApplication().isDebug()) {
				CommonUtil.showToast(mContext, "请求主播页面结果:" + errCode);
			}

			LiveLog.d(TAG, "RequestViewListCompleteCallback.OnComplete");
		}
	};

	/**
	 * 开始直播
	 */
	public void startLive(final String roomId) {
		// Fire-and-forget: no UI task follows. JSONException is swallowed, while network and IO
		// errors hide the loading indicator and are rethrown to TaskManager.
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				try {
					service.startLive(roomId);
				}catch(JSONException je){}catch (NoNetworkException | IOException e) {
					e.printStackTrace();
					//收起加载框
					hideLoading();
					throw e;
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).start(NailStarApplication.getApplication());
	}

	/**
	 * 开启直播心跳
	 */
	public void startLiveHeart(final String roomId) {
		// Same pattern as startLive, sending the heartbeat once; repeated heartbeats rely on the
		// caller invoking this again.
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				try {
					service.startLiveHeart(roomId);
				}catch(JSONException je){}catch (NoNetworkException | IOException e) {
					e.printStackTrace();
					//收起加载框
					hideLoading();
					throw e;
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).start(NailStarApplication.getApplication());
	}

	/**
	 * 结束直播
	 */
	public void stopLive(final String roomId) {
		// Same pattern as startLive for the server call that ends the live session.
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				try {
					service.stopLive(roomId);
				}catch(JSONException je){}catch (NoNetworkException | IOException e) {
					e.printStackTrace();
					//收起加载框
					hideLoading();
					throw e;
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).start(NailStarApplication.getApplication());
	}

	/**
	 * 点赞
	 */
	public void praiseLive(final String roomId) {
		// Same pattern as startLive; the server result is not reported to the view.
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				try {
					service.praiseLive(roomId);
				}catch(JSONException je){}catch (NoNetworkException | IOException e) {
					e.printStackTrace();
					//收起加载框
					hideLoading();
					throw e;
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).start(NailStarApplication.getApplication());
	}

	/**
	 * focus user.
	 */
	public void focusUser(final String accountId, final String teacherAccountId) {
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws IOException, NoNetworkException {
				// A JSONException leaves result null, so the UI task reports failure with a null
				// message to afterFocus.
				Object result = null;
				try {
					result = service.collectTeacher(accountId, teacherAccountId);
				}catch (IOException | NoNetworkException e) {
					e.printStackTrace();
					//收起加载框
					hideLoading();
					throw e;
                } catch (JSONException e) {
					e.printStackTrace();
				}

				return result;
			}
		};

		TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
			@Override
			public Object doWork(CommonResult commonResult) {
				if (view != null) {
					view.afterFocus(commonResult != null && commonResult.isSuccess(), commonResult != null ? commonResult.getErrorMessage() : null);
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
	}

	/**
	 * enterLiveRoom.
	 */
	public void enterLiveRoom(final String uid, final String roomId) {
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				Object result = null;
				try {
					result = service.enterLiveRoom(uid, roomId);
				}catch (IOException | NoNetworkException e) {
					// Network and IO errors are logged, hide the loading indicator and are
					// rethrown, so the UI task and afterEnterRoom are not reached.
					Log.e(TAG, "enter live room failed. roomId:" + roomId, e);
					//收起加载框
					hideLoading();
					throw e;
				}

				return result;
			}
		};

		TaskManager.UITask uiTask = new TaskManager.UITask<LiveRoomInfo>() {
			@Override
			public Object doWork(LiveRoomInfo liveRoomInfo) {
				if (view != null) {
					view.afterEnterRoom(liveRoomInfo);
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
	}

	/**
	 * quitLiveRoom.
	 */
	public void quitLiveRoom(final String roomId) {
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				try {
					service.quitLiveRoom(roomId);
				}catch (IOException | NoNetworkException e) {
					Log.e(TAG, "quit live room failed. roomId:" + roomId, e);
				}

				// Errors are only logged and never rethrown, so the quit request cannot fail the
				// task chain; the returned false is not used by a UI task.
				return false;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).start(NailStarApplication.getApplication());
	}

	/**
	 * queryLiveMembers.
	 */
	public void queryLiveMembers(final String roomId) {
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) {
				// Every exception is caught, so the UI task may hand afterEnterRoom a null
				// LiveRoomInfo; the view shares that method with enterLiveRoom and must accept
				// null.
				Object result = null;

				try {
					result = service.queryLiveMembers(roomId);
				}catch (Exception e) {
					Log.e(TAG, "query live members failed. roomId:" + roomId, e);
				}

				return result;
			}
		};

		TaskManager.UITask uiTask = new TaskManager.UITask<LiveRoomInfo>() {
			@Override
			public Object doWork(LiveRoomInfo commonResult) {
				if (view != null) {
					view.afterEnterRoom(commonResult);
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
	}

	/**
	 * 加入购物车
	 */
	public void addToShoppingCart(final ShoppingCartCommodity shoppingCartCommodity) {
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				Object result = null;
				try {
					result = commodityService.AddtoShoppingCat(shoppingCartCommodity);
				}catch (NoNetworkException | IOException e) {
					//收起加载框
					hideLoading();
					throw e;
				} catch (JSONException e) {
					// A JSON failure is reported to afterAdd2ShopCart as false, while network
					// errors are rethrown instead.
					result = false;
				}

				return result;
			}
		};

		TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>() {
			@Override
			public Object doWork(Boolean result) {
				if (view != null) {
					view.afterAdd2ShopCart(result);
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
	}

	/**
	 * 上传推流URL.
	 * @param uid UID.
	 * @param roomId Room id.
	 * @param pushUrl Push url.
	 */
	public void pushStreamUrl(final String uid, final String roomId, final String pushUrl) {

		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws NoNetworkException, IOException {
				Object result = null;
				try {
					// Network and IO failures are logged and rethrown, so afterPushStreamUrl only
					// runs with the value pushStreamUrl returned.
					result = service.pushStreamUrl(uid, roomId, pushUrl);
				}catch (NoNetworkException | IOException e) {
					LiveLog.e(TAG, "Upload push url failed. exception:" + e.getMessage());

					//收起加载框
					hideLoading();
					throw e;
				}

				return result;
			}
		};

		TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>() {
			@Override
			public Object doWork(Boolean result) {
				if(view != null) {
					view.afterPushStreamUrl(result);
				}

				return null;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
	}

	/**
	 * Check room if full.
	 * @param roomId Room id.
	 */
	public void postRoomId(final int roomId) {
		TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
			@Override
			public Object doWork(Object param) throws IOException, NoNetworkException {
				Object result = null;
				try {
					// The room check's result is returned to TaskManager, but no UI task consumes
					// it.
					result = service.postRoomId(roomId);
				}catch (NoNetworkException | IOException e) {
					Log.e(TAG, "Check live room if full failed. exception:" + e.toString(), e);

					//收起加载框
					hideLoading();
					throw e;
				}catch(JSONException je){
					je.printStackTrace();
					result = false;
				}
				return result;
			}
		};

		TaskManager taskManager = new TaskManager();
		taskManager.next(backgroundTask).start(NailStarApplication.getApplication());
	}

	/**
	 * Push stream.
	 */
	public void pushAction(TIMAvManager.StreamParam streamParam) {
		// The AV room id and the IM group number roomNum are both sent: the AV id as room id and
		// roomNum as the relation id.
		int roomid = QavsdkControl.getInstance().getAVContext().getRoom().getRoomId();

		LiveLog.i(TAG, "Push action roomid: " + roomid);
		LiveLog.d(TAG, "Push groupid: " + roomNum);

		// roomInfo is kept in a field because stopPushAction reuses it to stop the same stream.
		roomInfo = TIMAvManager.getInstance().new RoomInfo();
		roomInfo.setRoomId(roomid);
		roomInfo.setRelationId(roomNum);

		if (TIMAvManager.getInstance() != null) {
			TIMAvManager.getInstance().requestMultiVideoStreamerStart(roomInfo, streamParam,
					new TIMValueCallBack<TIMAvManager.StreamRes>() {
						@Override
						public void onError(int i, String s) {
							LiveLog.e(TAG, "Push stream failed. result code: " + i + ", error msg : " + s);

							if(NailStarApplication.getApplication().isDebug()) {
								CommonUtil.showToast(mContext, "Push stream failed. result code: " + i + ", error msg : " + s);
							}
							
							if(view != null) {
								view.pushStreamFailed(i, s);
							}
						}

						@Override
						public void onSuccess(TIMAvManager.StreamRes streamRes) {
							// The channel id is stored for stopPushAction, which stops exactly
							// this channel.
							streamChannelID = streamRes.getChnlId();

							if(view != null) {
								view.pushStreamSucc(streamRes);
							}
						}
					});

		}else {
			LiveLog.e(TAG, "Push stream failed. TIMAvManager is null.");
		}
	}

	/**
	 * Stop push stream.
	 */
	public void stopPushAction() {
		// Must follow a successful pushAction; otherwise roomInfo is null and the channel id is
		// still 0.
		LiveLog.d(TAG, "Stop push stream, stream channel id:" + streamChannelID);
		List<Long> chnlIds = new ArrayList<>();
		chnlIds.add(streamChannelID);

		TIMAvManager.getInstance().requestMultiVideoStreamerStop(roomInfo, chnlIds,
				new TIMCallBack() {
					@Override
					public void onSuccess() {
						if(view != null) {
							view.stopStreamSucc();
						}
					}

					@Override
					public void onError(int i, String s) {
						LiveLog.e(TAG, "Stop push stream failed. result code:" + i + ", error msg:" + s);
						if(NailStarApplication.getApplication().isDebug()) {
							CommonUtil.showToast(mContext, "Stop push stream failed. result code:" + i + ", error msg:" + s);
						}
					}
				});
	}

	@Override
	public void onDestory() {
		// After this, the view null checks make late SDK and IM callbacks skip their view updates.
		this.view = null;
		this.mContext = null;

		// Pending mic retries are cleared before the handler is dropped, so no retry fires after
		// destruction.
		retryHandler.removeCallbacksAndMessages(null);
		retryHandler = null;

		mCameraPreviewChangeCallback = null;

		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * 修改权限和角色
	 */
	public void changeAuthandRole(final boolean high, long authbuffer, final String role){
		// changeRole runs whatever result the authority change reports.
		changeAuthority(authbuffer,null, new AVCallback() {
			@Override
			public void onComplete(int result, String error) {
				changeRole(role,high);
			}
		});
	}

	/**
	 * 修改权限
	 */
	private boolean changeAuthority(long authbuffer, byte[] authBufferByte, AVCallback callback) {
		LiveLog.d(TAG, " changeAuthority" );

		AVRoomMulti room = QavsdkControl.getInstance().getAVContext().getRoom();

		if (authBufferByte != null) {
			room.changeAuthority(authbuffer, authBufferByte, authBufferByte.length, callback);
		} else {
			room.changeAuthority(authbuffer, null, 0, callback);
		}

		// Returns true after issuing the request; the real outcome arrives only through callback.
		return true;
	}

	/**
	 * 角色修改
	 */
	public void changeRole(String role, final boolean leverupper){
		QavsdkControl.getInstance().getRoom().changeAVControlRole(role, new AVCallback() {
			@Override
			public void onComplete(int result, String errstr) {
				LiveLog.i(TAG, "changeRole code " +result);

				// On result 0 an upgrade opens the camera and mic and tells the host with action
				// 2051; a downgrade closes both. The success and failure toasts use the same text
				// for both directions.
				if(result == 0){
					//上升为主播
					if(leverupper){
						//打开摄像头,Mic
						openCameraAndMic();
						sendC2CMessage(2051,"",hostId);
					}else{
						//关闭自己的摄像头和麦克风
						closeCameraAndMic();
					}
					Toast.makeText(mContext, "change to VideoMember succ !", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, "change to VideoMember failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds the same userAction and actionParam payload as sendGroupMessage, but sends it to the
	 * conversation chosen from id.
	 */
	public void sendC2CMessage(int actionType, String msg, String id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userAction", actionType);
			jsonObject.put("actionParam", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonMsg = jsonObject.toString();

		LiveLog.i(TAG, "send cmd : " + actionType + "|" + jsonMsg);

		TIMMessage timMessage = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(jsonMsg.getBytes());
		elem.setDesc("");

		timMessage.addElement(elem);

		// The conversation is looked up again from id on every call and replaces mC2CConversation:
		// the room's group for the room's id (likes), else the member's own conversation.
		mC2CConversation = TIMManager.getInstance().getConversation(String.valueOf(roomNum).equals(id) ? TIMConversationType.Group : TIMConversationType.C2C, id);
		mC2CConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				LiveLog.e(TAG, "enter error" + code + ": " + desc);
			}

			@Override
			public void onSuccess(TIMMessage tiMessage) {
				LiveLog.i(TAG, "send praise succ !");
			}
		});
	}
}
