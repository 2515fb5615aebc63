/*
 * Builds the side drawer: a header that shows the signed-in user's avatar, name and group (or a
 * login prompt), and a fixed ten-row menu. The header redraws through refresh and refreshImage.
 * Those run at construction and again when the registered receiver gets login_sucess, logout or
 * refresh_userpic broadcasts. Changing the avatar is a chain of request codes: a gallery pick
 * (201) or camera shot (202) leads to the crop screen (203), whose result starts an upload task.
 * The hosting Activity must forward onActivityResult and call onDestroy. Background tasks fetch
 * user info, check cookie expiry, cache forum thread types and run offline article downloads.
 */
package com.selsario.digit.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ChangeSkinActivity;
import com.selsario.digit.activity.CropImageActivity;
import com.selsario.digit.activity.DownloadArticleListActivity;
import com.selsario.digit.activity.DraftActivity;
import com.selsario.digit.activity.FavouriteActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.MyCreationActivity;
import com.selsario.digit.activity.MySecondhandActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.SettingActivity;
import com.selsario.digit.activity.WriteFeedBackActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.downloader.DownloaderHelper2;
import com.selsario.digit.downloader.DownloaderMagazine2;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.miui.OSHelper;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.OfflineDownloadUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

/**
 * The context passed in must be an Activity for the avatar, camera and crop paths, because they
 * cast it to Activity to call startActivityForResult, requestPermissions and managedQuery.
 */
@SuppressLint("NewApi")
public class DigitView extends LinearLayout {
	private FrameLayout flHeader;
	private TextView tvSign;
	private ImageView ivDrawerArrow;
	private TextView tvDivider;
	private MenusListAdapter mAdapter;
	private Context context;
	/**
	 * Every progress update for the offline download is posted under this id, so each notify
	 * replaces the one notification instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 100;
	private ImageView ivDrawerDigit;
	private RelativeLayout rlPersonal;
	private RoundedImageView ivHead;
	private TextView tvName;
	private LinearLayout llLogin;
	private TextView tvLogin;
	private TextView tvGroup;
	/**
	 * These three fields are static, so they are shared by every instance and overwritten by
	 * whichever DigitView was constructed last; offlineDownload changes the builder's title, text
	 * and progress before each post.
	 */
	public static NotificationCompat.Builder mBuilder = null;
	public static Notification notification = null;
	public static NotificationManager manager = null;
	/**
	 * Registered in initialize and unregistered only in onDestroy; between those calls the view
	 * keeps reacting to login state broadcasts.
	 */
	private MyBroadcastReceive receive;
	private TextView tvDividerBottom;
	private TextView tvSeparate;
	/**
	 * Holds the path of the image last handed to the crop screen, whether it came from a gallery
	 * copy or a camera file.
	 */
	private String imagePath;
	/**
	 * Keeps the newest logout task so that starting another one can cancel it first; both logout
	 * paths replace it before executing.
	 */
	private GetDataTaskLogout logout;
	/**
	 * Kept after openCamera so that onActivityResult for request 202 can find the file the photo
	 * was written to.
	 */
	private CameraCommand cameraCommand;
	/**
	 * Indeterminate and not cancelable, so the user cannot dismiss it; it stays up until
	 * GetDataTask.onPostExecute dismisses it after the article list is fetched.
	 */
	private ProgressDialog downloadDialog;
	private ListView lvMenus;

