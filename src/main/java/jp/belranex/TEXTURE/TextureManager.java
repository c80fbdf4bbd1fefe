/*
 * Loads, counts and draws GL textures keyed by a manage id taken from a path or message id. Create
 * calls add a MesPack to _createList and count a pending request. The "texloading" thread, which
 * running starts, builds each bitmap from text or from an image file, then queues generateTexture
 * on the GL thread to upload it and file it in _texture with its request count. deleteTexture
 * lowers that count, and at zero it queues the GL name for running to delete. surfaceCreated puts
 * every loaded texture back in the queue and blocks drawing until the reload ends; _sync guards
 * the shared state.
 */
package jp.belranex.TEXTURE;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLU;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.LIB.CORE.MyUtil;

public class TextureManager {
	private static TextureManager _instance=new TextureManager();

	/**
	 * One lock for the outer class, its inner classes, the loading thread and the runnables posted
	 * to the UI thread.
	 */
	private final Object _sync=new Object();

	private final Buffer _buf;
	private long _cache_manageid=0;
	/**
	 * Holds one Buffer.get result; it is reset when a texture is removed, on pause and when the
	 * surface is created.
	 */
	private Etexture _cache_tex=null;

	/**
	 * Set by surfaceCreated and cleared by running once chkTexSafe holds; while it is set
	 * render_basic draws nothing.
	 */
	private boolean _reCreate=false;
	private boolean _fillter=true;
	/**
	 * _fillter is copied into each new Etexture. _base_scale multiplies reported sizes and is
	 * passed to kf.fb.
	 */
	private float _base_scale=1.0f;

	private final LoadingDialog _loadingDialog;
	private final ThreadManage _thread;

	//コンストラクタ
	private TextureManager() {
		_buf=new Buffer();
		_loadingDialog=new LoadingDialog();
		_thread=new ThreadManage();
		setTexState(true,1.0f);//テクスチャのフィルタ生成設定,ベースのテクスチャ拡大率
	}

	public static TextureManager instance() {
		return _instance;
	}

	//描画設定
	public void changeGL(final GL10 gl,int game_width,int game_height,int sw,int sh,
		final float scale_x,float x,float y) {
//同期実行
		synchronized(_sync) {
			// A unit square as a triangle strip, also used as the default texture coordinates.
			// render_basic scales it to each sprite and sets that sprite's own texcoord pointer.
			float[] vertices={0.0f,0.0f, 0.0f,1.0f, 1.0f,0.0f, 1.0f,1.0f};

			// GL10 pointer calls read from direct buffers in native byte order.
			ByteBuffer vbb=ByteBuffer.allocateDirect(vertices.length*4);//float=4bytes
			vbb.order(ByteOrder.nativeOrder());
			FloatBuffer vb=vbb.asFloatBuffer();
			vb.put(vertices);
			vb.position(0);

			ByteBuffer texbb=ByteBuffer.allocateDirect(vertices.length*4);
			texbb.order(ByteOrder.nativeOrder());
			FloatBuffer texb=texbb.asFloatBuffer();
			texb.put(vertices);
			texb.position(0);

			gl.glShadeModel(GL10.GL_FLAT);
			gl.glDisable(GL10.GL_DITHER);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_MULTISAMPLE);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glDisable(GL10.GL_POINT_SMOOTH);
			gl.glDisable(GL10.GL_LINE_SMOOTH);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

			gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);

			gl.glClearColor(1.0f,1.0f,1.0f,1.0f);

			gl.glVertexPointer(2,GL10.GL_FLOAT, 0,vb);
			gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,texb);

			setRenderAlphaType(gl, 0);

			gl.glViewport(0,0,sw,sh);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Margins are divided by scale_x into game units: with scale_x 2 and x 40, left is -20
			// and right is game_width+20. Bottom is game_height+y and top is -y, so y grows
			// downward. A scale_x of 0 drops the margins.
			final float scale=(0.0f==scale_x)?0.0f:1.0f/scale_x;
			x*=scale;y*=scale;
			GLU.gluOrtho2D(gl,
				/*left*/   -x,
				/*right*/  game_width+x,
				/*bottom*/ game_height+y,
				/*top*/    -y);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
	}

	//テクスチャのリロード安全性チェック
	public boolean chkTexSafe(){
		synchronized(_sync) {
			// True when no loader thread is held and nothing waits to be built.
			return !_thread.isAlive()&&0==_buf._createList.size();
		}
	}

	//MES(メッセージ用の文字列テクスチャ生成)
