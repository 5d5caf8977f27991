/*
 * Plays the default notification sound for a missed-call alarm and releases the player five
 * seconds later. A static counter in GlobalProperties limits repeats: starting from 0, the third
 * broadcast resets it and calls ContactUtil.cancelMissCallAlarm, yet still plays.
 */
package com.talbenia.contact.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

public class MissCallAlarmReceiver extends BroadcastReceiver {

	private MediaPlayer mediaPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (GlobalProperties.alreadyAlarmTimes >= 2) {
			GlobalProperties.alreadyAlarmTimes = 0;
			ContactUtil.cancelMissCallAlarm(context);
		} else {
			GlobalProperties.alreadyAlarmTimes++;
		}

		mediaPlayer = new MediaPlayer();
		try {
			play(context);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Queued in finally so the player is released even when preparing or starting fails.
			mhandler.sendEmptyMessageDelayed(0, 5000);
		}

	}

	public void play(Context c) throws Exception {
		mediaPlayer.reset();
		Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		mediaPlayer.setDataSource(c, ringtoneUri);

		AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

		// The notification stream is chosen only when its volume is not zero; otherwise the player
		// keeps its default stream.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		}
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	public void stop() {
		if (mediaPlayer != null)
			mediaPlayer.release();
	}

	/**
	 * Built without a looper argument, so it runs on the thread that constructs the receiver.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stop();
		}

	};
}