	public DigitView(Context context) {
		super(context);
		this.context = context;
		// The layout is inflated with a null root, which drops the XML root's layout params, so
		// explicit MATCH_PARENT params are given to addView instead.
		addView(LayoutInflater.from(context).inflate(R.layout.digit, null),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

		// Runs after addView because initView looks up ids among the children just added; before
		// that every findViewById would return null.
		initialize();
	}

	private void initialize() {
		// Must come first: the adapter, refresh and every listener below use the fields that
		// initView assigns.
		initView();

		initProgressDialog();

		// 通知
		initNotification();

		mAdapter = new MenusListAdapter();
		lvMenus.setAdapter(mAdapter);

		// These three actions are the ones MyBroadcastReceive handles. The registration holds this
		// view until onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_sucess");
		intentFilter.addAction("logout");
		intentFilter.addAction("refresh_userpic");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, intentFilter);

		refresh();
		// User info and the session-expiry check run only when logged in. The info task uses the
		// thread pool so it is not queued behind the serial execute() tasks, such as the expiry
		// check.
		if (DigitApp.getInstance().IsLogin()) {
			new GetDataTaskUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new CheckOutDateTask().execute();
		}

		// 获取有哪些分区
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new GetDataTaskThreadType().execute();
			}
		}, 1500);

	}

	/**
	 * Sets the base icon, title and ticker. offlineDownload later changes title, text, time and
	 * progress on this same builder and posts it; the notification field keeps only this first
	 * build.
	 */
	private void initNotification() {
		mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
				.setAutoCancel(true)
				.setContentTitle("缓存中...")
				.setTicker("离线下载中...");

		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification = mBuilder.build();

	}

	/**
	 * The message set here is replaced by offlineDownload ("准备中...") and then by
	 * GetDataTask.onPreExecute before the dialog is dismissed.
	 */
	private void initProgressDialog() {

		downloadDialog = new ProgressDialog(context);
		downloadDialog.setMessage("缓存中...");
		downloadDialog.setIndeterminate(true);
		downloadDialog.setCancelable(false);

	}

	private void initView() {
		initStatusBarView();

		flHeader = (FrameLayout) findViewById(R.id.fl_header);
		tvDividerBottom = (TextView) findViewById(R.id.tv_divider_bottom);
		tvDivider = (TextView) findViewById(R.id.tv_divider);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		ivDrawerDigit = (ImageView) findViewById(R.id.iv_drawer_digit);
		ivDrawerArrow = (ImageView) findViewById(R.id.iv_drawer_arrow);
		lvMenus = (ListView) findViewById(R.id.lv_menus);

		ivHead = (RoundedImageView) findViewById(R.id.iv_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvGroup = (TextView) findViewById (R.id.tv_group);
		rlPersonal = (RelativeLayout) findViewById(R.id.rl_personal);
		llLogin = (LinearLayout) findViewById(R.id.ll_login);

		// persistLoad is called before reading uid and username so the Follow passed to the
		// profile screen carries the stored values; when logged out the tap opens the login screen
		// instead.
		ivHead.setOnClickListener (new NoDoubleClickListener () {

			@Override
			public void onNoDoubleClick(View v) {
				if (DigitApp.getInstance().IsLogin()) {
					DigitApp.getInstance().persistLoad();

					Follow follow = new Follow ();
					follow.setUid(DigitApp.getInstance().appSettings.uid);
					follow.setUsername(DigitApp.getInstance().appSettings.username);

					Intent intent = new Intent(context , PersonInfoActivityNew.class);
					intent.putExtra("follow" , follow);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context ,
							LoginActivity.class);
					context.startActivity(intent);

				}
			}

		});

		// The outer menu maps index 0 to the avatar source choice and index 1 to logout; index 2
		// has no branch, so picking it only closes the dialog.
		ivHead.setOnLongClickListener (new View.OnLongClickListener () {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String[] menu = {"更换头像", "退出登录", "取消"};
				builder.setItems(menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							String[] menu = {"从相册选择", "拍照", "取消"};
							builder.setItems(menu, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Gallery picks come back as request 201 and camera shots as
									// 202. On API 23 and above without CAMERA permission, only the
									// permission request with code 103 is made and the camera is
									// not opened in this branch.
									if (which == 0) {
										Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										((Activity) context).startActivityForResult(intent, 201);
									} else if (which == 1) {
										if (Build.VERSION.SDK_INT >= 23) {
											int checkPermission = ContextCompat.checkSelfPermission(context,
													Manifest.permission.CAMERA);
											if (checkPermission != PackageManager.PERMISSION_GRANTED) {
												ActivityCompat.requestPermissions((Activity) context,
														new String[]{Manifest.permission.CAMERA},
														103);
											} else {
												openCamera();
											}
										} else {
											openCamera();
										}
									}
								}
							});
							builder.show();
						} else if (which == 1) {
							if (DigitApp.getInstance().IsLogin()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage("确定退出？");
								builder.setTitle("注意");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										// Any earlier logout task is cancelled with interruption
										// and a fresh one is created, since an AsyncTask instance
										// can execute only once.
										if (logout == null) {
											logout = new GetDataTaskLogout();
										} else {
											logout.cancel(true);
											logout = null;
											logout = new GetDataTaskLogout();
										}

										// The cached avatar file is deleted while uid is still
										// set, because its path is derived from avatarbig plus
										// uid; after uid is cleared the same code would point at a
										// different file.
										DigitApp.getInstance().persistLoad();
										String url = Define.avatarbig + DigitApp.getInstance().appSettings.uid;
										String iconPath = Define.getFilenameForUrl(url);
										File iconFile = new File(iconPath);
										if (iconFile.exists()) {
											iconFile.delete();
										}
										// Login and uid are cleared and saved before refresh runs,
										// so the header is redrawn from the cleared settings.
										DigitApp.getInstance().appSettings.login = "";
										DigitApp.getInstance().appSettings.uid = "";
										DigitApp.getInstance().persistSave();
										// Runs in parallel with the UI. When it finishes it
										// broadcasts "logout", which this view's own receiver
										// handles by clearing groupname and calling refresh a
										// second time.
										logout.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										refresh();
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							} else {
								Intent intent = new Intent(context,
										LoginActivity.class);
								context.startActivity(intent);
							}
						}
					}
				});
				builder.show();
				// Returning true consumes the long press, so the click handler does not also fire.
				return true;
			}
		});

		// Same behaviour as tapping the avatar, so both header areas lead to the profile or to
		// login.
		rlPersonal.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				if (DigitApp.getInstance().IsLogin()) {

					DigitApp.getInstance().persistLoad();

					Follow follow = new Follow ();
					follow.setUid(DigitApp.getInstance().appSettings.uid);
					follow.setUsername(DigitApp.getInstance().appSettings.username);

					Intent intent = new Intent(context , PersonInfoActivityNew.class);
					intent.putExtra("follow" , follow);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// This block is visible only while logged out (see refresh), so it always goes straight to
		// login.
		llLogin.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context,
						LoginActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * A spacer as tall as the status bar is shown only when OSHelper.isTranslucentStatusMiUi and
	 * OSHelper.isFlyMe are both false and the API is below 23 or the model name contains "Le ".
	 * Otherwise the spacer keeps its layout's visibility.
	 */
	private void initStatusBarView() {
		tvSeparate = (TextView) findViewById(R.id.tv_separate);

		String phoneName = Build.MODEL;

		if (!OSHelper.isTranslucentStatusMiUi() && !OSHelper.isFlyMe() && (Build.VERSION.SDK_INT < 23 || (phoneName.contains("Le ")))) {
			tvSeparate.setVisibility(View.VISIBLE);
			tvSeparate.setHeight(OSHelper.getStatusBarHeight());
		}
	}

	/**
	 * Recolors the header directly. notifyDataSetChanged makes getView run again for visible rows,
	 * where each row's checkTheme picks up the new colors.
	 */
	public void changeTheme() {
		lvMenus.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
		tvSeparate.setBackgroundColor(ThemeResUtil.getToolbarColor());
		flHeader.setBackgroundColor(ThemeResUtil.getDrawerHeaderColor());
		tvDividerBottom.setBackgroundColor(ThemeResUtil.getDividerColor());

		tvDivider.setBackgroundColor(ThemeResUtil.getDrawerDividerColor());

		tvSign.setTextColor(ThemeResUtil.getDrawerSignColor());

		ivDrawerDigit.setImageResource(ThemeResUtil.getDrawerDigitRes());

		tvName.setTextColor (ThemeResUtil.getTitleColor ());

		ivDrawerArrow.setImageResource(ThemeResUtil.getDrawerArrowRes());

		tvLogin.setTextColor (ThemeResUtil.getTitleColor ());

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The file name is the current time in milliseconds plus .jpg under the app picture folder, so
	 * each shot gets a new file; CameraCommand is given request code 202, which onActivityResult
	 * matches.
	 */
	public void openCamera() {
		String savePicName = System.currentTimeMillis() + ".jpg";
		String savePicPath = DigitApp.getInstance().getPicPath() + savePicName;

		cameraCommand = new CameraCommand(context, savePicPath,
				202);
		cameraCommand.execute();
	}

	/**
	 * The logged-in branch sets a corner radius of 35 dp scaled by Define.DENSITY (105 px at
	 * density 3.0), loads the avatar and names, and broadcasts refresh_notice. The logged-out
	 * branch clears the avatar and shows "未登录"; tvGroup is left unchanged.
	 */
	private void refresh() {
		if (DigitApp.getInstance().IsLogin()) {
			rlPersonal.setVisibility(View.VISIBLE);
			llLogin.setVisibility(View.GONE);

			ivHead.setCornerRadius((int) (35 * Define.DENSITY));
			ivHead.setRoundBackground(true);
			refreshImage(false);
			tvName.setText(DigitApp.getInstance().appSettings.username);
			tvGroup.setText (DigitApp.getInstance().appSettings.groupname);

			context.sendBroadcast(new Intent("refresh_notice"));
		} else {
			rlPersonal.setVisibility(View.GONE);
			llLogin.setVisibility(View.VISIBLE);
			ivHead.setImageBitmap(null);
			tvName.setText("未登录");
		}
	}

	/**
	 * Shows the locally cached avatar only when that file exists and the network is connected,
	 * otherwise the default picture, then always asks ImageLoader for the server copy. With
	 * downloadOnly true the cache file is refreshed but the visible image is left alone.
	 */
	private void refreshImage(boolean downloadOnly) {
		String url = Define.avatarbig
				+ DigitApp.getInstance().appSettings.uid;
		// This local imagePath hides the field of the same name, so refreshing the avatar never
		// changes the path used for cropping.
		String imagePath = Define.getFilenameForUrl(url);

		if (new File(imagePath).exists()
				&& DigitApp.getInstance().isConnectNet()) {
			Bitmap imageBitmap = BitmapUtils.loadBitmap(context, imagePath);
			if (!downloadOnly) {
				ivHead.setImageBitmap(imageBitmap);
			}
		} else {
			if (!downloadOnly) {
				ivHead.setImageResource(R.drawable.user_pic_default);
			}
		}

		// Memory caching is off, so each call goes to ImageLoader's disk cache or the network;
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.user_pic_default)
				.showImageOnFail(R.drawable.user_pic_default).build();

		ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				// The downloaded bitmap overwrites the local cache file, which is what the file
				// check at the top reads on the next refresh.
				if (loadedImage != null) {
					BitmapUtils.saveMyBitmap(imagePath, loadedImage);
					if (!downloadOnly) {
						ivHead.setImageBitmap(loadedImage);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * Call once when the host is destroyed: receive is never reset to null, and unregistering the
	 * same receiver twice makes Android throw IllegalArgumentException.
	 */
	public void onDestroy() {
		if (receive != null) {
			context.unregisterReceiver(receive);
		}
	}

	public void onResume() {

	}

	/**
	 * The host must forward its results here. 201 and 202 both end by starting the crop screen
	 * with request 203. Only 203 checks resultCode, and it must equal 203 with a "path" extra
	 * before an upload starts. 202 does nothing unless the camera file exists.
	 */
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// managedQuery asks the picked Uri for the DATA column, which holds a filesystem path when
		// the provider supplies one.
		if (requestCode == 201 && data != null) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = null;
			Uri originalUri = data.getData();
			cursor = ((Activity) context).managedQuery(originalUri, proj, null,
					null, null);

			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				// When DATA is empty and the Uri is a document Uri, the part after the first colon
				// of its document id is used as the media _ID; for example "image:42" becomes "42"
				// and is looked up in external images.
				if (path == null) {
					if (DocumentsContract.isDocumentUri(context, originalUri)) {
						String wholeID = DocumentsContract.getDocumentId(originalUri);
						// Split at colon, use second item in the array
						String id = wholeID.substring(wholeID.indexOf(':') + 1);
						String[] column = {MediaStore.Images.Media.DATA};
						// where id is equal to
						String sel = MediaStore.Images.Media._ID + "=?";
						cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
						int columnIndex = cursor.getColumnIndex(column[0]);

						if (cursor.moveToFirst()) {
							path = cursor.getString(columnIndex);
						}
						cursor.close();
					} else {
						String[] projection = {MediaStore.Images.Media.DATA};
						Cursor cursorAm = context.getContentResolver().query(originalUri, projection, null, null, null);
						cursorAm.moveToFirst();
						path = cursorAm.getString(column_index);
						cursorAm.close();
					}
				}
				// The picked file is copied into the app picture folder under
				// StringUtil.getNamePart of its path, so cropping works on a copy and leaves the
				// original unchanged.
				if (path != null) {
					String savePicPath = DigitApp.getInstance()
							.getPicPath()
							+ StringUtil.getNamePart(path);
					FileUtil.copyFile(path, savePicPath);
					imagePath = savePicPath;
					Intent intent = new Intent(context,
							CropImageActivity.class);
					intent.putExtra("path", imagePath);
					((Activity) context).startActivityForResult(intent,
							203);
				}

				Log.d("digit", "imagePath imagePath111" + imagePath);
			} else if (originalUri.toString().startsWith("file:///")) {

				String path = originalUri.toString();
				path = path.replaceFirst("file://", "");
				if (path != null) {
					String savePicPath = DigitApp.getInstance()
							.getPicPath()
							+ StringUtil.getNamePart(path);
					FileUtil.copyFile(path, savePicPath);
					imagePath = savePicPath;
					Intent intent = new Intent(context,
							CropImageActivity.class);
					intent.putExtra("path", imagePath);
					((Activity) context).startActivityForResult(intent,
							203);
				}

			}
		}

		// The camera writes to the path fixed in openCamera; when no file exists at that path, as
		// when capture is cancelled, nothing is started.
		if (requestCode == 202 && cameraCommand != null) {
			File file = new File(cameraCommand.getFilePath());

			if (file.exists()) {
				imagePath = file.getAbsolutePath();
				Intent intent = new Intent(context,
						CropImageActivity.class);
				intent.putExtra("path", imagePath);
				((Activity) context).startActivityForResult(intent,
						203);

				Log.d("digit", "imagePath imagePath 222" + imagePath);
			}

			// The broadcast asks the system to rescan external storage so the new photo shows up.
			// The try/catch keeps a refusal by the system, such as a SecurityException, from
			// escaping this method.
			try {
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment
						.getExternalStorageDirectory())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The crop screen must return resultCode 203 with a "path" extra; only then does the
		// upload run, using the serial executor.
		if (requestCode == 203
				&& resultCode == 203 && data != null
				&& data.getExtras() != null && data.getExtras().containsKey("path")) {
			String path = data.getExtras().getString("path");
			Logger.getLogger().d("path path " + path);
			new GetUploadAvatarTask().execute(path);
		}
	}

	/**
	 * Runs on the main thread, so it can touch views directly. The action strings must match the
	 * IntentFilter built in initialize exactly, including "login_sucess".
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// 判断如果是更新UI的消息
			if (action.equals("login_sucess")) {
				refresh();
				new GetDataTaskUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (action.equals("logout")) {
				// Clears the stored group name, which is otherwise only refreshed by
				// GetDataTaskUserInfo, then redraws the logged-out header.
				DigitApp.getInstance().persistLoad();
				DigitApp.getInstance().appSettings.groupname = "";
				DigitApp.getInstance().persistSave();
				refresh();
			} else if (action.equals("refresh_userpic")) {
				refreshImage(false);
			}
		}

	}

	/**
	 * The menu has a fixed ten rows and no data model, so getItem and getItemId return
	 * placeholders. Position 4 is the only divider (view type 1); the other nine are menu rows
	 * (type 0).
	 */
	private class MenusListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Declaring two view types makes ListView recycle only same-type views into a
			// position, so a divider never arrives as convertView for a menu row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 4 ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View itemView = convertView;

			if (itemView == null) {
				if (getItemViewType(position) == 0) {
					itemView = new DigitItemView(context);
				} else {
					itemView = new DividerItemView(context);
				}
			}

			// Content is rebound on every call, not only on creation, because a recycled row may
			// last have shown another position's name, icon, switch and click target.
			if (getItemViewType(position) == 0) {
				if (itemView instanceof DigitItemView) {
					((DigitItemView) itemView).setContent(position);
				}
			} else {
				if (itemView instanceof DividerItemView) {
					((DividerItemView) itemView).checkTheme();
				}
			}

			return itemView;
		}

	}

	/**
	 * Each row is 46 dp tall scaled by Define.DENSITY, for example 138 px at density 3.0.
	 */
	private class DigitItemView extends LinearLayout {
		private ImageView ivIcon;
		private TextView tvName;
		private RelativeLayout rlContent;
		private Switch switchMenu;

		public DigitItemView(Context context) {
			super(context);

			View view = LayoutInflater.from(context).inflate(
					R.layout.digit_item, null);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) (46 * Define.DENSITY));
			addView(view, layoutParams);

			ivIcon = (ImageView) findViewById(R.id.iv_icon);
			tvName = (TextView) findViewById(R.id.tv_name);
			rlContent = (RelativeLayout) findViewById(R.id.rl_content);
			switchMenu = (Switch) findViewById(R.id.switch_menu);
		}

		/**
		 * Theme, name and icon are set first. The switch and click listener follow, and are
		 * replaced on each bind so the captured position matches the row's current one.
		 */
		public void setContent(final int position) {
			checkTheme();

			handleNameAndIcon(position);

			if (position == 6) {
				switchMenu.setVisibility(View.VISIBLE);
				// The listener compares the switch with the stored dark_model. When setChecked
				// merely mirrors the saved setting, as on a re-bind, nothing is sent; only a
				// change away from it broadcasts change_model.
				switchMenu
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								DigitApp.getInstance().persistLoad();
								if (DigitApp.getInstance().appSettings.dark_model != isChecked) {
									// 发广播 修改夜间模式
									context.sendBroadcast(new Intent(
											"change_model"));
								}
							}
						});
			} else {
				switchMenu.setVisibility(View.GONE);
			}

			// Position 4 is the divider and is never bound as a DigitItemView, so this check only
			// keeps that position without a click target.
			if (position != 4) {
				rlContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleClick(position);
					}
				});
			}
		}

		public void setImage(int res) {
			ivIcon.setImageResource(res);
		}

		public void setName(String name) {
			tvName.setText(name);
		}

		public void checkTheme() {
			tvName.setTextColor(ThemeResUtil.getTitleColor());
		}

		/**
		 * Position 4 has no branch because it is the divider row. Position 6 also loads settings
		 * and sets the switch from the stored dark_model.
		 */
		private void handleNameAndIcon(int position) {
			if (position == 0) {
				setName("我的创作");
				setImage(R.drawable.ic_rate_review_black_24dp);
			} else if (position == 1) {
				setName("我的闲置");
				setImage(R.drawable.ic_loyalty_black_24dp);
			} else if (position == 2) {
				setName("我的收藏");
                setImage(R.drawable.ic_book_black_24dp);
			} else if (position == 3) {
				setName("草稿箱");
				setImage(R.drawable.ic_insert_drive_file_black_24dp);
			} else if (position == 5) {
				setName("个性皮肤");
				setImage(R.drawable.ic_color_lens_black_24dp);
			} else if (position == 6) {
				setName("夜间模式");
				setImage(R.drawable.ic_darkness_black_24dp);
				DigitApp.getInstance().persistLoad();
				if (DigitApp.getInstance().appSettings.dark_model) {
					switchMenu.setChecked(true);
				} else {
					switchMenu.setChecked(false);
				}
			} else if (position == 7) {
				setName("离线下载");
				setImage(R.drawable.ic_cloud_download_black_24dp);
			} else if (position == 8) {
				setName("反馈建议");
				setImage(R.drawable.ic_mail_black_48dp);
			} else if (position == 9) {
				setName("设置");
				setImage(R.drawable.ic_settings_black_24dp);
			}
		}

		/**
		 * Positions 0 to 3 need a login and otherwise only show a toast. For them and for 5 and 9,
		 * close_menu is broadcast first and the activity starts 200 ms later. Position 6
		 * broadcasts change_model without changing the switch.
		 */
		private void handleClick(int position) {
			if (context != null) {
				if (position == 0) {
					if (DigitApp.getInstance().IsLogin()) {

						context.sendBroadcast (new Intent ("close_menu"));
						new Handler ().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent (context, MyCreationActivity.class);
								context.startActivity (intent);
							}
						}, 200);
					} else {
						Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
					}
				} else if (position == 1) {
					if (DigitApp.getInstance().IsLogin()) {
						context.sendBroadcast (new Intent ("close_menu"));
						new Handler ().postDelayed(new Runnable() {
							@Override
							public void run() {

								Intent intent = new Intent (context, MySecondhandActivity.class);
								context.startActivity (intent);
							}
						}, 200);
					} else {
						Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
					}
				} else if (position == 2) {
					if (DigitApp.getInstance().IsLogin()) {

						context.sendBroadcast (new Intent ("close_menu"));
						new Handler ().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent (context, FavouriteActivity.class);
								context.startActivity (intent);
							}
						}, 200);
					} else {
						Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
					}
				} else if (position == 3) {
					if (DigitApp.getInstance().IsLogin()) {

						context.sendBroadcast (new Intent ("close_menu"));
						new Handler ().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent (context, DraftActivity.class);
								context.startActivity (intent);
							}
						}, 200);
					} else {
						Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
					}
				} else if (position == 5) {
					context.sendBroadcast (new Intent ("close_menu"));
					new Handler ().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent ( context ,
									ChangeSkinActivity.class);
							context.startActivity (intent);
						}
					}, 200);
				} else if (position == 6) {
					// 发广播
					context.sendBroadcast (new Intent ("change_model"));
				} else if (position == 7) {
					offlineDownload();
				} else if (position == 8) {
					writeFeedBack();
				} else if (position == 9) {

					context.sendBroadcast (new Intent ("close_menu"));
					new Handler ().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(context,
									SettingActivity.class);
							context.startActivity(intent);
						}
					}, 200);
				}
			}
		}

		/**
		 * Nothing starts without a network connection. The dialog gives the article count from
		 * OfflineDownloadUtil.getNum. Continue shows the blocking dialog, posts a notification at
		 * 0 of 100 and fetches the list in parallel.
		 */
		private void offlineDownload() {

			if (!DigitApp.getInstance().isConnectNet()) {
				Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("即将离线下载 " + OfflineDownloadUtil.getNum()
						+ " 篇最新文章，建议使用无线网络。");
				builder.setTitle("注意");
				builder.setPositiveButton("继续",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();

								if (downloadDialog != null) {
									downloadDialog.setMessage("准备中...");
									downloadDialog.show();
								}

								// Resets DigitApp's cancel state before a new run starts.
								DigitApp.getInstance().retsetCanceldownload();

								mBuilder.setContentTitle("离线下载");
								mBuilder.setWhen(System.currentTimeMillis());// 发送时间
								mBuilder.setContentText("正在处理...");
								// A determinate bar at 0 out of 100; the update is visible only
								// once manager.notify posts the rebuilt notification under
								// NOTIFICATION_ID.
								mBuilder.setProgress(100, 0, false);

								manager.notify(NOTIFICATION_ID,
										mBuilder.build());

								new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				builder.setNeutralButton("查看离线文章",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int which) {

								Intent intent = new Intent(context,
										DownloadArticleListActivity.class);
								context.startActivity(intent);

							}
						});
				builder.create().show();
			}
		}

		/**
		 * When logged in the feedback screen opens 200 ms after close_menu; when logged out a
		 * dialog offers to go to login instead.
		 */
		private void writeFeedBack() {

			if (DigitApp.getInstance().IsLogin()) {

				context.sendBroadcast (new Intent ("close_menu"));
				new Handler ().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(context,
								WriteFeedBackActivity.class);
						context.startActivity(intent);
					}
				}, 200);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("没有登录，请登录");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								Intent intent = new Intent(context,
										LoginActivity.class);
								context.startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * checkTheme is called on every bind so the divider line follows the current theme color.
	 */
	private class DividerItemView extends LinearLayout {
		private TextView tvDivider;

		public DividerItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.digit_item_separator, null);

			view.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			addView(view);

			tvDivider = (TextView) findViewById(R.id.tv_divider);
		}

		public void checkTheme() {
			tvDivider.setBackgroundColor(ThemeResUtil.getDividerColor());
		}
	}

	/**
	 * onPreExecute runs on the main thread before the fetch and updates the dialog text. The
	 * background fetch turns a null list into an empty one, so the downloader is always given a
	 * non-null list.
	 */
	private class GetDataTask extends
			AsyncTask<String, Integer, ArrayList<Article>> {

		@Override
		protected void onPreExecute() {

			OfflineDownloadUtil.setManual(true);

			if (downloadDialog != null) {
				downloadDialog.setMessage("缓存正在后台进行，请等待连接...");
			}
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Article> doInBackground(String... params) {

			ArrayList<Article> list = Article
					.getTop20Articles(OfflineDownloadUtil.getNum());

			if (list == null) {
				list = new ArrayList<Article>();
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {

			// Runs on the main thread. The download state is marked started and DownloaderHelper2
			// is reset before the articles are handed over, and only then does the download begin.
			OfflineDownloadUtil.downloadStart();

			DownloaderHelper2.getInstance().reSet();
			DownloaderMagazine2.getInstance().setArticles(result);
			DownloaderMagazine2.getInstance().startDownload();

			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * The path field is written in doInBackground and read in onPostExecute; AsyncTask makes the
	 * background write visible to the main thread.
	 */
	private class GetUploadAvatarTask extends AsyncTask<String, String, String> {
		String path = "";

		@Override
		protected String doInBackground(String... params) {
			path = params[0];
			String result = ApiCaller.uploadavatar(path);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is judged by the response text containing "true". A null response counts
			// as a failure.
			if (result != null && result.contains("true")) {
				// On success the cropped file is shown at once and saved as the cache file for
				// this uid. refreshImage(true) then reloads the server copy into that cache
				// without replacing the image on screen.
				Bitmap bitmap = BitmapUtils.loadBitmap(context, path);
				ivHead.setImageBitmap(bitmap);
				Toast.makeText(context, "头像更改成功", Toast.LENGTH_SHORT).show();
				String url = Define.avatarbig
						+ DigitApp.getInstance().appSettings.uid;
				String imagePath = Define.getFilenameForUrl(url);
				BitmapUtils.saveMyBitmap(imagePath, bitmap);
				refreshImage(true);

				UserDataUtil.deleteUserAvatarGlideCache();
			} else {
				Toast.makeText(context, "头像更改失败，请重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * persistLoad runs before uid is read so the query uses the stored uid. The result of
	 * ApiCaller.getProfile is not used in this task.
	 */
	private class GetDataTaskUserInfo extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			DigitApp.getInstance().persistLoad();
			ApiCaller.getProfile();
			HashMap<String, Object> map = ApiCaller
					.getUserInfoWithUid(DigitApp.getInstance().appSettings.uid);

			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Each key is handled with its own load, change and save, so a response with only one
			// of groupname or groupid still stores that one; a null response changes nothing.
			if (result != null) {
				if (result.containsKey("groupname")) {
					String groupName = (String) result.get("groupname");
					DigitApp.getInstance().persistLoad();
					DigitApp.getInstance().appSettings.groupname = groupName;
					DigitApp.getInstance().persistSave();
					tvGroup.setText(groupName);
				}


				if (result.containsKey("groupid")) {
					String groupId = (String) result.get("groupid");
					DigitApp.getInstance().persistLoad();
					DigitApp.getInstance().appSettings.groupid = groupId;
					DigitApp.getInstance().persistSave();
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Clears group data and calls the server logout in the background, then calls
	 * UserDataUtil.logout and broadcasts "logout" on the main thread. A task stopped with
	 * cancel(true) does not run onPostExecute, so that broadcast is skipped.
	 */
	private class GetDataTaskLogout extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			UserDataUtil.CleanMyGroup();
			ApiCaller.logout();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			UserDataUtil.logout();

			context.sendBroadcast(new Intent("logout"));
			super.onPostExecute(result);
		}
	}

	/**
	 * Every forum is inserted first. Then each forum's thread list is requested and its
	 * threadtypes are stored one by one. The task returns null, and onPostExecute adds nothing.
	 */
	private class GetDataTaskThreadType extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			ArrayList<Forum> forums = ApiCaller.getBBSHomePageInfo();

			if (forums != null && forums.size() >= 1) {
				for (int k = 0; k < forums.size(); k++) {
					LogicControl.insertForum(forums.get(k));
				}

				for (int j = 0; j < forums.size(); j++) {
					Forum forum = forums.get(j);
					HashMap<String, Object> result = ApiCaller
							.getThreadListWithfid(forum.getFid(), -1, false,
									"", "");

					ArrayList<ThreadType> threadTypesTemp = new ArrayList<ThreadType>();

					if (result != null && result.containsKey("threadtypes")) {
						threadTypesTemp = (ArrayList<ThreadType>) result
								.get("threadtypes");

						if (threadTypesTemp == null) {
							threadTypesTemp = new ArrayList<ThreadType>();
						}

						for (int i = 0; i < threadTypesTemp.size(); i++) {
							ThreadType threadType = threadTypesTemp.get(i);
							String name = threadType.getName();

							// For names starting with "<font", the first greedy match of
							// <b>(.*)</b> is kept. For example, "<font
							// color=red><b>Hot</b></font>" is stored as "Hot"; other names are
							// stored unchanged.
							if (name.startsWith("<font")) {
								ArrayList<ArrayList<String>> matchArray = new ArrayList<>();

								String regex = "<b>(.*)</b>";
								Pattern p = Pattern.compile(regex);
								Matcher m = p.matcher(name);
								while (m.find()) {

									String imgString = m.group(0);
									String srcString = m.group(1);

									ArrayList<String> arrayList = new ArrayList<>();
									arrayList.add(imgString);
									arrayList.add(srcString);

									matchArray.add(arrayList);
								}

								if (matchArray.size() > 0) {
									ArrayList<String> firstMatch = matchArray
											.get(0);

									if (firstMatch != null
											&& firstMatch.size() > 1) {
										name = firstMatch.get(1);
									}
								}
							}

							threadType.setName(name);

							// threadTypesTemp.get(i) is the same object as threadType, so the
							// stored record carries the name just set.
							LogicControl
									.insertThreadType(threadTypesTemp.get(i));
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {

			super.onPostExecute(result);
		}
	}

	private class CheckOutDateTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Takes the expiry date of the cookie with that name; if several match, the last one wins.
		 * With no match or no expiry date the method returns false, so only a date already in the
		 * past counts as expired.
		 */
		private boolean checkOutDate() {
			// 返回 true  的时候 , 为超时 ,
			List<Cookie> cookies = DigitApp.getInstance().getCookie()
					.getCookies();
			Date date = null;
			boolean outDate = false;
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);

				if (cookie.getName().equals("discuz_804f_auth")) {
					date = cookie.getExpiryDate();
				}
			}

			if (date != null) {
				outDate = new Date().after(date);
			}

			return outDate;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return checkOutDate();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Acts only when the cookie has expired and the user is still logged in. The dialog
			// cannot be dismissed without confirming, and confirming clears cookies, starts
			// logout, resets login, uid and the three counters to "0", saves, and redraws the
			// header.
			if (result) {
				// 过期 需要强制 登出
				if (DigitApp.getInstance().IsLogin()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setCancelable(false);
					builder.setMessage("登录超时，请重新登录");
					builder.setTitle("注意");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();


									if (logout == null) {
										logout = new GetDataTaskLogout();
									} else {
										logout.cancel(true);
										logout = null;
										logout = new GetDataTaskLogout();
									}
									DigitApp.getInstance().clearCookie();
									logout.execute();

									DigitApp.getInstance().persistLoad();
									DigitApp.getInstance().appSettings.login = "";
									DigitApp.getInstance().appSettings.uid = "";
									DigitApp.getInstance().appSettings.thread_num = "0";
									DigitApp.getInstance().appSettings.favourite_num = "0";
									DigitApp.getInstance().appSettings.attention_num = "0";
									DigitApp.getInstance().persistSave();
									refresh();
								}
							});
					builder.create().show();
				}
			}
			super.onPostExecute(result);
		}

	}
}
