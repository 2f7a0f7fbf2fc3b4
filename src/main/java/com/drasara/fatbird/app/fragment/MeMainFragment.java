/*
 * A personal-center fragment that shows the logged-in user's ID, nickname and head picture, and
 * opens other activities when its rows are tapped. The constructor registers with EventBus and
 * onDestroy unregisters, so the instance gets user-info change events for its whole life. Both
 * initView and onEventMainThread rely on the shared CurrentApp.user. setHead builds the picture
 * URL, and Glide loads it; the loaded drawable goes through drawableToBitamp before it reaches the
 * round view. blurBitmap and getCroppedRoundBitmap are standalone bitmap helpers that take a
 * bitmap and return a new one.
 */
package com.drasara.fatbird.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.AboutActivity;
import com.drasara.fatbird.app.activity.HelpActivity;
import com.drasara.fatbird.app.activity.LivingInfoActivity;
import com.drasara.fatbird.app.activity.MainJLYActivity;
import com.drasara.fatbird.app.activity.MainMXActivity;
import com.drasara.fatbird.app.activity.MeFeedbackActivity;
import com.drasara.fatbird.app.activity.SettingHSBLActivity;
import com.drasara.fatbird.app.activity.UserInfoActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.eventbus.EventBusUserInforChange;
import com.drasara.fatbird.view1.RoundImageButtonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心主页
 */
public class MeMainFragment extends BaseFragment implements View.OnClickListener {
	private TextView idText, nameText;
	private RoundImageButtonView image;
	public static int requestPic = 101;
	public static int requestCup = 102;
	public static int requestCarmela = 103;
	private Uri photouri;
	int i = 0;

	public MeMainFragment() {
		// Registration happens when the fragment is built, before any view exists, so events can
		// come in early; the handler checks isAdded first.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// rootView has to be set before initView, because initView finds every child view through
		// it.
		rootView = inflater.inflate(R.layout.me_main_fragment, null);
		super.onCreateView(inflater, container, savedInstanceState);
		initView();
		return rootView;
	}

	private void initView() {
		rootView.findViewById(R.id.shxg).setOnClickListener(this);
		rootView.findViewById(R.id.zhaq).setOnClickListener(this);
		rootView.findViewById(R.id.yjfk).setOnClickListener(this);
		rootView.findViewById(R.id.bzsm).setOnClickListener(this);
		rootView.findViewById(R.id.sbgl).setOnClickListener(this);
		rootView.findViewById(R.id.gywm).setOnClickListener(this);
		rootView.findViewById(R.id.jlylayout).setOnClickListener(this);
		rootView.findViewById(R.id.mxlayout).setOnClickListener(this);

		// The nickname text and the head picture both open the same user-info screen in onClick.
		rootView.findViewById(R.id.nickname).setOnClickListener(this);
		idText = (TextView) rootView.findViewById(R.id.id);
		nameText = (TextView) rootView.findViewById(R.id.nickname);
		image = (RoundImageButtonView) rootView.findViewById(R.id.head);
		image.setOnClickListener(this);
		image.setHasBorder(false);
		// When no user is cached, it is loaded from the local database and stored back into
		// CurrentApp.user, so later setHead calls and events read the same object. If it is still
		// null, the header views keep their layout defaults.
		if (CurrentApp.user == null) {
			CurrentApp.user = new AppUserInforDB(mContext).getLoginUserInfor();
		}
		if (CurrentApp.user != null) {
			setHead();
			idText.setText("ID: " + CurrentApp.user.getId());
			nameText.setText(CurrentApp.user.getNickname());
		}
	}

	private void setHead() {
		// A null or empty photo URL skips loading completely, so the view keeps whatever image it
		// already shows.
		if (!TextUtils.isEmpty(CurrentApp.user.getPhotoUrl())) {
			String url ;
			if(CurrentApp.user.getPhotoUrl().indexOf("http://") != -1
					|| CurrentApp.user.getPhotoUrl().indexOf("https://") != -1){
				url = CurrentApp.user.getPhotoUrl();
			}else{
				url = Constants.UrlPost.URL_UPLOAD_HEADSTATART+CurrentApp.user.getPhotoUrl();
			}
			// RESULT disk caching stores the transformed (fitCenter) image. The same default head
			// drawable appears while loading, on error, and when the URL is null.
			Glide
					.with(this)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.fitCenter()
					.placeholder(R.drawable.head)
					.error(R.drawable.head)
					.fallback(R.drawable.head)
					.into(new ViewTarget<RoundImageButtonView, GlideDrawable>(
							image) {
						// The custom target turns the drawable into a plain bitmap and calls
						// setImageBitmap, instead of letting Glide set the drawable on the view.
						@Override
						public void onResourceReady(GlideDrawable resource,
								GlideAnimation<? super GlideDrawable> glideAnimation) {
							image.setImageBitmap(drawableToBitamp(resource));
						}
					});
		}
	}

