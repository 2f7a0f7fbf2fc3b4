/*
 * Helpers for Android bitmaps: shrinking images by a sample factor taken from a requested size,
 * center-cropping, squeezing a photo into bytes for upload, rounding corners and rendering a
 * Drawable or a View into a Bitmap. The downscaling helpers re-decode the image with
 * BitmapFactory.Options.inSampleSize, so memory is saved at decode time and not by scaling a
 * full-size bitmap. perUploadPicBytes chains getinSampleSize, a first JPEG encode and a
 * quality-lowering loop. The other methods stand alone and share no state.
 */
package com.drasara.frame.Utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils {

	/**
	 * 按长宽比例保留最大图
	 * @param bitmap
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(Bitmap bitmap, int reqWidth, int reqHeight) {

		int originHeight = bitmap.getHeight(); // 原图高
		int outWidth = bitmap.getWidth(); // 原图宽
		// Each ratio says how many times the source exceeds the request on that side; the smaller
		// one is kept so neither side drops below the request. For example, a 1000x800 source with
		// a 300x300 request gives 2.67 and 3.33, so 2.67 is kept.
		float inSampleSize1=originHeight*1.0f/reqHeight;
		float inSampleSize2=outWidth*1.0f/reqWidth;
		float inSampleSize=inSampleSize1>inSampleSize2?inSampleSize2:inSampleSize1;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is encoded to JPEG in memory only so that decodeByteArray can apply
		// inSampleSize, which works only while decoding.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The float is truncated, so a ratio of 2.67 becomes a sample size of 2.
		options.inSampleSize = (int) inSampleSize;
		Bitmap newBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(),
				0, baos.size(), options);

		return newBitmap;
	}
	public static Bitmap decodeSampledBitmapFromResource2(Bitmap bitmap, float reqWidth, float reqHeight) {
		int originHeight = bitmap.getHeight(); // 原图高
		int outWidth = bitmap.getWidth(); // 原图宽
		float inSampleSize1=originHeight*1.0f/reqHeight;
		float inSampleSize2=outWidth*1.0f/reqWidth;
		float inSampleSize=inSampleSize1>inSampleSize2?inSampleSize2:inSampleSize1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// This variant encodes at quality 20 instead of 100, so the result is smaller and more
		// lossy; it also takes float targets.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = (int) inSampleSize;
		Bitmap newBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(),
				0, baos.size(), options);

		return newBitmap;
	}
	/**
	 * 按长宽比例保留最大图
	 * @param path
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels; the second
		// pass further down decodes for real.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); // 读取图片长宽

		int originHeight = options.outHeight;
		int outWidth = options.outWidth;
		int inSampleSize = 1;

		if (originHeight > reqHeight || outWidth > reqWidth) {

			// Integer division is used here, so a 3000x2000 file with an 800x600 request gives 3
			// and 3 and a sample size of 3.
			int halfHeight = originHeight / reqHeight;
			int halfWidth = outWidth / reqWidth;
			inSampleSize = halfHeight > halfWidth ? halfWidth : halfHeight;
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		return bmp;
	}

	/**
	 * 从content获取图片路径
	 * @param data
	 * @param activity
	 * @return
	 */
	public static File getImagePath(Intent data,Activity activity) {
		// Any failure, such as a null Intent, a null cursor or a missing DATA column, is logged
		// and turned into a null return.
		try {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			@SuppressWarnings("deprecation")
			Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
			// The path is read from the MediaStore DATA column of the first row of the query on
			// the Intent's content Uri.
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 按我个人理解 这个是获得用户选择的图片的索引值
			cursor.moveToFirst();
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			String path = cursor.getString(column_index);
			// 最后根据索引值获取图片路径
			File file = new File(path);
			return file;
		} catch (Exception e2) {
			Log.e("yung", "Sup_utils-getIamgepath()"+e2.getMessage());
			return null;
		}

	}

	/**
	 * 获得指定长宽的文件
	 * @param string
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getSizeBitmap(String string, int width, int height) {
		// The decoded bitmap is only downsampled, so it can still be larger than width x height;
		// the crop below trims it.
		Bitmap fromFile = decodeSampledBitmapFromResource(string, width, height);
		int x = 0, y = 0;
		x = (int) ((fromFile.getWidth() - width) / 2.0);
		y = (fromFile.getHeight() - height) / 2;

		// The centered crop is taken only when the bitmap is larger on both sides; otherwise the
		// sampled bitmap is returned uncropped and may differ from the requested size.
		if (x > 0 && y > 0) {
			return Bitmap.createBitmap(fromFile, x, y, width, height);
		} else {
			return fromFile;
		}
	}

	/**
	 * 图片质量压缩
	 * @param fromCapture
	 * @return
	 */
	public static byte[] perUploadPicBytes(String fromCapture)  {
		// 压缩文件
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		// This bounds-only decode fills outWidth and outHeight for getinSampleSize.
		BitmapFactory.decodeFile(fromCapture, newOpts);
		newOpts.inJustDecodeBounds = false;
		//全部页面缩放分辨率960*960
		newOpts.inSampleSize = getinSampleSize(newOpts);
		try {
			Bitmap bitmap1 = BitmapFactory.decodeFile(fromCapture, newOpts);
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 80 , baos);
		} catch (OutOfMemoryError e) {
			Log.e("OutOfMemoryError", "图片上传压缩初次分辨率失败");
			// On OutOfMemoryError the decode is retried once with a sample size two higher, for
			// example 5 becoming 7.
			newOpts.inSampleSize=newOpts.inSampleSize+2;
			BitmapFactory.decodeFile(fromCapture, newOpts).compress(Bitmap.CompressFormat.JPEG, 80 , baos);
		}
		Log.e("压缩后分辨率：",""+newOpts.outWidth+"*"+newOpts.outHeight);
		Log.e("分辨率压缩后的大小:",""+baos.toByteArray().length/1024);
		Bitmap bitmap1=null;
		// The quality starts at 90 and drops by 5 on each pass while the output is above 100 KB.
		int i = 90;
		// 逐步降低质量，直到不超过100KB
		while (baos.toByteArray().length / 1024 > 100) {
			// The bitmap is decoded once from the first JPEG and then re-encoded at each lower
			// quality.
			if(null==bitmap1){
				bitmap1 = BitmapFactory.decodeByteArray(baos.toByteArray(),0,baos.toByteArray().length);
			}else{
				baos.reset();
			}
			bitmap1.compress(Bitmap.CompressFormat.JPEG, i , baos);
			i -= 5;
			Log.e("length:", ""+baos.toByteArray().length);
		}
		byte[] perUplodaaData = baos.toByteArray();
		Log.e("质量压缩后的大小:", ""+perUplodaaData.length / 1024);
		return perUplodaaData;
	}

	public static int getinSampleSize(BitmapFactory.Options options) {
		// 原始宽高，inSampleSize 表示缩略图大小为原始图片大小的几分之一。
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		int inSampleSize = 1;//定义缩放比，3表示压缩为原来的1/9
		// The longer side is scaled to at most 960 by rounding up. For example, 3000 wide by 4000
		// high gives ceil(4000/960) = 5. A side of exactly 960 stays at 1.
		if (outHeight > outWidth && (float)outHeight> 960f) {
			inSampleSize = (int)Math.ceil((float)outHeight / 960f);
		} else if(outHeight <=outWidth && (float)outWidth> 960f){
			inSampleSize = (int)Math.ceil((float)outWidth / 960f);
		}
		System.out.println("压缩前分辨率："+outWidth+"*"+outHeight+"     压缩倍数："+inSampleSize);

		return inSampleSize;
	}

	/**
	 * Drawable 转 Bitmap，按其原始大小绘制
	 */
	public static Bitmap drawableToBitamp(Drawable drawable) {
		// The drawable is drawn at its intrinsic size, so a drawable that reports no intrinsic
		// size makes createBitmap fail.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.ARGB_8888;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the source bitmap's
		// pixels only where the mask is opaque, which leaves the corners transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 把已布局的 View 画成图片
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// The bitmap takes the view's current measured size, so the view must already be laid out;
		// a width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
