/*
 * Runs one sliding-puzzle round: the picture chosen in the Intent's "step" extra is scaled to the
 * screen, cut into a size-by-size grid of Box cells, shuffled, and drawn over a faded copy of the
 * whole picture. Play starts with the start switch (initGame, then drawBox); each touch swaps
 * cells in the boxes array, then verifyWinned and drawBox run. Move mode slides a piece into the
 * one hole, while exchange mode swaps any two cells and, at the top difficulty, lets a selected
 * cell be rotated. The flags isStart, isPause and isComplete gate touches and the back button, and
 * a win may store the difficulty through XmlUtils.
 */
package org.vv.cell.xz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.ttze.core.FwBManager;
import com.fw.ttze.core.FwFSManager;
import com.fw.ttze.core.FwIManager;

import java.util.Random;

import org.vv.business.BoxService;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.vo.Box;
import org.vv.vo.Step;

/**
 * 拼图游戏
 */
public class GameActivity extends Activity {
	/**
	 * Level data from the Intent; its image name and custom flag choose the picture, and its
	 * stored difficulty decides whether a win is saved.
	 */
	Step step;
	/**
	 * isStart turns true on the first start tap and false on a win; while true, leaving asks for
	 * confirmation.
	 */
	boolean isStart = false;
	boolean isPause = true;
	Button btnBack;
	int leftOffset = 10;
	int topOffset = 10;
	/**
	 * Cells per row and column; onCreate sets it from selectDifficult (0→2, 1→3, 2→4, 3→5, and 4→5
	 * with rotation on).
	 */
	int size = 3;
	boolean isComplete = false;
	int countStep = 0;
	int selectDifficult;
	/**
	 * Indexed [column][row]; each Box keeps its home x/y, so the puzzle is solved when every cell
	 * sits at its own indices with rotateType 0.
	 */
	Box[][] boxes;
	ImageView ivMain;
	ImageView ivMode;
	ImageView ivStartGame;
	ImageView ivWin;
	TextView tv_xy;
	Canvas boardCanvas;
	Bitmap boardBitmap;
	Bitmap resizedBitmap;
	/** 新的图片宽度，高度 */
	int newWidth, newHeight;
	/**
	 * Pixel width and height of one grid cell in the scaled picture; touch mapping and drawing
	 * both use them.
	 */
	int imgWPerSize, imgHPerSize;
	Paint bgImagePaint;
	Paint paint;
	/** 两个按钮 */
	Button btnRotateLeft, btnRotateRight;
	/** 空的格子坐标 */
	int emptyBoxX, emptyBoxY;
	/**
	 * Grid position of the cell chosen by the first tap in exchange mode; the rotate buttons act
	 * on this cell.
	 */
	int selX, selY;
	/** 是否为四块是需要旋转的 */
	boolean isRotate;
	
	/**
	 * 选择的格子
	 */
	Box selectedBox;
	/**
	 * Picture of the bottom-right cell, kept aside while that cell is the hole; it is shown in
	 * exchange mode and restored on a win.
	 */
	Bitmap emptyBitmap;
	/**
	 * 是否是交换模式
	 */
	boolean isExchangeMode = false;
	
