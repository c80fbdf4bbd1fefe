/*
 * FrameLayout that stacks an on-demand GL view, an optional ad view and a FunctionalView, and runs
 * an update thread paced by BaseActivity.fps. The update thread reads MyINPUT, updates the
 * SceneManager and asks for renders; the GL renderer thread draws the scene; UI-thread touches
 * feed MyINPUT; _sync guards the scene and input shared by all three. resume starts the thread and
 * the GL view, pause stops the loop by clearing _running and joining, and destory releases the
 * children. The renderer only flags surface creation, and the update thread then drives
 * TextureManager until textures are ready.
 */
package jp.belranex.Entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.MyINPUT;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.LIB.View.ChangePageListenar;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.TextureManager;

//タッチイベントやGLSurfaceviewのインプットした情報をMyINPUTクラスに送ります
@SuppressLint("ViewConstructor")
public class GameSystem extends FrameLayout {
	final private Object _sync = new Object();// 同時実行の防止です

	private Thread _update_thread = null;// 更新スレッドです

	// ゲームループの終了フラグです
	private volatile boolean _running = false;

	// 処理間のフレーム時間です
	private long _frameDiff = 0;
	// フレームの開始時間です
	private long _startTimer = 0;

	// GLSurfaceViewです
	private MyGLSurfaceView _glview = null;
	// OPENGL命令を発行できるクラスです
	private GL10 _gl10 = null;

	//GLの描画を最後に強制的に要求した時刻です
	private long _force_GL_timer = 0;
	
	// シーンマネージャーです
	private SceneManager _scene = null;

	// タッチイベントやAcelometerを取得する画面です
	private FunctionalView _funcView = null;

	// MyINPUTです
	private MyINPUT _input = null;

	// ページ移動のためのクラスです
	private ChangePageListenar _listenar = null;

	// サーフェイスが生成されたことを通知するフラグです　レンダースレッドの場合は
	// OPENGLの関数をたたいてのテクスチャのアップデートができないため
	// 更新スレッドに送ります　更新スレッドが受け取ると処理をブレイクします
	private boolean _sufaceCreateWait = false;

	/**
	 * コンストラクタです
	 * @param context Context
	 * @param Ad AdViewのインスタンスです
	 * @param currentScene 最初のシーンです
	 * @param listenar ViewからActivityを操作できるインターフェースです
	 */
	@SuppressWarnings({"deprecation"})
	public GameSystem(Context context, View Ad, Iscene currentScene, ChangePageListenar listenar) {
		// All fields are still null here, so each null-checked setup block runs once. Children
		// added later draw on top: GL view at the bottom, then the ad, then FunctionalView.
		super(context);

		_listenar = listenar;

		if (_input == null) {
			_input = new MyINPUT();
		}

		if (_scene == null) {
			_scene = new SceneManager(currentScene);
		}

		// GLSurfaceViewを設定します
		if (_glview == null) {
			FrameLayout Base = new FrameLayout(context);
			Base.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			_glview = new MyGLSurfaceView(context);
			_glview.setId(1);
			_glview.setFocusableInTouchMode(true);
			_glview.setFocusable(true);
			_glview.requestFocus();
			_glview.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// The config chooser is set before setRenderer, as GLSurfaceView requires; false asks
			// for a config without a depth buffer.
			_glview.setEGLConfigChooser(false);
			_glview.setOnTouchListener(new GLtouch());
			_glview.setRenderer(new GLrenderer());// RENDERER
			Base.removeView(_glview);
			Base.addView(_glview);
			// This must follow setRenderer; frames are drawn only on requestRender or surface
			// events.
			_glview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			addView(Base);
		}

		// AdViewのインスタンスがあれば登録します
		if (Ad != null) {
			removeView(Ad);
			addView(Ad);
		}

		if (_funcView == null) {
			_funcView = new FunctionalView(context);
			removeView(_funcView);
			addView(_funcView);
		}
	}

