/*
 * Keeps one SoundPool of up to 20 streams and a table of up to 20 loaded effect clips, behind a
 * shared instance made on first use and dropped again by destroy. startSound loads an effect if
 * needed and marks it reserved. The load-complete listener then flags the clip ready, and update
 * plays each clip that is both ready and reserved. Each played stream id goes into a 20-slot ring
 * together with the clip's resource id. changeMastervol uses that ring to re-apply volumes, and
 * eviction uses it to stop the streams of an unloaded clip. When the table is full, ready evicts
 * the least recently played clip that is not strong.
 */
package jp.belranex.Audio;

import android.media.AudioManager;
import android.media.SoundPool;

import jp.belranex.Entry.BaseActivity;

public class AudioSEManager {

	private static AudioSEManager _instance = null;
	private SoundPool _sp = null;
	private AudioSEclip[] _sound = null;
	private int _mastervol = 100;
	private int _stream_index = 0;
	/**
	 * _stream_resid and _streamid are parallel rings: slot i holds a stream id and the resource id
	 * of the clip that started it, and 0 means the slot was never used.
	 */
	private int[] _stream_resid = null;
	private int[] _streamid = null;
	private static final int SAME_MAX = 20;
	private static final int CLIP_MAX = 20; //読み込んでおけるサウンドの個数

	//SEManagerは単独でのみ使うので、シングルトンで実装
	///////////////////////////////////////////////////////////////////////////////////
	public static AudioSEManager instance(){
		if ( null == _instance){
			_instance = new AudioSEManager();
		}
		return _instance;
	}
	//////////////////////////////////////////////////////////////////////////////////
	private AudioSEManager() {
		SPcreate();
	}
	//////////////////////////////////////////////////////////////////////////////////
	public synchronized void changeMastervol( int tvol ){

    	if ( null == _sound ) return;
    	if ( null == _streamid ) return;
    	if ( null == _stream_resid ) return;
		_mastervol = tvol;
		for ( int i=0;i < SAME_MAX;i++){
			if ( _streamid[i] != 0 ){ //一回以上再生したIDのみ有効
				float vol = 0;
				for ( int j=0;j < CLIP_MAX;j++){
					// A stream whose clip is no longer in the table keeps vol 0, so it is
					// silenced.
					if ( _sound[j] != null && _stream_resid[i] == _sound[j]._resID ){
						vol = _sound[j]._vol;
						break;
					}
				}
				final float fvol = _mastervol * vol / 10000.0f;
				_sp.setVolume(_streamid[i], fvol , fvol );
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////////////
	public synchronized void destroy() {
		if ( null != _sp ){
			_sp.release();
			_sp = null;
		}
		_streamid = null;
		_stream_resid = null;
		_sound = null;
		_instance = null;
	}
	//////////////////////////////////////////////////////////////////////////////////
	public synchronized void ready(final long currenttime,final int resID,final boolean strong) {
		if ( null == _sound ) return;
		if ( null == _streamid ) return;
		if ( null == _stream_resid ) return;

		for (AudioSEclip clip:_sound){   //既に登録されているものは、処理しない
			if ( clip != null && resID == clip._resID ) return;
		}

		int target = -1;
		for ( int i=0;i < _sound.length;i++){
			if ( _sound[i] == null ){  //配列にnullがあった場合、読み込みされていないのでそこにいれる
				target = i;
				break;
			}
		}

		if (-1 == target){
			int temp = -1;
			// Only clips last called before currenttime qualify; if every loaded clip is strong or
			// was called at currenttime, temp stays -1 and nothing is loaded.
			long minTime = currenttime;
			//読み込まれたもので最後に呼ばれた時刻が一番古いものを見つける。
			for ( int i=0;i < _sound.length;i++){
				if ( _sound[i] != null &&
					 _sound[i]._strong == false &&
			         _sound[i].lastcall < minTime ){
					minTime = _sound[i].lastcall;
					temp = i;
				}
			}
			if ( temp >= 0 && temp < _sound.length){
				final AudioSEclip target_sound = _sound[temp];
				for ( int i=0;i < SAME_MAX;i++){
					if (target_sound._resID == _stream_resid[i] ){
						_sp.stop(_streamid[i]);
					}
				}
				_sp.unload(target_sound._soundid);
				//SP_REFLESH_CNT以上に読み込んだら初期化してリロードする
				if ( SP_REFLESH_CNT <= target_sound._soundid ){
					// SPcreate replaces the pool and all three tables, so every other loaded clip
					// is dropped too, the rings are emptied and the master volume returns to 100;
					// the new clip then lands at slot temp of the fresh table.
					SPcreate();
				}
				_sound[temp] = null;

				target = temp;
			}
		}

		if ( 0 <= target && target < _sound.length ){
			final AudioSEclip tempSound = new AudioSEclip();
			tempSound._resID = resID;
			tempSound._reserve = false;
			tempSound._ready = false;
			tempSound._strong = strong;
			tempSound.lastcall = currenttime;
			tempSound._soundid = BaseActivity.loadSoundPool(_sp, resID);
			_sound[target] = tempSound;
		}
	}
	////////////////////////////////////////////////////////////////////////////////
	private static final int SP_REFLESH_CNT = 220;
	synchronized private void SPcreate() {
		_mastervol = 100;
		if ( null != _sp ){
			if ( _streamid != null ){
				for ( int i=0;i < SAME_MAX;i++){
					if ( _streamid[i] != 0 ){ //停止の必要があったら停止させる
						_sp.stop(_streamid[i]);
					}
				}
			}
			_sp.release();
			_sp = null;
		}
		_sound = new AudioSEclip[CLIP_MAX];
		_stream_resid = new int[SAME_MAX];
		_streamid = new int[SAME_MAX];
		_sp = new SoundPool(SAME_MAX, AudioManager.STREAM_MUSIC, 0);

		_sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
				// A non-zero status means the load failed, so the clip stays not ready and update
				// never plays it.
				if ( 0 != status ) return;
				if ( null == _sound ) return;

				for(int i =0; i < CLIP_MAX; i++){
					if(_sound[i] != null && sampleId == _sound[i]._soundid ){
						_sound[i]._ready = true;
						return;
					}
				}

			}
		});

	}
	//////////////////////////////////////////////////
	synchronized public void startSound(final long currenttime,final int resID,final int vol) {
		if ( null == _sound ) return;
		if ( null == _streamid ) return;
		if ( null == _stream_resid ) return;
		// Loading is asynchronous, so a freshly loaded clip is only reserved here; it plays on a
		// later update, after its load completes.
		ready(currenttime, resID, false);

		AudioSEclip target = null;
		for ( int i=0;i < _sound.length;i++){
			final AudioSEclip temp = _sound[i];
			if ( temp != null && temp._resID == resID ){
				target = temp;
			}
		}
		if ( null != target ){
			target._reserve = true;
			target._vol = vol;
		}

	}