	@Override
	protected void onResume() {
		Random random = new Random();
		// nextInt(8) is 1 with probability 1/8, so the delayed FwIManager.show call happens on
		// about one resume in eight.
		if(random.nextInt(8)==1){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					FwIManager.show(GameActivity.this);
				}
			}, 1000);
		}
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		/**
		 * 开启广告
		 */
		long t = 0;
		if (System.currentTimeMillis() > t) {
			// 预加载
			String appKey = "YOUR_APP_KEY";
			FwBManager.init(this, appKey);
			FwIManager.init(this, appKey);
			FwFSManager.init(this, appKey);
			// 获取LayoutInflater对象
			LayoutInflater adInflater = getLayoutInflater();
			// 解析XML文件。 inflate只有一个参数的话默认是不给View添加父类Parent的。
			LinearLayout interLinearLayout = adInflater
					.inflate(R.layout.ad, findViewById(R.id.ll_ad))
					.findViewById(R.id.ad_layout);
			FwBManager.loadBannerAD(this, interLinearLayout);
		}

		btnRotateLeft = findViewById(R.id.btn_rotate_left);
		btnRotateRight = findViewById(R.id.btn_rotate_right);
		btnRotateLeft.setVisibility(View.GONE);
		btnRotateRight.setVisibility(View.GONE);
		ivWin = findViewById(R.id.iv_win);
		ivWin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GameActivity.this.finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}});
		ivWin.setVisibility(View.GONE);
		
		ivMode = findViewById(R.id.iv_mode);
		ivMode.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(isComplete)
					return;
				isExchangeMode = !isExchangeMode;
				if(isExchangeMode){
					ivMode.setImageResource(R.drawable.round_red_btn);
					Toast toast = Toast.makeText(GameActivity.this, "切换到对调模式", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, ImageUtils.dip2px(GameActivity.this, 80));	
					toast.show();
					if(boxes!=null){
						// In exchange mode the hole gets its picture back so it can be swapped and
						// drawn like any other cell; drawBox then no longer finds a null bitmap,
						// so emptyBoxX/Y keep their last value.
						boxes[emptyBoxX][emptyBoxY].setBitmap(emptyBitmap);
					}
					drawBox();
					ivMain.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.vv_shake));
				}else{
					// Leaving exchange mode drops any half-done selection, so the rotate buttons,
					// which only appear with a selection, are hidden too.
					if(isRotate){
						btnRotateLeft.setVisibility(View.GONE);
						btnRotateRight.setVisibility(View.GONE);
					}
					selectedBox = null;
					ivMode.setImageResource(R.drawable.round_blue_btn);
					Toast toast = Toast.makeText(GameActivity.this, "切换到移动模式", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, ImageUtils.dip2px(GameActivity.this, 80));	
					toast.show();
					if(boxes!=null)
						boxes[emptyBoxX][emptyBoxY].setBitmap(null);
					drawBox();
					ivMain.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.vv_shake));
				}
			}});
		
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isStart) {
					dialog();
				} else {
					GameActivity.this.finish();
					overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
				}
			}
		});

		Intent intent = getIntent();
		step = (Step) intent.getSerializableExtra("step");
		selectDifficult = intent.getIntExtra("selectDifficult", 0);
		if(selectDifficult==4){
			isRotate=true;
			size = selectDifficult + 1;
		}else{
			size = selectDifficult + 2;
		}		
		
		ivStartGame = findViewById(R.id.iv_start_game);
		ivStartGame.setOnClickListener(new StartGameEvent());
		tv_xy = findViewById(R.id.tv_xy);
		tv_xy.setText("点击开始 →");
		ivMain = findViewById(R.id.iv_main);
		ivMain.setOnTouchListener(imageTouchListener);
		initData();

		// 旋转左键
		btnRotateLeft.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Matrix matrix = new Matrix();
				// Quarter turn counterclockwise about the cell centre; createBitmap applies the
				// matrix to a new bitmap and leaves the old one untouched.
				matrix.setRotate(-90, imgWPerSize/2, imgHPerSize/2);
				Bitmap bitmap = boxes[selX][selY].getBitmap();
				Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// If the selected cell is the hole's piece, emptyBitmap must follow the turn, or
				// switching back to move mode and winning would bring back the unturned picture.
				if(selX==emptyBoxX && selY==emptyBoxY){
					emptyBitmap = newbitmap;
				}
				boxes[selX][selY].setBitmap(newbitmap);
				int rotateType = boxes[selX][selY].getRotateType();
				boxes[selX][selY].setRotateType((rotateType-1)%4);
				drawBox();
				System.out.println("rotate:"+boxes[selX][selY].getRotateType());
				// 验证是否通过
				verifyWinned();
			}});
		
		// 旋转右键
		btnRotateRight.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Matrix matrix = new Matrix();
				// Same as the left button, but clockwise, and rotateType goes up by one, so four
				// presses bring it back to 0 (for example 3 → (3+1)%4 = 0).
				matrix.setRotate(90, imgWPerSize/2, imgHPerSize/2);
				Bitmap bitmap = boxes[selX][selY].getBitmap();
				Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if(selX==emptyBoxX && selY==emptyBoxY){
					emptyBitmap = newbitmap;
				}
				boxes[selX][selY].setBitmap(newbitmap);
				int rotateType = boxes[selX][selY].getRotateType();
				boxes[selX][selY].setRotateType((rotateType+1)%4);
				drawBox();
				System.out.println("rotate:"+boxes[selX][selY].getRotateType());
				// 验证是否通过
				verifyWinned();
			}});
		
	}

	/** 
	 * 当Activity得到或者失去焦点时被调用<br/>
	   当Activity被创建完成时，开始获得焦点<br/>
	   当窗口被其他Activity覆盖后又只剩该Activity时，其也要重新获得焦点<br/>
	   */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/** 初始化图片 */
	private void initData() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		Bitmap bitmapOrg;
		// Custom levels load their image from the cache directory; built-in ones load from the
		// classpath under org/vv/data/.
		if(step.isCustom()){
			bitmapOrg = BitmapFactory.decodeFile(SDCardHelper.getCacheDir()+step.getImgName(), opt);
		}else{
			bitmapOrg = BitmapFactory.decodeStream(getClass().getClassLoader().getResourceAsStream("org/vv/data/"+step.getImgName()), null, opt);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels - topOffset * 2;
		int screenWidth = dm.widthPixels - leftOffset * 2;

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		// The picture is fitted to the shorter free side of the screen. On a 1080×1920 screen with
		// 10-pixel offsets the free area is 1060×1900, so newWidth is 1060; a 530×800 image then
		// scales by 2 to 1060×1600.
		newWidth = screenWidth;
		if (screenHeight < screenWidth) {
			newWidth = screenHeight;
		}
		float scaleWidth = ((float) newWidth) / width;
		// Both factors come from the width ratio, so the scaling keeps the image's aspect ratio
		// and newHeight follows from it.
		float scaleHeight = ((float) newWidth) / width;
		newHeight = (int) (height * scaleHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		ivMain.setImageBitmap(resizedBitmap);
	}

	/** 初始化一些数据和画图的设置 */
	private void initGame() {
		/** 背景画笔 */
		bgImagePaint = new Paint();
		// Alpha 60 of 255 makes the full picture a faint guide beneath the pieces.
		bgImagePaint.setAlpha(60);

		paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		/** 图片设置成浮雕效果 */
		float[] direction = new float[] { 1, 1, 1 };
		float light = 0.8f;
		float specular = 5;
		float blur = 3.5f;
		EmbossMaskFilter emboss = new EmbossMaskFilter(direction, light, specular, blur);
		paint.setMaskFilter(emboss);

		// Integer division, so a remainder of a few pixels on the right or bottom is never cut
		// into a cell; for example 1060 / 3 = 353 with 1 pixel left over.
		imgWPerSize = newWidth / size;
		imgHPerSize = newHeight / size;
		
		boxes = new Box[size][size];
		
		int rotateType = 0;
		
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				boxes[i][j] = new Box();
				if(isRotate){
					// At the rotation level every cell starts with a random quarter-turn count,
					// and its bitmap is cut out and turned by that many times 90 degrees.
					rotateType=new Random().nextInt(4);
					Matrix matrix = new Matrix();
					matrix.setRotate(rotateType*90, imgWPerSize-2, imgHPerSize-2);
					Bitmap newbitmap = Bitmap.createBitmap(resizedBitmap, imgWPerSize * i, imgHPerSize * j, imgWPerSize-2, imgHPerSize-2, matrix, true);
					boxes[i][j].setBitmap(newbitmap);
				}else{
					// 设置成浮雕，多生成一个Bitmap对象
					Bitmap b = Bitmap.createBitmap(imgWPerSize-2, imgHPerSize-2, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(b);
					Bitmap cell = Bitmap.createBitmap(resizedBitmap, imgWPerSize * i, imgHPerSize * j, imgWPerSize-2, imgHPerSize-2);
					canvas.drawBitmap(cell, 0, 0, paint);
					boxes[i][j].setBitmap(b);
				}
				boxes[i][j].setX(i);
				boxes[i][j].setY(j);
				boxes[i][j].setRotateType(rotateType);
			}
		}
		// A copy of the bottom-right cell's picture is kept before that cell becomes the hole,
		// which drawBox recognises by its null bitmap.
		emptyBitmap = Bitmap.createBitmap(boxes[size-1][size-1].getBitmap());
		boxes[size-1][size-1].setBitmap(null);
		
		// The array returned by randomBoxesArray replaces boxes, so later code uses only the
		// shuffled grid.
		boxes = new BoxService().randomBoxesArray(boxes, size*size);
	}

	/** 验证是否拼图成功 */
	protected void verifyWinned() {
		if (pass()) {
			// The hole sits at the bottom-right once solved, so its saved picture goes back there
			// to show the full image.
			boxes[size - 1][size - 1].setBitmap(emptyBitmap);
			Toast.makeText(getApplicationContext(), "成功过关", Toast.LENGTH_LONG).show();
			isStart = false;
			isComplete = true;
			isPause = true;
			ivStartGame.setEnabled(false);
			int difficult = step.getDifficult();
			// The level is saved only when the chosen difficulty is at most one above the stored
			// one and the stored one is not above 4. A lower level keeps the stored one.
			if(selectDifficult>difficult+1 || difficult>4){
				// 不予记录
			}else{
				step.setDifficult(Math.max(selectDifficult, difficult));
				// 保存难度
				XmlUtils.updateStep(step);
			}
			
			ivWin.setVisibility(View.VISIBLE);
			ivWin.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.scale_big));
		}
	}
	
	/**
	 * 画图
	 */
	public void drawBox() {
		if (boxes != null) {
			// A new board bitmap the size of the ImageView is made on every call, so each frame is
			// redrawn from scratch from boxes.
			boardBitmap = Bitmap.createBitmap(ivMain.getWidth(), ivMain.getHeight(), Bitmap.Config.ARGB_8888);
			boardCanvas = new Canvas(boardBitmap);
			boardCanvas.drawColor(Color.TRANSPARENT);
			boardCanvas.drawBitmap(resizedBitmap, leftOffset, topOffset, bgImagePaint);
			for (int i = 0; i < boxes.length; i++) {
				for (int j = 0; j < boxes[i].length; j++) {
					if(boxes[i][j].getBitmap() != null){
						// Cells are drawn at their array position, not their home x/y, so the
						// board shows the current arrangement.
						boardCanvas.drawBitmap(boxes[i][j].getBitmap(), leftOffset + imgWPerSize * i, topOffset + imgHPerSize * j, null);
					}else{
						// The cell with no bitmap is the hole; this is how move mode learns where
						// the hole is after each swap.
						emptyBoxX=i;
						emptyBoxY=j;
					}
				}
			}
			if(isExchangeMode && selectedBox!=null){
				Paint rectPaint = new Paint();
				rectPaint.setColor(0xffff6b23);
				rectPaint.setStrokeWidth(5);
				rectPaint.setAntiAlias(true);  //设置画笔抗锯齿
				rectPaint.setStyle(Paint.Style.STROKE);  //设置画笔风格
				// Orange outline inset a few pixels inside the selected cell, showing the first
				// pick of an exchange.
				boardCanvas.drawRect(leftOffset + imgWPerSize * selX +2, topOffset + imgHPerSize * selY +2, leftOffset + imgWPerSize * selX
						+ imgWPerSize-4, topOffset + imgHPerSize * selY + imgHPerSize-4, rectPaint);
			}
			ivMain.setImageBitmap(boardBitmap);
		}
	}

	/**
	 * Returns false at the first cell that is turned or out of place, checking rotation before
	 * position.
	 */
	public boolean pass() {
		for (int i = 0; i < boxes.length; i++) {
			for (int j = 0; j < boxes[i].length; j++) {
				int x = boxes[i][j].getX();
				int y = boxes[i][j].getY();
				// 判断旋转角度
				if(boxes[i][j].getRotateType()!=0){
					System.out.println("no pass()"+boxes[i][j].getRotateType());
					return false;
				}
				if (x != i || y != j) {
					Log.i("i", String.valueOf(x));
					Log.i("j", String.valueOf(y));
					return false;
				}
			}
		}
		return true;
	}

	/** 监听按钮开始游戏的事件 */
	class StartGameEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The first tap builds and shuffles the grid; later taps toggle pause.
			if (!isStart) {
				initGame();
				isStart = true;
				isPause = false;
				ivStartGame.setImageResource(R.drawable.ic_switch_on);
				drawBox();
			} else {
				if (isPause) {
					ivStartGame.setImageResource(R.drawable.ic_switch_on);
					isPause = false;
					drawBox();
				} else {
					ivStartGame.setImageResource(R.drawable.ic_switch_off);
					// While paused the plain scaled picture is shown instead of the board, and
					// touches are ignored.
					ivMain.setImageBitmap(resizedBitmap);
					isPause = true;
				}
			}
		}
	}

	/**
	 * 监听图片触发事件
	 */
	private OnTouchListener imageTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isComplete || isPause) {
					return true;
				}
				// Maps a touch to a grid cell: with a 10-pixel offset and 353-pixel cells, x = 415
				// gives (415 - 10) / 353 = 1, the second column.
				int x = ((int) event.getX() - leftOffset) / imgWPerSize;
				int y = ((int) event.getY() - topOffset) / imgHPerSize;
				if (x >= 0 && x < size && y >= 0 && y < size) {
					if(isExchangeMode){
						// The first tap picks a cell; the second tap on a different cell swaps the
						// two, and a second tap on the same cell only clears the pick.
						if(selectedBox==null){
							selectedBox = boxes[x][y];
							selX=x; selY=y;
							if(isRotate){
								btnRotateLeft.setVisibility(View.VISIBLE);
								btnRotateRight.setVisibility(View.VISIBLE);
							}
						}else{
							if(selX!=x || selY!=y){
								/**
								 * 统计数据
								 */
								if(selX==emptyBoxX && selY==emptyBoxY){
									emptyBoxX=x;
									emptyBoxY=y;
								}else if(x==emptyBoxX && y==emptyBoxY){
									emptyBoxX=selX;
									emptyBoxY=selY;
								}
								boxes[selX][selY]=boxes[x][y];
								boxes[x][y]=selectedBox;
								countStep++;
							}
							selectedBox=null;
							if(isRotate){
								btnRotateLeft.setVisibility(View.GONE);
								btnRotateRight.setVisibility(View.GONE);
							}
						}
					}else{
						// Move mode only acts on a piece next to the hole in one of four
						// directions; taps on the hole or on other pieces change nothing but still
						// redraw.
						if (boxes[x][y].getBitmap() != null) {
							if (x + 1 == emptyBoxX && y == emptyBoxY) {// x上交换
								Box tmpBox = boxes[x][y];
								boxes[x][y] = boxes[x + 1][y];
								boxes[x + 1][y] = tmpBox;
								countStep++;
							} else if (x - 1 == emptyBoxX && y == emptyBoxY) {// x下交换
								Box tmpBox = boxes[x][y];
								boxes[x][y] = boxes[x - 1][y];
								boxes[x - 1][y] = tmpBox;
								countStep++;
							} else if (x == emptyBoxX && y + 1 == emptyBoxY) {// y上交换
								Box tmpBox = boxes[x][y];
								boxes[x][y] = boxes[x][y + 1];
								boxes[x][y + 1] = tmpBox;
								countStep++;
							} else if (x == emptyBoxX && y - 1 == emptyBoxY) {// y下交换
								Box tmpBox = boxes[x][y];
								boxes[x][y] = boxes[x][y - 1];
								boxes[x][y - 1] = tmpBox;
								countStep++;
							}
						}
					}					
					
					tv_xy.setText("移动次数：" + countStep);
					// 验证是否通过
					verifyWinned();
					drawBox();
				}
			}
			return true;
		}
	};

	/**
	 * Confirms giving up a started game; "放弃" closes the screen with the slide-out animation, "继续"
	 * just closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("拼图还没有完成，要放弃吗？");
		builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GameActivity.this.finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 按返回键提醒
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back counts, so holding the key does not open several dialogs;
		// the event is consumed in both branches.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isStart) {
				dialog();
			} else {
				finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
