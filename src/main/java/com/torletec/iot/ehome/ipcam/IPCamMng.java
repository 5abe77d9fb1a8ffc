/*
 * Connects the app to one IP camera over a P2P tunnel and shows one of three modes: a live RTSP
 * stream, a list of one day's recordings, or a hand-off to the camera settings fragment.
 * onActivityCreated binds every view into static fields and posts StartP2PConnect, which checks
 * the network and runs IPCamUtility.RESTful_GetIPCamInfo with the account, password, HTTP-port and
 * RTSP-port text views for it to fill. StartP2P and DoProcess are public static entry points.
 * DoProcess picks the mode from the text of tvIPCAMType. The tunnel state lives in static fields
 * (m_commApis, nStart, m_nMapIndex, PORT) shared by every instance, and stopQuietly must run
 * before a new connect so each session starts from -1.
 */
package com.torletec.iot.ehome.ipcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Receives tunnel callbacks from the P2PTunnelAPIs instance it creates in onResume; only the
 * session-info callback does any work.
 */
public class IPCamMng extends Fragment implements P2PTunnelAPIs.IP2PTunnelCallback {

	private Calendar calendar;
	private static TextView tvIPCamDT;
	private DatePickerDialog datePickerDialog;
	private static ImageButton buttonIPCamDTCalendar;

	/**
	 * Created once in onResume and kept across fragment instances because the field is static.
	 */
	private static P2PTunnelAPIs m_commApis = null;
	/**
	 * Holds the result of P2PTunnelAgentInitialize; reset to -1 on every teardown.
	 */
	private static int m_nInit = -1;
	/**
	 * Result of the last port mapping: -1 means no mapping, 0 means the local port is mapped, and
	 * any other value is shown as an error.
	 */
	private static int m_nMapIndex = -1;
	private int m_iNode1;
	/**
	 * Tunnel session id from P2PTunnelAgent_Connect; -1 means not connected, and -99 is set by
	 * StartP2P when the UID is shorter than 20 characters.
	 */
	private static int nStart = -1;
	/**
	 * Local port of the current mapping, drawn by randomWithRange from 1000–1998 for talk,
	 * 2000–2998 for playback or 8000–8998 for live video.
	 */
	private static int PORT;
	/**
	 * Holds only the most recently drawn port; randomWithRange replaces the array on each call.
	 */
	private static int[] usingPort;

	private static LinearLayout layoutIPCamPlayBack, layoutVideo, layoutImage, layoutIPCamDate;
	private static TextView tvIPCAMType;
	private static TextView tvIPCAMMAC;
	private static TextView tvIPCAMUID;
	private static TextView tvIPCAMSENSORUID;
	private static TextView tvIPCAMSENSORNAME;
	private static TextView tvIPCAMACCOUNT;
	private static TextView tvIPCAMPWD;
	private static TextView tvIPCAMHTTP;
	private static TextView tvIPCAMRTSP;
	private ImageView imgIPCamView;
	private static VideoView surface_view;
	private static Button buttonIPCAMRefresh;
	private static View view;
	private static View activityView;
	private static SharedPreferences spSetting;
	private CameraTalk ipcam;
	private static ListView listIPCamPlaybackView;

	/**
	 * 2 × 256 × 1000 = 512000, the buffer size applied to every tunnel session.
	 */
	private static int bufSize = (2 * 256 * 1000);

	private static Activity activity;
	private static android.widget.VideoView videoRealTime;
	private static FloatingActionButton fabSound;
	private static boolean isMute = false;
	private static AudioManager audioManager;
	private static ImageButton buttonIPCamMute, buttonIPCamUnMute, buttonIPCamMicro, buttonIPCamMicroClose;

	protected String strSDPath = null;

	private ProgressDialog pBar;
	private MainHandler mainHandler = new MainHandler();
	private boolean StartAudio = false;

