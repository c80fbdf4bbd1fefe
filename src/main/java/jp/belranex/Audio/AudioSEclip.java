/*
 * Per-clip record for the effect manager: ids, load and request flags, volume and last play time.
 */
package jp.belranex.Audio;

public class AudioSEclip {	//SEManagerで使うクラス以外からアクセスされないのでロックは不要
	public boolean _strong = false;
	public boolean _ready = false;
	public int _resID = -1;
	public boolean _reserve = false;
	public int _soundid = -1;
	public int _vol = 0;
	public long lastcall = 0;

}
