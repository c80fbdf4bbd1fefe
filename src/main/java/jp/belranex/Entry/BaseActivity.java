/*
 * Base activity that keeps the game settings (screen size, frame rate, logging flags) and the
 * current Context in static fields, so other classes can load assets, raw resources and sounds,
 * vibrate, or log heap use without holding an Activity. The six-argument onCreate stores the
 * settings, makes the window fullscreen with no title, and passes the display and game sizes to
 * GameDisplay. onResume sets the static context and onPause clears it, so the static helpers
 * return null or -1, or do nothing, while the activity is paused. Textures are paused and resumed
 * with the activity, and textures and sound effects are destroyed in onDestroy.
 */
package jp.belranex.Entry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Vibrator;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.belranex.Audio.AudioSEManager;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.TEXTURE.TextureManager;

public class BaseActivity extends Activity {
	/**
	 * The default game resolution is 320x480 until activitySetting overwrites it.
	 */
	private static int _gameScreenW = 320;
	private static int _gameScreenH = 480;
	private static int _fps = 30;
	/**
	 * When true, loadFromAssets reads files from external storage instead of the packaged assets;
	 * nothing shown here sets it.
	 */
	private static boolean _resource_from_sd = false;
	private static boolean _logging = true;
	private static boolean _loggingFile = false;
	/**
	 * GameSystem.pause reads this flag to decide whether to pause its GL view.
	 */
	private static boolean _glreleaseflg = true;
	/**
	 * Only setStaticContext writes this; it is null between onPause and the next onResume.
	 */
	private static Context _context = null;
	
	private static void activitySetting(int gameW, int gameH, int fps, boolean loggingFile, boolean logging){
		_gameScreenW = gameW;
		_gameScreenH = gameH;
		_fps = fps;
		_logging = logging;
		_loggingFile = loggingFile;
	}
	
	public static int fps(){
		return _fps;
	}
	
	/**
	 * Frame interval in whole milliseconds, truncated: 30 fps gives 1000/30 = 33.3, so 33.
	 */
	public static long fpsi() {
		return (long)(1000.0f / _fps);
	}

	public static int gameScreenH() {
		return _gameScreenH;
	}

	public static int gameScreenW() {
		return _gameScreenW;
	}

	/**
	 * Returns null while no context is set, for example while paused.
	 */
	public static final synchronized AssetFileDescriptor getAssetFileDescriptor(int resid) {
		if(_context != null){
			return _context.getResources().openRawResourceFd(resid);
		}else{
			return null;
		}
	}

	public static final synchronized boolean glReleaseFlg() {
		return _glreleaseflg;
	}

	public static final synchronized void glReleaseFlg(boolean glreleaseflg) {
		_glreleaseflg = glreleaseflg;
	}

