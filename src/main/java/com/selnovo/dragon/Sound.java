/*
 * Keeps one process-wide registry of sound clips, keyed by raw resource id, so a caller plays a
 * sound by passing the same R.raw constant that loaded it. create must run before play or stop,
 * because until then every lookup returns null and both calls do nothing. destroy releases every
 * clip and empties the registry, after which play and stop again do nothing until create runs. The
 * playback volume comes from the shared _PlayerData master volume.
 */
package com.selnovo.dragon;

import android.util.SparseArray;

import jp.belranex.Audio.AudioMusicClip;

public class Sound {

    /**
     * Created eagerly when the class loads; no clip is loaded here, only in create.
     */
    private static Sound _instance = new Sound();

    // リソースIDごとの効果音
    private final SparseArray<AudioMusicClip> _sound = new SparseArray<AudioMusicClip>();

    public static Sound instance() {
        return _instance;
    }

    /**
     * Ids are added in ascending order, so each SparseArray append lands at the end of the sorted
     * keys; each clip is built from the same id that keys it.
     */
    public void create() {
        _sound.append(R.raw.bread_step1, new AudioMusicClip(R.raw.bread_step1));
        _sound.append(R.raw.bread_step2, new AudioMusicClip(R.raw.bread_step2));
        _sound.append(R.raw.bread_step3, new AudioMusicClip(R.raw.bread_step3));
        _sound.append(R.raw.busho_pick, new AudioMusicClip(R.raw.busho_pick));
        _sound.append(R.raw.busho_pick_new, new AudioMusicClip(R.raw.busho_pick_new));
        _sound.append(R.raw.button, new AudioMusicClip(R.raw.button));
        _sound.append(R.raw.dictionary_complete, new AudioMusicClip(R.raw.dictionary_complete));
        _sound.append(R.raw.fire_cannonball, new AudioMusicClip(R.raw.fire_cannonball));
        _sound.append(R.raw.hit_cleanhit, new AudioMusicClip(R.raw.hit_cleanhit));
        _sound.append(R.raw.hit_miss, new AudioMusicClip(R.raw.hit_miss));
        _sound.append(R.raw.hit_normal, new AudioMusicClip(R.raw.hit_normal));
        _sound.append(R.raw.medicine_no, new AudioMusicClip(R.raw.medicine_no));
        _sound.append(R.raw.medicine_yes, new AudioMusicClip(R.raw.medicine_yes));
        _sound.append(R.raw.mission1, new AudioMusicClip(R.raw.mission1));
        _sound.append(R.raw.mission2, new AudioMusicClip(R.raw.mission2));
        _sound.append(R.raw.mission3, new AudioMusicClip(R.raw.mission3));
        _sound.append(R.raw.mission4, new AudioMusicClip(R.raw.mission4));
        _sound.append(R.raw.mission5, new AudioMusicClip(R.raw.mission5));
        _sound.append(R.raw.practice_button, new AudioMusicClip(R.raw.practice_button));
        _sound.append(R.raw.practice_start, new AudioMusicClip(R.raw.practice_start));
        _sound.append(R.raw.tabbar_select, new AudioMusicClip(R.raw.tabbar_select));
        _sound.append(R.raw.war_complete, new AudioMusicClip(R.raw.war_complete));
        _sound.append(R.raw.war_working, new AudioMusicClip(R.raw.war_working));
    }
    
    public void destroy() {
        // The size is read once, which holds because the loop only reads the array; clearing
        // happens after it.
        int size = _sound.size();
        for(int loop = 0; loop < size; loop++) {
            final int resid = _sound.keyAt(loop);
            final AudioMusicClip buffer = _sound.get(resid);
            if(buffer != null) {
                buffer.destroy();
            }
        }
        _sound.clear();
    }

    public void play(final int resid, final boolean infLoop) {
        // A stored volume of 0 or less skips playback entirely, so muting needs no call on a clip;
        // an id missing from the registry is also ignored.
        final int vol = _PlayerData.instance()._master_vol;
        if(vol > 0) {
            AudioMusicClip bgm = _sound.get(resid);
            if(bgm != null) {
                bgm.play(vol, 100, infLoop);
            }
        }
    }

    /**
     * Does nothing for an id that create did not register, or after destroy.
     */
    public void stop(final int resid) {
        AudioMusicClip bgm = _sound.get(resid);
        if(bgm != null) {
            bgm.stop();
        }
    }
}
