/*
 * Bridges a Unity game to Android services: Unity calls the recv overloads, which post Messages to
 * MyHandler, and the handler switches on a RECVTYPE ordinal to start sign-in, leaderboards,
 * achievements, ads, purchases, saved games, sharing and two-player real-time matches. Replies go
 * back to Unity through the SendMessage family, which always target the AdaptManager object and
 * encode a SENDTYPE ordinal plus a '|'-separated payload. A match runs as follows: a room is
 * created or joined, gameStart launches workThread, peers swap nations, the first participant's
 * side supplies a map index, and then both sides ping each other until someone leaves. Peer
 * messages carry a PTPMESSAGE ordinal in their first byte. The parts share state through the
 * static mAct instance and the volatile mbThreadEnd and mThreadType fields, and sign-in can defer
 * one action through mSigninNextAction.
 */
package com.evvolia.parkingking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.evvolia.moregames.callShop;
import com.evvolia.plugins.YoutubePage;
import com.evvolia.util.Admob;
import com.evvolia.util.MoreManager;
import com.unity3d.player.UnityPlayer;

import google.utils.google.BaseGameActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.IabBroadcastReceiver;
import util.IabHelper;
import util.IabHelper.IabAsyncInProgressException;
import util.IabResult;
import util.Inventory;
import util.Purchase;

/**
 * Static helpers and the handler reach the activity through the static mAct, which is assigned in
 * onCreate, so Unity must not call recv or the static ad methods before onCreate has run.
 */