    private static SwipeRefreshLayout refreshIPCAMLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu is not called and the realtime and
		// playback items never appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept static so the static mode methods can anchor their Snackbars on it.
		view = inflater.inflate(R.layout.ipcam_layout, container, false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ECSLanID picks the index into the localized string arrays; ECSStreamMode stores the
		// sound state, 1 for sound on and 0 for muted.
		spSetting = this.getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
		activityView = this.getView();
		activity = this.getActivity();


		Vitamio.isInitialized(activity.getApplicationContext());

		TextView tvIPCAMSearchDate = (TextView) this.getActivity().findViewById(R.id.tvIPCAMSearchDate);
		tvIPCAMSearchDate.setText(ApkInfo.EVENT_DATE[spSetting.getInt("ECSLanID", 0)]);

		calendar = Calendar.getInstance();

		tvIPCamDT = (TextView) this.getActivity().findViewById(R.id.tvIPCamDT);
		// Sets the yyyy-MM-dd text that Button_Click parses by character position and ShowPlayBack
		// turns into yyyyMMdd by dropping the dashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		buttonIPCamDTCalendar = (ImageButton) getActivity().findViewById(R.id.buttonIPCamDTCalendar);
		buttonIPCamDTCalendar.setOnClickListener(new Button_Click());
		tvIPCamDT.setOnClickListener(new Button_Click());
		tvIPCamDT.setText(sdf.format(new Date()));

		tvIPCAMType = (TextView) this.getActivity().findViewById(R.id.tvIPCAMType);
		tvIPCAMUID = (TextView) this.getActivity().findViewById(R.id.tvIPCAMUID);
		tvIPCAMSENSORUID = (TextView) this.getActivity().findViewById(R.id.tvIPCAMSENSORUID);
		tvIPCAMACCOUNT = (TextView) this.getActivity().findViewById(R.id.tvIPCAMACCOUNT);
		tvIPCAMPWD = (TextView) this.getActivity().findViewById(R.id.tvIPCAMPWD);
		tvIPCAMHTTP = (TextView) this.getActivity().findViewById(R.id.tvIPCAMHTTP);
		tvIPCAMRTSP = (TextView) this.getActivity().findViewById(R.id.tvIPCAMRTSP);
		tvIPCAMMAC = (TextView) this.getActivity().findViewById(R.id.tvIPCAMMAC);
		tvIPCAMSENSORNAME = (TextView) this.getActivity().findViewById(R.id.tvIPCAMSENSORNAME);
		videoRealTime = (android.widget.VideoView) this.getActivity().findViewById(R.id.videoRealTime);
		surface_view = (VideoView) this.getActivity().findViewById(R.id.surface_view);
		layoutIPCamPlayBack = (LinearLayout) this.getActivity().findViewById(R.id.layoutIPCamPlayBack);
		layoutIPCamDate = (LinearLayout) this.getActivity().findViewById(R.id.layoutIPCamDate);
		layoutVideo = (LinearLayout) this.getActivity().findViewById(R.id.layoutVedio);
		layoutImage = (LinearLayout) this.getActivity().findViewById(R.id.layoutImage);
		imgIPCamView = (ImageView) this.getActivity().findViewById(R.id.imgIPCamView);
		listIPCamPlaybackView = (ListView) this.getActivity().findViewById(R.id.listIPCamPlaybackView);

		buttonIPCAMRefresh = (Button) this.getActivity().findViewById(R.id.buttonIPCAMReflesh);
		buttonIPCAMRefresh.setText(ApkInfo.IPCAM_TRY_AGAIN[spSetting.getInt("ECSLanID", 0)]);
		buttonIPCAMRefresh.setVisibility(View.GONE);

		// All panes stay hidden until DoProcess or a menu choice shows the one for the chosen
		// mode.
		layoutVideo.setVisibility(View.GONE);
		layoutIPCamPlayBack.setVisibility(View.GONE);
		layoutIPCamDate.setVisibility(View.GONE);
		layoutImage.setVisibility(View.GONE);

		audioManager = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
		isMute = false;
		fabSound = (FloatingActionButton) getActivity().findViewById(R.id.fabSound);
		// The mute drawable goes with isMute false, the same pairing ChangeSoundStatus uses.
		fabSound.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.mute));
		fabSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flip first, then ChangeSoundStatus applies the new value to the volume, the
				// stored mode and the icon.
				isMute = !isMute;
				ChangeSoundStatus();
			}
		});

		buttonIPCamUnMute = (ImageButton) this.getActivity().findViewById(R.id.buttonIPCamUnMute);
		buttonIPCamUnMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//關閉靜音
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, AudioManager.FLAG_SHOW_UI);
				buttonIPCamMute.setVisibility(View.VISIBLE);
				buttonIPCamUnMute.setVisibility(View.GONE);

				SharedPreferences.Editor PE = spSetting.edit();
				// Storing 1 makes P2PRealTimeVideo start the next stream with sound on.
				PE.putInt("ECSStreamMode", 1);
				PE.commit();

			}
		});

		buttonIPCamMute = (ImageButton) this.getActivity().findViewById(R.id.buttonIPCamMute);
		buttonIPCamMute.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//開啟靜音
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, -100, AudioManager.FLAG_SHOW_UI);
				buttonIPCamMute.setVisibility(View.GONE);
				buttonIPCamUnMute.setVisibility(View.VISIBLE);

				SharedPreferences.Editor PE = spSetting.edit();
				// Storing 0 makes P2PRealTimeVideo start the next stream muted.
				PE.putInt("ECSStreamMode", 0);
				PE.commit();
			}
		});

		buttonIPCamMicro = (ImageButton) this.getActivity().findViewById(R.id.buttonIPCamMicro);
		buttonIPCamMicro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//關閉靜音
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, AudioManager.FLAG_SHOW_UI);
				buttonIPCamMute.setVisibility(View.VISIBLE);
				buttonIPCamUnMute.setVisibility(View.GONE);
				//開啟麥克風
				SharedPreferences.Editor PE = spSetting.edit();
				PE.putInt("ECSStreamMode", 1);
				PE.commit();
				buttonIPCamMicro.setVisibility(View.GONE);
				buttonIPCamMicroClose.setVisibility(View.VISIBLE);

				// The talk channel opens only after sound is turned on and stored, so
				// CameraTalk.talk reads ECSStreamMode as 1.
				Speaker();
			}
		});

		buttonIPCamMicroClose = (ImageButton) this.getActivity().findViewById(R.id.buttonIPCamMicroClose);
		buttonIPCamMicroClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//關閉麥克風
				buttonIPCamMicro.setVisibility(View.VISIBLE);
				buttonIPCamMicroClose.setVisibility(View.GONE);

				// Stops and drops the CameraTalk, so the next microphone press builds a new one.
				SpeakerClose();
			}
		});

		// Initial state: the mute button shows and both microphone buttons are hidden.
		buttonIPCamMute.setVisibility(View.VISIBLE);
		buttonIPCamUnMute.setVisibility(View.GONE);
		buttonIPCamMicro.setVisibility(View.GONE);
		buttonIPCamMicroClose.setVisibility(View.GONE);

		// With no arguments the camera text views keep their layout values.
		Bundle bundle = null;
		try {
			bundle = getArguments();
		} catch (Exception e) {
		}

		if (bundle != null) {
			tvIPCAMUID.setText(bundle.getString("eHomeIPCAMUID"));
			tvIPCAMMAC.setText(bundle.getString("eHomeIPCAMMAC"));
			// This type string decides which branch DoProcess takes.
			tvIPCAMType.setText(bundle.getString("eHomeIPCAMType"));
			tvIPCAMSENSORUID.setText(bundle.getString("eHomeSENSORUID"));
			tvIPCAMSENSORNAME.setText(bundle.getString("eHomeSENSORNAME"));
		}

		// Clears the static session state left by an earlier instance, so the connect below does
		// not act on an old session.
		m_nInit = -1;
		m_nMapIndex = -1;
		nStart = -1;

		// Removing first keeps one pending connect at most if this method runs again.
		handler.removeCallbacks(StartP2PConnect);
		handler.post(StartP2PConnect);
	}

	/**
	 * Applies isMute to the music stream, stores 0 (muted) or 1 (sound) as ECSStreamMode, and
	 * shows the mute icon while sound is on and the unmute icon while muted.
	 */
	private static void ChangeSoundStatus() {
		if (isMute) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, -100, AudioManager.FLAG_SHOW_UI);
			SharedPreferences.Editor PE = spSetting.edit();
			PE.putInt("ECSStreamMode", 0);
			PE.commit();
			fabSound.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unmute));
		}
		else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, AudioManager.FLAG_SHOW_UI);
			SharedPreferences.Editor PE = spSetting.edit();
			PE.putInt("ECSStreamMode", 1);
			PE.commit();
			fabSound.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.mute));
		}
	}

	/**
	 * Opens IPCamSettingMng in frameMapContent with the tag IPCamSetting, passing the five camera
	 * fields under the same keys this fragment reads from its own arguments.
	 */
	private static void Setting() {
		FragmentManager fragmentMgr = activity.getFragmentManager();                   // Activity 的 method
		FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();            // FragmentManager 的 method
		IPCamSettingMng setting = new IPCamSettingMng();

		Bundle bundle = new Bundle();
		bundle.putString("eHomeIPCAMUID", tvIPCAMUID.getText().toString());
		bundle.putString("eHomeIPCAMMAC", tvIPCAMMAC.getText().toString());
		bundle.putString("eHomeIPCAMType", tvIPCAMType.getText().toString());
		bundle.putString("eHomeSENSORUID", tvIPCAMSENSORUID.getText().toString());
		bundle.putString("eHomeSENSORNAME", tvIPCAMSENSORNAME.getText().toString());
		setting.setArguments(bundle);

		if (fragmentTrans == null) {
			fragmentTrans.add(R.id.frameMapContent, setting, "IPCamSetting").commit();// FragmentTransaction 的 method
		}
		else {
			fragmentTrans.replace(R.id.frameMapContent, setting, "IPCamSetting").commit();// FragmentTransaction 的 method
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Titles are set from MenuText by ECSLanID, so the menu follows the stored language.
		getActivity().getMenuInflater().inflate(R.menu.ipcam_menu, menu);

		MenuItem ipcam_realtime = (MenuItem) menu.findItem(R.id.ipcam_realtime);
		ipcam_realtime.setTitle(MenuText.IPCam_RealTime[spSetting.getInt("ECSLanID", 0)]);

		MenuItem playback_list = (MenuItem) menu.findItem(R.id.playback_list);
		playback_list.setTitle(MenuText.IPCam_Playback[spSetting.getInt("ECSLanID", 0)]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		// Every menu choice hides all panes, stops playback and tears the tunnel down before
		// reconnecting.
		buttonIPCAMRefresh.setVisibility(View.GONE);
		layoutVideo.setVisibility(View.GONE);
		layoutIPCamPlayBack.setVisibility(View.GONE);
		layoutIPCamDate.setVisibility(View.GONE);
		layoutImage.setVisibility(View.GONE);
		surface_view.stopPlayback();
		stopQuietly();

		if (StartAudio) {
			StartAudio = false;
		}

		// Every menu choice first tears down the running session, so the connect below always
		// begins from the -1 state. It runs as the first one does, off the main thread, and
		// DoProcess then shows the chosen mode.
		switch (item.getItemId()) {
			case R.id.ipcam_realtime:
				layoutVideo.setVisibility(View.VISIBLE);
				// DoProcess reads this value once the new connect completes; "0" selects live
				// video.
				tvIPCAMType.setText("0");
				handler.post(StartP2PConnect);
				break;
			case R.id.playback_list:
				layoutIPCamPlayBack.setVisibility(View.VISIBLE);
				layoutIPCamDate.setVisibility(View.VISIBLE);
				// "1" makes DoProcess call ShowPlayBack.
				tvIPCAMType.setText("1");
				handler.post(StartP2PConnect);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void SpeakerClose() {
		if (ipcam != null) {
			ipcam.stopTalk();
			ipcam = null;
		}
	}

	/**
	 * Needs an open session (nStart >= 0). With no mapping it maps a local port in 1000–1998 to
	 * remote port 80; when a mapping already exists none is made and CameraTalk uses the PORT of
	 * that mapping. A result of 0 opens the talk channel on the loopback address.
	 */
	private void Speaker() {
		if (nStart >= 0) {
			int size = bufSize;
			m_commApis.P2PTunnel_SetBufSize(nStart, size);

			if (m_nMapIndex < 0) {
				PORT = randomWithRange(1000, 1999);
				m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, PORT, 80);
			}

			if (m_nMapIndex == 0) {
				ipcam = new CameraTalk("127.0.0.1", PORT);
				ipcam.talk(spSetting);
			} else {
				// A bind failure gets its own message; any other mapping result shows the wait
				// message, and both show the retry button.
				if (m_nMapIndex == P2PTunnelAPIs.TUNNEL_ER_BIND_LOCAL_SERVICE) {
					buttonIPCAMRefresh.setVisibility(View.VISIBLE);
					Snackbar.make(view, ApkInfo.IPCAM_P2P_BIND_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				} else {
					buttonIPCAMRefresh.setVisibility(View.VISIBLE);
					Snackbar.make(getView(), ApkInfo.IPCAM_WAIT[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
			}
		}
		else{
			// -99 comes from StartP2P rejecting a UID under 20 characters.
			if(nStart == -99){
				buttonIPCAMRefresh.setVisibility(View.VISIBLE);
				Snackbar.make(getView(), ApkInfo.IPCAM_P2P_UID_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
			else {
				buttonIPCAMRefresh.setVisibility(View.VISIBLE);
				Snackbar.make(getView(), ApkInfo.IPCAM_P2P_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		}
	}

	/**
	 * Checks the network first; any status other than "OK" is shown as-is and nothing is fetched.
	 * Otherwise it clears the list, shows a spinner that cannot be dismissed by an outside touch,
	 * and starts RESTful_PlaybackList with that dialog, the URL and the port.
	 */
	public static void ShowList(View view, Activity activity, ListView lv, final String URL, P2PTunnelAPIs p2p, int iPort) {
		String NETSTATUS = Utility.getNetState(view.getContext());
		if (!NETSTATUS.equals("OK")) {
			Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		} else {
			SharedPreferences sp = activity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
			lv.setAdapter(null);

			final ProgressDialog pBar = new ProgressDialog(activity);
			pBar.setMessage(ApkInfo.IPCAM_PROCESS[sp.getInt("ECSLanID", 0)]);
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();

			// Credentials are joined with a colon, so account "admin" and password "1234" are sent
			// as "admin:1234".
			new IPCamUtility.RESTful_PlaybackList(view, activity, pBar, lv, sp, p2p, iPort).execute(URL, tvIPCAMACCOUNT.getText().toString() + ":" + tvIPCAMPWD.getText().toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fixes the screen to portrait while this fragment is showing.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		buttonIPCAMRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry tears down the current tunnel and posts a fresh connect, with any pending
				// connect removed first.
				stopQuietly();
				handler.removeCallbacks(StartP2PConnect);
				handler.post(StartP2PConnect);
			}
		});

		// Created once only; later instances reuse the static object, and this instance receives
		// the tunnel callbacks.
		if (m_commApis == null) {
			m_commApis = new P2PTunnelAPIs(this);
		}
	}

	/**
	 * Branches on tvIPCAMType: "0" applies the sound state and starts live video, "1" shows
	 * playback, and any other text, including an empty one, opens the settings fragment.
	 */
	public static void DoProcess() {
		if (tvIPCAMType.getText().toString().equals("0")) {
			ChangeSoundStatus();
			P2PRealTimeVideo();
		} else if (tvIPCAMType.getText().toString().equals("1")) {
			ShowPlayBack();
		} else {
			Setting();
		}
	}

	/**
	 * Runs StartP2PConnect; onPause removes pending posts from it.
	 */
	private Handler handler = new Handler();
	private Handler m_imgHandler = new Handler();

	/**
	 * A UID shorter than 20 characters sets nStart to -99 and skips initialization. Otherwise it
	 * initializes the agent, builds the auth block, and stores the Connect result in nStart; the
	 * mode methods treat any negative value as a failed connect.
	 */
	public static void StartP2P(String uid) {
		String strUID = uid;

		if (strUID.length() < 20) {
			nStart = -99;
		} else {
			m_nInit = m_commApis.P2PTunnelAgentInitialize(4);

			String username = "Tutk.com";
			String password = "P2P Platform";

			// pad both credentials with NUL characters to 64 characters each
			if (username.length() < 64) {
				int count = 0;
				// Each credential is padded with NUL characters to 64, so the joined block is 128
				// characters, and 128 bytes when the text is ASCII.
				while (username.length() < 64) {
					username += "\0";
					count++;
				}
			}

			if (password.length() < 64) {
				int count = 0;
				while (password.length() < 64) {
					password += "\0";
					count++;
				}
			}

			byte[] baAuthData = (username + password).getBytes();
			int[] pnErrFromDeviceCB = new int[1];

			// The length passed is the byte count, not the character count, so it stays correct
			// for the encoded block.
			nStart = m_commApis.P2PTunnelAgent_Connect(strUID, baAuthData, baAuthData.length, pnErrFromDeviceCB);
		}
	}

	/**
	 * Draws (int)(Math.random() × (max − min)) + min, which gives min to max − 1; for (8000, 8999)
	 * that is 8000–8998. It draws again while the value equals a stored port, then keeps only this
	 * result.
	 */
	private static int randomWithRange(int min, int max) {
		int range = (max - min);
		int result = 0;
		Boolean check = true;
		while (check) {
			check = false;
			result = (int)(Math.random() * range) + min;
			if (usingPort != null && usingPort.length > 0) {
				for (int i = 0; i < usingPort.length; i++) {
					if (usingPort[i] == result) {
						check = true;
						break;
					}
				}
			}
		}
		usingPort = new int[1];
		usingPort[usingPort.length - 1] = result;
		return result;
	}

	/**
	 * Hides all panes, then with an open session maps a local port in 2000–2998 to the camera's
	 * HTTP port. tvIPCAMHTTP must hold a decimal integer, or Integer.valueOf throws. On success it
	 * shows the list and date panes and loads the list.
	 */
	private static void ShowPlayBack() {
		layoutIPCamPlayBack.setVisibility(View.GONE);
		layoutIPCamDate.setVisibility(View.GONE);
		layoutVideo.setVisibility(View.GONE);
		buttonIPCAMRefresh.setVisibility(View.GONE);

		if (nStart >= 0) {
			int size = bufSize;
			m_commApis.P2PTunnel_SetBufSize(nStart, size);

			if (m_nMapIndex < 0) {
				PORT = randomWithRange(2000, 2999);
				m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, PORT, Integer.valueOf(tvIPCAMHTTP.getText().toString()));
			}

			if (m_nMapIndex == 0) {
				// The dashes are removed from the shown date, so yyyy-MM-dd becomes the yyyyMMdd
				// Time parameter, and the request goes to the local mapped port.
				final String URL = "http://127.0.0.1:" + PORT + "/GetPlayBack.cgi?Time=" + tvIPCamDT.getText().toString().replace("-", "");

				layoutIPCamPlayBack.setVisibility(View.VISIBLE);
				buttonIPCAMRefresh.setVisibility(View.GONE);
				layoutIPCamDate.setVisibility(View.VISIBLE);
				ShowList(activityView, activity, listIPCamPlaybackView, URL, m_commApis, PORT);

				// The swipe listener is set on each successful load; a swipe rebuilds the URL from
				// the date shown at that moment.
				refreshIPCAMLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refreshIPCAMLayout);
				refreshIPCAMLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The swipe spinner stops at once; ShowList's progress dialog shows the
						// wait instead.
						refreshIPCAMLayout.setRefreshing(false);
						String URL = "http://127.0.0.1:" + PORT + "/GetPlayBack.cgi?Time=" + tvIPCamDT.getText().toString().replace("-", "");
						ShowList(activityView, activity, listIPCamPlaybackView, URL, m_commApis, PORT);
					}
				});
			} else {
				// TUNNEL_ER_BIND_LOCAL_SERVICE gets its own bind-error message; every other failure shows
				// the wait message.
				if (m_nMapIndex == P2PTunnelAPIs.TUNNEL_ER_BIND_LOCAL_SERVICE) {
					buttonIPCAMRefresh.setVisibility(View.VISIBLE);
					Snackbar.make(view, ApkInfo.IPCAM_P2P_BIND_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				} else {
					buttonIPCAMRefresh.setVisibility(View.VISIBLE);
					Snackbar.make(activityView, ApkInfo.IPCAM_WAIT[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
			}
		}
		else{
			if(nStart == -99){
				buttonIPCAMRefresh.setVisibility(View.VISIBLE);
				Snackbar.make(activityView, ApkInfo.IPCAM_P2P_UID_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
			else {
				buttonIPCAMRefresh.setVisibility(View.VISIBLE);
				Snackbar.make(activityView, ApkInfo.IPCAM_P2P_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		}
	}

	/**
	 * Unlike talk and playback, this calls PortMapping on every run, but draws a new port in
	 * 8000–8998 only when no mapping exists. The local port maps to the camera's RTSP port read
	 * from tvIPCAMRTSP, which must hold a decimal integer.
	 */
	private static void P2PRealTimeVideo() {
		layoutIPCamPlayBack.setVisibility(View.GONE);
		layoutIPCamDate.setVisibility(View.GONE);
		layoutVideo.setVisibility(View.GONE);
		buttonIPCAMRefresh.setVisibility(View.GONE);

		if (nStart >= 0) {
			int size = bufSize;
			m_commApis.P2PTunnel_SetBufSize(nStart, size);

			if (m_nMapIndex < 0) {
				PORT = randomWithRange(8000, 8999);
			}

			m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, PORT, Integer.valueOf(tvIPCAMRTSP.getText().toString()));
			if (m_nMapIndex == 0) {
				// The Vitamio VideoView reads the stream on the ch001 path through the local end
				// of the tunnel.
				surface_view.setVideoURI(Uri.parse("rtsp://" + "127.0.0.1" + ":" + PORT + "/ch001"));
				surface_view.requestFocus();
				surface_view.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
				surface_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(final MediaPlayer mediaPlayer) {
						mediaPlayer.setPlaybackSpeed(1.0f);

						mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
							@Override
							public boolean onInfo(MediaPlayer mp, int what, int extra) {
								switch (what){
									// set up the audio track once the player reports it
									case 704:{
										long buffersize = mediaPlayer.audioTrackInit();
										mediaPlayer.audioInitedOk(buffersize);
										break;
									}
									default:
										break;
								}
								// Returns true for every info code, including those it ignores.
								return true;
							}
						});
					}
				});
				surface_view.start();

				// Restores the stored sound state, with sound on by default (1); flag 0 changes
				// the volume without showing the volume UI.
				if (spSetting.getInt("ECSStreamMode", 1) == 1) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
					buttonIPCamMute.setVisibility(View.VISIBLE);
					buttonIPCamUnMute.setVisibility(View.GONE);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
					buttonIPCamMute.setVisibility(View.GONE);
					buttonIPCamUnMute.setVisibility(View.VISIBLE);
				}

				layoutVideo.setVisibility(View.VISIBLE);
				buttonIPCAMRefresh.setVisibility(View.GONE);
			} else {
				if (m_nMapIndex == P2PTunnelAPIs.TUNNEL_ER_BIND_LOCAL_SERVICE) {
					buttonIPCAMRefresh.setVisibility(View.VISIBLE);
					Snackbar.make(view, ApkInfo.IPCAM_P2P_BIND_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				} else {
					buttonIPCAMRefresh.setVisibility(View.VISIBLE);
					Snackbar.make(view, ApkInfo.IPCAM_WAIT[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
			}
		} else {
			// Here every negative nStart, -99 included, shows the general P2P error.
			buttonIPCAMRefresh.setVisibility(View.VISIBLE);
			Snackbar.make(view, ApkInfo.IPCAM_P2P_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		}
	}

	/**
	 * Stops the mapping if one exists, then calls Disconnect and DeInitialize whenever m_commApis
	 * exists, whatever nStart holds. The three state fields are reset to -1 even when m_commApis
	 * is null.
	 */
	protected void stopQuietly() {
		if (m_commApis != null) {
			if (m_nMapIndex >= 0) {
				m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
			}

			m_commApis.P2PTunnelAgent_Disconnect(nStart);
			m_commApis.P2PTunnelAgentDeInitialize();
		}

		m_nInit = -1;
		m_nMapIndex = -1;
		nStart = -1;
	}

	public void onPause() {
		super.onPause();
		// Only the pending connect is dropped here; the tunnel stays open until onDestroy or the
		// next teardown.
		handler.removeCallbacks(StartP2PConnect);
	}

	public void onDestroy() {
		super.onDestroy();
		stopQuietly();

		if (StartAudio) {
			StartAudio = false;
		}
	}

	private Runnable StartP2PConnect = new Runnable() {

		@Override
		public void run() {
			// The dialog is handed to RESTful_GetIPCamInfo, or closed on the no-network branch.
			final ProgressDialog pBar = new ProgressDialog(activity);
			pBar.setMessage(ApkInfo.IPCAM_PROCESS[spSetting.getInt("ECSLanID", 0)]);
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();

			String NETSTATUS = Utility.getNetState(view.getContext());

			if (!NETSTATUS.equals("OK")) {
				pBar.cancel();
				Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			} else {
				JSONObject jsonObject = new JSONObject();

				try {
					// Each key is added once to a new object, so accumulate stores a plain value.
					// An exception leaves out the remaining keys and the request still goes out.
					jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));
					jsonObject.accumulate("mac", tvIPCAMMAC.getText().toString());
					jsonObject.accumulate("uid", tvIPCAMSENSORUID.getText().toString());

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					jsonObject.accumulate("date", sdf.format(new Date()));
				} catch (Exception e) {

				}

				// The four text views are passed so the task can fill the account, password and
				// port values that ShowList and the port mappings read later.
				new IPCamUtility.RESTful_GetIPCamInfo(view, getActivity(), pBar, spSetting, jsonObject, tvIPCAMACCOUNT, tvIPCAMPWD, tvIPCAMHTTP, tvIPCAMRTSP).execute(
						new String[]{"1", tvIPCAMUID.getText().toString()});
			}
		}
	};

	@Override
	public void onTunnelStatusChanged(int nErrCode, int nSID) {
	}

	@Override
	public void onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object) {
		// Every session the agent reports gets the same 512000-byte buffer.
		int size = bufSize;
		m_commApis.P2PTunnel_SetBufSize(object.getSID(), size);
	}


	/**
	 * Reacts to a remote disconnect (type 2 with TUNNEL_ER_DISCONNECTED in arg1) by stopping the
	 * mapping, disconnecting the session in arg2 and telling the user; type 1 and other types do
	 * nothing. nStart is left unchanged.
	 */
	class MainHandler extends Handler
	{
		static final int MSGTYPE_LOG = 1;
		static final int MSGTYPE_P2PTUNNEL_LOG = 2;

		public void handleMessage(Message msg)
		{
			handleMsg(msg);
			super.handleMessage(msg);
		}

		void handleMsg(Message msg)
		{

			switch(msg.what)
			{
				case MSGTYPE_LOG:
				{
					break;
				}
				case MSGTYPE_P2PTUNNEL_LOG:
				{
					if(msg.arg1 == P2PTunnelAPIs.TUNNEL_ER_DISCONNECTED)
					{
						//接收端離線
						if(m_nMapIndex >= 0)
						{
							m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
							// Reset so the next mode call or Speaker makes a new mapping.
							m_nMapIndex = -1;
						}
						m_commApis.P2PTunnelAgent_Disconnect(msg.arg2);

						Snackbar.make(view, ApkInfo.IPCAM_P2P_DISCONNECT[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
								.setAction("Action", null).show();
					}
					break;
				}
				default:
					break;

			}
		}
	}

	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is stored as
			// is.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			String myFormat = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.TAIWAN);

			tvIPCamDT.setText(sdf.format(calendar.getTime()));

			// Reloads the list for the new date at once, reusing the current mapping when
			// m_nMapIndex is already 0.
			ShowPlayBack();
		}
	};

	/**
	 * Opens a date picker set to the date shown in tvIPCamDT. The text must be exactly yyyy-MM-dd,
	 * or the substring or parse calls throw.
	 */
	class Button_Click implements View.OnClickListener {
		int mYear, mMonth, mDay;

		@Override
		public void onClick(View v) {

			//呼叫日期物件的日期套件
            /*read year, month and day from the shown date */
			mYear = Integer.valueOf(tvIPCamDT.getText().toString().substring(0, 4));
			// Characters 5–6 hold the month; subtracting 1 gives the zero-based month
			// DatePickerDialog expects, so "07" becomes 6.
			mMonth = Integer.valueOf(tvIPCamDT.getText().toString().substring(5, 7))-1;
			mDay = Integer.valueOf(tvIPCamDT.getText().toString().substring(8, 10));

            /*show datepicker dialog*/
			datePickerDialog = new DatePickerDialog(getActivity()
					, AlertDialog.THEME_HOLO_DARK, datepicker, mYear, mMonth, mDay);

			// The chosen date goes to datepicker, which updates the text and reloads playback.
			datePickerDialog.show();
		}

	}
}