	/**
	 * Delivered on the main thread, because it touches views. Among subscribers to the same event
	 * with the same thread mode, higher priorities are called earlier.
	 */
	@Subscribe(priority = 70 , threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusUserInforChange event) {
		// While the fragment is detached, the event is ignored, because Glide.with(this) and the
		// views need an attached fragment.
		if (!isAdded()) {
			return;
		}
		// A head change reloads only the picture, and a general info change reloads the picture
		// and the nickname. The ID text is not refreshed in either case.
		if (event.isHeadChange()) {
			setHead();
		} else if (event.isUserinforChange()) {
			setHead();
			nameText.setText(CurrentApp.user.getNickname());
		}
	}

	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap. A drawable that is not opaque
	 * gets ARGB_8888 so its alpha is kept, and an opaque one gets ARGB_4444.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		System.out.println("Drawable转Bitmap");
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.ARGB_4444;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shxg:
			startActivity(new Intent(mContext, LivingInfoActivity.class));
			break;
		case R.id.yjfk:
			startActivity(new Intent(mContext, MeFeedbackActivity.class));
			break;
		case R.id.bzsm:
			startActivity(new Intent(mContext, HelpActivity.class));
			break;
		case R.id.sbgl:
			startActivity(new Intent(mContext, SettingHSBLActivity.class));
			break;
		case R.id.gywm:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.nickname:
		case R.id.head:
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			// The target activity receives UserInfoActivity.UPDATE under the "obj" extra key.
			intent.putExtra("obj", UserInfoActivity.UPDATE);
			startActivity(intent);
			break;
		case R.id.jlylayout:
			startActivity(new Intent(mContext, MainJLYActivity.class));
			break;
		case R.id.mxlayout:
			startActivity(new Intent(mContext, MainMXActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 模糊图片
	 * 
	 * @param bitmap
	 *            原图
	 * @param radius
	 *            模糊度(在0.0到25.0之间)
	 * @return
	 */
	public Bitmap blurBitmap(Bitmap bitmap, float radius) {

		// A null input returns null before any RenderScript context is created.
		if (bitmap == null) {
			return null;
		}
		// A new RenderScript context is created on every call and destroyed before returning.
		RenderScript rs = RenderScript.create(mContext.getApplicationContext());
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));

		// Create an output Bitmap to save the result.
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Create the input/output Allocations and connect it to the
		// RenderScript
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

		// ScriptIntrinsicBlur accepts a radius above 0 and up to 25; anything outside that range
		// throws.
		blurScript.setRadius(radius);

		// Perform the Renderscript
		blurScript.setInput(allIn);
		// forEach writes the blurred pixels into allOut, and copyTo then moves them into
		// outBitmap, so both steps are needed for the result to show up.
		blurScript.forEach(allOut);

		// copy the final bitmap created by the out Allocation to the outBitmap
		allOut.copyTo(outBitmap);

		// The input bitmap is recycled here, so callers must not use it after this call; only the
		// returned bitmap stays valid.
		bitmap.recycle();

		// After finishing everything, we destroy the Renderscript.
		rs.destroy();

		return outBitmap;
	}

	/**
	 * 将图片剪成圆形
	 * @param bitmap
	 * @param radius
	 *            圆的半径
	 * @return
	 */
	public Bitmap getCroppedRoundBitmap(Bitmap bitmap, int radius) { 
	    Bitmap scaledSrcBmp; 
	    // The output is always a square of side 2 * radius, whatever the input size.
	    int diameter = radius * 2; 
	    
	    int bmpWidth = bitmap.getWidth(); 
	    int bmpHeight = bitmap.getHeight(); 
	    int squareWidth = 0, squareHeight = 0; 
	    int x = 0, y = 0; 
	    Bitmap output; 
	    // Crops the centre of the longer side to get a square. For example, 100x160 gives side 100
	    // and y = (160 - 100) / 2 = 30, so rows 30 to 129 are kept.
	    if (bmpHeight > bmpWidth) {// 高大于宽 
	        squareWidth = squareHeight = bmpWidth; 
	        x = 0; 
	        y = (bmpHeight - bmpWidth) / 2; 
	        // 截取正方形图片 
	        scaledSrcBmp = Bitmap.createBitmap(bitmap, x, y, squareWidth, squareHeight); 
	    } else if (bmpHeight < bmpWidth) {// 宽大于高 
	        squareWidth = squareHeight = bmpHeight; 
	        x = (bmpWidth - bmpHeight) / 2; 
	        y = 0; 
	        scaledSrcBmp = Bitmap.createBitmap(bitmap, x, y, squareWidth, squareHeight); 
	    } else { 
	        // A square input is used directly without copying. Unlike blurBitmap, this method
	        // never recycles the input.
	        scaledSrcBmp = bitmap; 
	    } 
	    
	    // Scales the square to the diameter when the sizes differ. For example, radius 40 turns
	    // 100x100 into 80x80 with filtering.
	    if (scaledSrcBmp.getWidth() != diameter || scaledSrcBmp.getHeight() != diameter) { 
	        scaledSrcBmp = Bitmap.createScaledBitmap(scaledSrcBmp, diameter, diameter, true); 
	    } 
	    
	    output = Bitmap.createBitmap(scaledSrcBmp.getWidth(), scaledSrcBmp.getHeight(), Bitmap.Config.ARGB_8888); 
	    Canvas canvas = new Canvas(output); 
	    
	    final Paint paint = new Paint(); 
	    final Rect rect = new Rect(0, 0, scaledSrcBmp.getWidth(), scaledSrcBmp.getHeight()); 
	    
	    paint.setAntiAlias(true); 
	    paint.setFilterBitmap(true); 
	    paint.setDither(true); 
	    
	    // Clears the canvas to fully transparent, so everything outside the circle stays
	    // see-through.
	    canvas.drawARGB(0, 0, 0, 0); 
	    // The opaque circle is drawn first as a mask. The xfermode is set after it, so only the
	    // bitmap draw that follows is masked.
	    canvas.drawCircle(scaledSrcBmp.getWidth() / 2, scaledSrcBmp.getHeight() / 2, 
	            scaledSrcBmp.getWidth() / 2, paint); 
	    // SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the corners
	    // transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
	    canvas.drawBitmap(scaledSrcBmp, rect, rect, paint); 
	    return output; 
	} 

}
