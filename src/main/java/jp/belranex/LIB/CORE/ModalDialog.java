package jp.belranex.LIB.CORE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

//モーダルダイアログ
public class ModalDialog {
	/**
	 * Set before the dialog is built and cleared only by its close or cancel listeners, so at most
	 * one dialog is queued or showing at a time. open is synchronized, so two threads cannot both
	 * pass the check.
	 */
	static volatile boolean _open = false;

	public static synchronized void open(
			final Context context,
			final String title,
			final String mes
	) {
		if (_open == true) return;
		_open = true;

		// Posted to the main looper because dialogs must be built and shown on the UI thread; open
		// itself may be called from any thread.
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(mes);
				// Not cancelable, so the close button is the usual way to reset _open.
				builder.setCancelable(false);
				builder.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						_open = false;
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						_open = false;
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
}
