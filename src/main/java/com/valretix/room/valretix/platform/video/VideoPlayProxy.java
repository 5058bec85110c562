/*
 * Builds a full-size RelativeLayout inside the given root holding a VideoView, an ad label and,
 * depending on flags in the plan, a close button, a download button, a mute button and a thin
 * progress bar. The first start() call loads the plan's video path and plays it, and later calls
 * resume from the last sampled position. A repeating timer started in onPrepared samples the
 * playback position every tick into mCurrentPosition and the progress bar, and pause() quits it.
 * The mute button lowers the system volume to zero and restores the saved level, and destroy()
 * puts that level back if the button is still muted. Clicks and playback completion are reported
 * through VideoEventCallback.
 */
package com.valretix.room.valretix.platform.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valretix.adx.utils.AudioHelper;
import com.valretix.commom.helper.WorkCountDownTimer;
import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ResourceUtil;
import com.valretix.room.valretix.adx.plan.AdxVideoPlan;

public class VideoPlayProxy implements View.OnClickListener, WorkCountDownTimer.CountDownListener {

	private static final String TAG = "ValretixAds_VideoPlayProxy";

	/**
	 * Timer tick interval in milliseconds; it sets how often the position is sampled.
	 */
	private long mSpanTime = 200;

	//声音按钮
	private ImageView mVoiceButton;
	//是否开始加载视频资源标识
	private boolean isVideoStart;
	//是否正在播放标识
	private boolean isVideoInPlaying;
	//进度条
	private ProgressBar mProgressBar;
	//系统默认音量
	private int mDefaultVolume = 0;
	//当前音量
	private int mCurVolume = -1;

	//当前播放位置
	private int mCurrentPosition;
	//播放最大时长
	private int mMaxDuration;

	//关闭按钮大小 28dp
	private final int DEFAULT_CLOSE_BUTTON_SIZE = 28;
	//提供两个按钮大小的标准
	private final int DEFAULT_BUTTON_SIZE = 32;
	//距离边距
	private final int DEFAULT_BUTTON_MARGIN = 8;

	/**
	 * These are constant expressions, which is what lets onClick use them as case labels.
	 */
	private final int ID_VIDEO_CLOSE_BUTTON = 0x005F0201;
	private final int ID_AD_DOWNLOAD_BUTTON = 0x005F0202;
	private final int ID_AD_VOLUME_BUTTON = 0x005F0203;
	private final int ID_PLAYING_PROGRESS_BAR = 0x005F0206;

	private final String COLOR_PROGRESS_BAR = "#3BB0A8";

	/**
	 * Stored as the mute button's view tag; VOICE_OFF means the system volume is currently held at
	 * zero by this class.
	 */
	private final String VOICE_OFF = "voice off";
	private final String VOICE_ON = "voice on";
	private RelativeLayout mRoot;
	/**
	 * Built with Integer.MAX_VALUE ms, about 24.8 days, so in practice it ticks until quit() or
	 * destroy() stops it.
	 */
	private WorkCountDownTimer mCountdown;
	private VideoView mVideoView;

	private Context mContext;
	private AudioHelper mAudioHelper;
	private AdxVideoPlan mPlan;

	private VideoEventCallback mCallback;

	/**
	 * Each method is invoked only when a callback was supplied; a null callback just drops the
	 * events.
	 */
	public interface VideoEventCallback {

		void onVideoClose();

		void onDownloadButtonClick();

		void onVideoComplete();
	}