public class AppActivity extends BaseGameActivity implements
		RoomStatusUpdateListener, RoomUpdateListener,
		RealTimeMessageReceivedListener, OnInvitationReceivedListener,
		IabBroadcastReceiver.IabBroadcastListener, Admob.adRewardListenerCallback {
	public static AppActivity mAct = null;
	public String TAG = "CustomDebug";

	/**
	 * Unity receives these ordinals as plain numbers, so a constant inserted or moved here changes
	 * what every later code means on the Unity side; add new values at the end.
	 */
	public enum SENDTYPE {
		APPNAME, APPVERSION, LANGUAGE, NATION, INAPPLIST, LOGIN, LOGOUT, ADS_READY, ADS_REWARD, INAPP_PURCHASE, SAVEDGAME_LOAD, REWARD, GAME_MATCHROOMCREATE, GAME_MATCHREADY, GAME_MAPINDEX, GAME_MATCHSTART, GAME_CROSSDATA, GAME_REMATCH, GAME_SELFDISCONNECT, GAME_ENEMYDISCONNECT
	};

	/**
	 * The ordinal is sent as the first byte of every peer message, and the receiver indexes
	 * values() with that byte, so both peers must build this enum in the same order.
	 */
	public enum PTPMESSAGE {
		GAME_ACCNATION, GAME_MAPINDEX, GAME_START, GAME_CROSSDATA, GAME_REMATCH, GAME_EXIT, PING
	};

	/**
	 * Unity sends the ordinal as msg.what and the handler indexes values() with it, so only 0
	 * through 31 are valid; UUID is ordinal 0, which is also the "nothing pending" marker in
	 * mSigninNextAction.
	 */
	public enum RECVTYPE {
		UUID, APPNAME, APPVERSION, LOGIN, LOGOUT, INAPP_PURCHASE, REWARD, LEADERBOARD_VIEW, ACHIEVEMENTS_VIEW, LEADERBOARD_RECODE, ACHIEVEMENTS_RECODE, SAVEDGAME_SAVE, SHOWMIDAD, HIDEMIDAD, SHOWAD, HIDEAD, FULLAD, REWARDAD, FACEBOOK_LINK, YOUTUBE_LINK, SHARE_LINK, TOAST, TOAST_QUICK, REVIEW, MOREGAMES, HELP, GAME_MULTIGAME, GAME_MAPINDEX, GAME_CROSSDATA, GAME_REMATCH, GAME_EXIT, GAME_START_REMATCH
	};

	/**
	 * msg.arg1 of an ACHIEVEMENTS_RECODE message indexes these values, so their order has to match
	 * the numbers Unity sends.
	 */
	public enum ACHIEVE {
		STAGE1, STAGE10, STAGE50, STAGE100, STAGE200, STAGE300, STAGE400, STAGE500, STAGE600, MULTI1, MULTI5, MULTI10, MULTI50, MULTI100, CHAL1, CHAL25, CHAL50, CHAL500, CHAL1000, CHAL5000
	};

	public enum LEADER {
		STAR, MULTI, CHALLENGE
	};

	/**
	 * onCreate sends the ordinal of the entry matching the device language as the LANGUAGE value,
	 * so Unity must use this same order.
	 */
	public enum NATION {
		KO, EN, JA, ZH_CH, ZH_TW, DE, IT, ES, FR, IN, PT, VI, TR, TH, RU, HI
	};

	/**
	 * Only the ordinal is sent as decimal text; for example, LOGIN has ordinal 5 and arrives as
	 * "5".
	 */
	public void SendMessage(SENDTYPE code) {
		UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceive",
				"" + code.ordinal());
	}

	/**
	 * The ordinal and the value are joined by '|'; for example, LANGUAGE (2) with NATION.KO (0) is
	 * sent as "2|0".
	 */
	public void SendMessageInt(SENDTYPE code, int data) {
		UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveInt",
				code.ordinal() + "|" + data);
	}

	/**
	 * strdata may itself contain '|' (GAME_MATCHSTART sends five fields), so the Unity side has to
	 * split the whole string and take field 0 as the code.
	 */
	public void SendMessageString(SENDTYPE code, String strdata) {
		UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveString",
				code.ordinal() + "|" + strdata);
	}

	public void SendMessageByteArray(SENDTYPE code, byte[] array) {
		StringBuilder sb = new StringBuilder();
		sb.append(code.ordinal());
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append('|');
			}
			// Masking with 0xFF sends each byte unsigned, so a byte of -1 is written as 255.
			sb.append(array[i] & 0xFF);
		}

		UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveByteArray",
				sb.toString());
	}

	/**
	 * Posting to mHandler moves the work onto the looper of the thread that built the activity
	 * rather than the caller's thread; nProIdx must be a RECVTYPE ordinal and the three ints
	 * become arg1, arg2 and obj.
	 */
	public void recv(int nProIdx, int number1, int number2, int number3) {
		mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, nProIdx,
				number1, number2, number3));
	}

	/**
	 * The string travels in msg.obj; SAVEDGAME_SAVE, TOAST, TOAST_QUICK, REVIEW, UUID and
	 * GAME_CROSSDATA cast obj back to String.
	 */
	public void recv(int nProIdx, String str) {
		mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, nProIdx, str));
	}

	public void recv(int nProIdx, byte[] buf) {
		mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, nProIdx, buf));
	}

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult;
	 * RC_REQUEST tags the purchase flow, so the billing helper can recognise its own result.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_WAITING_ROOM = 10002;
	static final int RC_REQUEST = 10003;

	final static int RE_LEADERBOARD = 2000;
	final static int RE_ACHIEVEMENTS = 2001;
	private static final int OLLEH_MARKET = 2;
	private static final int T_STORE = 1;
	private static final int OZ_STORE = 3;
	private static final int GOOGLE_MARKET = 4;
	private static final int NAVER_STORE = 5;
	private static final int SAMSUNG_STORE = 6;
	private static final int TEST_MODE = 0;

	/**
	 * The billing helper gets the result first, and super runs only when the helper exists and did
	 * not consume the result; the switch below still runs in every case.
	 */
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		if (mHelper != null && !mHelper.handleActivityResult(request, response, data)) {
			super.onActivityResult(request, response, data);
		}

		if (response == RC_INVITATION_INBOX) 
		{
			getApiClient().disconnect();
			onSignOutSucceeded();
		}
		
		// Every cancel path dismisses the wait dialog and leaves the room, so no half-set-up room
		// outlives the cancelled UI.
		switch (request) {
		case RC_SELECT_PLAYERS:
			if (response == Activity.RESULT_OK) {
				showWaitDialog();
				handleSelectPlayersResult(response, data);
			} else if (response == Activity.RESULT_CANCELED) {
				dismissWaitDialog();
				leaveRoom();
				finishActivity(RC_INVITATION_INBOX);
			}
			break;
		case RC_INVITATION_INBOX:
			if (response == Activity.RESULT_OK) {
				showWaitDialog();
				handleInvitationInboxResult(response, data);
			} else if (response == Activity.RESULT_CANCELED) {
				dismissWaitDialog();
				leaveRoom();
				finishActivity(RC_INVITATION_INBOX);
			}
			break;
		case RC_WAITING_ROOM:
			// we got the result from the "waiting room" UI.
			if (response == Activity.RESULT_OK) {
				// ready to start playing
				gameStart();

			} else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				// player indicated that they want to leave the room
				dismissWaitDialog();
				finishActivity(RC_WAITING_ROOM);
				leaveRoom();
			} else if (response == Activity.RESULT_CANCELED) {
				// Dialog was cancelled (user pressed back key, for instance).
				// This means leaving the room too.
				dismissWaitDialog();
				finishActivity(RC_WAITING_ROOM);
				leaveRoom();
			}
			break;
		}
	}

	/**
	 * mbThreadEnd has to be cleared before the worker starts, because the loop exits at once while
	 * it is true; assigning mWorkThread also retires any older worker, whose loop stops once
	 * mWorkThread no longer points to it.
	 */
	private void gameStart() {
		mbThreadEnd = false;
		workThread chThread = new workThread();
		mWorkThread = chThread;
		chThread.start();
		// The worker sleeps 100 ms before it first reads mThreadType, so setting the type after
		// start() still takes effect on the first tick.
		mThreadType = THREAD_USERDATA_EXCHANGE;

		// Display names are taken from the participant list: the entry whose id equals mMyId is
		// this player, and any other entry is treated as the opponent.
		if (mRoomId != null) {
			for (Participant p : mParticipants) {
				String pid = p.getParticipantId();
				if (pid.equals(mMyId)) {
						mMyDisplayName = p.getDisplayName();
				} else {
					// 상대방 닉네임
						mEnemyDisplayName = p.getDisplayName();
				}
			}
		}

		// Casting the ordinal to char makes it the first character, so getBytes yields a one-byte
		// type prefix followed by the nation text; for example, nation "kr" becomes the bytes 0,
		// 'k', 'r'.
		String mSendMsg = (char) PTPMESSAGE.GAME_ACCNATION.ordinal()
				+ mMyNation;
		broadcastMessage(mSendMsg.getBytes());
		// The same GAME_ACCNATION message is repeated by the worker every tick until the peer's
		// nation arrives, because this first send may reach the peer before its room state is
		// ready.
		SendMessage(SENDTYPE.GAME_MATCHREADY);
	}

	public AppActivity() {
	}

	public String m_strLanguage = null;
	public Toast m_ToastMsg = null;
	Admob myAdmob = null;

	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

	public MoreManager moreManager;

	public String mstrPid = null;
	public String strContry = null;
	/**
	 * Created during field initialisation without an explicit Looper, so the handler belongs to
	 * the thread that constructs the activity.
	 */
	public MyHandler mHandler = new MyHandler(this);
	/**
	 * Only index 0 is used: it holds the RECVTYPE ordinal of an action that needed sign-in, and
	 * onSignInSucceeded reposts it; 0 means nothing is pending.
	 */
	public byte[] mSigninNextAction = new byte[4]; // 이 곳에 상태만 남기고 로그인이
													// 성공하면 다시 메시지를 보냄

	public boolean m_bConnected = false;
	public String mIncomingInvitationId = null;
	/**
	 * onRoomCreated keeps a newly created room only while this is true and leaves the room
	 * otherwise.
	 */
	boolean m_bQuickStartGame = true;

	/**
	 * The weak reference lets handleMessage drop messages once the activity is gone; after that
	 * check, the cases work through the static mAct.
	 */
	public class MyHandler extends Handler {
		private final WeakReference<AppActivity> mActivity;

		public MyHandler(AppActivity activity) {
			mActivity = new WeakReference<AppActivity>(activity);
		}

		public void handleMessage(Message msg) {
			AppActivity activity = mActivity.get();
			if (activity == null)
				return;

			super.handleMessage(msg);

			Log.d(TAG, "handleMessage =" + msg.what + "," + msg.arg1 + ","
					+ msg.arg2);
			// The lookup runs before the try block, so a what value outside the RECVTYPE range
			// throws out of handleMessage instead of being caught below.
			RECVTYPE target = RECVTYPE.values()[msg.what];
			try {
				switch (target) {
				// When the player is not signed in, the action is remembered and sign-in starts;
				// onSignInSucceeded then reposts this message, so the quick game starts after
				// login.
				case GAME_MULTIGAME:
					if (mAct.m_bConnected == true && mAct.isSignedIn()) {
						mAct.showWaitDialog();
						mAct.startQuickGame();
					} else {
						mAct.mSigninNextAction[0] = (byte) target.ordinal();
						mAct.beginUserInitiatedSignIn();
					}
					break;
				// Five bytes are sent: the PTPMESSAGE type followed by the map index as a
				// big-endian int; map 3 becomes 1, 0, 0, 0, 3, and the peer decodes it in
				// onRealTimeMessageReceived.
				case GAME_MAPINDEX: {
					byte[] buf = new byte[5];
					buf[0] = (byte) PTPMESSAGE.GAME_MAPINDEX.ordinal();
					System.arraycopy(IntToBytes(msg.arg1), 0, buf, 1, 4);
					broadcastMessage(buf);

					dismissWaitDialog();
					// Switching to THREAD_GAME_START makes the worker stop resending nations and
					// start counting toward ping checks.
					mThreadType = THREAD_GAME_START;
					// Unity receives five '|' fields: my nation, my name, enemy nation, enemy name
					// and map index, e.g. "kr|A|us|B|3"; the receiving peer builds the same layout
					// from its own point of view.
					String strMatchStart = mMyNation
							+ "|"
							+ mMyDisplayName
							+ "|"
							+ mEnemyNation
							+ "|"
							+ mEnemyDisplayName
							+ "|" + msg.arg1;
					SendMessageString(SENDTYPE.GAME_MATCHSTART, strMatchStart);
				}
					break;
				// The Unity string gets a one-byte type prefix; the receiver strips the first byte
				// and hands the rest back to its own Unity side unchanged.
				case GAME_CROSSDATA: {
					String str = (String) msg.obj;

					String mSendMsg = (char) PTPMESSAGE.GAME_CROSSDATA
							.ordinal() + str;
					broadcastMessage(mSendMsg.getBytes());
				}
					break;
				// The peer is told about the rematch and the local worker is stopped; a later
				// GAME_START_REMATCH from Unity runs gameStart again in the same room.
				case GAME_REMATCH: {
					String mSendMsg = (char) PTPMESSAGE.GAME_REMATCH
							.ordinal() + " ";
					broadcastMessage(mSendMsg.getBytes());
					mbThreadEnd = true;
				}
					break;
				// GAME_EXIT is broadcast before leaveRoom, because leaveRoom clears mRoomId and
				// broadcastMessage sends nothing without a room.
				case GAME_EXIT: {
					String mSendMsg = (char) PTPMESSAGE.GAME_EXIT
							.ordinal() + " ";
					broadcastMessage(mSendMsg.getBytes());
					leaveRoom();
				}
					break;
				case GAME_START_REMATCH: {
					gameStart();
				}
					break;
				// Stored so that a later REWARD message can send it to the reward server.
				case UUID: {
					mAct.UUID = (String) msg.obj;
				}
					break;
				case APPNAME:
					SendMessageString(SENDTYPE.APPNAME,
							mAct.getString(R.string.app_name));
					break;
				// If the package lookup fails, the version is reported to Unity as an empty
				// string.
				case APPVERSION:
					String verName = "";
					try {
						verName = mAct.getPackageManager()
								.getPackageInfo(mAct.getPackageName(),
										PackageManager.GET_META_DATA).versionName;
					} catch (PackageManager.NameNotFoundException e) {
					}
					SendMessageString(SENDTYPE.APPVERSION, verName);
					break;
				case LOGIN:
					mAct.enableDebugLog(true);
					mAct.beginUserInitiatedSignIn();
					break;
				case LOGOUT:
					mAct.signOut();
					onSignOutSucceeded();
					break;
				// A null string is skipped, and saveGameData itself returns early unless the
				// player is connected and signed in.
				case SAVEDGAME_SAVE:
					String str = (String) msg.obj;
					if (str != null)
						mAct.saveGameData(str);

					break;
				// msg.arg1 indexes ITEM_CODE, so only 0 to 5 are valid; a larger index throws and
				// is swallowed by the outer catch, and the outcome comes back through
				// mPurchaseFinishedListener.
				case INAPP_PURCHASE:
					if (mAct.mHelper != null)
						mAct.mHelper.launchPurchaseFlow(mAct,
								ITEM_CODE[msg.arg1], RC_REQUEST,
								mPurchaseFinishedListener, "inapp");
					break;
				// Uses the UUID delivered earlier by a UUID message; the server reply reaches
				// Unity asynchronously as SENDTYPE.REWARD.
				case REWARD:
					checkReward(UUID);
					break;
				// Same deferral as GAME_MULTIGAME, except that the wait dialog is shown while
				// sign-in runs; onSignInSucceeded dismisses it and replays this message.
				case LEADERBOARD_VIEW:
					if (mAct.m_bConnected == true && mAct.isSignedIn()) {
						mAct.startActivityForResult(Games.Leaderboards
								.getAllLeaderboardsIntent(mAct.getApiClient()),
								RE_LEADERBOARD);
					} else {
						mAct.mSigninNextAction[0] = (byte) target.ordinal();
						mAct.showWaitDialog();
						mAct.beginUserInitiatedSignIn();
					}
					break;
				case ACHIEVEMENTS_VIEW:
					if (mAct.m_bConnected == true && mAct.isSignedIn()) {
						mAct.startActivityForResult(Games.Achievements
								.getAchievementsIntent(mAct.getApiClient()),
								RE_ACHIEVEMENTS);
					} else {
						mAct.mSigninNextAction[0] = (byte) target.ordinal();
						mAct.showWaitDialog();
						mAct.beginUserInitiatedSignIn();
					}
					break;
				// msg.arg1 selects the board through LEADER and msg.arg2 is the score submitted to
				// it.
				case LEADERBOARD_RECODE: {
					LEADER leader = LEADER.values()[msg.arg1];
					switch (leader) {
					case STAR:
						Games.Leaderboards.submitScore(
								mAct.getApiClient(),
								mAct.getString(R.string.LDR_STAGERANKING),
								msg.arg2);
						break;
					case MULTI:
						Games.Leaderboards.submitScore(
								mAct.getApiClient(),
								mAct.getString(R.string.LDR_MULTIPLAYERRANKING),
								msg.arg2);
						break;
					case CHALLENGE:
						Games.Leaderboards.submitScore(
								mAct.getApiClient(),
								mAct.getString(R.string.LDR_CHALLENGERANKING),
								msg.arg2);
						break;
					default:
						break;
					}
				}
					break;
				// Most entries unlock an achievement outright; STAGE600, MULTI100 and CHAL5000
				// instead set the step count of an incremental achievement to msg.arg2.
				case ACHIEVEMENTS_RECODE: {
					ACHIEVE achieve = ACHIEVE.values()[msg.arg1];
					switch (achieve) {
					case STAGE1:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_1STAGE));
						break;
					case STAGE10:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_10STAGE));
						break;
					case STAGE50:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_50STAGE));
						break;
					case STAGE100:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_100STAGE));
						break;
					case STAGE200:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_200STAGE));
						break;
					case STAGE300:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_300STAGE));
						break;
					case STAGE400:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_400STAGE));
						break;
					case STAGE500:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_500STAGE));
						break;
					case STAGE600:
						Games.Achievements.setSteps(mAct.getApiClient(),
								mAct.getString(R.string.ACH_600STAGE),
								msg.arg2);
						break;
					case MULTI1:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_1MULTI));
						break;
					case MULTI5:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_5MULTI));
						break;
					case MULTI10:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_10MULTI));
						break;
					case MULTI50:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_50MULTI));
						break;
					case MULTI100:
						Games.Achievements.setSteps(mAct.getApiClient(),
								mAct.getString(R.string.ACH_100MULTI),
								msg.arg2);
						break;
					case CHAL1:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_1CHAL));
						break;
					case CHAL25:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_25CHAL));
						break;
					case CHAL50:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_50CHAL));
						break;
					case CHAL500:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_500CHAL));
						break;
					case CHAL1000:
						Games.Achievements.unlock(mAct.getApiClient(),
								mAct.getString(R.string.ACH_1000CHAL));
						break;
					case CHAL5000:
						Games.Achievements.setSteps(mAct.getApiClient(),
								mAct.getString(R.string.ACH_5000CHAL),
								msg.arg2);
						break;
					default:
						break;
					}
				}
					break;
				case SHOWMIDAD:
					showmidAd();
					break;
				case HIDEMIDAD:
					hidemidAd();
					break;
				case SHOWAD:
					showAd();
					break;

				case HIDEAD:
					hideAd();
					break;
				case FULLAD:
					doFullAdOn();
					break;
				case REWARDAD:
					// If ad setup failed in onCreate, myAdmob is null here and the resulting
					// exception is swallowed by the outer catch.
					myAdmob.showRewardAd();
					break;
				case FACEBOOK_LINK: {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/examplestudio"));
					mAct.startActivity(intent);
				}
					break;
				case YOUTUBE_LINK:
					YoutubePage.openYoutubePage(mAct);
					break;
				// The shared text carries the store page built from this package name, and a
				// chooser lets the user pick the target app.
				case SHARE_LINK:
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT,
								mAct.getString(R.string.app_name));
						i.putExtra(Intent.EXTRA_TEXT,
								"\n\nhttps://play.google.com/store/apps/details?id="
										+ mAct.getPackageName() + "\n");
						mAct.startActivity(Intent.createChooser(i,
								mAct.getString(R.string.share)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Cancelling the previous toast first stops toasts from queueing up when Unity
				// sends several in a row.
				case TOAST:
					if (mAct.m_ToastMsg != null)
						mAct.m_ToastMsg.cancel();
					str = (String) msg.obj;
					mAct.m_ToastMsg = Toast.makeText(mAct, str,
							Toast.LENGTH_SHORT);
					mAct.m_ToastMsg.show();
					break;
				// The delayed runnable cancels whatever m_ToastMsg holds one second later, which
				// may be a newer toast posted in between.
				case TOAST_QUICK:
					if (mAct.m_ToastMsg != null)
						mAct.m_ToastMsg.cancel();
					str = (String) msg.obj;
					mAct.m_ToastMsg = Toast.makeText(mAct, str,
							Toast.LENGTH_SHORT);
					mAct.m_ToastMsg.show();

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							mAct.m_ToastMsg.cancel();
						}
					}, 1000);
					break;
				case REVIEW: {
					str = (String) msg.obj;
					mAct.startActivity(callShop.shopProductGoogle(str));
				}
					break;
				case MOREGAMES:
					mAct.startActivity(callShop.shopDeveloperSiteGoogle(mAct));
					break;
				case HELP:
					String url = "";
					// Korean device locales get the Korean help page; every other language gets
					// the English one.
					mAct.m_strLanguage = Locale.getDefault().getLanguage();
					if (mAct.m_strLanguage.equals("ko"))
						url = "https://support.example/hc/ko";// 한국어
					else
						url = "https://support.example/hc/en-us";
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					mAct.startActivity(intent);
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Showing the banner also hides the middle ad, so the two never appear together; showmidAd
	 * does the reverse.
	 */
	public static void showAd() {
		if (mAct.myAdmob != null) {
			mAct.myAdmob.bannerOnlyView(true);
			mAct.myAdmob.middleOnlyView(false);
		}
	};

	public static void hideAd() {
		if (mAct.myAdmob != null)
			mAct.myAdmob.bannerOnlyView(false);
	}

	public static void showmidAd() {
		if (mAct.myAdmob != null) {
			mAct.myAdmob.middleOnlyView(true);
			mAct.myAdmob.bannerOnlyView(false);
		}
	};

	public static void hidemidAd() {
		if (mAct.myAdmob != null)
			mAct.myAdmob.middleOnlyView(false);

	}

	public static void doFullAdOn() {
		if (mAct.myAdmob != null)
			mAct.myAdmob.fullOnlyView();
	};

	public static void doAlladOff() {
		if (mAct.myAdmob != null)
			mAct.myAdmob.admobsView(false, false, false);
	}

	/**
	 * The dialog is created on the UI thread, and waitDialog is static, so a single dialog is
	 * shared by every caller.
	 */
	private void showWaitDialog() {
		if (waitDialog == null) {
			mAct.runOnUiThread(new Runnable() {
				public void run() {
					waitDialog = ProgressDialog.show(mAct, "", "PleaseWait",
							true);
				}
			});
		}
	}

	/**
	 * The null check is repeated inside the runnable because the field can change between posting
	 * and running; the field is always cleared, so the next show creates a new dialog.
	 */
	public void dismissWaitDialog() {
		if (waitDialog != null) {
			mAct.runOnUiThread(new Runnable() {
				public void run() {
					if (waitDialog != null) {
						if (waitDialog.isShowing() == true) {
							waitDialog.dismiss();
						}
					}
					waitDialog = null;
				}
			});
		}
	}

	public void startQuickGame() {
		// Asks for one to one automatched opponents with an exclusive bitmask of 0; the result
		// arrives in onRoomCreated.
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		Games.RealTimeMultiplayer.create(getApiClient(),
				rtmConfigBuilder.build());
		// Marks the room as a quick game so that onRoomCreated keeps it.
		m_bQuickStartGame = true;
	}

	String mRoomId = null;
	ArrayList<Participant> mParticipants = null;
	String mMyId = null;
	String mEnemyDisplayName = null;
	String mEnemyNation = null;
	int mEnemyCarIndex = -1;

	String mMyDisplayName = null;
	String mMyNation = null;
	int mMyCarIndex = -1;

	/**
	 * Safe to call repeatedly: the room is left only when an id is held, and mbThreadEnd stops the
	 * worker; mMyId is kept, but broadcastMessage still sends nothing because mRoomId and
	 * mParticipants are now null.
	 */
	public void leaveRoom() {
		dismissWaitDialog();
		if (mRoomId != null) {
			Games.RealTimeMultiplayer.leave(getApiClient(), this, mRoomId);
			mRoomId = null;
		}
		mParticipants = null;
		mbThreadEnd = true;
		mEnemyNation = null;
		mEnemyDisplayName = null;
		mMyDisplayName = null;
	}

	/**
	 * Messages are dropped silently when no room is active; otherwise each joined participant
	 * other than this player gets a reliable message, and no callback is passed, so delivery
	 * results are not observed.
	 */
	void broadcastMessage(byte[] mSendMsg) {
		if (mRoomId == null || mMyId == null || mParticipants == null)
			return;

		for (Participant p : mParticipants) {
			if (!p.getParticipantId().equals(mMyId)
					&& p.getStatus() == Participant.STATUS_JOINED) {
				Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(),
						null, mSendMsg, mRoomId, p.getParticipantId());
			}
		}
	}

	private void handleSelectPlayersResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			return;
		}

		// get the invitee list
		ArrayList<String> invitees = data
				.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

		// get the automatch criteria
		Bundle autoMatchCriteria = null;
		// When both min and max are 0, no automatch criteria are set and the room contains only
		// the invited players.
		int minAutoMatchPlayers = data.getIntExtra(
				Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
		int maxAutoMatchPlayers = data.getIntExtra(
				Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
					minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		} else {
			autoMatchCriteria = null;
		}
		// create the room
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		showWaitDialog();
		Games.RealTimeMultiplayer.create(this.getApiClient(),
				rtmConfigBuilder.build());
	}

	private void handleInvitationInboxResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			return;
		}

		m_bQuickStartGame = true;

		// Joins the room for the invitation chosen in the inbox; the outcome arrives in
		// onJoinedRoom.
		Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
		acceptInviteToRoom(inv.getInvitationId());
	}

	//초대를 수락 함수.
	void acceptInviteToRoom(String invId) {
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invId)
				.setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);
		showWaitDialog();
		Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());
	}

	/**
	 * A state machine that polls mThreadType every 100 ms: during USERDATA_EXCHANGE it resends
	 * this nation until the peer's nation arrives, GAME_READY keeps resending it for a peer that
	 * is still waiting, and GAME_START sends periodic pings and watches for the peer's pings.
	 */
	class workThread extends Thread {
		final int MAX_WAIT = 200;
		final int MAX_PING = 50;
		int nCnt = 0;

		public void run() {
			// The loop ends when the shared flag is set or when a newer worker has replaced this
			// one in mWorkThread.
			while (!mbThreadEnd && mWorkThread == this) {
				try {
					Thread.sleep(100);

					if (mThreadType == THREAD_USERDATA_EXCHANGE) {
						String mSendMsg = (char) PTPMESSAGE.GAME_ACCNATION
								.ordinal() + mMyNation;
						broadcastMessage(mSendMsg.getBytes());

						if (mEnemyNation != null) {
							mThreadType = THREAD_GAME_READY;
							// Only the side holding the first participant slot asks Unity for a
							// map index; the other side waits for the GAME_MAPINDEX peer message.
							if (isFirstConnector())
								SendMessage(SENDTYPE.GAME_MAPINDEX);
						}
					} else if (mThreadType == THREAD_GAME_READY) {
						String mSendMsg = (char) PTPMESSAGE.GAME_ACCNATION
								.ordinal() + mMyNation;
						broadcastMessage(mSendMsg.getBytes());
					} else if (mThreadType == THREAD_GAME_START) {
						// With 100 ms ticks, MAX_PING of 50 makes one check about every 5 s; a
						// PING from the peer resets mPingTimer, so once it passes 5 (six checks,
						// about 30 s with no peer ping) the match is reported as disconnected.
						if (++nCnt >= MAX_PING) {
							nCnt = 0;
							++mAct.mPingTimer;
							if (mAct.mPingTimer > 5) {
								mAct.mPingTimer = 0;
								mbThreadEnd = true;
								SendMessage(SENDTYPE.GAME_ENEMYDISCONNECT);
								leaveRoom();
							} else
								broadcastPing();
						}
					} else {
						// Any other state, such as THREAD_NONE or THREAD_GAME_END, stops the
						// worker.
						mAct.mThreadType = THREAD_NONE;
						mbThreadEnd = true;
					}
				} catch (Exception e) {
					mAct.mThreadType = THREAD_NONE;
					mbThreadEnd = true;
				}
			}
			// Only the current worker resets the state, so a retired worker cannot overwrite the
			// type of a newer one.
			if (mWorkThread == this)
				mAct.mThreadType = THREAD_NONE;
		}
	};

	static ProgressDialog waitDialog = null;
	/**
	 * Static, created in InitIabHelper and cleared in onDestroy; handleMessage and
	 * onActivityResult check it for null before use.
	 */
	public static IabHelper mHelper = null;
	IabBroadcastReceiver mBroadcastReceiver = null;

	private static final String MY_APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String MY_MIDAD_UNIT_ID = "YOUR_MIDDLE_AD_UNIT_ID";
	private static final String MY_INTERAD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static final String MY_REWARDAD_UNIT_ID = "YOUR_REWARD_AD_UNIT_ID";
	
	private static final String ADX_AD_UNIT_ID = "YOUR_ADX_BANNER_AD_UNIT_ID";
	private static final String ADX_MIDAD_UNIT_ID = "YOUR_ADX_MIDDLE_AD_UNIT_ID";
	private static final String ADX_INTERAD_UNIT_ID = "YOUR_ADX_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * The array index is the item number shared with Unity: it arrives as arg1 of INAPP_PURCHASE,
	 * goes back out through chargeResult, and sets the order of the INAPPLIST price list.
	 */
	public static String[] ITEM_CODE = { "parkingking_gold_3000",
			"parkingking_gold_5000", "parkingking_gold_10000",
			"parkingking_gold_30000", "parkingking_gold_50000",
			"parkingking_gold_100000" };

	public byte[] mJniMsg = new byte[MESSAGE_LEN];
	boolean mbSendConfirm = false;
	boolean mbRecvConfirm = false;

	static final int MESSAGE_LEN = 13;
	/**
	 * SendIntMessage fills 13 of these 14 bytes (one kind byte plus three 4-byte ints), so the
	 * last byte stays 0.
	 */
	static final int INTMESSAGE_LEN = 14;

	public static int m_nMarketKind = GOOGLE_MARKET;

	public boolean mbUpdateWin = false;

	/**
	 * Counts the 5-second ping checks since the last PING arrived from the peer.
	 */
	public int mPingTimer = 0;

	public final int THREAD_NONE = 0;
	public final int THREAD_USERDATA_EXCHANGE = 1;
	public final int THREAD_GAME_READY = 2;
	public final int THREAD_GAME_START = 3;
	public final int THREAD_GAME_END = 4;

	/**
	 * Volatile because handler and room callbacks write it while the worker thread reads it.
	 */
	public volatile int mThreadType = THREAD_NONE;
	/**
	 * Starts true, so no worker runs until gameStart clears it.
	 */
	public static volatile boolean mbThreadEnd = true;
	volatile workThread mWorkThread = null;
	private String UUID = null;
	private String GAMEID = "YOUR_GAME_ID";
	public final String FREE_GAME = "0";
	public final String CHARGE_GAME = "1";
	
	public void Init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreated");
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// request that the superclass initialize and manage the Games clients.
		super.setRequestedClients(9);

		// An empty network country code is replaced with "none", and the value is both reported to
		// Unity and sent to peers as this player's nation.
		TelephonyManager mng = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		strContry = mng.getNetworkCountryIso();

		// mAct must be set before anything can post to mHandler, because the handler cases go
		// through it.
		mAct = this;

		InitIabHelper();

		if (strContry.length() == 0) {
			String temp = "none";
			SendMessageString(SENDTYPE.NATION, temp);
			mMyNation = temp;
		} else {
			SendMessageString(SENDTYPE.NATION, strContry);
			mMyNation = strContry;
		}

		// Maps the device language to a NATION ordinal: Chinese is split by the full locale (zh_CN
		// versus every other zh variant), and any unlisted language falls back to EN.
		m_strLanguage = Locale.getDefault().getLanguage();
		if (m_strLanguage.equals("ko")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.KO.ordinal());
		} else if (m_strLanguage.equals("ja")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.JA.ordinal());
		} else if (m_strLanguage.equals("zh")) {
			if (Locale.getDefault().toString().equals("zh_CN"))
				SendMessageInt(SENDTYPE.LANGUAGE, NATION.ZH_CH.ordinal());
			else
				SendMessageInt(SENDTYPE.LANGUAGE, NATION.ZH_TW.ordinal());
		} else if (m_strLanguage.equals("es")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.ES.ordinal());
		} else if (m_strLanguage.equals("ru")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.RU.ordinal());
		} else if (m_strLanguage.equals("pt")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.PT.ordinal());
		} else if (m_strLanguage.equals("de")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.DE.ordinal());
		} else if (m_strLanguage.equals("fr")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.FR.ordinal());
		} else if (m_strLanguage.equals("it")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.IT.ordinal());
		} else if (m_strLanguage.equals("th")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.TH.ordinal());
		} else if (m_strLanguage.equals("in")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.IN.ordinal());
		} else if (m_strLanguage.equals("vi")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.VI.ordinal());
		} else if (m_strLanguage.equals("hi")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.HI.ordinal());
		} else if (m_strLanguage.equals("tr")) {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.TR.ordinal());
		} else {
			SendMessageInt(SENDTYPE.LANGUAGE, NATION.EN.ordinal());
		}
		moreManager = new MoreManager();
		moreManager.init(mAct, "AOS_PACKAGE", "png", 0);

		// If any ad creation step throws, the exception is only printed, so myAdmob can be null or
		// only partly set up; the static ad helpers check it for null.
		try {
			myAdmob = new Admob(this);
			myAdmob.createBannerAd(AdSize.BANNER,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADX_AD_UNIT_ID,
					MY_AD_UNIT_ID, 130, 1280);
			myAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE,
					Gravity.CENTER_VERTICAL | Gravity.LEFT,
					ADX_MIDAD_UNIT_ID, MY_MIDAD_UNIT_ID);
			myAdmob.createFullAd(ADX_INTERAD_UNIT_ID, MY_INTERAD_UNIT_ID);
			myAdmob.createRewardAd(MY_REWARDAD_UNIT_ID, this);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		// The peer is sent GAME_EXIT before leaveRoom clears the room id; after leaveRoom the
		// broadcast would send nothing.
		SendMessage(SENDTYPE.GAME_SELFDISCONNECT);
		String mSendMsg = (char) PTPMESSAGE.GAME_EXIT.ordinal() + " ";
		broadcastMessage(mSendMsg.getBytes());

		mbThreadEnd = true;
		leaveRoom();
		dismissWaitDialog();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The billing helper is disposed and the receiver is unregistered here; the receiver is
	 * non-null only when billing setup succeeded.
	 */
	@Override
	protected void onDestroy() {
		if (myAdmob != null)
			myAdmob.destroy();

		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			mHelper = null;
		}
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
		mbThreadEnd = true;
	}

	@Override
	public void onSignInFailed() {
		SendMessage(SENDTYPE.LOGOUT);
		m_bConnected = false;
		// Clearing the pending action means a failed sign-in never replays the action that
		// triggered it.
		mSigninNextAction[0] = 0;
		dismissWaitDialog();
	}

	@Override
	public void onSignInSucceeded() {
		SendMessage(SENDTYPE.LOGIN);

		// Saved data is loaded only on the transition from disconnected to connected, so repeated
		// success callbacks do not reload it.
		if (m_bConnected == false) {
			m_bConnected = true;
			mAct.loadFromSnapshot();
		}

		m_bConnected = true;
		dismissWaitDialog();

		// Replays the deferred action as a handler message whose what is the stored RECVTYPE
		// ordinal and whose args default to 0.
		if (mSigninNextAction[0] != 0) {
			mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler,
					mSigninNextAction[0]));
		}
		mSigninNextAction[0] = 0;

		// 이제부터는 invite 받는 것을 들을 수 있게 리스너 추가
		Games.Invitations.registerInvitationListener(getApiClient(), this);
	}

	public void onSignOutSucceeded() {
		SendMessage(SENDTYPE.LOGOUT);
		m_bConnected = false;
		dismissWaitDialog();
		mSigninNextAction[0] = 0;
	}

	/**
	 * The single save slot name, used when opening snapshots and also passed as the description
	 * when one is committed.
	 */
	private String mCurrentSaveName = "snapshotTemp";

    @Override
    public void onInvitationReceived(Invitation invitation) {

    }

    @Override
    public void onInvitationRemoved(String invitationId) {

    }

	/**
	 * buf[0] must be a PTPMESSAGE ordinal from 0 to 6; there is no catch here, so an empty buffer
	 * or an unknown type throws.
	 */
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		byte[] buf = message.getMessageData();

		PTPMESSAGE target = PTPMESSAGE.values()[buf[0]];
		switch (target) {

		case GAME_ACCNATION: {
			// A non-null mEnemyNation is the signal that moves the worker from USERDATA_EXCHANGE
			// to GAME_READY.
			mEnemyNation = new String(buf, 1, buf.length - 1);
		}
			break;
		case GAME_MAPINDEX: {
			// Decodes bytes 1 to 4 as a big-endian int, the same way ByteToInt does; for example,
			// 1, 0, 0, 1, 2 gives 258.
			int s1 = buf[1] & 0xFF;
			int s2 = buf[2] & 0xFF;
			int s3 = buf[3] & 0xFF;
			int s4 = buf[4] & 0xFF;
			int mapIndex = ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
			String strMatchStart = mMyNation + "|" + mMyDisplayName + "|"
					+ mEnemyNation + "|" + mEnemyDisplayName + "|" + mapIndex;
			mThreadType = THREAD_GAME_START;
			dismissWaitDialog();
			SendMessageString(SENDTYPE.GAME_MATCHSTART, strMatchStart);
		}
			break;
		case GAME_CROSSDATA: {
			String json = new String(buf, 1, buf.length - 1);
			SendMessageString(SENDTYPE.GAME_CROSSDATA, json);
		}
			break;
		case GAME_REMATCH: {
			SendMessage(SENDTYPE.GAME_REMATCH);
			// Only the worker stops here; whether a rematch actually starts is left to Unity,
			// which sends GAME_START_REMATCH.
			mbThreadEnd = true;
		}
			break;
		case GAME_EXIT: {
			SendMessage(SENDTYPE.GAME_ENEMYDISCONNECT);
			mAct.leaveRoom();
		}
			break;
		case PING: {
			// Resetting the counter keeps the worker from declaring the peer disconnected.
			mAct.mPingTimer = 0;
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectedToRoom(Room room) {
		// get room ID, participants and my ID:
		mbThreadEnd = true;
		mEnemyDisplayName = null;
		mEnemyNation = null;
		mMyDisplayName = null;

		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		mMyId = room.getParticipantId(Games.Players
				.getCurrentPlayerId(getApiClient()));

		for (Participant p : mParticipants) {
			String pid = p.getParticipantId();
			if (!pid.equals(mMyId)) {
				break;
			}
		}
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		SendMessage(SENDTYPE.GAME_ENEMYDISCONNECT);
		leaveRoom();
	}

	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {
		// gameStart runs once at least two participants are present.
		mParticipants = room.getParticipants();
		if (mParticipants.size() >= 2) {
			gameStart();
		}
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
	}

	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {
	}

	@Override
	public void onRoomConnecting(Room room) {
	}

	@Override
	public void onRoomAutoMatching(Room room) {
	}

	@Override
	public void onP2PConnected(String participantId) {
	}

	@Override
	public void onP2PDisconnected(String participantId) {
	}

	@Override
	public void onRoomCreated(int code, Room room) {
		if (code != GamesStatusCodes.STATUS_OK) {
			Log.d(TAG, "onRoomCreated Error : " + code);
			leaveRoom();
			dismissWaitDialog();
		} else {
			// Only a room created as a quick game is kept; the wait dialog is closed and Unity
			// receives "nation|displayName" for this player.
			if (m_bQuickStartGame) {
				mRoomId = room.getRoomId();
				mParticipants = room.getParticipants();
				mMyId = room.getParticipantId(Games.Players
						.getCurrentPlayerId(getApiClient()));
				for (Participant p : mParticipants) {
					String pid = p.getParticipantId();
					if (pid.equals(mMyId)) {
						// 자신의 닉네임
							mMyDisplayName = p.getDisplayName();
					}
				}

				dismissWaitDialog();
				SendMessageString(SENDTYPE.GAME_MATCHROOMCREATE, mMyNation
						+ "|" + mMyDisplayName);
			} else {
				leaveRoom();
			}
		}
	}

	@Override
	public void onJoinedRoom(int code, Room room) {
		if (code != GamesStatusCodes.STATUS_OK) {
			Log.d(TAG, "onJoinedRoom Error : " + code);
			leaveRoom();
			dismissWaitDialog();
		} else {
			// mRoomId is not set here but in onConnectedToRoom, so broadcastMessage sends nothing
			// until that callback has run.
			mParticipants = room.getParticipants();
			mMyId = room.getParticipantId(Games.Players
					.getCurrentPlayerId(getApiClient()));
			for (Participant p : mParticipants) {
				String pid = p.getParticipantId();
				if (pid.equals(mMyId)) {
					// 자신의 닉네임
					mMyDisplayName = p.getDisplayName();
				}
			}

			dismissWaitDialog();
			SendMessageString(SENDTYPE.GAME_MATCHROOMCREATE, mMyNation + "|"
					+ mMyDisplayName);
		}
	}

	private void showWaitingRoom(Room room) {
		// The intent is started under RC_WAITING_ROOM, so its result is handled by that case in
		// onActivityResult.
		Intent i = Games.getSettingsIntent(getApiClient());

		// show waiting room UI
		mIncomingInvitationId = null;
		startActivityForResult(i, RC_WAITING_ROOM);
	}

	@Override
	public void onLeftRoom(int statusCode, String roomid) {
		leaveRoom();
	}

	@Override
	public void onRoomConnected(int code, Room room) {
		if (code != GamesStatusCodes.STATUS_OK) {
			Log.d(TAG, "onRoomConnected Error : " + code);
			leaveRoom();
			dismissWaitDialog();
		} else {
			// Refreshes the participant list so that broadcastMessage reaches peers who joined
			// after the room was created.
			mParticipants = room.getParticipants();
		}
	}

	public void loadFromSnapshot() {
		if (m_bConnected == true && isSignedIn()) {
			// Runs in an AsyncTask because await() blocks; sign-in is checked again in the
			// background because it can change before the task runs, and in that case -1 is
			// returned.
			AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
				public Integer doInBackground(Void... params) {
					if (m_bConnected == false || !isSignedIn()) {
						return -1;
					}

					// Open the saved game using its name.
					Snapshots.OpenSnapshotResult result = Games.Snapshots.open(
							getApiClient(), mCurrentSaveName, true).await();

					// Check the result of the open operation
					if (result.getStatus().isSuccess()) {
						Snapshot snapshot = result.getSnapshot();

						// Read the byte content of the saved game.
						try {
							String jsonData = new String(snapshot
									.getSnapshotContents().readFully());

							// Empty content, which is what a newly created slot holds, is not
							// forwarded to Unity.
							if (jsonData.length() != 0) {
								SendMessageString(SENDTYPE.SAVEDGAME_LOAD,
										jsonData);
							}

						} catch (IOException e) {
						}
						// The snapshot was only read, so it is discarded rather than committed,
						// which also closes it.
						Games.Snapshots.discardAndClose(getApiClient(), snapshot);
					} else {
						Log.d(TAG,
								"Error while loading: "
										+ result.getStatus().getStatusCode());
					}

					return result.getStatus().getStatusCode();
				}

				public void onPostExecute(Integer status) {
				}
			};

			task.execute();
		}
	}

	private void saveGameData(String strData) {
		if (m_bConnected == false || !isSignedIn())
			return;

		// The snapshot is opened and any conflict resolved in the background, and the write
		// happens later in onPostExecute; strData is captured from the enclosing call.
		AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
			Snapshots.OpenSnapshotResult result = null;
			Snapshot toWrite = null;

			public Snapshots.OpenSnapshotResult doInBackground(Void... params) {
				if (m_bConnected == false || !isSignedIn()) {
					result = null;
				} else {
					try {
						result = Games.Snapshots.open(getApiClient(),
								mCurrentSaveName, true).await();
						toWrite = processSnapshotOpenResult(result, 0);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// result stays null when the player is not signed in or the open call threw, and
				// onPostExecute then does nothing.
				return result;
			}

			public void onPostExecute(Snapshots.OpenSnapshotResult result) {
				if (result == null)
					return;

				// toWrite is null when conflict resolution gave up or the status was not handled,
				// and only an error is logged then.
				if (toWrite != null) {
					byte[] data = strData.getBytes();
					result = null;
					writeSnapshot(toWrite, data, null, mCurrentSaveName);
				} else {
					Log.d(TAG, "Error opening snapshot: " + result.toString());
				}

			}
		};

		task.execute();
	}

	/**
	 * OK and CONTENTS_UNAVAILABLE return the opened snapshot; on a conflict, the snapshot with the
	 * later modification time wins and the result of resolving is examined by recursion; any other
	 * status returns null.
	 */
	Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {
		Snapshot resolvedSnapshot = null;

		retryCount++;


		int status = result.getStatus().getStatusCode();

		Log.d(TAG, "Save Result status: " + status);

		if (status == GamesStatusCodes.STATUS_OK) {
			return result.getSnapshot();
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
			return result.getSnapshot();
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();

			// Resolve between conflicts by selecting the newest of the
			// conflicting snapshots.
			resolvedSnapshot = snapshot;

			if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot
					.getMetadata().getLastModifiedTimestamp()) {
				resolvedSnapshot = conflictSnapshot;
			}

			Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots
					.resolveConflict(getApiClient(), result.getConflictId(),
							resolvedSnapshot).await();

			// retryCount is incremented on entry, so a chain starting at 0 gives up on the third
			// conflict in a row: that conflict is still resolved, but the result is not examined
			// and null is returned.
			if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
				return processSnapshotOpenResult(resolveResult, retryCount);
			}
			return null;
		}

		return resolvedSnapshot;
	}

	/**
	 * Writing the bytes and committing both swallow exceptions, and the method always returns
	 * null, so callers cannot learn whether the commit succeeded.
	 */
	public PendingResult<Snapshots.CommitSnapshotResult> writeSnapshot(
			Snapshot snapshot, byte[] data, Bitmap coverImage, String desc) {
		// Set the data payload for the snapshot
		try {
			snapshot.getSnapshotContents().writeBytes(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Create the change operation
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setDescription(desc).build();

		// Commit the operation
		try {
			Games.Snapshots.commitAndClose(getApiClient(), snapshot,
					metadataChange).setResultCallback(
					new ResultCallback<Snapshots.CommitSnapshotResult>() {
						public void onResult(Snapshots.CommitSnapshotResult result) {
							if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
							}
						}
					});
		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Setup is asynchronous; only after it succeeds is the inventory-change receiver registered
	 * and the inventory queried with every ITEM_CODE, and that result goes to
	 * mGotInventoryListener.
	 */
	public void InitIabHelper() {
		mHelper = new IabHelper(this, GAMEID, FREE_GAME);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// initialize the in-app billing helper and query the inventory once
		// setup succeeds.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					mBroadcastReceiver = new IabBroadcastReceiver(AppActivity.this);
					registerReceiver(mBroadcastReceiver, new IntentFilter(
							IabBroadcastReceiver.ACTION), RECEIVER_EXPORTED);
					try {
						List<String> moreSkus = new ArrayList<String>();

						for (int i = 0; i < ITEM_CODE.length; ++i) {
							moreSkus.add(ITEM_CODE[i]);
						}

						mHelper.queryInventoryAsync(true, moreSkus, null,
								mGotInventoryListener);
					} catch (IabAsyncInProgressException e) {
					}
				}
			}
		});
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// At most one owned item is consumed per query, because the loop breaks after the first;
		// that item is credited in mConsumeFinishedListener, and any others remain owned until a
		// later query.
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				return;
			}

			// consume the first owned item, then report the price list
			for (int i = 0; i < ITEM_CODE.length; ++i) {
				if (inv.hasPurchase(ITEM_CODE[i])) {
					try {
						mHelper.consumeAsync(inv.getPurchase(ITEM_CODE[i]),
								mConsumeFinishedListener);
						break;
					} catch (IabAsyncInProgressException e) {
					}
				}
			}

			try {
				String strChargePrice = "";
				// Prices are joined with '|' in ITEM_CODE order, e.g. "p0|p1|p2|p3|p4|p5"; if any
				// SKU has no details, the exception is caught and no list is sent to Unity.
				for (int i = 0; i < ITEM_CODE.length; ++i) {
					if (i == 0)
						strChargePrice = inv.getSkuDetails(ITEM_CODE[i])
								.getPrice();
					else
						strChargePrice = strChargePrice + "|"
								+ inv.getSkuDetails(ITEM_CODE[i]).getPrice();
				}
				Log.d(TAG, "PriceList = " + strChargePrice);
				SendMessageString(SENDTYPE.INAPPLIST, strChargePrice);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				return;
			}

			// The purchased item is consumed right away; the player is credited only when
			// consumption succeeds, not at this point.
			for (int i = 0; i < ITEM_CODE.length; ++i) {
				if (purchase.getSku().equals(ITEM_CODE[i])) {
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						return;
					} catch (IabAsyncInProgressException e) {
					}
				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				for (int i = 0; i < ITEM_CODE.length; ++i) {
					// The ITEM_CODE index of the consumed SKU is the value Unity receives with
					// INAPP_PURCHASE.
					if (purchase.getSku().equals(ITEM_CODE[i])) {
						chargeResult(i);
						return;
					}
				}
			}
		}
	};

	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has
		// changed
		try {
			// Re-querying the inventory after a change lets owned items be consumed and credited
			// through mGotInventoryListener.
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabAsyncInProgressException e) {
		}
	}

	private static void chargeResult(int index) {
		mAct.SendMessageInt(SENDTYPE.INAPP_PURCHASE, index);
	}

	void broadcastPing() {
		// A ping is the one-byte PING type followed by a space; the receiver uses only the type
		// byte.
		String mSendMsg = (char) PTPMESSAGE.PING.ordinal() + " ";
		broadcastMessage(mSendMsg.getBytes());
	}

	/**
	 * Exactly one side sends the map index only when both sides see the same participant at index
	 * 0 of the list; before a room exists, this returns false.
	 */
	private boolean isFirstConnector() {
		if (mRoomId == null || mMyId == null || mParticipants == null)
			return false;

		// 첫번째 플레이어가 맵정보를 줌
		return mParticipants.get(0).getParticipantId().equals(mMyId);
	}

	/**
	 * Message layout: the kind byte, then three big-endian ints at offsets 1, 5 and 9.
	 */
	void SendIntMessage(byte kind, int msg1, int msg2, int msg3) {
		byte[] mSendMsg = new byte[INTMESSAGE_LEN];
		mSendMsg[0] = kind;
		byte[] bMsg1 = IntToBytes(msg1);
		byte[] bMsg2 = IntToBytes(msg2);
		byte[] bMsg3 = IntToBytes(msg3);

		System.arraycopy(bMsg1, 0, mSendMsg, 1, 4);
		System.arraycopy(bMsg2, 0, mSendMsg, 5, 4);
		System.arraycopy(bMsg3, 0, mSendMsg, 9, 4);
		broadcastMessage(mSendMsg);
	}

	// Big endian
	public static int ByteToInt(byte[] src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;

		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}

	/**
	 * The inverse of ByteToInt: 258 gives 0, 0, 1, 2, and -1 gives four bytes of -1; buf starts
	 * zeroed, so each |= acts as a plain assignment.
	 */
	public static byte[] IntToBytes(int n) {
		byte[] buf = new byte[4];
		buf[0] |= (byte) ((~0xFFFFFF & n) >> 24);
		buf[1] |= (byte) ((0xFF0000 & n) >> 16);
		buf[2] |= (byte) ((0xFF00 & n) >> 8);
		buf[3] |= (byte) (0xFF & n);
		return buf;
	}

	/* Requests the reward status from the server on a background thread */
	public void checkReward(String strIdx) {
		final String uuid = strIdx;

		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection urlConnection = null;

				try {
					String strUuid = URLEncoder.encode(uuid, "UTF-8");
					String strGameid = URLEncoder.encode(mAct.GAMEID, "UTF-8");

					String body = "idx=" + strUuid + "&" + "gameid="
							+ strGameid;

					URL url = new URL("http://rewards.example:33364/GameData/GameReward.aspx");
					urlConnection = (HttpURLConnection) url.openConnection();

					// Connect and read each time out after 5 seconds; a timeout, an error or a
					// non-numeric first reply line ends the thread without sending anything to
					// Unity.
					urlConnection.setConnectTimeout(5 * 1000);
					urlConnection.setReadTimeout(5 * 1000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setDefaultUseCaches(false);

					DataOutputStream wr = new DataOutputStream(
							urlConnection.getOutputStream());

					wr.write(body.getBytes("UTF-8"));
					wr.flush();

					BufferedReader br = new BufferedReader(
							new InputStreamReader(
									urlConnection.getInputStream(), "UTF-8"));
					String strResponse = br.readLine();
					wr.close();
					br.close();

					// Only the first line of the reply is read, and it must parse as an int, which
					// becomes the REWARD value sent to Unity.
					SendMessageInt(SENDTYPE.REWARD, Integer.parseInt(strResponse));
				} catch (Exception e) {
					return;
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		});
		th.start();
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		SendMessage(SENDTYPE.ADS_READY);
	}

	@Override
	public void onRewarded(int p_nReward) {
		// The reward amount passed in is ignored; Unity only learns that a reward was earned.
		SendMessage(SENDTYPE.ADS_REWARD);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);

	}
}