//テクスチャ生成分だけ数をカウントアップする
	public void createMessageTexture(String ID,String MES,Paint paint) {
		synchronized(_sync) {
//対象のCGがない場合のみ
			if(MES!=null) {
				// SparseIntArray.get gives 0 for a missing key, so the first request pends 1. Two
				// requests before the upload make the texture start with createCnt 2.
				int mid=EtexManageID.path2Manageid(ID);
				Etexture t=_buf.get(mid);
				if(t==null) {
					MesPack pack=new MesPack();
					pack.ID=ID;
					pack.MES=MES;
					pack.paint=paint;
					_buf._createList.add(pack);
					_buf._pending.put(mid,_buf._pending.get(mid)+1);
				}

				// Already loaded: the call only adds to its request count.
				if(t!=null) {
					t.createCnt(t.createCnt()+1);
					if(t.pack()!=null)
						MyLogWriter.log("createMessageTexture",t.pack().ID+"   "+t.createCnt());
				}
			}
		}
	}

	//Image(イメージ用のテクスチャ生成)
//テクスチャ生成分だけ数をカウントアップする
	public void createTexture(String fileName) {
		synchronized(_sync) {
//対象のCGがない場合のみ
			int mid=EtexManageID.path2Manageid(fileName);
			Etexture t=_buf.get(mid);
			if(t==null) {
				MesPack pack=new MesPack();
				pack.ID=fileName;
				pack.MES=null;
				pack.paint=null;
				_buf._createList.add(pack);
				_buf._pending.put(mid,_buf._pending.get(mid)+1);
			}
			if(t!=null) {
				t.createCnt(t.createCnt()+1);
				if(t.pack()!=null)
					MyLogWriter.log("createTexture",t.pack().ID+"   "+t.createCnt());
			}
		}
	}

	//テクスチャ削除
//同期実行
	public void deleteTexture(String fileName) {
		synchronized(_sync) {
			int mid=EtexManageID.path2Manageid(fileName);
			// Reads _texture directly, without the cache. At count 0 the GL name goes to
			// _removeList for running to delete, and a count below 0 throws. If the texture is not
			// loaded, one pending request is dropped: two creates and one delete before the upload
			// leave a count of 1.
			Etexture t=_buf._texture.get(mid);
			if(t != null) {
				t.createCnt(t.createCnt()-1);
				if(t.pack() != null)
					MyLogWriter.log("deletetex",t.pack().ID+"   "+t.createCnt());
				if(t.createCnt()<0)
					throw new RuntimeException();
				if(0==t.createCnt()) {
					_buf._removeList.add(t.texid());
					_buf._texture.remove(mid);
					t.destroy();
					if(_cache_manageid==mid) _cache_tex=null;
				}
			} else if(0<_buf._pending.get(mid)) {
				// A texture still waiting for its upload gives up one of its requests.
				_buf._pending.put(mid,_buf._pending.get(mid)-1);
			}
		}
	}

