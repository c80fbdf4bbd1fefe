/*
 * Captures the current GL frame as a PNG, saves it under the public pictures folder and opens a
 * share intent carrying a comment. A static _screenshot value links the calls. takeScreenShot sets
 * 1 and stores the text, and a caller that sees chkTakeScreenShot true calls tweetScreenShot with
 * a GL10. That call sets 2, reads and converts the pixels, and posts the save and share to the
 * main thread, which sets 3. chkEndScreenShot then reports completion, and resetScreenShot returns
 * the value to 0.
 */
package jp.belranex.Entry;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ScreenShot {
	private static int _screenshot = 0;
	private static String _comment = "";

	/*
	 * 終了チェック
	 */
	public static boolean chkEndScreenShot() {
		return (3 == _screenshot);
	}

	public static boolean chkTakeScreenShot() {
		return (1 == _screenshot);
	}

	/*
	 * スクリーンショットを保存して共有する
	 */
	private static void doTweet(final Context context, final Bitmap screenshot, final String comment) {

		// Saving and starting the share activity are posted to the main looper, so they run off
		// the thread that read the pixels.
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					// 共有用画像の保存先
					String path = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).getPath()
							+ "/"
							+ context.getPackageName() + "/screenshot.png";

					// 親ディレクトリを集める
					File f = new File(path);
					// Ancestors are gathered from the file up to the root, then created
					// root-first; mkdir on an existing folder just returns false, and an exception
					// for any one folder is ignored.
					Vector<File> temp = new Vector<File>();
					{
						File every_file = f;
						while (true) {
							File getFile = every_file.getParentFile();
							if (null == getFile) {
								break;
							}
							temp.add(getFile);
							every_file = getFile;
						}
					}
					// 上の階層から順に作成
					for (int i = temp.size() - 1; i >= 0; --i) {
						try {
							File getFile = temp.get(i);
							getFile.mkdir();
						} catch (Exception e) {
						}
					}

					// 保存
					FileOutputStream fos = new FileOutputStream(path, false);
					// PNG is lossless, so the quality value has no effect; the stream was opened
					// with append false, so each shot overwrites the same file.
					screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();

					// 共有
					ContentResolver resolver = context.getContentResolver();
					// CONTENT URIを作成(アンドロイド内のメタデータなどに登録する)
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, "screenshot.png");
					values.put(MediaStore.Images.Media.DISPLAY_NAME, "screenshot.png");
					values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
					values.put(MediaStore.Images.Media.ORIENTATION, 0);
					values.put(MediaStore.Images.ImageColumns.DATA, f.getPath());
					// The size is read after the file has been written and closed.
					values.put(MediaStore.Images.ImageColumns.SIZE, f.length());
					Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					// Intentを作成 画像を指定
					Intent intent = new Intent();
					// IntentにActionをセット
					intent.setAction(Intent.ACTION_SEND);
					// MIMEタイプセット
					intent.setType("image/png");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.putExtra(Intent.EXTRA_TEXT, comment);

					// SNS選択画面起動
					context.startActivity(intent);

				} catch (Exception e) {
					// Any failure in saving, registering or sharing ends here, and the bitmap is
					// still recycled and the state still set to 3, so callers waiting on
					// chkEndScreenShot are not left waiting.
					Toast.makeText(context, "スクリーンショットの保存に失敗しました。", Toast.LENGTH_SHORT)
							.show();
				}

				if (null != screenshot) {
					screenshot.recycle();
				}

				_screenshot = 3;
			}
		});
	}

	/*
	 * スクリーンショットの処理後の処理を消す
	 */
	public static void resetScreenShot() {
		_screenshot = 0;
	}

	/*
	 * スクリーンショットを撮るリクエスト
	 */
	public static void takeScreenShot(String comment) {
		_screenshot = 1;
		_comment = comment;
	}

	/*
	 * スクリーンショットの撮影
	 */
	public static void tweetScreenShot(Context context, GL10 gl10) {
		// 処理中のフラグを立てる
		_screenshot = 2;
		// Read once, so a new takeScreenShot() during the save does not change this share text.
		String comment = _comment;
		// 実機との表示密度の差を補正して画面サイズを求める
		int w = (int) GameDisplay.instance().getGAME2HW_X(
				BaseActivity.gameScreenW());
		int h = (int) GameDisplay.instance().getGAME2HW_Y(
				BaseActivity.gameScreenH());
		// One int per pixel, holding the four RGBA bytes that glReadPixels writes.
		int[] b = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);

		ib.position(0);

		gl10.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

		// RとBを入れ替え、上下を反転する
		int[] bt = new int[w * h];
		// Each int keeps bits 24-31 and 8-15 and swaps bits 0-7 with 16-23, so 0xFF112233 becomes
		// 0xFF332211, the ARGB order createBitmap expects. Row i goes to row h-i-1 because GL rows
		// start at the bottom.
		for (int i = 0; i < h; ++i) {
			for (int j = 0; j < w; ++j) {
				int pix = b[i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				bt[(h - i - 1) * w + j] = pix1;
			}
		}

		// この段階で画像を作る
		Bitmap screenshot = Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565);

		doTweet(context, screenshot, comment);
	}
}
