/*
 * Hosts the game as an activity: onCreate builds a GameSystem that starts with a SceneSplash,
 * places five web overlay views, all hidden, in one FrameLayout, and makes the system the content
 * view. Lifecycle callbacks are forwarded to the system and overlays. _PlayerData is loaded on
 * resume and saved on pause, and textures, sounds, the system and the overlays are released on
 * destroy. viewVisible and askReview post their UI work to the main looper, so any thread holding
 * this activity can call them. The back key is swallowed on press and finishes the activity on
 * release.
 */
package com.selnovo.dragon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.belranex.BASE.ViewBannerAdFrame;
import jp.belranex.BASE.ViewBigAdFrame;
import jp.belranex.BASE.ViewEndingFrame;
import jp.belranex.BASE.ViewIconAdFrame;
import jp.belranex.BASE.ViewOverlayWebView;
import jp.belranex.BASE._DEFINE;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.GameSystem;
import jp.belranex.GAME.SceneSplash;
import jp.belranex.TEXTURE.TextureManager;

public class __Game extends BaseActivity {

    // 広告表示
    private ViewBigAdFrame _bigAdFrame = null; 
    /**
     * Each overlay reference is set to null in onDestroy and every other use checks for null, so
     * work posted before destruction that runs afterwards skips released views.
     */
    private ViewBannerAdFrame _bannerAdFrame = null;
    private ViewOverlayWebView _helpFrame = null;
    private ViewEndingFrame _compFrame = null;
    private ViewIconAdFrame _iconAdFrame = null;
    /**
     * Null until onCreate and again after onDestroy; onKeyUp only finishes the activity while it
     * is set.
     */
    private GameSystem _system = null;
    