	synchronized public void update(final long currenttime){

		if ( null == _sound ) return;
		if ( null == _streamid ) return;
		if ( null == _stream_resid ) return;

        final long now = currenttime;
        for(int i =0, SIZE = _sound.length ; i < SIZE; i++){
            final AudioSEclip sound = _sound[i];
            if(sound == null || !sound._ready || !sound._reserve){
            	continue;
            }
            // The reservation is used up even when the 70 ms check rejects the play, so a request
            // that comes too soon after the last play is dropped rather than delayed.
            sound._reserve = false;
            //直前の再生から70Mill より多く経過していれば＝再生
            if(70L < now - sound.lastcall){
                //指定のリソースIDの音源を　指定音量、リピートなし、速度等倍で再生し、
                //そのストリームIDを取得
                final float fvol = (_mastervol * sound._vol / 10000.0f);
                final int stream = _sp.play(sound._soundid, fvol , fvol , 0, 0, 1.0f);
                if(stream != 0){
 					// The index is advanced before use, so the first stream goes to slot 1; after
 					// 20 plays the ring wraps, and index 21 reuses slot 1.
 					_stream_index++;
					int slot = _stream_index % SAME_MAX;
					_streamid[slot] = stream;
					_stream_resid[slot] = sound._resID;
                    //最後に流したのが今。更新
                    sound.lastcall = now ;
                }
            }
        }
	}

}