	/**
	 * assetsからbitmapを読み込みます
	 * @param filename　ファイル名＋拡張子です
	 */
	public static final synchronized Bitmap loadBitmap(String filename) {
		// The result is null when there is no context, when the asset is missing
		// (FileNotFoundException is an IOException and is caught here), when decoding fails, or
		// when closing fails.
		Bitmap bmp = null;
		InputStream is = null;
		try {
			is = loadFromAssets(filename);
			if (is != null) {
				BitmapFactory.Options load_op = new BitmapFactory.Options();
				load_op.inPreferredConfig = Bitmap.Config.ARGB_8888;
				load_op.inPurgeable = true;
				// With scaling off and ARGB_8888, the bitmap keeps the file's pixel size with no
				// density scaling.
				load_op.inScaled = false;
				bmp = BitmapFactory.decodeStream(is, null, load_op);
				is.close();
				is = null;
			}
		} catch (IOException e) {
			MyLogWriter.expLog(e);
			bmp = null;
		}
		// The stream is still open here only if an exception was thrown before the close inside
		// the try.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				MyLogWriter.expLog(e);
				bmp = null;
			}
		}
		return bmp;
	}

	/**
	 * assetsからbitmapの幅と高さを読み込みます
	 * @param filename　ファイル名＋拡張子です
	 */
	public static final synchronized Point loadBmpWH(String filename) {
		// The point stays (0, 0) when there is no stream or reading throws.
		Point p = new Point();
		InputStream is = null;
		try {
			is = loadFromAssets(filename);
			if (is != null) {
				BitmapFactory.Options before_op = new BitmapFactory.Options();
				// Only the header is decoded, so no pixel memory is allocated; the size is read
				// from the options.
				before_op.inJustDecodeBounds = true;
				before_op.inPurgeable = true;
				BitmapFactory.decodeStream(is, null, before_op);
				p.x = before_op.outWidth;
				p.y = before_op.outHeight;
				is.close();
				is = null;
			}
		} catch (IOException e) {
			MyLogWriter.expLog(e);
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				MyLogWriter.expLog(e);
			}
		}
		return p;
	}

	/**
	 * assetsからInputStreamを読み込みます
	 * @param filename　ファイル名＋拡張子です
	 */
	public synchronized static InputStream loadFromAssets(String filename)
			throws FileNotFoundException,IOException {
		InputStream stream;
		// External-storage mode reads the same relative name under renai/assets, and a missing
		// file throws to the caller. In asset mode a missing context gives null, so callers must
		// check for null and close the stream.
		if (_resource_from_sd) {
			String filePath = Environment.getExternalStorageDirectory() + "/renai/assets/"+ filename;
			File file = new File(filePath);
			stream = new FileInputStream(file);
		} else{
			if(_context != null){
				stream = _context.getAssets().open(filename);
			}else{
				stream = null;
			}
		}
		return stream;
	}
	
	/**
	 * リソースからサウンドをSoundPoolに読み込みます
	 * @param sp SoundPool
	 * @param resid　R.file.id
	 * @return SoundPoolID
	 */
	public static final synchronized int loadSoundPool(SoundPool sp, int resid){
		// The sound is loaded with priority 0; -1 stands for no context.
		if(_context != null){
			return sp.load(_context, resid, 0);
		}else{
			return -1;
		}
	}

	public static boolean logging() {
		return _logging;
	}

	public static boolean loggingFile() {
		return _loggingFile;
	}

	private static synchronized void setStaticContext(Context context) {
		_context = context;
	}

	/**
	 *　バイブレータから振動させます
	 * @param mills　振動時間
	 */
	public final static synchronized void setVibrator(int mills){
		// Does nothing while no context is set.
		if(_context != null){
			Vibrator vibrator = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);  
			vibrator.vibrate(mills); 
		}
	}
	
	/**
	 *　ヒープの使用量をログに出力します
	 */
	public final static synchronized void viewHeap(){
		if(_context != null){
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
	        am.getMemoryInfo(info);  
	       
	        // Sizes are converted to MB by integer division, so anything under 1 MB logs as 0.
	        long nativeAll = Debug.getNativeHeapSize()/1024L/1024L;
	        long nativeFree = Debug.getNativeHeapFreeSize()/1024L/1024L;
	        long nativeUse = Debug.getNativeHeapAllocatedSize()/1024L/1024L;

	        Runtime runtime = Runtime.getRuntime();
	        long javaAll = runtime.totalMemory()/1024L/1024L;
	        long javaFree = runtime.freeMemory()/1024L/1024L;
	        // Java heap in use is the allocated heap minus its free part.
	        long javaUse = javaAll - javaFree;
                
	        MyLogWriter.log("createtex", "  nativeAll:"+nativeAll+"MB     "+"nativeFree:"+nativeFree+"MB     "+"nativeUse:"+nativeUse+"MB     "+
	        		"javaAll:"+javaAll+"MB     "+"javaFree:"+javaFree+"MB     "+"javaUse:"+javaUse+"MB");
		}
	}
	
	/**
	 * Only calls super: the settings, window flags, static context and GameDisplay are left
	 * untouched, so subclasses use the six-argument overload.
	 */
	@Override
	@Deprecated
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Order matters: the window feature must be requested before a subclass sets its content view,
	 * and activitySetting must run before gameScreenW/H are read for GameDisplay. The display size
	 * used here is replaced once GameSystem's renderer reports the real surface size.
	 */
	protected void onCreate(Bundle savedInstanceState, int gameW, int gameH, int fps, boolean loggingFile, boolean logging) {
		super.onCreate(savedInstanceState);

		/*****************************************************
		 * 画面設定を行います。
		 *****************************************************/
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setStaticContext(this);
		
		/*****************************************************
		 * 画面サイズ等を設定します
		 *****************************************************/
		activitySetting(gameW, gameH, fps, loggingFile, logging);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display dp = wm.getDefaultDisplay();
		GameDisplay.instance().setDisplayData(dp.getWidth(), dp.getHeight(), gameScreenW(), gameScreenH());
		
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Textures and sound effects are released before super.onDestroy. The heap is logged
		// afterwards, so the log shows memory left after the release; onPause has cleared the
		// context by then, so it is lent to the log alone.
		TextureManager.instance().destory();
		AudioSEManager.instance().destroy();
		Context last = _context;
		setStaticContext(this);
		viewHeap();
		setStaticContext(last);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The screen may sleep while paused; onResume adds the flag back.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Textures are paused while the context is still set; after the next lines the static
		// helpers see null.
		TextureManager.instance().pause(this);
		System.gc();
		setStaticContext(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The context is set first so TextureManager.resume and any asset loads it starts can use
		// it.
		setStaticContext(this);
		System.gc();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		TextureManager.instance().resume();
		super.onResume();
	}
}
