/*
 * Square image button, 95 pixels times ratio on a side, that shows an icon chosen by its number
 * and opens a matching page when pressed. start downloads the icon on a new background thread. On
 * success the thread posts to the main looper, which sets the image and enables pressing, so taps
 * before then do nothing. destroy clears the image and the click listener.
 */
package jp.belranex.BASE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("ViewConstructor")
public class ViewIconAdButton extends ImageView implements OnClickListener{

	///////////////////////////////////////////////////////////////////
	//広告クラス一種　ownicon
	//縦横95ピクセルの画像を表示するだけのクラス
	//未ダウンロード時に表示されない様互換処理をいれる

	///////////////////////////////////////////////////////////////////
	private int _number = 0;
	private static final String PATH = "http://app.studio.example/apps/dragon_android/img/homeicon";
	private static final String GOTO = "http://app.studio.example/apps/dragon_android/homeicon";
	private static final int SIZE = 95;
	private boolean _canPress = false;
	// Set by destroy, so a download that ends later leaves the button alone.
	private boolean _destroyed = false;
	
	public ViewIconAdButton(Context context, int number,float ratio) {
		super(context);
		
		_number = number;
		_canPress = false;
		// Example: ratio 1.5 gives a 142-by-142 layout, since 95*1.5 = 142.5 is truncated.
		setLayoutParams(new ViewGroup.LayoutParams((int)(SIZE * ratio),(int)(SIZE * ratio)));
		setOnClickListener(this);
	}
	////////////////////////////////////////////////////////////////////////////
	public void destroy(){
		
		//イメージ消去
		_destroyed = true;
		setImageDrawable(null);
		setOnClickListener(null);
		
	}
	////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		if ( _canPress == false ) return;
		try {
			// The page and the icon share _number, so number 3 opens the page base followed by
			// 3.html.
			Uri uri = Uri.parse(GOTO+_number+".html");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(i);
		} catch (Exception e) {
			// Any failure to start the activity, such as no app handling the view intent, is only
			// printed.
			e.printStackTrace();
		}

	}
	//////////////////////////////////////////////////////////////////
	public void start(){
		
		// Each call starts another download thread; nothing cancels one that is already running.
		Thread t = new Thread(new LoadAsync(PATH+_number+".png"), "ViewIconAdButton");
		t.start();
		
	}
	//////////////////////////////////////////////////////////////////////////
    class LoadAsync implements Runnable {

        private String _url = "";

        public LoadAsync(String url) {
            _url = url;
        }

        /**
         * 非同期処理の実装部です。
         */
        public void run() {

    		Drawable loaded = null;
    		InputStream is = null;
    		
    		try {
    			URL url = new URL(_url);
    	        URLConnection conn = url.openConnection();
    	        // Both timeouts are 30 seconds, so a stalled server keeps the thread waiting that
    	        // long before loaded stays null.
    	        conn.setReadTimeout(30000);
    	        conn.setConnectTimeout(30000);
    	        conn.connect();
    	        is = conn.getInputStream();
    	        loaded = Drawable.createFromStream(is, "");
    	        is.close();
    		}catch(MalformedURLException e){
    			loaded = null;
    		}catch(IOException e){
    			loaded = null;
    		}


			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					loaded = null;
				}
			}
			if ( loaded != null ){
				final Drawable tempdraw = loaded;
				Handler handler = new Handler(ViewIconAdButton.this.getContext().getMainLooper());
				// メーンスレッド以外からView等へアクセスする場合は、Handlerを介して実行する。
				handler.post(new Runnable() {
				    public void run() {
				    	// _destroyed is read when the posted task runs, so a destroy that comes
				    	// between the download and the posting still keeps the image from being
				    	// set.
				    	if( ViewIconAdButton.this != null && !_destroyed ){
				    		ViewIconAdButton.this.setImageDrawable(tempdraw);
				    		_canPress = true;
				    	}
				    }
				});

			}
        }
    }
}
