/*
 * Profile-completion screen. It loads the logged-in user from CurrentApp.user, or from the
 * database when that is unset, shows the fields, lets each be edited through a dialog or a name
 * screen, then submits them. Edits change appUser, which is the same object as CurrentApp.user. A
 * new head photo goes camera or gallery, then crop, and the bitmap is kept until submit. Server
 * replies come back in setData, chosen by request URL.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drasara.fatbird.Constants;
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
import com.drasara.frame.Utils.FileUtils;
import com.drasara.fatbird.view1.RoundImageButtonView;
import com.drasara.frame.net.ResultData;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AddUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageButtonView roundImageButtonView;
    private TextView idText;
    private TextView nameText;
    private TextView sexText;
    private TextView birthText;
    private TextView heightText;
    private TextView weightText;

    /**
     * 激活其他程序的标示
     */
    public static int requestCarmela = 103;
    /**
     * Request codes matched in onActivityResult: camera (103) or gallery (101) both lead to crop
     * (102), and 104 is the name editor.
     */
    public static int requestCup = 102;
    public static int requestPic = 101;
    public static int requestName = 104;

    private AppUser appUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adduserinfo_activity);
        initView();
        // Only the right button is shown, with text; the left button and title are INVISIBLE and
        // the second right button is GONE.
        setTitle(-1,-1,-1,-1,-1,R.string.tiaoguo,-1,-1);
        if (null == CurrentApp.user) {
            CurrentApp.user = new AppUserInforDB(mContext).getLoginUserInfor();
        }
        // A reference, not a copy, so dialog edits change CurrentApp.user at once, even if the
        // submission later fails.
        appUser = CurrentApp.user;
        initData();
    }

    private void initView() {
        idText = findViewById(R.id.id);
        nameText = findViewById(R.id.nameText);
        sexText = findViewById(R.id.sexText);
        birthText = findViewById(R.id.birthText);
        heightText = findViewById(R.id.heightText);
        weightText = findViewById(R.id.weightText);
        roundImageButtonView = findViewById(R.id.roundImageButtonView2);
        roundImageButtonView.setHasBorder(false);
        roundImageButtonView.setImageResource(R.drawable.head);
    }

    private void initData() {
        String photoUrl = appUser.getPhotoUrl();
        if (!TextUtils.isEmpty(photoUrl)) {
            String loadUrl;
            if (photoUrl.indexOf("http://") == -1 && photoUrl.indexOf("https://") == -1)
                loadUrl = Constants.UrlPost.URL_UPLOAD_HEADSTATART + photoUrl;
            else
                loadUrl = photoUrl;

            Glide.with(this)
                    .load(loadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .fitCenter()
                    .placeholder(R.drawable.head)
                    .error(R.drawable.head)
                    .fallback(R.drawable.head)
                    .into(roundImageButtonView);
        }
        idText.setText("ID: " + appUser.getId());
        //姓名
        nameText.setText(appUser.getNickname());
        // Gender 0 maps to R.string.nv and any other value to R.string.nan, the same mapping the
        // sex dialog uses.
        sexText.setText(getString(appUser.getGender() == 0 ? R.string.nv : R.string.nan));
        birthText.setText(appUser.getBirthDate());
        // The initial units come from string resources, while the dialog callbacks below append
        // the literals "cm" and "kg".
        heightText.setText(appUser.getHeight() + getString(R.string.limi));
        weightText.setText(appUser.getWeight() + getString(R.string.gongjin));
    }


    @Override
    protected void onLeftBtnOnClick(View v) {
        super.onLeftBtnOnClick(v);
        finish();
    }

    @Override
    protected void onRightBtnOnClick(View v) {
        // Skips to MainActivity without submitting anything, and this screen is not finished.
        super.onRightBtnOnClick(v);
        startActivity(new Intent(mContext, MainActivity.class));
    }

    /**
     * photouri holds the camera file or gallery image and is reused when cropping fails. photo and
     * isNewHeadBitmap are set only by a successful crop.
     */
    private Uri photouri;
    private Bitmap photo;
    private boolean isNewHeadBitmap = false;

    @Override
    public void onClick(View v) {
        HashMap<String, String> parames;
        switch (v.getId()) {
            case R.id.roundImageButtonView2:
                new CameraBottomDialog(mContext, new CameraBottomDialog.OnCompleListener() {
                    @Override
                    public void onComple(CameraBottomDialog dialog, int buttonIndex) {
                        dialog.dismiss();
                        // Button index 0 starts the camera, 1 opens the gallery, and any other
                        // index does nothing beyond dismissing the dialog.
                        if (0 == buttonIndex) {// 激活系统的照相机程序
                            final Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 判断存储卡是否可以用，可用进行存储
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                //拍照保存的文件
                                File file = new File(Environment
                                        .getExternalStorageDirectory(), "/fatbird/image/head.png");
                                // The target file under external storage is created in advance. An
                                // IOException is only printed, and the camera is still launched.
                                // If storage is not mounted, nothing is launched at all.
                                try {
                                    //父目录不存在则新建
                                    if (!file.getParentFile().exists()) {
                                        file.getParentFile().mkdirs();
                                    }
                                    //创建文件
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The camera writes to this file URI, and onActivityResult falls
                                // back to it when the result Intent has no data.
                                photouri = Uri.fromFile(file);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
                                startActivityForResult(intent,
                                        requestCarmela);
                            }

                        } else if (1 == buttonIndex) {// 激活系统图库，选择一张图片
                            final Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // 开启一个带有返回值的Activity，请求码为requestPic
                            startActivityForResult(intent, requestPic);
                        }
                    }
                }).show();
                break;
            case R.id.name:
                Intent intent = new Intent(mContext, UpdateNameActivity.class);
                // The current nickname goes out under "obj", and the edited one comes back under
                // the same key.
                intent.putExtra("obj", appUser.getNickname());
                startActivityForResult(intent, requestName);
                break;
            case R.id.sex:
                new SexDialog(mContext, new SexDialog.OnCompleListener() {
                    @Override
                    public void onComple(int type) {
                        appUser.setGender((short) type);
                        sexText.setText(getString(type == 0 ? R.string.nv : R.string.nan));
                    }
                }, appUser.getGender().shortValue()).show();
                break;
            case R.id.birthday:
                // The birth date must be "year-month" with at least two parts, or ab[1] throws.
                final String[] ab = appUser.getBirthDate().split("-");
                new birthDialog(mContext, new birthDialog.OnCompleListener() {
                    @Override
                    public void onComple(String a, String b) {
                        birthText.setText(a + "-" + b);
                        appUser.setBirthDate(a + "-" + b);
                    }
                }, ab[0], ab[1]).show();
                break;
            case R.id.height:
                new HeightDialog(mContext, new HeightDialog.OnCompleListener() {
                    @Override
                    public void onComple(String height) {
                        heightText.setText(height + "cm");
                        // The dialog's string is parsed here, so non-numeric text throws
                        // NumberFormatException.
                        appUser.setHeight(Integer.parseInt(height));
                    }
                }, appUser.getHeight() + "").show();

                break;
            case R.id.weight:
                new weightDialog(mContext, new weightDialog.OnCompleListener() {
                    @Override
                    public void onComple(String weight) {
                        weightText.setText(weight + "kg");
                        appUser.setWeight(Float.parseFloat(weight));
                    }
                }, appUser.getWeight() + "").show();
                break;
            case R.id.login:
                // Submits the profile. Birth date "YYYY-MM" is sent as "YYYY-MM-01".
                parames = new HashMap<>();
                parames.put("phone", appUser.getPhone());
                parames.put("nickname", appUser.getNickname());
                parames.put("birthDate", appUser.getBirthDate() + "-01");
                final Calendar date = Calendar.getInstance();
                // Age is the current year minus the birth year, with the month ignored, so someone
                // born late in a year counts a year older until their birthday.
                parames.put("age", date.get(Calendar.YEAR)
                        - Integer.valueOf(appUser.getBirthDate().split("-")[0]) + "");
                parames.put("height", appUser.getHeight() + "");
                parames.put("weight", appUser.getWeight() + "");
                parames.put("gender", appUser.getGender() + "");
                // The reply arrives in setData under URL_USERINFOR.
                request(Constants.UrlPost.URL_USERINFOR, null, parames);
                // A head upload happens only after a successful crop with a non-empty bitmap. The
                // bitmap is first saved to a file because uploadFiles takes paths. The event is
                // posted as soon as the upload is started, not when it finishes.
                if (isNewHeadBitmap && null != photo && photo.getByteCount() > 0) {
                    FileUtils.saveUserHead(mContext, photo);
                    String loseUrl = FileUtils.getUserHeadPath(mContext);
                    uploadFiles(Constants.UrlPost.URL_UPLOAD_HEAD, String.class, new String[]{loseUrl}, null);
                    EventBus.getDefault().post("sleeplecoorefhead");
                }
                break;
        }
    }

    @Override
    public void setData(ResultData data) {
        // A result code of 1 means success. A successful upload stores the returned path as the
        // user's photo URL and announces a head change.
        if (data.getUrl().equals(Constants.UrlPost.URL_UPLOAD_HEAD)) {
            if (data.getRecode() == 1) {
                CurrentApp.user.setPhotoUrl(data.getResult().toString());
                EventBus.getDefault().post(new EventBusUserInforChange().setHeadChange(true));
            }
        } else if (data.getUrl().equals(Constants.UrlPost.URL_USERINFOR)) {
            if (data.getRecode() == 1) {
                showText(R.string.tjcg);
                if (null != appUser) {
                    // A saved profile is written to the database, made the current user and
                    // announced, then MainActivity opens.
                    new AppUserInforDB(mContext).saveUserInfor(appUser);
                    CurrentApp.user = appUser;
                    EventBus.getDefault().post(new EventBusUserInforChange().setUserinforChange(true));
                }
                startActivity(new Intent(mContext, MainActivity.class));
            } else {
                showText(R.string.tjsb);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch requires RESULT_OK except the crop-failure one. The name branch assumes a
        // non-null data Intent.
        if (requestCode == requestName && resultCode == RESULT_OK) {
            String obj = data.getStringExtra("obj");
            nameText.setText(obj);
            appUser.setNickname(obj);
        } else if (requestCode == requestPic && resultCode == RESULT_OK) {
            // photouri is overwritten with the gallery image, so a failed crop shows that image.
            photouri = data.getData();
            startPhotoZoom(photouri);
        } else if ((requestCode == requestCup) && resultCode == RESULT_OK) {
            // Because the crop request sets "return-data", the cropped bitmap arrives in the
            // "data" extra.
            final Bundle extras = data.getExtras();
            if (extras != null) {
                // 取得剪裁后的图片
                photo = extras.getParcelable("data");
                roundImageButtonView.setImageBitmap(photo);
                isNewHeadBitmap = true;
            }
        } else if (requestCode == requestCup && resultCode != RESULT_OK) {
            // 无法剪裁直接显示拍摄的照片
            roundImageButtonView.setImageURI(photouri);
        } else if (requestCode == requestCarmela && resultCode == RESULT_OK) {
            if (null != data && null != data.getData()) {
                startPhotoZoom(data.getData());
            } else {
                if (null != photouri)
                    startPhotoZoom(photouri);
            }
        }
    }


    /**
     * Asks the crop action for a square 320×320 crop returned as a bitmap in the result extras,
     * under requestCup.
     */
    public void startPhotoZoom(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCup);
    }
}
