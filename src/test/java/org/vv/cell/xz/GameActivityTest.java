/*
 * Robolectric tests of GameActivity driven through its real UI. A puzzle is opened from
 * MainActivity's grid. Clicks on the start image cut and shuffle, then pause, then resume. Taps
 * are sent as touch events at cell centres. The helpers read package-visible fields directly:
 * boxes is indexed [column][row], and home() rebuilds it from each box's own x and y, so a solved
 * grid can be set up without playing. Wins write the level into index.xml through XmlUtils, where
 * the list screen reads it back.
 */
package org.vv.cell.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vv.cell.xz.Start.startMain;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.vo.Box;
import org.vv.vo.Step;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Level dialog buttons: index 0 is level 1 and index 3 is level 4.
	 */
	static final int[] LEVEL_BUTTONS = { R.id.btn_easy, R.id.btn_normal, R.id.btn_hard, R.id.btn_crazy };

	/** Opens p0.jpg from the list at the given level (1 to 4) as a player would, with the record just below it. */
	static GameActivity startGame(ActivityController<MainActivity> list, int level) {
		// Levels above 1 are enabled only when the stored record allows them. So the record is
		// raised to level - 1 and the list restarted so it reads the new record; for example,
		// level 4 stores 3.
		if (level > 1) {
			XmlUtils.updateStep(new Step("p0.jpg", "sp0.jpg", level - 1, false));
			list = startMain();
		}
		MainActivity main = list.get();
		MainActivityTest.click(main, 0);
		// Level 1 with record 0 opens the game directly, without a dialog.
		if (level > 1) {
			ShadowAlertDialog.getLatestAlertDialog().findViewById(LEVEL_BUTTONS[level - 1]).performClick();
		}
		// Built from the Intent the list tried to start, so the game gets the same step and
		// selectDifficult extras.
		return Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Puts every piece back home, leaving the empty cell bottom right. */
	static void home(GameActivity game) {
		// Each box goes to home[getX()][getY()], which is why boxes uses [column][row]. drawBox
		// then repaints the view from the new array.
		Box[][] home = new Box[game.size][game.size];
		for (Box[] column : game.boxes) {
			for (Box box : column) {
				home[box.getX()][box.getY()] = box;
			}
		}
		game.boxes = home;
		game.drawBox();
	}

	static void tap(GameActivity game, int x, int y) {
		// Aims at the centre of cell (x, y): the offset, plus x whole cells, plus half a cell. For
		// example, with 100-pixel cells and an offset of 10, column 1 is tapped at 160.
		float px = game.leftOffset + game.imgWPerSize * x + game.imgWPerSize / 2;
		float py = game.topOffset + game.imgHPerSize * y + game.imgHPerSize / 2;
		// Only ACTION_DOWN is sent; the tests rely on the game acting on the down event alone.
		game.ivMain.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, px, py, 0));
	}

	static Box at(GameActivity game, int x, int y) {
		return game.boxes[x][y];
	}

	@Test
	public void startSwitchCutsAndShufflesThenPausesAndResumes() {
		GameActivity game = startGame(startMain(), 1);
		// No pieces exist until the start image is clicked.
		assertNull(game.boxes);

		game.ivStartGame.performClick();
		assertEquals(3, game.boxes.length);
		Set<Integer> homes = new HashSet<Integer>();
		int empty = 0;
		for (Box[] column : game.boxes) {
			for (Box box : column) {
				// x * 3 + y numbers the home cells 0 to 8. Nine distinct numbers mean every home
				// cell is used once, and the single box without a bitmap belongs at 8, the bottom
				// right.
				homes.add(box.getX() * 3 + box.getY());
				if (box.getBitmap() == null) {
					empty++;
					assertEquals(8, box.getX() * 3 + box.getY());
				}
			}
		}
		assertEquals(9, homes.size());
		assertEquals(1, empty);

		// The second click pauses: the whole picture is shown, and taps must not move any piece.
		game.ivStartGame.performClick();
		assertSame(game.resizedBitmap, ((BitmapDrawable) game.ivMain.getDrawable()).getBitmap());
		Box[][] before = new Box[3][];
		for (int i = 0; i < 3; i++) {
			// Columns are cloned so later changes to game.boxes cannot alter the snapshot.
			// assertSame then compares box identities.
			before[i] = game.boxes[i].clone();
		}
		for (int i = 0; i < 9; i++) {
			tap(game, i / 3, i % 3);
		}
		for (int i = 0; i < 9; i++) {
			assertSame(before[i / 3][i % 3], at(game, i / 3, i % 3));
		}

		// The third click resumes play.
		game.ivStartGame.performClick();
		assertFalse(game.isPause);
	}

	@Test
	public void moveModeSlidesANeighbourIntoTheEmptyCellOnly() {
		GameActivity game = startGame(startMain(), 1);
		game.ivStartGame.performClick();
		home(game);

		// After home() the empty cell is (2, 2), and (1, 2) is its left neighbour. Tapping it
		// slides the piece right and counts one move.
		Box left = at(game, 1, 2);
		tap(game, 1, 2);
		assertSame(left, at(game, 2, 2));
		assertNull(at(game, 1, 2).getBitmap());
		assertEquals("移动次数：1", game.tv_xy.getText().toString());

		// (0, 0) does not touch the empty cell, so the tap changes nothing, including the move
		// counter.
		Box corner = at(game, 0, 0);
		tap(game, 0, 0);
		assertSame(corner, at(game, 0, 0));
		assertEquals("移动次数：1", game.tv_xy.getText().toString());
	}

	@Test
	public void exchangeModeShowsTheEmptyPieceAndSwapsTwoPieces() {
		GameActivity game = startGame(startMain(), 1);
		game.ivStartGame.performClick();
		home(game);
		tap(game, 1, 2);

		// In exchange mode the empty piece gets emptyBitmap, so it is visible and can be swapped
		// like any other piece.
		game.ivMode.performClick();
		assertEquals("切换到对调模式", ShadowToast.getTextOfLatestToast());
		assertSame(game.emptyBitmap, at(game, 1, 2).getBitmap());

		Box a = at(game, 0, 0);
		Box b = at(game, 1, 2);
		// The first tap selects and the second swaps. The swap counts as one move, added to the
		// earlier slide for a total of 2.
		tap(game, 0, 0);
		tap(game, 1, 2);
		assertSame(b, at(game, 0, 0));
		assertSame(a, at(game, 1, 2));
		assertEquals("移动次数：2", game.tv_xy.getText().toString());
	}

	@Test
	public void crazyLevelTurnsPiecesAndIsSolvedOnlyUpright() {
		// Level 4 uses a 5x5 grid and gives pieces random quarter turns.
		GameActivity game = startGame(startMain(), 4);
		game.ivStartGame.performClick();
		assertEquals(5, game.boxes.length);
		boolean turned = false;
		for (Box[] column : game.boxes) {
			for (Box box : column) {
				// Any nonzero rotation proves pieces were turned. All rotations are then reset, so
				// only the piece set next is wrong.
				turned |= box.getRotateType() != 0;
				box.setRotateType(0);
			}
		}
		assertTrue(turned);
		home(game);
		// One piece is a quarter turn off. Rotating right makes it 2, left brings it back to 1,
		// and left again reaches 0, which completes the puzzle.
		at(game, 0, 0).setRotateType(1);

		game.ivMode.performClick();
		// Selecting a piece in exchange mode shows the rotate buttons at this level.
		tap(game, 0, 0);
		assertEquals(View.VISIBLE, game.btnRotateLeft.getVisibility());
		game.btnRotateRight.performClick();
		assertEquals(2, at(game, 0, 0).getRotateType());
		game.btnRotateLeft.performClick();
		assertEquals(View.GONE, game.ivWin.getVisibility());
		game.btnRotateLeft.performClick();
		assertEquals(View.VISIBLE, game.ivWin.getVisibility());
		// Winning at level 4 stores 4 as p0.jpg's record.
		assertEquals(4, XmlUtils.getAllStep().get(0).getDifficult());
	}

	@Test
	public void winSavesTheRecordAndTheListShowsIt() {
		ActivityController<MainActivity> list = startMain();
		GameActivity game = startGame(list, 1);
		game.ivStartGame.performClick();
		home(game);
		// Slide (1, 2) right, then slide it back into (1, 2). Two moves restore the solved layout
		// and trigger the win.
		tap(game, 1, 2);

		tap(game, 2, 2);

		assertEquals("成功过关", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, game.ivWin.getVisibility());
		// A level 1 win from record 0 raises the stored record to 1.
		assertEquals(1, XmlUtils.getAllStep().get(0).getDifficult());
		game.ivWin.performClick();
		assertTrue(game.isFinishing());
		// The restarted list is expected to show one gold star for p0.jpg.
		list.pause().stop().restart().start().resume();
		Start.waitFor(() -> Start.goldStars(list.get(), 0) == 1);
	}

	@Test
	public void backClosesBeforeTheStartAndAsksOnceStarted() {
		GameActivity game = startGame(startMain(), 1);
		// Before the game has started, back closes at once.
		game.btnBack.performClick();
		assertTrue(game.isFinishing());

		game = startGame(startMain(), 1);
		game.ivStartGame.performClick();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("拼图还没有完成，要放弃吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Once started, back (the key or the button) asks first, and only the positive answer
		// closes the game.
		Start.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.btnBack.performClick();
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void passNeedsEveryPieceHomeAndUpright() {
		GameActivity game = startGame(startMain(), 1);
		game.ivStartGame.performClick();
		home(game);
		// Passes only when each box sits at its own x and y with rotateType 0.
		assertTrue(game.pass());

		at(game, 1, 1).setRotateType(3);
		assertFalse(game.pass());
		at(game, 1, 1).setRotateType(0);

		Box box = at(game, 0, 0);
		// Swapping two pieces in one column breaks the position check.
		game.boxes[0][0] = at(game, 0, 1);
		game.boxes[0][1] = box;
		assertFalse(game.pass());
	}

	/** Wins p0.jpg at the given level with the given record stored, and returns the record kept. */
	static int recordAfterWin(int record, int level) {
		startMain();
		Step step = new Step("p0.jpg", "sp0.jpg", record, false);
		XmlUtils.updateStep(step);
		// Built directly from an Intent carrying the extras GameActivity reads. This skips the
		// level dialog, so any level can be tried against any record.
		Intent intent = new Intent().putExtra("step", step).putExtra("selectDifficult", level);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		game.ivStartGame.performClick();
		home(game);

		// Handles the win on the already-solved grid without a tap.
		game.verifyWinned();

		assertEquals(View.VISIBLE, game.ivWin.getVisibility());
		return XmlUtils.getAllStep().get(0).getDifficult();
	}

	@Test
	public void winKeepsTheRecordWhenTheLevelIsMoreThanOneAboveItOrBelowIt() {
		// Record 0 won at level 3 is two levels above and keeps 0. Record 3 won at level 1 is
		// below and keeps 3. Compare winSavesTheRecord, where record 0 won at level 1 becomes 1.
		assertEquals(0, recordAfterWin(0, 3));
		assertEquals(3, recordAfterWin(3, 1));
	}

	@Test
	public void crazyLevelTurnsPiecesOfAWidePicture() {
		startMain();
		// A 300x200 picture, wider than tall, saved as the custom image 1.jpg that the step refers
		// to.
		ImageUtils.saveBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888),
				new File(SDCardHelper.getCacheDir() + "1.jpg"));
		Intent intent = new Intent().putExtra("step", new Step("1.jpg", "s_1.jpg", 3, true))
				.putExtra("selectDifficult", 4);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		game.ivStartGame.performClick();
		game.ivMode.performClick();
		tap(game, 0, 0);
		int turns = at(game, 0, 0).getRotateType();

		game.btnRotateRight.performClick();
		game.btnRotateRight.performClick();

		// Two right turns add 2 modulo 4 from any starting turn; for example, 3 becomes 1.
		assertEquals((turns + 2) % 4, at(game, 0, 0).getRotateType());
	}
}
