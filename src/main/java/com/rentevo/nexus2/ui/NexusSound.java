package com.rentevo.nexus2.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import java.io.File;

/**
 * Game sound and vibration: effects 1..20 play through a SoundPool from res/raw s000..s019,
 * music and voices through one MediaPlayer from a raw resource or from the files folder
 * (vs&lt;id&gt;.ogg, downloaded data). All members are static; initSounds runs first.
 */
public class NexusSound {
	private static final int SFX_COUNT = 20;

	private static Context mContext;
	private static SoundPool mSoundPool;
	/**
	 * Index 0 is unused so effect numbers 1..20 index directly; 0 marks an effect with no
	 * resource.
	 */
	private static int[] mSfxIds = new int[SFX_COUNT + 1];
	private static MediaPlayer mPlayer;
	private static Vibrator mVibrator;
	private static float mVolume = 1.0f;

	public static void initSounds(Context context, int maxStreams) {
		mContext = context;
		mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 1; i <= SFX_COUNT; i++) {
			// Effect n loads resource s(n-1) with three digits, e.g. effect 1 is s000.
			int resId = context.getResources().getIdentifier(String.format("s%03d", i - 1), "raw", context.getPackageName());
			mSfxIds[i] = resId == 0 ? 0 : mSoundPool.load(context, resId, 1);
		}
	}

	public static void playSFXSound(int sndID) {
		if (mSoundPool == null || sndID < 1 || sndID > SFX_COUNT || mSfxIds[sndID] == 0) {
			Log.w("NexusSound", "no effect " + sndID);
			return;
		}
		mSoundPool.play(mSfxIds[sndID], mVolume, mVolume, 1, 0, 1.0f);
	}

	public static void playSound(int resId, boolean isLoop) {
		// Music and voices share one player, so a new sound stops the current one.
		stopBGMSound();
		try {
			start(MediaPlayer.create(mContext, resId), isLoop);
		} catch (RuntimeException e) {
			Log.w("NexusSound", "no sound " + resId + ": " + e);
		}
	}

	public static void playSoundFromStorage(int sndID, boolean isLoop) {
		stopBGMSound();
		File file = new File(mContext.getFilesDir(), "vs" + sndID + ".ogg");
		try {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			start(player, isLoop);
		} catch (Exception e) {
			Log.w("NexusSound", "no sound " + file + ": " + e);
		}
	}

	/**
	 * Takes ownership of the player until stopBGMSound releases it.
	 */
	private static void start(MediaPlayer player, boolean isLoop) {
		if (player == null) {
			Log.w("NexusSound", "sound not playable");
			return;
		}
		mPlayer = player;
		mPlayer.setLooping(isLoop);
		mPlayer.setVolume(mVolume, mVolume);
		mPlayer.start();
	}

	public static void stopBGMSound() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public static void stopAllSound() {
		stopBGMSound();
		// Only pauses the active effect streams; nothing is released.
		if (mSoundPool != null)
			mSoundPool.autoPause();
	}

	/**
	 * level 0..10, where 10 is full volume.
	 */
	public static void setVolume(int level) {
		// Clamped, e.g. 7 gives 0.7 and 15 gives 1.0. Effects played later use the new volume, and
		// those already playing keep theirs.
		mVolume = Math.max(0, Math.min(level, 10)) / 10.0f;
		if (mPlayer != null)
			mPlayer.setVolume(mVolume, mVolume);
	}

	public static void Vibrator(int ms) {
		if (mVibrator != null)
			mVibrator.vibrate(ms);
	}
}