	public VideoPlayProxy(Context context, ViewGroup rootView, AdxVideoPlan plan
			, VideoEventCallback callback) {
		this.mContext = context;
		this.mCallback = callback;
		this.mPlan = plan;

		//获取系统音量
		mAudioHelper = new AudioHelper(context);
		// Must run before initVoiceButton, whose initial switch writes this value back as the
		// volume.
		mCurVolume = mAudioHelper.get100CurrentVolume();
		LogUtil.d(TAG, "System music volume : " + mCurVolume);

		mRoot = new RelativeLayout(context);
		rootView.addView(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		//创建VideoView
		initVideoView();
		// Children added later draw on top, so the download button and progress bar, both anchored
		// bottom-left, overlap this label.
		initAdLogo();
		//创建 关闭 下载 静音 进度条
		initCloseButton();
		initDownloadButton();
		initVoiceButton();
		initProgress();

		//创建定时器
		mCountdown = new WorkCountDownTimer(Integer.MAX_VALUE, mSpanTime, this);
	}


	/**
	 * Changes only the system volume, not the button tag or mCurVolume, so destroy's restore step,
	 * which checks the tag, does not undo it.
	 */
	public void mute() {
		mAudioHelper.setVoice100(0);
	}

	// 首次调用时加载并播放视频，之后调用从暂停位置继续播放
	public void start() {
		// First call: mark started and playing, then load and play the file.
		if (!isVideoStart) {
			isVideoStart = true;
			isVideoInPlaying = true;
			realStart();
		} else if (isVideoStart && !isVideoInPlaying) {
			isVideoInPlaying = true;
			// Resume path; the seek target is the last position sampled by onTick, so it can trail
			// the real pause point by up to one tick. A call while already playing does nothing.
			mVideoView.start();
			mVideoView.seekTo(mCurrentPosition);
		}
	}


	protected void realStart() {
		// Playback begins once the player is prepared; onPrepared then sets the progress range and
		// starts the timer.
		mVideoView.setVideoPath(mPlan.getVideoPath());
		mVideoView.start();
	}

	public void show() {
		mRoot.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// Pausing first stops playback and the timer before the view disappears.
		pause();

		mRoot.setVisibility(View.GONE);
	}

	public void pause() {
		if (isVideoStart && isVideoInPlaying) {
			isVideoInPlaying = false;
			mVideoView.pause();
			// Stopping the timer freezes mCurrentPosition, which start() later seeks back to.
			mCountdown.quit();
		}
	}

	/**
	 * Gives back the volume that the mute button took, then does anything else only once playback
	 * has been started. Before that, nothing is stopped or released.
	 */
	public void destroy() {
		if (mVoiceButton != null && VOICE_OFF.equals(mVoiceButton.getTag())) {
			switchVoiceButton();
		}
		// Clearing both flags turns later pause() and onTick() calls into no-ops.
		if (isVideoStart) {
			mCountdown.destroy();
			isVideoStart = false;
			isVideoInPlaying = false;
			mVideoView.stopPlayback();
		}
	}


	private void initVideoView() {
		mVideoView = new VideoView(mContext);

		// 播放出错
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				LogUtil.e(TAG, "Video play error, what=" + what + ", extra=" + extra);
				if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
					LogUtil.v(TAG, "Media Error, Server Died " + extra);
				} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					String error = "" + extra;
					// These values match MediaPlayer.MEDIA_ERROR_IO and MEDIA_ERROR_TIMED_OUT.
					if (extra == -1004) {
						error = "文件不存在或错误，或网络不可访问";
					} else if (extra == -110) {
						error = "网络超时";
					}
					LogUtil.v(TAG, "Media Error, Error Unknown " + error);
				}
				// Returning true marks the error as handled, so VideoView shows no default error
				// dialog and does not go on to the completion listener.
				return true;
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Duration is in milliseconds. On the first prepare mCurrentPosition is still 0,
				// so the bar starts empty.
				mMaxDuration = mVideoView.getDuration();
				LogUtil.d(TAG, "Video on prepared : " + mMaxDuration);
				if (mProgressBar != null) {
					mProgressBar.setMax(mMaxDuration);
					mProgressBar.setProgress(mCurrentPosition);
				}