//開放処理
	public void destory() {
		// Empties both maps; _createList, _removeList and the GL names are left as they are.
		synchronized(_sync) {
			if(_buf._texture!=null)
				_buf._texture.clear();
			_buf._pending.clear();
		}
	}

	/**
	 * Gives 0 for an unknown id; Buffer.get takes the lock itself.
	 */
	public int getTextureHeight(int mid) {
		int ret=0;
		Etexture t=_buf.get(mid);
		if(t!=null)
			ret=(int)(t.height()*_base_scale);
		return ret;
	}

	public int getTextureWidth(int mid) {
		int ret=0;
		Etexture t=_buf.get(mid);
		if(t!=null)
			ret=(int)(t.width()*_base_scale);
		return ret;
	}

	/**
	 * Drops the cache, stops the loader (this waits until it ends) and closes the dialog.
	 */
	public void pause(Context context) {
		_cache_manageid=0;
		_cache_tex=null;
		_thread.pause();
		_loadingDialog.dialogClose();
	}

	public void render_basic(GL10 gl,E2dKeyFrame kf,int scrollx,int scrolly) {
		if(_reCreate) return;

		// Alpha bytes 0..255 map to 0..1, and near-zero alpha is skipped.
		float alpha=kf.alpha()/255.0f;
		if(alpha<0.001f) return;

		float sx=kf.scalex();
		float sy=kf.scaley();
		int x=kf.x()+scrollx;
		int y=kf.y()+scrolly;
		int w=kf.w();
		int h=kf.h();

		{
			// A scaled size under one pixel is skipped: w 10 with sx 0.05 gives 0.
			w=(int)(w*sx);
			if(w<1) return;
		}
		{
			h=(int)(h*sy);
			if(h<1) return;
		}
		// Skips sprites that end left of or above 0, or that start more than their own size past
		// the game screen.
		if(x+w<0||y+h<0) return;
		int sw=BaseActivity.gameScreenW();
		int sh=BaseActivity.gameScreenH();
		if(x-w>sw||y-h>sh) return;

		// A texture still loading gives null and the sprite is skipped.
		Etexture t=_buf.get(kf.tex_manageid());
		if(t == null) return;

//同期描画
		synchronized(_sync) {
			float r=kf.R()/255.0f;
			float g=kf.G()/255.0f;
			float b=kf.B()/255.0f;

			gl.glColor4f(r,g,b,alpha);

			int texid=t.texid();
			gl.glBindTexture(GL10.GL_TEXTURE_2D,texid);
			{
				FloatBuffer fb=kf.fb(t,_base_scale);
				// This return comes before glPushMatrix, so the matrix stack stays balanced.
				if(fb==null) return;
				fb.position(0);
				gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,fb);
			}

			float fx,fy,ofx,ofy,fw,fh;
			{
				fw=w;
				fh=h;
				// Position plus opx/opy; the size is multiplied by osx/osy, and fx/fy are half of
				// it.
				ofx=x+kf.opx();
				ofy=y+kf.opy();
				fw*=kf.osx();
				fh*=kf.osy();

				fx=fw*0.5f;
				fy=fh*0.5f;
			}

			boolean center=kf.center();
			float rot=kf.rotate();

			gl.glPushMatrix();
			{
				// With center, (ofx,ofy) is the quad's center; without it, it is the top-left
				// corner, and a half-size shift finds the center. Rotation is about z by rot
				// degrees, and the unit square is then scaled to fw×fh. For example, 100×50 at
				// (10,20) without center turns about (60,45).
				if(center)
					gl.glTranslatef(ofx,ofy,0);
				else
					gl.glTranslatef(ofx+fx,ofy+fy,0);

				gl.glRotatef(rot,0,0,1.0f);
				gl.glTranslatef(-fx,-fy,0);
				gl.glScalef(fw,fh,1);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,4);
			}
			gl.glPopMatrix();
		}
	}

	public void resume() {
	}

//実行メイン(loadingThreadを生成)
	public void running(Context context,GL10 gl,MyGLSurfaceView view) {
		synchronized(_sync) {
			// While reloading, running either ends the reload (flag cleared, dialog closed) or
			// makes sure the dialog is requested.
			if(_reCreate) {
//再ロード設定,且つ新規テクスチャがなく,且つスレッドがない場合
				if(chkTexSafe()) {
					_reCreate=false;
					_loadingDialog.dialogClose();
				} else {
//リロード中の進捗設定(生成中のみ更新)
					_loadingDialog.dialogCreate(context);
				}
			}
			if(gl==null||view==null) return;

//削除待ちがない場合のみ
			final ArrayList<Integer> rmlist=_buf._removeList;
			// The loader restarts only when no deletions wait: close reaps a finished thread and
			// open starts one if packs are queued.
			if(rmlist.isEmpty()) {
				_thread.close();
				_thread.open(gl,view,context);
			}

//消すべきテクスチャが一枚以上あれば削除
			while(!rmlist.isEmpty()) {
				// Each name is deleted on the GL thread; texid is captured per pass.
				final int texid=rmlist.get(0);
				rmlist.remove(0);

				view.queueEvent(new Runnable() {
					@Override
					public void run() {
						int[] textures={texid,};
						gl.glDeleteTextures(1,textures,0);
					}
				});
			}
		}
	}

	/**
	 * Type 1 is additive; any other value gives normal alpha blending.
	 */
	public void setRenderAlphaType(GL10 gl,int type) {
		synchronized(_sync) {
			switch(type) {
				case 1: //加算ブレンド
					gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
					break;
				default:
//半透明
					gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
					break;
			}
		}
	}

	/**
	 * Not locked; it affects only textures built later.
	 */
	public void setTexState(boolean fillter,float base_scale) {
		_fillter=fillter;
		_base_scale=base_scale;
	}