	/**
	 * このViewを破棄します
	 */
	public void destory() {
		// Under _sync, so the renderer and update thread see the nulls and skip their work.
		// Stopping the loop is left to pause; here the thread reference is only dropped.
		synchronized (_sync) {
			// FunctionalViewの破棄です
			if (_funcView != null) {
				_funcView.destory();
				_funcView = null;
			}

			// GL用のSurfaceViewの破棄です
			if (_glview != null) {
				removeView(_glview);
				_glview = null;
			}

			// SceneManagerの破棄です
			if (_scene != null) {
				_scene.destroy();
				_scene = null;
			}

			// インプットの破棄です
			if (_input != null) {
				_input.destory();
				_input = null;
			}

			// ページを移動させるためのリスナーです
			_listenar = null;

			_gl10 = null;

			_update_thread = null;

			//サブViewを破棄する
			removeAllViews();
		}
	}

	/**
	 * このViewを一時停止します
	 */
	public void pause() {
		_gl10 = null;

		// Joining happens outside _sync because the loop takes _sync each frame; the wait can last
		// one frame or a one-second surface wait.
		try {
			// 更新スレッドを終了させます
			_running = false;
			if (_update_thread != null) {
				_update_thread.join();
			}
		} catch (InterruptedException e) {
			// 終了待ちを割り込まれた場合はログに残します
			Thread.interrupted();
			MyLogWriter.expLog(e);
		}
		_update_thread = null;

		synchronized (_sync) {
			if (_funcView != null) {
				_funcView.pause();
			}

			if (_scene != null) {
				_scene.pause(getContext());
			}
		}

		// GLの中断です
		if ((BaseActivity.glReleaseFlg()) && (_glview != null)) {
			_glview.onPause();
		}
	}

	/**
	 * このViewを再開します
	 */
	public void resume() {
		_gl10 = null;
		_running = true;
		// The frame clock restarts here, so the first frame does not count the time spent paused.
		_startTimer = System.currentTimeMillis();
		// 更新スレッドを開始します
		if (_update_thread == null) {
			// After pause the reference is null, so each resume starts a new thread.
			_update_thread = new Thread(update, "update");
			_update_thread.start();
		} else if (_update_thread.getState() == Thread.State.TERMINATED) {
			_update_thread.start();
		}

		// GLの再開をします
		if (_glview != null) {
			// Resuming the GL view can recreate the surface, which triggers onSurfaceCreated and
			// the texture wait in the loop.
			_glview.onResume();
		}

		synchronized (_sync) {
			if (_input != null) {
				_input.init();
			}

			if (_scene != null) {
				_scene.resume(getContext());
			}

			if (_funcView != null) {
				_funcView.resume();
			}
		}
	}

	/**
	 * 次のシーンへ遷移します
	 * @param next 次のシーン
	 */
	public void setNextScene(Iscene next) {
		if (_scene != null) {
			_scene.setNextScene(next);
		}
	}

	/****************************************************************************
	 * 内部クラス GLrenderer
	 ****************************************************************************/
	class GLrenderer implements GLSurfaceView.Renderer {
		public void onDrawFrame(GL10 gl10) {
			_gl10 = gl10;
			// Clears to fully transparent black, matching the translucent surface format.
			gl10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			synchronized (_sync) {
				if (_scene != null) {
					_scene.rendering(gl10);

					// The screenshot is taken after the scene is drawn, so it contains this frame.
					if(ScreenShot.chkTakeScreenShot()){
						ScreenShot.tweetScreenShot(getContext(), gl10);
					}
				}
			}
		}

