/*
 * Shows a WebView ad panel over the game, offset from the bottom-left corner and loaded only while
 * the panel is visible. resume must run first: it rebuilds the view tree sized by the display
 * ratio, and pause or destroy tear it down again. Visibility drives loading.
 * setVisibility(VISIBLE) loads the stored URL with the WebView hidden, and the WebViewClient
 * reveals it with a zoom-in once the page finishes, or keeps it hidden if an error was reported.
 * Links to any URL other than the stored one are handed to an external ACTION_VIEW activity
 * instead of loading in place.
 */
package jp.belranex.BASE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.belranex.Entry.GameDisplay;

public class ViewOverlayWebView extends FrameLayout
{

	private LinearLayout _child = null;
	private WebViewClient _client = null;
	private String _toURL = null;
    /**
     * Set by onReceivedError and cleared only by setVisibility, so after a failure every later
     * page finish keeps the WebView hidden until the panel's visibility is set again.
     */
    private boolean _error = false;

	// パデイング
	private ViewPadding _under = null;
	private WebView _webview = null;
    private LinearLayout _webviewFL = null;
    /**
     * Holds the visibility seen at the last successful page finish; the initial -9999 matches no
     * View constant, so the first page finished while visible is animated.
     */
    private int lastVisible = -9999;

	public ViewOverlayWebView(Context context)
	{
		super(context);
	}
	/**
	 * Does nothing before resume has created the spacer.
	 */
	public void changeUnderPadding(int under_padding)
	{
        if( _under != null ) {
            _under.change(under_padding);
            invalidate();
        }
	}

    /**
     * url must be non-null. A changed URL is loaded at once only when the WebView exists and the
     * panel is visible; otherwise it is stored and loaded by the next setVisibility(VISIBLE).
     */
    public void changeURL( String url )
    {
        if( url.equals(_toURL) == false ) {
            _toURL = url;

            if( _webview != null ) {

                if( getVisibility() == VISIBLE )
                {
                    _webview.loadUrl(_toURL);
                }
            }

        }
    }

    // 作成
	private void create(Context context)
	{

		// Rebuilding on every resume tears down and replaces any earlier tree, so repeated resume
		// calls neither stack duplicates nor leave an old WebView running.
		destroy();
		removeAllViews();
		_child = new LinearLayout(context);
		_child.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		_child.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		_child.setOrientation(LinearLayout.HORIZONTAL);
		addView(_child);

        // The client is built here but attached in resume, which reads _client after this method
        // returns.
        _client = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

                // A failed load blanks the page and hides the WebView instead of revealing an
                // error page.
                if( _error ) {
                    // ロード失敗
                    view.getSettings().setJavaScriptEnabled(false);
                    view.stopLoading();
                    view.loadUrl(null);
                    view.setVisibility(View.GONE);
                }else {
                    view.setVisibility(View.VISIBLE);

                    int v = getVisibility();
                    // Animates only when the panel is visible and was not already visible at the
                    // previous finish, so reloads while it is shown do not zoom again.
                    if (v == VISIBLE && v != lastVisible) {

                        // Scales from 0 to full size around the view's centre over 500 ms, and
                        // setFillAfter keeps the final state.
                        ScaleAnimation a = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        a.setDuration(500);
                        a.setStartTime(System.currentTimeMillis());
                        a.setFillAfter(true);
                        view.startAnimation(a);
                    }

                    lastVisible = v;
                }

			}

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                _error = true;
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels the WebView's own load. Only the stored URL may load in
				// place; anything else opens in an external activity, and with no stored URL
				// nothing opens at all.
				boolean ret = true;
				view.setVisibility(View.GONE);
                if( _webviewFL != null )
                {
                    _webviewFL.setVisibility(View.GONE);
                }

