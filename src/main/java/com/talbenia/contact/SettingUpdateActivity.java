package com.talbenia.contact;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.util.WebdataUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: not an Activity of its own but a helper of the screen that creates it.
 *
 * Asks the version server (WebdataUtil.forceUpdate) for the current software version:
 * {"code":"901","currentSoftwareVersion":{"forced":bool,"url":String,"versionName":String}}.
 * When versionName differs from the running version the download is offered; the apk goes to
 * the same directory as DialActivity's forced update and is then handed to the installer.
 */
public class SettingUpdateActivity {


	/**
	 * Used as the dialog and toast context and to start the installer, so it must be a live
	 * Activity, not the application context.
	 */
	private Activity activity;
	/**
	 * Created only when the user accepts the download; AsyncDown uses it on the UI thread, so it
	 * already exists when the task starts.
	 */
	private ProgressDialog pBar;

	public SettingUpdateActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param userAsked 用户手动检查时, 已是最新版本或检查失败也要提示
	 */
	public void startUpdate(final boolean userAsked, final String currentVersionName) {
		// The version query is network I/O, so it runs off the UI thread; onPostExecute shows the
		// dialogs back on the UI thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return WebdataUtil.forceUpdate(activity.getApplicationContext());
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Any other code is handled like "no newer version".
					if ("901".equals(object.getString("code"))) {
						JSONObject version = object.getJSONObject("currentSoftwareVersion");
						String newest = version.getString("versionName");
						// Plain inequality, not ordering, so a server version older than the
						// running one is offered too.
						if (!newest.equals(currentVersionName)) {
							showUpdateDialog(newest, version.getString("url"));
							return;
						}
					}
					if (userAsked) {
						showNoUpdateDialog();
					}
				} catch (JSONException e) {
					if (userAsked) {
						Toast.makeText(activity, "检查更新失败,请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	private Dialog createDialog(int layout, String message) {
		Dialog dialog = new Dialog(activity, R.style.updateDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
		return dialog;
	}

	private void showUpdateDialog(String newest, final String url) {
		final Dialog dialog = createDialog(R.layout.update, "发现新版本" + newest + ",是否下载更新?");
		dialog.findViewById(R.id.iv_update_app).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				pBar = new ProgressDialog(activity);
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setTitle("正在下载");
				// Not cancelable, so the bar stays until onPostExecute cancels it, on success and
				// on failure alike.
				pBar.setCancelable(false);
				pBar.show();
				new AsyncDown().execute(url);
			}
		});
		dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showNoUpdateDialog() {
		final Dialog dialog = createDialog(R.layout.no_update, "当前已是最新版本");
		dialog.findViewById(R.id.iv_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 下载新版本的apk, 返回下载好的文件, 失败时为null */
	class AsyncDown extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				// -1 when the server sends no length; then no progress is published.
				long count = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.talbenia.contact");
				dir.mkdirs();
				// The file name is the URL's last path segment, e.g. ".../app.apk" gives
				// "app.apk"; an earlier file of the same name is overwritten.
				File file = new File(dir, params[0].substring(params[0].lastIndexOf("/") + 1));
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				long done = 0;
				int ch;
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
					done += ch;
					if (count > 0) {
						// done is a long, so done * 100 cannot overflow int; e.g. 512000 of
						// 1024000 bytes gives 50.
						publishProgress((int) (done * 100 / count));
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				// null tells onPostExecute to show the failure toast instead of starting the
				// installer.
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			pBar.cancel();
			if (file == null) {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity, "下载成功!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
}
