/*
 * Settings screen with two lists: the first checks for a newer version or opens the air-quality
 * level and standard dialogs, and the second opens help or about. A version check shows a waiting
 * dialog, runs the GetVersion web call on a fresh HandlerThread and posts the reply back to the
 * handle handler on the main thread. That handler compares the reply with the installed
 * versionName and either reports no update or offers one. Accepting starts downFile, which streams
 * the package to /sdcard/update on its own thread while a timer drives a progress notification,
 * then opens the install screen. Back needs two presses, re-armed on each resume.
 */
package com.mh.aqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.WebServiceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {
	ListView firstListView;
	ListView secondListView;
	/**
	 * Bound to the worker HandlerThread's looper; replaced on each check and used by handle to
	 * drop a still-pending runnable.
	 */
	Handler mHandler;
	private AlertDialog.Builder builder;
	/**
	 * Waiting dialog from the latest check; handle and the update dialog's buttons dismiss it, so
	 * it must exist before the worker is started.
	 */
	private Dialog checkDialog;
	/**
	 * Set by the first back press and cleared in onResume.
	 */
	private boolean exit = false;
	/**
	 * Runs on the worker looper, not the UI thread; the reply travels in a what=0 message under
	 * the key "data" so that all dialog work happens in handle.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String res = WebServiceHelper.CallWebservice1("GetVersion",
					SettingActivity.this);
			Message m = handle.obtainMessage();
			m.what = 0;
			Bundle b = new Bundle();
			b.putString("data", res);
			m.setData(b);
			handle.sendMessage(m);
			// 每次检查都新建一个线程，检查完就结束它
			Looper.myLooper().quit();
		}
	};

	/**
	 * Created on the main thread while the activity is built, so its messages run where dialogs
	 * may be shown.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					mHandler.removeCallbacks(runnable);
					String hret = msg.getData().getString("data");
					// An empty reply, or one without a Version key, is treated as up to date.
					if (hret.equals("") || !hret.contains("Version")) {
						checkDialog.dismiss();
						AlertDialog.Builder build = new AlertDialog.Builder(
								SettingActivity.this);
						build.setIcon(R.drawable.icon57);
						build.setTitle("闵行空气质量提示信息");
						build.setMessage("您当前是最新版本，无需更新");
						build.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								});
						build.show();
					} else {
						final HashMap<String, Object> map = parseJsonMulti(hret);
						// GetVersion returns an empty name if the package lookup fails, which
						// makes the float parse below throw.
						String verCode = GetVersion();

						// 无法解析的回复同没有版本信息
						if (map == null || Float.parseFloat(map.get("verCode").toString()) <= Float.parseFloat(verCode)) {
							checkDialog.dismiss();
							AlertDialog.Builder build = new AlertDialog.Builder(
									SettingActivity.this);
							build.setIcon(R.drawable.icon57);
							build.setTitle("闵行空气质量提示信息");
							build.setMessage("您当前是最新版本，无需更新");
							build.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							build.show();
						} else {
							doNewVersionUpdate(verCode, map);
						}
					}

				}
			} catch (NumberFormatException e) {
				// 版本号无法比较时也关掉“正在检查”
				checkDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		secondListView = (ListView) findViewById(R.id.setting_lv2);
		firstListView = (ListView) findViewById(R.id.setting_lv1);
		setListViews();

	}

	private void setListViews() {
		ArrayList<String> datas = new ArrayList<String>();

		datas.add("检查新版本");
		datas.add("空气质量等级");
		datas.add("标准参考");
		final MyAdapter adapter = new MyAdapter(this, datas);
		firstListView.setAdapter(adapter);

		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				adapter.notifyDataSetChanged();
				switch (i) {
				case 0:

					// The check only starts when a connection is reported; otherwise a notice
					// dialog is shown and nothing is sent.
					if (ConnectInternetHelper.isConnectInternet(SettingActivity.this)) {
					builder = new AlertDialog.Builder(SettingActivity.this);
					builder.setIcon(R.drawable.icon57);
					builder.setTitle("闵行空气质量提示信息");
					builder.setMessage("正在检查，请稍后…");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					// show() returns the dialog, which is kept so handle and the update buttons
					// can close it later.
					checkDialog = builder.show();
					HandlerThread thread = new HandlerThread("UpdateThreed");
					thread.start();
					// The Handler is bound to the new thread's looper, so posting runnable moves
					// the network call off the UI thread.
					mHandler = new Handler(thread.getLooper());
					mHandler.post(runnable);
					}
					else
					{
						AlertDialog.Builder builders = new AlertDialog.Builder(
								SettingActivity.this);
						builders
								.setTitle("提示信息");
						builders
								.setMessage("抱歉，由于网络连接问题，无法为您更新闵行空气质量数据，请检查您的网络连接或稍后再试。");
						builders.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

									}
								});
						builders.show();
					}

					break;
				case 1:
					Setting_explainDialog explainDialog = new Setting_explainDialog(
							SettingActivity.this, R.style.dialog);
					explainDialog.show();
					break;
				case 2:
					Setting_explainDialog1 explainDialog1 = new Setting_explainDialog1(
							SettingActivity.this, R.style.dialog);
					
					explainDialog1.show();
					break;
				default:
					break;
				}
			}
		});

		ArrayList<String> dataxx = new ArrayList<String>();
		dataxx.add("帮助");
		dataxx.add("关于");

		final MyAdapterx adapterx = new MyAdapterx(this, dataxx);
		secondListView.setAdapter(adapterx);

		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				adapterx.notifyDataSetChanged();
				switch (i) {
				case 0:
					Intent i2 = new Intent(SettingActivity.this,
							AboutDiagle.class);
					startActivityForResult(i2, 2);
					break;
				case 1:
					Setting_aboutDialog aboutDialog = new Setting_aboutDialog(
							SettingActivity.this, R.style.dialog);
					aboutDialog.show();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first non-repeated back press is consumed with a hint; a second press, or a
		// held-key repeat, returns false from this override.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!exit) {
				exit = true;
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the two-press exit each time the screen comes back.
		exit = false;
	}

	/**
	 * Asks with a message such as "当前版本:1.2, 发现新版本:1.3, 是否更新?"; checkDialog stays open behind it
	 * until one of the buttons closes it.
	 */
	private void doNewVersionUpdate(String verCode,
			final HashMap<String, Object> map) {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verCode);
		sb.append(", 发现新版本:");
		sb.append(map.get("verCode").toString());
		sb.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(SettingActivity.this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								checkDialog.dismiss();
								// An empty verPath closes the dialogs without downloading
								// anything.
								if (!map.get("verPath").toString().equals("")) {
									downFile(map.get("verPath").toString());
								}

							}
						})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								checkDialog.dismiss();

							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails; handle
	 * compares it as a float.
	 */
	public String GetVersion() {
		String vname = "";

		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			vname = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return vname;

	}

	/**
	 * Expects {"Version":[{verName, verCode, verDesc, verPath}, ...]} and reads only the first
	 * element; a missing key, bad JSON or an empty array (opt(0) gives null, so getString throws)
	 * all end in null.
	 */
	private HashMap<String, Object> parseJsonMulti(String strResult) {
		HashMap<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			JSONObject jsonObj = new JSONObject(strResult);
			JSONArray jsonObjs = jsonObj.getJSONArray("Version");
			jsonObj = (JSONObject) jsonObjs.opt(0);
			map.put("verName", jsonObj.getString("verName"));
			map.put("verCode", jsonObj.getString("verCode"));
			map.put("verDesc", jsonObj.getString("verDesc"));
			map.put("verPath", jsonObj.getString("verPath"));
		} catch (JSONException e) {
			map = null;
		} catch (Throwable e) {
			map = null;
		}
		return map;
	}

	void downFile(final String httpUrl) {
		new Thread() {
			NotificationManager notificationManager;
			Notification notification;
			private RemoteViews notificationViews;
			private Timer timer;
			private TimerTask task;
			static final int notificationID = 0x1;
			static final int updateProgress = 0x1;
			static final int downloadSuccess = 0x2;
			static final int downloadError = 0x3;
			// Bytes written to the file so far, added to after every read.
			private int totalSize = 0;
			// Content length reported by the connection; -1 when the server sends none.
			private int realSize = 0;
			// Built with the thread object on the calling main thread, so it runs on the main
			// looper; the timer and the download loop only send it messages.
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == updateProgress) {
						// 设置进度条
						if (totalSize > 0) {
							// Example: 2,560 of 10,240 bytes gives 25.0, so the bar shows 25 of
							// 100; nothing changes until the first chunk arrives.
							float percent = totalSize * 100.0F / realSize;
							DecimalFormat df = new DecimalFormat("0.00");
							df.format(percent);
							notificationViews.setViewVisibility(
									R.id.progressTv, View.GONE);
							notificationViews.setProgressBar(
									R.id.progressBar, 100, (int) percent, false);
							notification.contentView = notificationViews;
							notificationManager.notify(notificationID,
									notification);
						}
					} else if (msg.what == downloadSuccess) {
						notificationViews.setViewVisibility(R.id.progressTv,
								View.VISIBLE);
						notificationViews
								.setViewVisibility(R.id.progressBar, View.GONE);
						notificationViews.setProgressBar(R.id.progressBar, 100,
								100, false);
						notification.contentView = notificationViews;
						notification.tickerText = "下载完成";
						notificationManager.notify(notificationID, notification);
						// Stops the 500 ms progress ticks now that the download is over.
						if (timer != null && task != null) {
							timer.cancel();
							task.cancel();
							timer = null;
							task = null;
						}

						// Same path that run() writes to, so the install intent points at the
						// downloaded package.
						Uri uri = Uri.fromFile(new File("/sdcard/update/",
								getResources().getString(R.string.apk_name)));
						Intent install_apk = new Intent("android.intent.action.VIEW");
						install_apk.setDataAndType(uri,
								"application/vnd.android.package-archive");
						PendingIntent contentIntent = PendingIntent.getActivity(
								SettingActivity.this, 0, install_apk, 0);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.contentIntent = contentIntent;
						notification.contentView.setTextViewText(R.id.progressTv, "下载完成，点击安装");
						notificationManager.notify(notificationID, notification);
						// The install screen opens at once, and the notification is removed right
						// after.
						startActivity(install_apk);
						notificationManager.cancel(notificationID);
					} else if (msg.what == downloadError) {
						if (timer != null && task != null) {
							timer.cancel();
							task.cancel();
							timer = null;
							task = null;
						}

						// Failure only stops the ticks and removes the notification; no message is
						// shown here.
						notificationManager.cancel(notificationID);
					}
				};
			};

			/**
			 * 初始化通知栏
			 */
			private void initNotification() {
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// 自定义的通知栏布局
				notification = new Notification();
				notification.icon = R.drawable.icon57;
				notification.tickerText = "正在下载";
				notificationViews = new RemoteViews(getPackageName(),
						R.layout.down_notification);
				notificationViews.setImageViewResource(R.id.download_icon,
						R.drawable.icon57);
			}

			/**
			 * 基于Android定时器功能的通知栏进度条动画处理
			 */
			private void handlerTask() {
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(updateProgress);
					}
				};
				// First tick after 500 ms, then every 500 ms until success or error cancels it.
				timer.schedule(task, 500, 500);
			}

			@Override
			public void run() {
				initNotification();
				handlerTask();
				File file = null;
				URL myURL;
				// Every failure path goes through this callback, which turns it into a
				// downloadError message; the text passed in is not used.
				DownloadFileCallback callback = new DownloadFileCallback() {

					@Override
					public void downloadError(String error) {
						handler.sendEmptyMessage(downloadError);
					}

				};
				// mkdir creates only this last folder level; the package is then written here
				// under the apk_name resource.
				File tmpFile = new File("/sdcard/update");
				if (!tmpFile.exists()) {
					tmpFile.mkdir();
				}
				file = new File("/sdcard/update/"
						+ getResources().getString(R.string.apk_name));
				try {
					myURL = new URL(httpUrl);
					try {
						HttpURLConnection conn = (HttpURLConnection) myURL
								.openConnection();
						conn.connect();

						realSize = conn.getContentLength();
						InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buf = new byte[256];
						double len = 0;
						if (conn.getResponseCode() < 400) {
							// len is never changed, so the loop ends only when read returns zero
							// or less, at the end of the stream.
							while (len <= 100) {
								if (is == null) {
									break;
								}
								int numRead = is.read(buf);
								if (numRead <= 0) {
									break;
								} else {
									fos.write(buf, 0, numRead);
								}
								totalSize += numRead;
							}
						} else {
							Toast.makeText(SettingActivity.this, "连接超时",
									Toast.LENGTH_SHORT).show();
							callback.downloadError("下载失败");
						}
						conn.disconnect();
						fos.close();
						is.close();
						// Success needs exactly the advertised size: 10,240 of 10,240 bytes
						// installs, while 8,000 of 10,240 or an unknown length of -1 goes to the
						// error message.
						if (totalSize == realSize && totalSize != 0) {
							handler.sendEmptyMessage(downloadSuccess);
						} else {
							// 没有长度或没下载完：停止进度定时器
							callback.downloadError("下载失败");
						}
					} catch (IOException e) {
						callback.downloadError("下载失败");
					}
				} catch (MalformedURLException e) {
					callback.downloadError("下载失败");
				}
			};
		}.start();
	}

}
