/*
 * Plays one track through a MediaPlayer that the constructor builds from an asset descriptor
 * looked up by resource id and then prepares. The prepared listener sets _canUse, and play does
 * nothing until that flag is set. play allows at most one restart per 300 ms and does not restart
 * a looping track that is already playing. stop rewinds the track and clears that timer.
 */
package jp.belranex.Audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MyLogWriter;

public class AudioMusicClip {
	private MediaPlayer audio = null;
	private long _lastcallTime = 0;
	private boolean _canUse = false;
	///////////////////////////////////////////////////////
	public AudioMusicClip(int resid){
		audio = create(resid);		
	}
	///////////////////////////////////////////////////////
	private synchronized MediaPlayer create(int resid){

		MediaPlayer audio = null;
		AssetFileDescriptor afd = null;
		try{
			afd = BaseActivity.getAssetFileDescriptor(resid);
			if (afd==null){
				return null;
			}
			audio = new MediaPlayer();
			
			audio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					_canUse = true;
				}
			});
			audio.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource has been given its file descriptor,
			// offset and length.
			afd.close();
			_canUse = false; //念のため falseを設定しておく
			audio.prepare();
			return audio;

		}catch(IOException ex) {
			MyLogWriter.expLog(ex);
		}catch(IllegalArgumentException ex) {
			MyLogWriter.expLog(ex);
		}catch(SecurityException ex) {
			MyLogWriter.expLog(ex);
		}

		// Any load failure releases the player and closes the descriptor, and leaves audio null,
		// which turns every later call into a no-op.
		if ( audio != null ){
			audio.release();
		}
		if ( afd != null ){
			try{
				afd.close();
			}catch(IOException ex) {
				MyLogWriter.expLog(ex);
			}
		}
		return null;
	}
	///////////////////////////////////////////////////////
	public synchronized void destroy(){

		if ( audio != null ){
			audio.reset();
			audio.release();
			audio = null;
		}
	}
	///////////////////////////////////////////////////////
	public synchronized void play(int mastervol,int vol,boolean loop) {

		if ( audio != null && _canUse == true){
			long now = System.currentTimeMillis();
			// Both factors are percentages: vol 80 with mastervol 50 gives 80*50/10000 = 0.4 on
			// each channel.
			audio.setVolume( vol * mastervol / 10000.0f, vol * mastervol / 10000.0f);
			if(300 <= now-_lastcallTime){
				// A one-shot request always rewinds and restarts, but a looping request restarts
				// only when the track is not playing, so repeated loop calls do not cut the music.
				if ( false == loop || false == audio.isPlaying() ){
					audio.setLooping(loop);
					audio.seekTo(0);
					audio.start();
					_lastcallTime = now;
				}
			}
		}
	}
	/**
	 * Does nothing once the clip failed to load or was destroyed.
	 */
	public synchronized void setVol (int mastervol,int vol){
		if ( audio != null ){
			audio.setVolume(vol * mastervol / 10000.0f, vol * mastervol / 10000.0f);
		}
	}
	//////////////////////////////////////////////////////
	public synchronized void stop() throws IllegalStateException {

		if ( audio != null && audio.isPlaying()) {
			audio.pause();
			audio.seekTo(0);
			// Zeroing the timestamp lets the next play pass the 300 ms check at once.
			_lastcallTime = 0;
		}

	}

}
