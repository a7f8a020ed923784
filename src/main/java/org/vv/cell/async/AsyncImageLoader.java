/*
 * Builds framed step thumbnails off the UI thread and caches them by thumbnail name as soft
 * references. loadThumbnail returns a cached bitmap at once. Otherwise it starts a worker thread
 * that calls loadFramedThumbnail, stores the result, and posts it to a Handler, which passes it to
 * the ImageCallback; the caller gets null in that case. loadFramedThumbnail reads custom steps
 * from the SD cache folder and other steps from classpath resources, then draws the photo under a
 * frame drawable.
 */
package org.vv.cell.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.cell.xz.R;
import org.vv.vo.Step;

/**
 * 支持异步加载图像的类
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure. A cleared
	 * entry stays in the map but yields null.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache;
	Context context; 

	public AsyncImageLoader(Context context) {
		this.context = context;
		// Synchronized because worker threads write to the map concurrently.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}
	
	// 装载图像，可以通过软引用重用该图像
	public Bitmap loadThumbnail(final Step step,
			final ImageCallback imageCallback) {
		// 查看软引用缓存
		if (imageCache.containsKey(step.getThumbImgName())) {
			SoftReference<Bitmap> softReference = imageCache.get(step
					.getThumbImgName());
			// If the referent was cleared, the code falls through and loads the image again.
			Bitmap cachedBitmap = softReference.get();
			if (cachedBitmap != null) {
				return cachedBitmap;
			}
		}
		// A no-argument Handler binds to the calling thread's Looper. loadThumbnail must therefore
		// run on a thread with a Looper, and the callback runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj,
						step.getThumbImgName());
			}
		};

		// 装载图像
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadFramedThumbnail(step);
				// A null bitmap is cached too, but its get() returns null, so the next call
				// reloads it.
				imageCache.put(step.getThumbImgName(), new SoftReference<Bitmap>(
						bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		// Null tells the caller to wait for imageLoaded.
		return null;
	}

	// 从缓存目录或程序资源中装载缩略图，并加上相框
	public Bitmap loadFramedThumbnail(Step step) {
		Bitmap result = null;
		// A null or empty thumbnail name returns null without decoding.
		if (step.getThumbImgName() != null
				&& !"".equals(step.getThumbImgName())) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;

			Bitmap bm = null;
			InputStream is = null;
			//创建原始图
			if(step.isCustom() ){
				File thumbFile = new File(SDCardHelper.getCacheDir()+step.getThumbImgName());
				// With no thumbnail on disk, one is built from the full image at 20% scale; a
				// 1000x800 image gives 200x160.
				if(!thumbFile.exists()){
					File imgFile = new File(SDCardHelper.getCacheDir()+step.getImgName());
					if(!imgFile.exists()){
						return null;
					}
					Bitmap imgBitmap  = BitmapFactory.decodeFile(SDCardHelper.getCacheDir()+step.getImgName(),opt);
					Bitmap thumbBitmap = Bitmap.createBitmap((int) (imgBitmap.getWidth() * 0.2f),
							(int) (imgBitmap.getHeight() * 0.2f), Bitmap.Config.ARGB_8888);
					Canvas thumbCanvas = new Canvas(thumbBitmap);
					thumbCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG));
			        Matrix m = new Matrix();
			        m.postScale(0.2f, 0.2f);
			        thumbCanvas.drawBitmap(imgBitmap, m,null);
			        File myThumbFile  = new File(SDCardHelper.getCacheDir() +"s_"+step.getImgName());
			        ImageUtils.saveBitmap(thumbBitmap, myThumbFile);
			        // The full image is recycled once it has been drawn into the smaller bitmap.
			        if (null != imgBitmap && !imgBitmap.isRecycled() ) {   
			        	imgBitmap.recycle();
			        }
				}
				bm = BitmapFactory.decodeFile(SDCardHelper.getCacheDir()+step.getThumbImgName(),opt);
			}else{
				is = AsyncImageLoader.class.getClassLoader().getResourceAsStream(
						"org/vv/data/" + step.getThumbImgName());

				bm = BitmapFactory.decodeStream(is, null, opt);
			}
			Bitmap bg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bg_photo_frame);
			result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			// Both target dimensions use the frame's width. A 120x150 frame therefore gets a
			// 120x120 photo at its top-left, with the frame drawn over it.
			canvas.drawBitmap(Bitmap.createScaledBitmap(bm, bg.getWidth(),
					bg.getWidth(), false), 0, 0, null);
			canvas.drawBitmap(bg, 0, 0, null);
			
			// The source and frame are recycled only after drawing, since result holds its own
			// pixels.
			if( null != bm && !bm.isRecycled()){
				bm.recycle();
			}
			if(null != bg && !bg.isRecycled()){
				bg.recycle();
			}
			return result;
		}
		return result;
	}

	/**
	 * 实现图像装载回调接口
	 */
	public interface ImageCallback {
		/**
		 * Called on the Handler's thread. The bitmap may be null, and thumbName lets the caller
		 * match the image to its request.
		 */
		public void imageLoaded(Bitmap bitmap, String thumbName);
	}

}