		// サーフェイスチェンジ
		public void onSurfaceChanged(GL10 gl10, final int realw, final int realh) {
			_gl10 = gl10;

			GameDisplay GD = GameDisplay.instance();
			final int gw = BaseActivity.gameScreenW();
			final int gh = BaseActivity.gameScreenH();
			// Recomputes the mapping with the real surface size, replacing the display-size values
			// set in BaseActivity.onCreate, then hands the same scale and offsets to
			// TextureManager.
			GD.setDisplayData(realw, realh, gw, gh);

			final float rg = GD.rg();
			final float ox = GD.ox();
			final float oy = GD.oy();
			TextureManager tm = TextureManager.instance();
			tm.changeGL(gl10, gw, gh, realw, realh, rg, ox, oy);
			_scene.setFrame(gw, gh);
		}

		// サーフェイス生成
		public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
			TextureManager.instance().surfaceCreated();
			// Texture work is only flagged here; the update thread carries it out.
			_sufaceCreateWait = true;
		}
	}

	/****************************************************************************
	 * 内部クラス GLtouch
	 ****************************************************************************/
	class GLtouch implements OnTouchListener {
		public boolean onTouch(View view, MotionEvent event) {
			boolean ret = false;
			// While paused, touches are not consumed and false is returned.
			if (_running) {
				synchronized (_sync) {
					if (_input != null) {
						ret = _input.TOUCH(view, event);
					}
				}
			}
			return ret;
		}
	}

	// 更新用スレッドです
	final private Runnable update = new Runnable() {
		public void run() {
			while (_running) {
				// The frame's start time, not the current time, drives the once-per-second render
				// check.
				long now = _startTimer;

				// テクスチャが安全に使えるか確認します
				boolean chktex = TextureManager.instance().chkTexSafe();

				// サーフェイスが生成されたことを受けるターンです
				if (_sufaceCreateWait == true) {
					// The flag clears only once textures are safe, so this branch repeats every
					// second until then, resetting input and skipping scene updates each time.
					if (chktex) {
						_sufaceCreateWait = false;
					}
					TextureManager.instance().running(getContext(), _gl10,
							_glview);
					synchronized (_sync) {
						if (_input != null) {
							_input.init();
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.interrupted();
						MyLogWriter.expLog(e);
					}
					// The wait is not game time: the next frame starts its clock from here.
					_startTimer = System.currentTimeMillis();
					continue;
				}

				// These stay 0 when input has been released.
				int touch = 0;
				int tx = 0;
				int ty = 0;

				// FunctionalViewを更新します
				if (_funcView != null) {
					_funcView.update();
				}

				// インプットを更新します
				synchronized (_sync) {
					if (_input != null) {
						_input.update();
						touch = _input.touch();
						tx = _input.tx();
						ty = _input.ty();
					}
				}

				// シーンを更新します
				synchronized (_sync) {
					if (_scene != null) {
						// Any pending scene switch happens before this frame's update.
						_scene.sceneChange(getContext(), _funcView);

						String pageFlow = _scene.update(_funcView, _frameDiff,
								touch, tx, ty);

						if (_listenar != null) {
							_listenar.changeView(pageFlow);
						}

						// 一秒に一回は必ず描画を要求します
						if ((_scene.bRender())
								|| (1000 < now - _force_GL_timer)) {
							if (_glview != null) {
								_glview.requestRender();
							}
							_force_GL_timer = now;
						}
					}
				}

				// テクスチャの処理を実行します
				TextureManager.instance().running(getContext(), _gl10, _glview);

				long endNow = System.currentTimeMillis();
				try {
					// Sleeps for what is left of the frame: 33 ms interval minus 10 ms of work
					// gives 23; 40 ms of work gives -7, raised to 1.
					long interval = BaseActivity.fpsi() - (endNow - _startTimer);
					if(interval < 1){
						interval = 1;// 最低でも1ミリ秒待ちます
					}
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					Thread.interrupted();
					MyLogWriter.expLog(e);
				}
				long startNow = System.currentTimeMillis();
				// The difference includes the sleep, so it is close to the frame interval when
				// work fits within it.
				_frameDiff = startNow - _startTimer;
				_startTimer = startNow;
			}
		};
	};
}