//インスタンスはそのままにテクスチャだけ全消去(安全な再ロードの為)
	public void surfaceCreated() {
		// Moves each loaded texture's pack back to _createList and sets its pending count to
		// createCnt, so the new upload restores the same count. _reCreateMax records the queue
		// size for the progress dialog.
		synchronized(_sync) {
			SparseArray<Etexture> tex_list=_buf._texture;

			while(1<=tex_list.size()) {
				int key=tex_list.keyAt(0);
				Etexture e=tex_list.get(key);
				tex_list.remove(key);
				if(e!=null) {
					_buf._createList.add(e.pack());
					// The rebuilt texture keeps the count of requests it had.
					_buf._pending.put(key,e.createCnt());
				}
			}
			tex_list.clear();
			// Names of the old context are gone with it and must not be deleted in the new one.
			_buf._removeList.clear();
			_cache_manageid=0;
			_cache_tex=null;

			_reCreate=true;
			_loadingDialog._reCreateMax=_buf._createList.size();
		}
	}

//テクスチャ生成待ち画像管理
	class Buffer {
		/**
		 * Packs load in HashSet iteration order, not in request order.
		 */
		private final HashSet<MesPack> _createList=new HashSet<MesPack>();
		/**
		 * GL names waiting for running to delete them on the GL thread.
		 */
		private final ArrayList<Integer> _removeList=new ArrayList<Integer>();
		private final SparseArray<Etexture> _texture=new SparseArray<Etexture>();
		// Requests made for each id while its texture has not reached _texture yet.
		private final SparseIntArray _pending=new SparseIntArray();

		//キャッシュからテクスチャを検索
		private Etexture get(int mid) {
			// A miss caches null as well, and the next call for that id looks it up again.
			Etexture r;
			synchronized(_sync) {
				// The cache is read under the lock, and a cached miss is looked up again, so a
				// texture that has just loaded is seen at once.
				if(_cache_manageid==mid&&_cache_tex!=null)
					return _cache_tex;
				r=_buf._texture.get(mid);
				_cache_manageid=mid;
				_cache_tex=r;
			}
			return r;
		}
	}

	class LoadingDialog {
		private ProgressDialog _waitDialog=null;
		/**
		 * Queue size when the reload began; progress is this minus the packs that remain.
		 */
		private int _reCreateMax=0;

		private void dialogClose() {
//closeがUIThread外からも呼ばれるので同期処理
			synchronized(_sync) {
				if(_waitDialog!=null) {
					_waitDialog.dismiss();
					_waitDialog=null;
				}
			}
		}

//同期処理
		private void dialogCreate(Context context) {
			// The posted runnable checks again under the lock, since several posts may be queued;
			// under 50 packs no dialog is shown.
			if(_waitDialog==null) {
				Handler h=new Handler(context.getMainLooper());
				h.post(
					new Runnable() {
						@Override
						public void run() {
							synchronized(_sync) {
								// A reload that already ended shows no dialog.
								if(_waitDialog==null&&_reCreate) {
									final int MAX=_reCreateMax;
//50枚未満の時は表示しない
									if(MAX<50)
										_waitDialog=null;
									else {
										ProgressDialog d=new ProgressDialog(context);
										d.setMessage("準備中…");
										d.setCancelable(false);
										d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										d.setMax(MAX);
										d.setProgress(0);
										d.show();
										_waitDialog=d;
									}
								}
							}
						}
					}
				);
			}
		}

		private void dialogProgress(Context context) {
			if(_waitDialog != null) {
				Handler h=new Handler(context.getMainLooper());
				h.post(
					new Runnable() {
						@Override
						public void run() {
							synchronized(_sync) {
								if(_waitDialog != null) {
									// With a max of 80 and 30 left, progress shows 50.
									int next=_reCreateMax-_buf._createList.size();
									_waitDialog.setProgress(next);
								}
							}
						}
					}
				);
			}
		}
	}

	class ThreadManage {
		/**
		 * Stays set after the thread ends until close or pause joins it, so isAlive and chkTexSafe
		 * still report work until then.
		 */
		private Thread _loadingThread=null;
		private boolean _pause=false;

//load後に確認した場合のみ
		private void close() {
			// Joins only a thread that has already ended, so the call does not wait.
			if(_loadingThread!=null&&!_loadingThread.isAlive()){
				try{
					_loadingThread.join();
					_loadingThread=null;
				}catch(InterruptedException e){
					Thread.interrupted();
					MyLogWriter.expLog(e);
				}
			}
		}

	/**
	 * Runs on the GL thread from the runnables the loader queues.
	 */
	private void generateTexture(GL10 gl,Bitmap bmp,Etexture t,int mid){
		synchronized(_sync){
			// The first upload of an id takes all its requests; a second upload of the same id, or
			// one whose requests were all deleted while it waited, is dropped.
			final int cnt=_buf._pending.get(mid);
			_buf._pending.delete(mid);
			if(0==cnt||null!=_buf._texture.get(mid)) {
				if(bmp!=null) bmp.recycle();
				return;
			}
//テクスチャを用意する
			if(bmp!=null) {
//テクスチャリソースのあるもののみ実行する
				final int MAXSIZE=1024;
				// Power-of-two sizes from 8 up to 1024: width 300 gives 512 and height 5 gives 8.
				// A side above 1024 throws.
				int sizex=8;
				int sizey=8;
				int w=bmp.getWidth();
				int h=bmp.getHeight();
				while(sizex<MAXSIZE&&w>sizex) sizex*=2;//横のサイズを計算
				while(sizey<MAXSIZE&&h>sizey) sizey*=2;//縦のサイズを計算

				if(MAXSIZE<w){//1024pixelを超えるものは取り扱わない
					Log.e("textureError", "1024<w  "+t.pack().ID);
					throw new RuntimeException();
				}
				if(MAXSIZE<h){//1024pixelを超えるものは取り扱わない
					Log.e("textureError", "1024<h  "+t.pack().ID);
					throw new RuntimeException();
				}

				t.width(w);
				t.height(h);
				t.sizex(sizex);
				t.sizey(sizey);

				// A new GL name is made and bound, then stored in the Etexture.
				int[] textures=new int[1];
				gl.glGenTextures(1,textures,0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D,textures[0]);
				t.texid(textures[0]);

//テクスチャフィルタ
				if(t.filter()) {
					// Linear or nearest filtering by t.filter(); both clamp at the edges.
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_ENV_COLOR,-1.0f);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
				} else  {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_ENV_COLOR,-1.0f);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
				}

				int imgW=t.width();
				int imgH=t.height();
				int texW=t.sizex();
				int texH=t.sizey();
				// The bitmap is handed over with the new name bound and is recycled at once, so it
				// is not used after this.
				MyUtil.nativetexload(bmp,imgW,imgH,texW,texH);
				bmp.recycle();
			}

//カウントは要求の数から始まるのでここで初期化
			t.createCnt(cnt);
			// The texture becomes visible to get and render_basic only at this point.
			_buf._texture.append(mid,t);

			if(t.pack()!=null)
				MyLogWriter.log("texload",t.pack().ID+"   "+t.createCnt());
		}
	}

		private boolean isAlive(){
			return null!=_loadingThread;
		}


		private Runnable loadingThread(final GL10 gl,final MyGLSurfaceView view,final Context context){
			return new Runnable(){
				@Override
				public void run(){
					// Each pass takes one pack under the lock; the loop ends on pause, on
					// interrupt or when the queue is empty.
					while(!_pause) {
						int mid=0;
						Bitmap b=null;

						MesPack pack;
						try{
							// An interrupt here ends the loader.
							Thread.sleep(0);
						} catch(InterruptedException e) {
							Thread.interrupted();
							MyLogWriter.expLog(e);
							break;
						}

						synchronized(_sync){
//画像リストは再取得もあるので毎回回す
							Iterator<MesPack> ite=_buf._createList.iterator();
							if(!ite.hasNext()) break;

							pack=ite.next();
							ite.remove();

							if(null==pack) continue;
//ない場合のみ開始
							if(null!=pack){
//同じテクスチャが既にあれば無視する
								mid=EtexManageID.path2Manageid(pack.ID);
								Etexture t=_buf._texture.get(mid);
								// An id that is already loaded is dropped without a bitmap.
								if(null!=t) continue;
							}
						}

//リロード中の進捗設定
						_loadingDialog.dialogProgress(context);

						if(pack==null) continue;
						String path=pack.ID;
						if(path==null) continue;
						if(path.equals("")) continue;
//絶対パスの場合は/を外す
						if(path.charAt(0)=='/') path=path.substring(1,path.length());
//メインロード
						final int manageid=mid;
						final String MES=pack.MES;
						final Paint paint=pack.paint;

						if(paint!=null&&MES!=null) {
//文字テクスチャ生成
							float base_size=paint.getTextSize();
							Paint.Align align=paint.getTextAlign();

							paint.setTextAlign(Paint.Align.LEFT);

							Paint.FontMetrics fm=paint.getFontMetrics();
							int texbaseline=(int)-Math.ceil(fm.ascent);
							int texbottom=(int)Math.ceil(fm.descent);
							int w=(int)paint.measureText(MES);
							if(w==0) w=1;
							int h=texbaseline+texbottom;
							if(h==0) h=1;
							Bitmap bitmap=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);

							Canvas canvas=new Canvas(bitmap);
							canvas.drawColor(0x00000000,PorterDuff.Mode.CLEAR);
							canvas.drawText(MES,0,texbaseline,paint);

							// The caller's Paint gets its alignment and text size back after
							// drawing.
							paint.setTextAlign(align);
							paint.setTextSize(base_size);

							b=bitmap;
							if(b!=null) {
								final Etexture t=new Etexture();
								t.texid(-1);
								t.filter(_fillter);
								t.pack(pack);
								final Bitmap b2=b;

								// The GL thread gets the bitmap, and generateTexture recycles it.
								view.queueEvent(new Runnable() {
									@Override
									public void run() {
										generateTexture(gl,b2,t,manageid);
									}
								});
							}
						} else {
//事前キャッシュテクスチャ生成
							b=BaseActivity.loadBitmap(path);
							if(b!=null) {
								final Etexture t=new Etexture();
								t.texid(-1);
								t.filter(_fillter);
								t.pack(pack);
								final Bitmap b2=b;
								view.queueEvent(new Runnable() {
									@Override
									public void run() {
										generateTexture(gl,b2,t,manageid);
									}
								});
							}
						}
					}
				}
			};
		}

		private void open(GL10 gl, MyGLSurfaceView view, Context context) {
			// Starts only when packs wait and no thread is held.
			if(0!=_buf._createList.size()&&null==_loadingThread) {
				_pause=false;
				_loadingThread=new Thread(loadingThread(gl,view,context),"texloading");
				_loadingThread.start();
			}
		}

		/**
		 * Keeps setting _pause until the loader, which checks it at the top of each pass, has left
		 * its loop, then joins it and resets the flag.
		 */
		private void pause() {
			while(_loadingThread!=null){
				_pause=true;
				try{
					if(!_loadingThread.isAlive()){
						_loadingThread.join();
						_loadingThread=null;
					}
				}catch(InterruptedException e){
					Thread.interrupted();
					MyLogWriter.expLog(e);
				}
			}
			_pause=false;
		}
	}
}