				// The timer is started only here, not in start().
				mCountdown.start();
			}
		});


		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {

				LogUtil.d(TAG, "onCompletion: ");
				if (mCallback != null) {
					mCallback.onVideoComplete();
				}
			}
		});

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRoot.addView(mVideoView, layoutParams);
	}

	private void initCloseButton() {
		if (mPlan.isShowCloseButton()) {
			ImageView mVideoCloseButton = new ImageView(mContext);
			mVideoCloseButton.setId(ID_VIDEO_CLOSE_BUTTON);
			mVideoCloseButton.requestFocus();
			mVideoCloseButton.setImageDrawable(ResourceUtil.getDrawableResource(mContext, "adx_close.png"));
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(mContext, DEFAULT_CLOSE_BUTTON_SIZE), DensityUtil.dip2px(mContext, DEFAULT_CLOSE_BUTTON_SIZE));
			// Pinned top-left with an 8dp inset on both sides; sizes go through dip2px to scale
			// with screen density.
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			/**
			 * 设置边距
			 */
			buttonParams.topMargin = DensityUtil.dip2px(mContext, DEFAULT_BUTTON_MARGIN);
			buttonParams.leftMargin = DensityUtil.dip2px(mContext, DEFAULT_BUTTON_MARGIN);

			mVideoCloseButton.setVisibility(View.VISIBLE);
			mVideoCloseButton.setOnClickListener(this);
			mRoot.addView(mVideoCloseButton, buttonParams);
		}
	}


	private void initDownloadButton() {
		if (mPlan.isShowDownloadButton()) {
			ImageView mAdDownloadButton = new ImageView(mContext);
			mAdDownloadButton.setId(ID_AD_DOWNLOAD_BUTTON);
			mAdDownloadButton.requestFocus();
			mAdDownloadButton.setImageDrawable(ResourceUtil.getDrawableResource(mContext, "adx_download_button.png"));
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(mContext, DEFAULT_BUTTON_SIZE), DensityUtil.dip2px(mContext, DEFAULT_BUTTON_SIZE));
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.leftMargin = DensityUtil.dip2px(mContext, DEFAULT_BUTTON_MARGIN);
			buttonParams.bottomMargin = DensityUtil.dip2px(mContext, DEFAULT_BUTTON_MARGIN);

			mAdDownloadButton.setVisibility(View.VISIBLE);
			mAdDownloadButton.setOnClickListener(this);
			mRoot.addView(mAdDownloadButton, buttonParams);
		}
	}

	private void initVoiceButton() {
		if (mPlan.isShowMuteButton()) {
			ImageView mAdVolumeButton = new ImageView(mContext);
			mAdVolumeButton.setId(ID_AD_VOLUME_BUTTON);
			mAdVolumeButton.setTag(VOICE_ON);
			mAdVolumeButton.setOnClickListener(this);
			mAdVolumeButton.requestFocus();
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(mContext, DEFAULT_BUTTON_SIZE), DensityUtil.dip2px(mContext, DEFAULT_BUTTON_SIZE));
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.rightMargin = DensityUtil.dip2px(mContext, DEFAULT_BUTTON_MARGIN);
			buttonParams.bottomMargin = DensityUtil.dip2px(mContext, DEFAULT_BUTTON_MARGIN);

			// 先置为关，下面切换一次后即为开启声音状态
			mAdVolumeButton.setTag(VOICE_OFF);
			mVoiceButton = mAdVolumeButton;
			mRoot.addView(mAdVolumeButton, buttonParams);

			// Sets the sound-on icon and writes back the volume read in the constructor, which
			// leaves the system volume unchanged.
			switchVoiceButton();
		}
	}

	private void initProgress() {
		if (mPlan.isShowProgressButton()) {
			mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
			ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(COLOR_PROGRESS_BAR));
			// The clip level follows progress/max, so with max 15000 and progress 3000 the left
			// 20% of the bar is filled.
			ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			mProgressBar.setId(ID_PLAYING_PROGRESS_BAR);
			mProgressBar.setBackgroundColor(Color.TRANSPARENT);
			mProgressBar.setProgressDrawable(clipDrawable);
			RelativeLayout.LayoutParams seekbarParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 2));
			seekbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mRoot.addView(mProgressBar, seekbarParams);
		}
	}

	private void initAdLogo() {
		TextView mAdLogoTextView = new TextView(mContext);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mAdLogoTextView.setPadding(DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 1),
				DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 1));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Alpha 0x66 gives a semi-transparent grey background.
		mAdLogoTextView.setBackgroundColor(Color.parseColor("#66778899"));
		mAdLogoTextView.setTextColor(Color.WHITE);
		// Size in raw pixels, so unlike the other dimensions it does not scale with density.
		mAdLogoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
		mAdLogoTextView.setText("广告");
		mRoot.addView(mAdLogoTextView, buttonParams);
	}

	private void closeVideoView() {
		LogUtil.d(TAG, "closeVideoView");
		// pause() runs first so the timer stops while the flags still say playing; the callback
		// fires only after playback is stopped.
		pause();
		mVideoView.stopPlayback();

		if (mCallback != null) {
			mCallback.onVideoClose();
		}
	}

	private void downloadButtonClick() {
		LogUtil.d(TAG, "downloadButtonClick: ");
		if (mCallback != null) {
			mCallback.onDownloadButtonClick();
		}
	}

	// 切换声音图标
	private void switchVoiceButton() {
		if (mVoiceButton != null) {
			if (VOICE_ON.equals(mVoiceButton.getTag())) {
				mVoiceButton.setImageDrawable(ResourceUtil.getDrawableResource(mContext, "adx_mute_off.png"));
				mVoiceButton.setTag(VOICE_OFF);

				// Reads the volume again at mute time, so unmuting restores the level in effect
				// just before muting, not the one from construction.
				mCurVolume = mAudioHelper.get100CurrentVolume();
				Log.d(TAG, "switchVoiceButton: " + mCurVolume);
				mAudioHelper.setVoice100(0);
			} else {
				mVoiceButton.setImageDrawable(ResourceUtil.getDrawableResource(mContext, "adx_mute_on.png"));
				mVoiceButton.setTag(VOICE_ON);
				// Restores the level saved by the last mute, or the constructor reading if the
				// button was never muted.
				mAudioHelper.setVoice100(mCurVolume);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The ids are set only on views this class creates, so other ids fall through and do
		// nothing.
		switch (view.getId()) {
			case ID_VIDEO_CLOSE_BUTTON:
				closeVideoView();
				break;
			case ID_AD_DOWNLOAD_BUTTON:
				downloadButtonClick();
				break;
			case ID_AD_VOLUME_BUTTON:
				switchVoiceButton();
				break;
			default:
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Samples only while playing, so a paused position stays fixed as the resume point.
		if (isVideoStart && isVideoInPlaying) {
			mCurrentPosition = mVideoView.getCurrentPosition();
			if (mProgressBar != null) {
				mProgressBar.setProgress(mCurrentPosition);
			}
		}
	}

	/**
	 * Left empty; with the timer's length the countdown in practice does not reach its end.
	 */
	@Override
	public void onFinish() {

	}
}