    /**
     * アプリ評価を依頼する
     */
    public void askReview() {
        // Every call adds one to the boot count, whether or not a dialog appears. Starting from 0,
        // the first two calls show nothing and the third (cnt 3) shows the dialog if asking is
        // still allowed. The new count is only persisted at the next save in onPause.
        final int cnt = _PlayerData.instance()._boot_cnt + 1;
        final boolean can_ask = _PlayerData.instance()._can_ask;
        
        if((cnt >= 3) && can_ask) {
            // AlertDialog has to be built and shown on the main thread, hence the post.
            new Handler(getMainLooper()).post(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(__Game.this);
                    alertDialog.setMessage("今後も無料でアップデートを提供できるよう、このアプリに５つ星の評価をお願いしますm(__)m");
                    // Choosing this button leaves _can_ask true, so the dialog comes back on the
                    // next call.
                    alertDialog.setNegativeButton("後で", null);
                    // Both this button and the positive one clear _can_ask, which stops future
                    // prompts once it is saved.
                    alertDialog.setNeutralButton("以後表示しない",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            _PlayerData.instance()._can_ask = false;
                        }
                    });
                    alertDialog.setPositiveButton("実行", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            _PlayerData.instance()._can_ask = false;
                            
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.selnovo.dragon");
                            
                            // ACTION_VIEW hands the store page link to whichever app handles it.
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);
                        }
                    });
                    AlertDialog alert = alertDialog.create();
                    alert.show(); 
                }
            });
        }
        _PlayerData.instance()._boot_cnt = cnt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState, 640, 960, 60, false, false);
        
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display dp = wm.getDefaultDisplay();
        // GameDisplay receives both the physical display size and the game screen size before any
        // overlay is created.
        GameDisplay.instance().setDisplayData(dp.getWidth(), dp.getHeight(), gameScreenW(), gameScreenH());
        
        // Overlays are added in the order below; in a FrameLayout later children draw above
        // earlier ones, so the big ad frame is topmost and the icon ad frame lowest.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        _iconAdFrame = new ViewIconAdFrame(this);
        // Every overlay starts hidden; viewVisible decides later which ones appear.
        _iconAdFrame.setVisibility(View.GONE);
        frameLayout.addView(_iconAdFrame);
        
        _bannerAdFrame = new ViewBannerAdFrame(this);
        _bannerAdFrame.setVisibility(View.GONE);
        _bannerAdFrame.changeURL("http://apps.example/apps/dragon_android/ad_game.html");
        frameLayout.addView(_bannerAdFrame);
        
        _helpFrame = new ViewOverlayWebView(this);
        _helpFrame.setVisibility(View.GONE);
        _helpFrame.changeURL("http://apps.example/apps/dragon_android/help.html");
        frameLayout.addView(_helpFrame);
        
        _compFrame = new ViewEndingFrame(this, "http://apps.example/apps/dragon_android/fin.html");
        _compFrame.setVisibility(View.GONE);
        frameLayout.addView(_compFrame);
        
        _bigAdFrame = new ViewBigAdFrame(this);
        _bigAdFrame.setVisibility(View.GONE);
        _bigAdFrame.changeURL("http://apps.example/apps/dragon_android/ad_big.html");
        frameLayout.addView(_bigAdFrame);

        // The layout holding the overlays goes to GameSystem together with the first scene; the
        // system, not the layout, becomes the content view.
        _system = new GameSystem(this, frameLayout, new SceneSplash(), null);
        
        TextureManager.instance().setTexState(true, 1.0f);

        setContentView(_system);
    }
    
    @Override
    protected void onDestroy() {
        // Textures and sound clips are released before the system and overlays, and
        // super.onDestroy runs last, after all members are torn down.
        _DEFINE.destoryTex();
        Sound.instance().destroy();
        
        if(_system != null) {
            _system.destory();
            _system = null;
        }
        
        if(_helpFrame != null) {
            _helpFrame.destroy();
            _helpFrame = null;
        }
        
        if(_bigAdFrame != null) {
            _bigAdFrame.destroy();
            _bigAdFrame = null;
        }
        
        if(_bannerAdFrame != null) {
            _bannerAdFrame.destroy();
            _bannerAdFrame = null;
        }
        
        if(_iconAdFrame != null) {
            _iconAdFrame.destroy();
            _iconAdFrame = null;
        }
        
        if(_compFrame != null) {
            _compFrame.destroy();
            _compFrame = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the press keeps the base class from acting on back at key-down, so only the
        // release below decides what happens.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true even when _system is null keeps the key from reaching the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(_system != null) {
                finish();
            }
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        
        // Overlays and the system are paused first and player data is saved after them, so the
        // save captures state once the game has stopped; super.onPause comes last.
        if(_bigAdFrame != null) {
            _bigAdFrame.pause();
        }
        if(_helpFrame != null) {
            _helpFrame.pause();
        }

        if(_bannerAdFrame != null) {
            _bannerAdFrame.pause();
        }
        
        if(_compFrame != null) {
            _compFrame.pause();
        }
        
        if(_system != null) {
            _system.pause();
        }
        _PlayerData.instance().save(this);
        
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Player data is loaded before the system resumes, so the game continues from stored
        // values, including the master volume that Sound.play reads.
        super.onResume();
        
        _PlayerData.instance().load(this);
        
        if(_system != null) {
            _system.resume();
        }

        if(_compFrame != null) {
            _compFrame.resume(this);
        }
        
        if(_bannerAdFrame != null) {
            _bannerAdFrame.resume(this);
        }
        
        if(_bigAdFrame != null) {
            _bigAdFrame.resume(this);
        }
        
        if(_helpFrame != null) {
            final float rg = GameDisplay.instance().rg();
            // The margin is ox() plus 35 times rg(), truncated to int: with ox() 10 and rg() 1.5
            // it is 10 + 52.5 = 62.5, giving 62.
            final int margin = (int)(GameDisplay.instance().ox() + (rg * 35.0f));
            _helpFrame.resume(this, margin, 0, 550, 320, 320);
        }
    }

    public void viewVisible(final boolean comp,
            final boolean help,
            final int bannerAD,
            final boolean iconAD,
            final int iconAD_under_paddeing,
            final boolean bigAD) {
        // The flags are captured as finals and applied later on the main thread; each field is
        // read when the runnable runs, so overlays destroyed in between are skipped.
        new Handler(getMainLooper()).post(new Runnable() {
            public void run() {
                {
                    final ViewEndingFrame view = _compFrame;
                    if(view != null) {
                        view.setVisibility(comp ? View.VISIBLE: View.GONE);
                    }
                }
                {
                    final ViewIconAdFrame view = _iconAdFrame;
                    if(view != null) {
                        {
                            // Each offset is oy() plus a distance multiplied by rg(), cast to int:
                            // with oy() 20, rg() 1.5 and a padding of 100 it is 20 + 150 = 170.
                            int offset = (int)(GameDisplay.instance().oy() + (iconAD_under_paddeing * GameDisplay.instance().rg()));
                            view.changeUnderPadding1(offset);
                        }
                        {
                            // The second padding uses a fixed 860 rather than the caller's value.
                            int offset = (int)(GameDisplay.instance().oy() + (860.0f * GameDisplay.instance().rg()));
                            view.changeUnderPadding2(offset);
                        }

                        view.setVisibility(iconAD ? View.VISIBLE: View.GONE);
                    }
                }
                {
                    final ViewOverlayWebView view = _helpFrame;
                    if(view != null) {
                        // Padding is updated even when the help view is hidden.
                        view.setVisibility(help ? View.VISIBLE: View.GONE);
                        
                        int offset = (int)(GameDisplay.instance().oy() + (129.0f * GameDisplay.instance().rg()));
                        view.changeUnderPadding(offset);
                    }
                }
                {
                    final ViewBannerAdFrame view = _bannerAdFrame;
                    if(view != null) {
                        // A bannerAD of 1 or 2 loads one of two pages at the same 99 offset; any
                        // other value, including 0, hides the banner.
                        if(1 == bannerAD) { 
                            view.changeURL("http://apps.example/apps/dragon_android/ad_game.html");
                            int offset = (int)(GameDisplay.instance().oy() + (GameDisplay.instance().rg() * 99.0f));
                            view.changeUnderPadding(offset);
                            view.setVisibility(View.VISIBLE);
                        } else if(2 == bannerAD) {
                            view.changeURL("http://apps.example/apps/dragon_android/ad_zukan.html");
                            int offset = (int)(GameDisplay.instance().oy() + (GameDisplay.instance().rg() * 99.0f));
                            view.changeUnderPadding(offset);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                {
                    final ViewBigAdFrame view = _bigAdFrame;
                    if(view != null) {
                        // Showing the big ad reloads its page every time; hiding it leaves the
                        // page as it is.
                        if(bigAD) {
                            view.changeURL("http://apps.example/apps/dragon_android/ad_big.html");
                            int offset = (int)(GameDisplay.instance().oy() + (119.0f * GameDisplay.instance().rg()));
                            view.changeUnderPadding(offset);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}
