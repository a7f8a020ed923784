/*
 * Shows the puzzle catalogue as a grid of thumbnails with star ratings, and lets the player start,
 * reset, delete or add puzzles. The shared steps list backs the grid. It is loaded from index.xml
 * in the cache directory on a background thread at each resume, or rebuilt with built-in entries
 * when that file is absent. The Handler then refreshes the grid on the main thread. A new puzzle
 * goes from camera or gallery to the system crop activity and then to GenImgThread, which saves
 * the image and a thumbnail, records a custom Step and signals the Handler.
 */
package org.vv.cell.xz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fw.ttze.core.FwBManager;
import com.fw.ttze.core.FwFSManager;
import com.fw.ttze.core.FwIManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.vv.business.DialogUtils;
import org.vv.business.FileUtils;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.cell.async.AsyncImageLoader;
import org.vv.cell.async.AsyncImageLoader.ImageCallback;
import org.vv.cell.xz.AlertDifficult.IDifficultListener;
import org.vv.vo.Step;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";

	/**
	 * Request codes let onActivityResult tell the three results apart. The camera result and the
	 * crop result both depend on the file behind tmpUri.
	 */
	private static final int CAMERA_RETURN = 2001;
	private static final int PHOTO_RETURN = 2002;
	private static final int PHOTO_CROP_RETURN = 2003;
	
	/**
	 * Handler message codes. START shows the progress dialog, END refreshes the grid and hides the
	 * dialog, and UPDATE_DATA only refreshes the grid.
	 */
	private static final int UPDATE_DATA=4097;
	private static final int CREATE_IMG_START=4098;
	private static final int CREATE_IMG_END=4099;

	Button btnCamera;
	TextView tvAppTitle;
	GridView gvCatelog;
	StepAdapter adapter;
	ProgressDialog progressDialog;

	/**
	 * Number of built-in puzzles that resetData creates, named p0.jpg through p11.jpg with
	 * thumbnails sp0.jpg through sp11.jpg.
	 */
	int imgCount = 12;
	/**
	 * Read by the adapter and the click listeners, and written from background threads. initData
	 * may replace the whole list object rather than its contents.
	 */
	List<Step> steps = new ArrayList<Step>();

	@Override
	protected void onResume() {
		// 出现概率1/8
		if (new Random().nextInt(8) == 1) {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					FwIManager.show(MainActivity.this);
				}
			}, 1000);
		}

		super.onResume();
		// Loading runs off the main thread. The UPDATE_DATA message then makes the adapter redraw
		// on the main thread, where views must be touched.
		new Thread(new Runnable() {

			public void run() {
				initData();
				handler.sendEmptyMessage(UPDATE_DATA);
			}

		}).start();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on that thread's looper even when a worker thread sends the message.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_DATA:
				adapter.notifyDataSetChanged();
				break;
			case CREATE_IMG_START:
				// The isShowing checks keep a repeated START from showing the dialog twice, and
				// keep an END from dismissing a dialog that is not showing.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case CREATE_IMG_END:
				adapter.notifyDataSetChanged();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Points at tmp.jpg in the cache directory and is set each time showCameraAlert opens. The
	 * camera writes to it, the crop writes its output back to it, the crop result is decoded from
	 * it, and GenImgThread copies that file.
	 */
	Uri tmpUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		long disTime = 0l;

		// With disTime at 0 this holds for any current clock time after the epoch, so the ad setup
		// runs on every creation.
		if (System.currentTimeMillis() > disTime) {
			String baiDuAppKey = "YOUR_APP_KEY";
			FwBManager.init(this, baiDuAppKey);
			FwIManager.init(this, baiDuAppKey);
			FwFSManager.init(this, baiDuAppKey);

			/* 内嵌的广告 */
			LayoutInflater adInflater = getLayoutInflater();
			// Inflated with ll_ad as the root, so the ad layout is attached inside that container.
			View adView = adInflater.inflate(R.layout.ad,
					findViewById(R.id.ll_ad));
			LinearLayout interLinearLayout = adView
					.findViewById(R.id.ad_layout);
			FwBManager.loadBannerAD(this, interLinearLayout);
		}

		gvCatelog = findViewById(R.id.gv_catelog);
		btnCamera = findViewById(R.id.btn_camera);
		tvAppTitle = findViewById(R.id.tv_app_title);

		tvAppTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MainActivity.this.startActivity(new Intent(MainActivity.this,
						MoreActivity.class));
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在创建拼图...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		progressDialog.setCanceledOnTouchOutside(false);//点击外侧不消失

		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCameraAlert();
			}
		});

		gvCatelog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes steps directly because the adapter builds exactly one cell
				// per list entry.
				final Step step = steps.get(position);
				if (step.isCustom()) {// 自定义图片
					File imgFile = new File(SDCardHelper.getCacheDir()
							+ step.getImgName());
					if (!imgFile.exists()) {
						DialogUtils
								.showMsgDialog(MainActivity.this, "提示",
										"图像文件不存在，请删除后重新制作生成");
						return;
					}
				}
				int difficult = step.getDifficult();

				// The difficulty stored on the step is drawn as stars. When it is above 0,
				// AlertDifficult is shown, and each callback passes selectDifficult 1 for easy, 2
				// for normal, 3 for hard and 4 for crazy.
				if (difficult > 0) {
					AlertDifficult alertDifficult = new AlertDifficult(
							MainActivity.this, difficult,
							new IDifficultListener() {

								@Override
								public void normal() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 2);
									MainActivity.this.startActivity(intent);
									MainActivity.this.overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}

								@Override
								public void hard() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 3);
									MainActivity.this.startActivity(intent);
									MainActivity.this.overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}

								@Override
								public void easy() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 1);
									MainActivity.this.startActivity(intent);
									MainActivity.this.overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}

								@Override
								public void crazy() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 4);
									MainActivity.this.startActivity(intent);
									MainActivity.this.overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}
							});
					alertDifficult.show();
				} else {
					// With no recorded difficulty (0), the game starts at level 1 without asking.
					Intent intent = new Intent(MainActivity.this,
							GameActivity.class);
					intent.putExtra("step", step);
					intent.putExtra("selectDifficult", 1);
					MainActivity.this.startActivity(intent);
					MainActivity.this.overridePendingTransition(
							R.anim.view_move_left_show,
							R.anim.view_move_left_hide);
				}

			}
		});

		gvCatelog.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final Step step = steps.get(position);
				// Custom puzzles offer delete, clear record or cancel. Built-in ones can only have
				// their record cleared.
				if (step.isCustom()) {
					DialogUtils.showThreeConfirmDialog(MainActivity.this, "提示",
							"请选择操作？", "删除拼图", "清除记录", "取消",
							new DialogUtils.IThreeButtonClick() {

								@Override
								public void thirdButton() {

								}

								@Override
								public void secondButton() {// 清除记录
									// Setting the difficulty to 0, saving it and redrawing makes
									// all four stars grey.
									step.setDifficult(0);
									XmlUtils.updateStep(step);
									adapter.notifyDataSetChanged();
								}

								@Override
								public void firstButton() {// 删除拼图
									// The step is removed from the index and from the list by
									// position. It is still held locally, so its image and
									// thumbnail names can be used afterwards to delete both files.
									XmlUtils.removeCustomStep(step);
									steps.remove(position);

									File imgFile = new File(SDCardHelper.getCacheDir() + step.getImgName());
									if (imgFile.exists()) {
										imgFile.delete();
									}
									
									File thumbImgFile = new File(SDCardHelper.getCacheDir() + step.getThumbImgName());
									if (thumbImgFile.exists()) {
										thumbImgFile.delete();
									}
									adapter.notifyDataSetChanged();
								}
							});

				} else {
					DialogUtils.showConfirmDialog(MainActivity.this, "提示",
							"无法删除内部拼图，是否清空记录",
							new DialogUtils.IButtonClick() {

								@Override
								public void doOKButton() {
									step.setDifficult(0);
									XmlUtils.updateStep(step);
									adapter.notifyDataSetChanged();
								}

								@Override
								public void doCancelButton() {

								}
							});
				}

				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});

		adapter = new StepAdapter();
		gvCatelog.setAdapter(adapter);

	}

	// 点击拍照按钮时
	private void showCameraAlert() {
		// The custom layout is set on the window after show(), because the dialog builds its own
		// content when first shown and would otherwise replace this layout.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,camera_alert.xml文件中定义view内容
		window.setContentView(R.layout.camera_alert);
		Button btnPic = window.findViewById(R.id.btn_pic);
		Button btnCamera = window.findViewById(R.id.btn_camera);

		// Refreshed on every open, so both buttons lead to the same tmp.jpg.
		tmpUri = Uri.fromFile(new File(SDCardHelper.getCacheDir() + "tmp.jpg"));

		btnPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT,
						null);
				openAlbumIntent.setType("image/*");
				openAlbumIntent.putExtra("return-data", false);
				startActivityForResult(openAlbumIntent, PHOTO_RETURN);
				dlg.dismiss();
			}
		});
		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to tmp.jpg instead of
				// returning it. CAMERA_RETURN then crops that same file.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
				startActivityForResult(openCameraIntent, CAMERA_RETURN);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Runs on the background thread started in onResume. The existence of index.xml decides
	 * whether to load the saved steps or rebuild the defaults.
	 */
	private void initData() {

		File indexFile = new File(SDCardHelper.getCacheDir() + "index.xml");
		if (indexFile.exists()) {
			steps = XmlUtils.getAllStep();
		} else {
			resetData();
		}
	}

	/**
	 * Deletes every file in the cache directory, including custom puzzle images and thumbnails,
	 * and then index.xml. It then refills the list with imgCount built-in steps at difficulty 0,
	 * not custom, and writes them with XmlUtils.init. It is called from the loading thread and
	 * from the reset menu on the main thread.
	 */
	private void resetData() {
		File fileDir = new File(SDCardHelper.getCacheDir());
		if (fileDir.exists()) {
			File[] files = fileDir.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
		File indexFile = new File(SDCardHelper.getCacheDir() + "index.xml");
		indexFile.delete();
		steps.clear();
		for (int i = 0; i < imgCount; i++) {
			steps.add(new Step("p" + i + ".jpg", "sp" + i + ".jpg", 0, false));
		}
		XmlUtils.init(steps);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, requestCode + "");
		// Cancelled or failed results fall through and do nothing.
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel. A 600x600 crop therefore takes 720,000 bytes
			// instead of 1,440,000 with ARGB_8888. inSampleSize 1 keeps full resolution.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;

			switch (requestCode) {
			case CAMERA_RETURN:
				// Camera and gallery results both go to the crop step. Only the crop result leads
				// to puzzle creation.
				openCrop(tmpUri);
				break;
			case PHOTO_RETURN:
				Uri uri = data.getData();
				System.out.println(uri.getPath());

				openCrop(uri);

				break;
			case PHOTO_CROP_RETURN:
				try {
					Bitmap bigBitmap = BitmapFactory.decodeStream(
							getContentResolver().openInputStream(tmpUri), null,
							opt);
					// If decoding yields null, no progress dialog is shown and no thread starts.
					if (bigBitmap != null) {
						handler.sendEmptyMessage(CREATE_IMG_START);
						new Thread(new GenImgThread(bigBitmap)).start();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	}

	private void openCrop(Uri fullUri) {
		// Requests a square 1:1 crop scaled to 600x600 and written to tmpUri. With return-data
		// false the bitmap is not put in the result intent, so PHOTO_CROP_RETURN reads the file
		// instead.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(fullUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 600);
		cropIntent.putExtra("outputY", 600);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("output", tmpUri);
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(cropIntent, PHOTO_CROP_RETURN);
	}

	/**
	 * Exit dialog with three choices: finish the activity, open the store page for this package,
	 * or just close the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出选项");
		builder.setMessage("确定要退出吗？ 如果觉得应用不错，请帮助评价给星，谢谢。");
		builder.setPositiveButton("退出",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainActivity.this.finish();
					}
				});
		builder.setNeutralButton("支持", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="
						+ getPackageName()));
				// When no app handles the market: scheme, the exception is logged and the activity
				// stays open.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Android Market is not installed");
				}

			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the exit dialog. Repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 (reset) and 3 (exit) match the switch in onOptionsItemSelected. The third
		// arguments set display order.
		MenuItem miDel = menu.add(0, 2, 1, "重置").setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(0, 3, 2, "退出").setIcon(
				android.R.drawable.ic_menu_set_as);
		// The reset item is disabled whenever SDCardHelper reports no SD card.
		if (!SDCardHelper.hasSDCard()) {
			miDel.setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 3:// exit
			exit();
			break;
		case 2:// reset
			DialogUtils.showConfirmDialog(this, "提示", "是否清除所有记录和自拍拼图",
					new DialogUtils.IButtonClick() {

						@Override
						public void doOKButton() {
							// Here resetData runs on the main thread, and the UPDATE_DATA message
							// redraws the grid with the rebuilt defaults.
							resetData();
							handler.sendEmptyMessage(UPDATE_DATA);
						}

						@Override
						public void doCancelButton() {

						}
					});
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 退出
	 */
	private void exit() {
		finish();
	}

	/**
	 * Builds one cell per step: a thumbnail above a row of four stars. getView creates new views
	 * on every call rather than reusing convertView.
	 */
	class StepAdapter extends BaseAdapter {

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
				MainActivity.this);

		public StepAdapter() {
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return steps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Step step = steps.get(position);
			LinearLayout llView = new LinearLayout(MainActivity.this);
			llView.setOrientation(LinearLayout.VERTICAL);
			llView.setGravity(Gravity.CENTER);

			ImageView ivStep = new ImageView(MainActivity.this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivStep.setLayoutParams(lp);
			// The thumbnail name as tag lets the async callback find this ImageView later. If the
			// cell has been rebuilt, findViewWithTag returns null and the bitmap is dropped.
			ivStep.setTag(step.getThumbImgName());
			// A bitmap that is already available is returned at once. Otherwise null is returned,
			// the frame placeholder is shown, and the callback fills the image in later.
			Bitmap bitmap = asyncImageLoader.loadThumbnail(step,
					new ImageCallback() {

						@Override
						public void imageLoaded(Bitmap bitmap, String thumbName) {
							if (null != bitmap) {
								ImageView iv = gvCatelog.findViewWithTag(thumbName);
								if (iv != null) {
									iv.setImageBitmap(bitmap);
								}
							}
						}

					});
			if (bitmap == null) {
				ivStep.setImageResource(R.drawable.bg_photo_frame);
			} else {
				ivStep.setImageBitmap(bitmap);
			}

			LinearLayout llStar = new LinearLayout(MainActivity.this);
			llStar.setOrientation(LinearLayout.HORIZONTAL);
			llStar.setGravity(Gravity.CENTER);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 5 dp of margin above and below the star row, converted to pixels.
			params.setMargins(0, ImageUtils.dip2px(MainActivity.this, 5), 0,
					ImageUtils.dip2px(MainActivity.this, 5));
			llStar.setLayoutParams(params);
			// difficult stars are gold and the remaining 4 - difficult are grey. For example, 3
			// gives three gold and one grey, so any value from 0 to 4 always draws four stars.
			int difficult = step.getDifficult();
			for (int i = 0; i < difficult; i++) {
				ImageView ivStar = new ImageView(MainActivity.this);
				ivStar.setScaleType(ScaleType.FIT_XY);
				ivStar.setLayoutParams(new LinearLayout.LayoutParams(
						ImageUtils.dip2px(MainActivity.this, 16), ImageUtils
								.dip2px(MainActivity.this, 16)));
				ivStar.setImageResource(R.drawable.ic_star);
				llStar.addView(ivStar);
			}

			for (int i = 0; i < 4 - difficult; i++) {
				ImageView ivStarGray = new ImageView(MainActivity.this);
				ivStarGray.setScaleType(ScaleType.FIT_XY);
				ivStarGray.setLayoutParams(new LinearLayout.LayoutParams(
						ImageUtils.dip2px(MainActivity.this, 16), ImageUtils
								.dip2px(MainActivity.this, 16)));
				ivStarGray.setImageResource(R.drawable.ic_star_gray);
				llStar.addView(ivStarGray);
			}
			llView.addView(ivStep);
			llView.addView(llStar);
			return llView;
		}
	}

	/**
	 * 线程生成拼图小图片
	 */
	class GenImgThread implements Runnable {

		Bitmap bigBitmap;

		public GenImgThread(Bitmap bigBitmap) {
			this.bigBitmap=bigBitmap;
		}

		@Override
		public void run() {
			// A name from the current milliseconds gives each custom puzzle its own file. tmp.jpg
			// is copied because the next camera or crop overwrites it.
			File myCaptureFile = new File(SDCardHelper.getCacheDir()+System.currentTimeMillis() + ".jpg");
			if (!FileUtils.copy(new File(SDCardHelper.getCacheDir()+"tmp.jpg"), myCaptureFile)) {
				// Even when the copy fails, END is sent so the progress dialog closes.
				handler.sendEmptyMessage(CREATE_IMG_END);
				return;
			}

			// The thumbnail is 20% of each side, so a 600x600 crop gives 120x120. The int cast
			// truncates fractions, and the matching 0.2 matrix scale fits the whole image into it.
			Bitmap thumbBitmap = Bitmap.createBitmap((int) (bigBitmap.getWidth() * 0.2f),
					(int) (bigBitmap.getHeight() * 0.2f), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumbBitmap);
			// Turns on anti-aliasing and bitmap filtering so the downscaled thumbnail is smoother.
			PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(drawFilter);

			Matrix matrix = new Matrix();
			matrix.postScale(0.2f, 0.2f);
			canvas.drawBitmap(bigBitmap, matrix, null);
			// The thumbnail is named "s_" plus the saved image's name, in the same directory.
			File myThumbFile = new File(SDCardHelper.getCacheDir() + "s_" + myCaptureFile.getName());
			ImageUtils.saveBitmap(thumbBitmap, myThumbFile);
			
			// New custom steps start at difficulty 0. The step is written to the index before it
			// joins the list, and END then redraws the grid.
			Step step = new Step(myCaptureFile.getName(),
					myThumbFile.getName(), 0, true);
			XmlUtils.insertNewStep(step);

			steps.add(step);
			// Recycled only after the thumbnail is drawn from it.
			if (null != bigBitmap && !bigBitmap.isRecycled()) {
				bigBitmap.recycle();
			}
			handler.sendEmptyMessage(CREATE_IMG_END);

		}

	}
}
