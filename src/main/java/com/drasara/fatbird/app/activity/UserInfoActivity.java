/*
 * Shows and edits the logged-in user's profile: nickname, gender, birth year-month, height, weight
 * and avatar. Edits go straight into the shared CurrentApp.user object, and the server hears of
 * them only when the screen closes. A new avatar comes from a chooser dialog, through camera
 * capture or a gallery pick, then through the system crop activity, whose bitmap is kept in photo.
 * The overridden finish() posts the profile and, if a cropped avatar exists, saves and uploads it.
 * setData handles the server replies: it persists the user locally and broadcasts change events
 * over EventBus.
 */
package com.drasara.fatbird.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.drasara.fatbird.Constants.UrlPost;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.dialog.CameraBottomDialog;
import com.drasara.fatbird.dialog.HeightDialog;
import com.drasara.fatbird.dialog.SexDialog;
import com.drasara.fatbird.dialog.birthDialog;
import com.drasara.fatbird.dialog.weightDialog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.eventbus.EventBusUserInforChange;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.BitmapUtils;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.frame.net.ResultData;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	public static int UPDATE = 1;
	public static int ADD = 0;

	/**
	 * Request codes matched in onActivityResult; requestCup is the crop result, shared by both
	 * crop launchers, so all four must stay distinct.
	 */
	public static int requestPic = 101;
	public static int requestCup = 102;
	public static int requestCarmela = 103;
	public static int requestName = 104;

	/**
	 * When true, finish() submits the profile; only the logout branch clears it.
	 */
	boolean isSave = true;

	/**
	 * Image being edited: the camera output file from startCamera or the gallery pick. It is
	 * reused as crop input and shown uncropped if the crop is cancelled.
	 */
	private Uri photouri;
	/**
	 * Bitmap returned by the crop activity; finish() uploads it only when isNewHeadBitmap is set.
	 */
	private Bitmap photo;

	private TextView idText;
	private TextView nameText;
	private TextView sexText;
	private TextView birthText;
	private TextView heightText;
	private TextView weightText;
	private RoundImageButtonView roundImageButtonView;

	/**
	 * Same object as CurrentApp.user, not a copy, so every edit here changes the shared user at
	 * once, before the server confirms anything.
	 */
	private AppUser appUser;
	/**
	 * Set only when a crop returns a bitmap.
	 */
	private boolean isNewHeadBitmap = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity);
		// Must run before initData, which writes into these views.
		initView();
		setTitle(R.drawable.return_icon, -1, R.string.zhxx, -1, -1, -1, -1, -1);
		initData();
	}


	private void initView() {
		idText = (TextView) findViewById(R.id.id);
		nameText = (TextView) findViewById(R.id.nameText);
		sexText = (TextView) findViewById(R.id.sexText);
		birthText = (TextView) findViewById(R.id.birthText);
		heightText = (TextView) findViewById(R.id.heightText);
		weightText = (TextView) findViewById(R.id.weightText);
		roundImageButtonView = (RoundImageButtonView) findViewById(R.id.roundImageButtonView2);
		roundImageButtonView.setHasBorder(false);
		roundImageButtonView.setImageResource(R.drawable.head);
	}

	private void initData() {
		// Falls back to the login stored in the local database when none is cached in memory; the
		// code below assumes this returns a user.
		if (CurrentApp.user == null)
			CurrentApp.user = new AppUserInforDB(mContext).getLoginUserInfor();
		appUser = CurrentApp.user;

		if (!TextUtils.isEmpty(appUser.getPhotoUrl())) {
			String headurl;
			// A URL containing a scheme is used as-is; anything else counts as a relative path,
			// e.g. "a.jpg" becomes URL_UPLOAD_HEADSTATART + "a.jpg".
			if (CurrentApp.user.getPhotoUrl().indexOf("http://") != -1 || CurrentApp.user.getPhotoUrl().indexOf("https://") != -1)
				headurl = CurrentApp.user.getPhotoUrl();
			else
				headurl = UrlPost.URL_UPLOAD_HEADSTATART + CurrentApp.user.getPhotoUrl();
			// The custom target turns the loaded drawable into a bitmap for the round view; the
			// head drawable is shown while loading, on error and for a null URL.
			Glide.with(this).load(headurl)
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.fitCenter()
							.placeholder(R.drawable.head)
							.error(R.drawable.head)
							.fallback(R.drawable.head)
							.into(new ViewTarget<RoundImageButtonView, GlideDrawable>(roundImageButtonView) {
								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
									roundImageButtonView.setImageBitmap(BitmapUtils.drawableToBitamp(resource));
								}
							});

		}
		idText.setText("ID: " + appUser.getId());
		nameText.setText(appUser.getNickname());
		// Gender 0 shows the nv string and any other value the nan string; the sex dialog uses the
		// same mapping.
		sexText.setText(getString(appUser.getGender() == 0 ? R.string.nv : R.string.nan));
		birthText.setText(appUser.getBirthDate());
		heightText.setText(appUser.getHeight() + getString(R.string.limi));
		weightText.setText(appUser.getWeight() + getString(R.string.gongjin));
	}

	@Override
	protected void onLeftBtnOnClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each branch changes only appUser and its TextView; nothing reaches the server until
		// finish().
		switch (v.getId()) {
		//头像
		case R.id.roundImageButtonView2:
			//点击头像
			new CameraBottomDialog(mContext, new CameraBottomDialog.OnCompleListener() {
				@Override
				public void onComple(CameraBottomDialog dialog, int type) {
					dialog.dismiss();
					// Type 0 opens the camera and type 1 the gallery; other values do nothing.
					if (type == 0) {
						if (Build.VERSION.SDK_INT >= 23) {
							if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								// Without the permission, the camera starts from
								// onRequestPermissionsResult once the user grants it.
								ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 222);
							}
							else {
								startCamera();
							}
						}
						else {
							startCamera();
						}
					}
					else if (type == 1) {
						// The picked URI arrives under requestPic and is sent on to the crop.
						Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, requestPic);
					}
				}
			}).show();
			break;
		case R.id.name:
			//昵称
			Intent intent = new Intent(mContext, UpdateNameActivity.class);
			intent.putExtra("obj", appUser.getNickname());
			startActivityForResult(intent, requestName);
			break;
		case R.id.sex:
			new SexDialog(mContext, new SexDialog.OnCompleListener() {
				@Override
				public void onComple(int sex) {
					appUser.setGender((short) sex);
					sexText.setText(getString(sex == 0 ? R.string.nv : R.string.nan));
				}
			}, appUser.getGender()).show();
			break;
		case R.id.birthday:
			// Precondition: the stored birth date holds a '-', as in "1990-05", so that birth[1]
			// exists for preselecting the dialog.
			String[] birth = appUser.getBirthDate().split("-");
			new birthDialog(mContext, new birthDialog.OnCompleListener() {
				@Override
				public void onComple(String year, String month) {
					birthText.setText(year + "-" + month);
					// Stored as year-month with no day; finish() appends "-01".
					appUser.setBirthDate(year + "-" + month);
				}
			}, birth[0], birth[1]).show();
			break;
		case R.id.height:
			new HeightDialog(mContext, new HeightDialog.OnCompleListener() {
				@Override
				public void onComple(String Body) {
					heightText.setText(Body + "cm");
					// The dialog must return an integer string, or parseInt throws.
					appUser.setHeight(Integer.parseInt(Body));
				}
			}, appUser.getHeight() + "").show();
			break;
		case R.id.weight:
			new weightDialog(mContext, new weightDialog.OnCompleListener() {
				@Override
				public void onComple(String Body) {
					weightText.setText(Body + "kg");
					appUser.setWeight(Float.parseFloat(Body));
				}
			}, appUser.getWeight() + "").show();
			break;
		case R.id.login:
			// Logout clears the stored user, the in-memory user and the key, then sets isSave to
			// false so the overridden finish() does not send the cleared profile.
			new AppUserInforDB(mContext).clearUserInfor();
			CurrentApp.user = null;
			CurrentApp.KEY = "";
			isSave = false;
			finish();
			CurrentApp.obtainApp(mContext).outLogin();
			AppUtil.startLoginActivity(mContext);
			break;
		}
	}

	/**
	 * 启动相机拍照
	 */
	public void startCamera() {
		//获得相机的Intent
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		//判断外部储存器是否可用
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage the camera is not started and the tap does nothing.
			return;
		}
		//创建照片文件
		File file = new File(FileUtils.getHeadFilePath(mContext));
		try {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			// An existing file is reused; an IOException is only logged and the camera is still
			// launched.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//创建URI
		photouri = Uri.fromFile(file);
		//照片输出位置
		intent.putExtra("output", photouri);
		intent.putExtra("return-data", true);
		//启动相机
		startActivityForResult(intent, requestCarmela);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first entry is checked, matching the single CAMERA request; a denial does
		// nothing.
		if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCamera();
			}
		}
	}

	/**
	 * Runs on every close, including the back button through onLeftBtnOnClick, so every normal
	 * exit submits the profile.
	 */
	@Override
	public void finish() {
		if (!isSave) {
			super.finish();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", appUser.getPhone());
		params.put("nickname", appUser.getNickname());
		// The server gets a full date, e.g. "1990-05" is sent as "1990-05-01".
		params.put("birthDate", appUser.getBirthDate() + "-01");
		// Age is the current year minus the birth year with the month ignored, so a birth of
		// "1990-05" gives current year minus 1990.
		int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(appUser.getBirthDate().split("-")[0]);
		params.put("age", "" + age);
		params.put("height", "" + appUser.getHeight());
		params.put("weight", "" + appUser.getWeight());
		params.put("gender", "" + appUser.getGender());
		// The reply comes back through setData under URL_USERINFOR, where the local save happens.
		request(UrlPost.URL_USERINFOR, null, params);
		// The bitmap is written to disk first because uploadFiles takes file paths.
		if (isNewHeadBitmap && photo != null && photo.getByteCount() > 0) {
			FileUtils.saveUserHead(mContext, photo);
			String path = FileUtils.getUserHeadPath(mContext);
			uploadFiles(UrlPost.URL_UPLOAD_HEAD, String.class, new String[]{path}, null);
			// A plain string event, for subscribers that match this exact text.
			EventBus.getDefault().post("sleeplecoorefhead");
		}

		// The notice shows before any server reply arrives.
		showText(getString(R.string.zzbc));

		super.finish();
	}

	@Override
	public void setData(ResultData data) {
		// Replies are told apart by their request URL.
		if (data.getUrl().equals(UrlPost.URL_UPLOAD_HEAD)) {
			if (data.getRecode() == 1) {
				// The server result becomes the new photo URL, relative or absolute, as initData
				// resolves it.
				CurrentApp.user.setPhotoUrl(data.getResult().toString());
				EventBus.getDefault().post(new EventBusUserInforChange().setHeadChange(true));
			}
		}
		else if (data.getUrl().equals(UrlPost.URL_USERINFOR)) {
			// A recode of 1 means success; only then is appUser written to the database and made
			// current.
			if (data.getRecode() == 1) {
				if (appUser != null) {
					new AppUserInforDB(mContext).saveUserInfor(appUser);
					CurrentApp.user = appUser;
					EventBus.getDefault().post(new EventBusUserInforChange().setUserinforChange(true));
				}
			}
			else
				showText(R.string.tjsb);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestName) {
			if (resultCode == RESULT_OK) {
				// UpdateNameActivity returns the name under "obj", the same key used to pass the
				// current name in.
				String name = data.getStringExtra("obj");
				nameText.setText(name);
				appUser.setNickname(name);
			}
		}
		else if (requestCode == requestPic) {
			if (resultCode == RESULT_OK) {
				//裁剪相册选中的图片
				photouri = data.getData();
				this.startPhotoZoom(photouri);
			}
		}
		else if (requestCode == requestCup) {
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because return-data is true, the crop puts its bitmap in the extras under
					// "data".
					photo = extras.getParcelable("data");
					roundImageButtonView.setImageBitmap(photo);
					isNewHeadBitmap = true;
				}
			}
			else {
				// The crop was cancelled, so the uncropped source is shown; isNewHeadBitmap stays
				// unchanged, so it will not be uploaded.
				roundImageButtonView.setImageURI(photouri);
			}
		}
		else if (requestCode == requestCarmela) {
			if (resultCode == RESULT_OK) {
				// The URI from the camera result is preferred; otherwise the file prepared by
				// startCamera is cropped.
				if (data != null && data.getData() != null) this.startPhotoZoom(data.getData());
				else {
					//裁剪图片
					if (photouri != null)
						this.startPhotoZoom(photouri);
				}
			}
		}
	}

	/**
	 * Asks the system crop for a 1:1, 320x320 image returned as a bitmap in the result extras,
	 * which the requestCup branch reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//支持裁剪
		intent.putExtra("crop", "true");
		//设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//设置裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCup);
	}

	/**
	 * A variant that first fixes EXIF rotation, then asks the crop for a 300x300 JPEG written to
	 * the URI instead of returned data. The URI must be a file URI, since its path is read as a
	 * file path.
	 */
	public void startPhotoZoom1(Uri uri) {
		final String filePath = uri.getPath();
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			// If rotating or saving fails, the exception is swallowed and the original unrotated
			// URI is cropped.
			try {
				Bitmap bitmap = rotaingImageView(degree, filePath);
				String path = FileUtils.saveUserHead(mContext, bitmap);
				uri = Uri.fromFile(new File(path));
			} catch (Exception e) {
			}
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// On API 24 and above, the crop app is granted read access to the URI.
		if (Build.VERSION.SDK_INT >= 24)
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCup);
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees; any other tag value, and any unreadable
	 * file, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (result) {
			case ExifInterface.ORIENTATION_UNDEFINED:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:

				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:

				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:

				degree = 270;
				break;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return degree;
	}

	/**
	 * Decodes the whole image, rotates it with filtering and recycles the source. The path must
	 * decode, or bm is null and getWidth throws; the caller catches this.
	 */
	public static Bitmap rotaingImageView(int angle, String path) {
		Bitmap returnBm = null;

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 解码原图得到Bitmap对象
		Bitmap bm = BitmapFactory.decodeFile(path);
		// E.g. 90 degrees turns a 400x300 image into 300x400.
		returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		return returnBm;
	}
}