				if( _toURL != null ) {
					if (url.equals(_toURL) == true) {
						super.shouldOverrideUrlLoading(view, url);
						ret = false;
					} else {
						Uri uri = Uri.parse(url);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(i);
					}
				}
				return ret;
			}

		};

	}

	// 破棄
	public void destroy()
	{
		if( _webview != null )
		{
			_webview.clearCache(true);
			_webview.stopLoading();
			_webview.setWebChromeClient(null);
			_webview.setWebViewClient(null);
			_webview.destroy();
			_webview = null;
		}
		if( _child != null ) {
			_child.removeAllViews();
			_child = null;
		}
        _client = null;
	}

	/**
	 * Releases the WebView the same way destroy does, so resume must rebuild it before the panel
	 * is shown again.
	 */
	public void pause()
	{
		if( _webview != null )
		{
			_webview.clearCache(true);
			_webview.stopLoading();
			_webview.setWebChromeClient(null);
			_webview.setWebViewClient(null);
			_webview.destroy();
			_webview = null;
		}
		if( _child != null ) {
			_child.removeAllViews();
			_child = null;
		}
        _client = null;
	}

    // 再開
	public void resume( Context context, int offset_x, int offset_y, int width, int height, int origin_width ) {

        create(context);

        float expansion_ratio = GameDisplay.instance().rg();

        int _w = (int) (expansion_ratio*width);
        // Height follows the width scale: width 300, origin_width 600, height 200 and ratio 2 give
        // _w 600 and _h 200.
        int _h = (int) (1.0f * width / origin_width * height * expansion_ratio);

        // コンテンツX位置
        View p_x = new View(context);
        _child.addView(p_x);
        // This fixed-width spacer shifts the panel offset_x px from the left edge.
        p_x.setLayoutParams(new LinearLayout.LayoutParams(offset_x,5));

        LinearLayout _l = new LinearLayout(context);
        _l.setBackgroundColor(Color.TRANSPARENT);
        _l.setOrientation(LinearLayout.VERTICAL);
        _child.addView(_l);

        _webviewFL = new LinearLayout(context);
        _webviewFL.setBackgroundColor(Color.BLACK);
        _webviewFL.setGravity(Gravity.CENTER);
        _webviewFL.setOrientation(LinearLayout.HORIZONTAL);
        // Ten extra pixels leave a 5 px black border on each side of the centred WebView.
        _webviewFL.setLayoutParams(new FrameLayout.LayoutParams(_w+10,_h+10));
        _webviewFL.setVisibility(View.GONE);

        _l.addView(_webviewFL);

        _webview = new WebView(context);
        // Initial scale, in percent, that fits origin_width content into _w; with _w 600 and
        // origin_width 600 it is 600*100/601, which gives 99.
        _webview.setInitialScale(_w * 100 / (origin_width+1));
        _webview.setLayoutParams(new LinearLayout.LayoutParams(_w, _h));
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.setVerticalScrollbarOverlay(true);
        _webview.setWebViewClient(_client);
        _webview.loadUrl(null);
        _webview.getSettings().setBuiltInZoomControls(false);
        _webview.getSettings().setSupportZoom(false);
        _webviewFL.addView(_webview);

        // 広告オフセット
        _under = new ViewPadding(context, offset_y);
        _l.addView(_under);
    }

    @Override
    public void setVisibility(int vis) {

        super.setVisibility(vis);
        // Each visibility change clears the error flag so that the next load can reveal the page.
        _error = false;
        // Hiding is remembered, so the next page shown after it zooms in again.
        if( vis != View.VISIBLE ) lastVisible = vis;

        if( _webview != null && _webviewFL != null )
        {
            if( vis != View.VISIBLE )
            {
                // Hiding also turns off scripts and stops loading, so the hidden page does no
                // work.
                _webview.getSettings().setJavaScriptEnabled(false);
                _webview.stopLoading();
                _webview.loadUrl(null);
                _webview.setVisibility(View.GONE);
                _webviewFL.setVisibility(View.GONE);

            }else {

                // The page reloads on every show and the WebView stays hidden; onPageFinished
                // reveals it once the page is ready.
                _webview.getSettings().setJavaScriptEnabled(true);
                _webview.loadUrl(_toURL);
                _webview.setVisibility(View.GONE);
                _webviewFL.setVisibility(View.VISIBLE);
            }
        }
    }
}
