/*
 * Drives GameActivity under Robolectric with native graphics, handing MotionEvents straight to
 * onTouchEvent and producing frames by calling GameView.onDraw on one 800 by 480 bitmap. The
 * helpers build on each other: tap is a down then an up at one point, startStage taps the menu
 * start button and then a grid cell, and clearTable fakes the table state left by a last winning
 * shot. Each test begins from launch, which reads the view from the activity's static field. The
 * later tests pin down the collision, friction, aiming, launch-speed and digit-drawing rules that
 * the game flow relies on.
 */
package com.Pelroria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * 启动GameActivity，像玩家一样触摸屏幕，并在800x480的画布上绘制帧。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	ActivityController<GameActivity> controller;
	GameActivity activity;
	GameView view;
	/**
	 * One bitmap is reused by every frame, so the pixel reads see whatever was drawn last.
	 */
	Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

	@Before
	public void launch() {
		// 测试设置：让宿主知道每个声音的数据源，MediaPlayer.create才不会返回null。
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// setup runs create, start and resume, so the redraw thread and the background music are
		// already running when each test begins.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// The view is read again on every launch because each new activity replaces the static
		// field.
		view = GameActivity.mGameView;
	}

	void touch(int action, float x, float y) {
		activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	Bitmap frame() {
		view.onDraw(new Canvas(screen));
		return screen;
	}

	/** 从关卡选择进入第n关（第1关以上的关需已解锁）。 */
	void startStage(int n) {
		tap(100, 90);
		// For n = 7, the tap lands at x 150 + 1*100 + 26 = 276 and y 60 + 1*100 + 30 = 190, near
		// the middle of that 53 by 65 cell.
		tap(150 + (n - 1) % 5 * 100 + 26, 60 + (n - 1) / 5 * 100 + 30);
		assertEquals(3, view.status);
		assertEquals(n, view.nNonce_Pass);
	}

	/** 最后一击把所有红瓶盖打出桌面后留下的状态，再画一帧。 */
	void clearTable() {
		// Red caps have attribute 2. Moving them to x = 100 puts them left of the 200..615 table
		// area, and the frame that follows lets the game notice the cleared table.
		view.Hits = 0;
		for (Ball b : view.balls) {
			if (b.attribute == 2) b.x = 100;
		}
		frame();
		assertTrue(view.bNext);
	}

	/** 胜负已定后，任一触摸回到关卡选择的第1关。 */
	void touchReturnsToStageOne() {
		// Any point works here, because the reset after a win or loss never checks where the touch
		// is.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(4, view.status);
		assertEquals(1, view.nNonce_Pass);
	}

	@Test
	public void launchShowsMenuWithMusicAndRedraws() throws Exception {
		assertEquals(2, view.status);
		assertTrue(view.mBPlayer.isPlaying());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The one-second sleep lets the thread post about ten redraws. The main looper stays busy
		// until idle() runs them.
		Thread.sleep(1000);
		// 重画线程每100毫秒请求一次重画
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		shadowOf(Looper.getMainLooper()).idle();
		// 菜单图上Start按钮的颜色
		assertEquals(0xffffc107, frame().getPixel(60, 70));
	}

	@Test
	public void menuButtonsOpenStagesHelpAndAbout() {
		// The point 400,240 is right of the 50..240 menu column, so nothing changes.
		tap(400, 240);
		assertEquals(2, view.status);
		assertFalse(view.bHelp || view.bAbout);
		tap(100, 200);
		assertTrue(view.bHelp);
		// While a panel is open the menu buttons are skipped, so this start tap leaves status at
		// 2.
		tap(100, 90);
		assertEquals("a panel covers the menu", 2, view.status);
		tap(700, 420);
		assertFalse(view.bHelp);
		tap(100, 300);
		assertTrue(view.bAbout);
		frame();
		tap(700, 420);
		assertFalse(view.bAbout);
		tap(100, 90);
		assertEquals(4, view.status);
	}

	@Test
	@SuppressWarnings("removal")
	public void exitStopsMusicAndEndsTheProgram() {
		int[] code = {-1};
		// checkExit turns System.exit into a SecurityException and records its code, while the
		// empty checkPermission lets every other check pass. The finally block removes the manager
		// again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				code[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			tap(100, 400);
			fail("System.exit was not called");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, code[0]);
		assertFalse(view.mBPlayer.isPlaying());
	}

	@Test
	public void stageSelectionStartsUnlockedStagesOnlyAndGoesBack() {
		tap(100, 90);
		// The point 276,90 is row 0, column 1, which is stage 2. It is above the unlocked stage,
		// so the tap is ignored.
		tap(276, 90);
		assertEquals("stage 2 is locked", 4, view.status);
		frame();
		// The point 760,450 lies in the return box at 720..800, 416..480.
		tap(760, 450);
		assertEquals(2, view.status);
		startStage(1);
		assertEquals(4, view.Replay);
		assertEquals(2, view.Hits);
	}

	@Test
	public void shotKnocksRedCapOffThenGoAllowsNextShot() {
		startStage(1);
		Ball player = view.balls[2], red = view.balls[1];
		// The press lands inside the table area and sets bStatic, so the release after the move
		// shoots rather than being taken as a button press.
		touch(MotionEvent.ACTION_DOWN, 500, 260);
		touch(MotionEvent.ACTION_MOVE, 480, 270);
		assertTrue(view.bMouse);
		// 从(574,248)向(348,310)处的红瓶盖松手
		touch(MotionEvent.ACTION_UP, 461, 279);
		assertEquals(1, view.Hits);
		assertFalse(view.bMouseStart);
		assertTrue(player.vx < -30 && player.vy > 5);
		boolean redMoved = false, goShown = false;
		for (int i = 0; i < 60; i++) {
			frame();
			redMoved |= red.vx != 0;
			goShown |= view.bGo;
		}
		assertTrue(redMoved && goShown && view.bMouseStart);
		assertEquals(1, view.nOutNpc);
		assertFalse(red.isDraw);
		assertTrue(view.balls[0].isDraw);
	}

	@Test
	public void stageClearNextLaysOutAndSavesTheNextStage() {
		startStage(1);
		clearTable();
		// The point 480,300 lies in the next-stage box at 397..575, 267..341.
		tap(480, 300);
		assertFalse(view.bNext);
		assertEquals(2, view.nNonce_Pass);
		assertEquals(6, view.Replay);
		assertEquals(1, view.balls[3].attribute);
		assertEquals(2, activity.getPreferences(0).getInt("stage", 0));
	}

	@Test
	public void unlockedStageSurvivesRestart() throws Exception {
		startStage(1);
		clearTable();
		tap(480, 300);
		// The thread is captured first, because launch() below replaces both the activity and the
		// view.
		Thread redraws = activity.mGameThread;
		controller.pause().stop().destroy();
		redraws.join(1000);
		assertFalse("the redraw thread ends with the activity", redraws.isAlive());
		launch();
		assertEquals(2, view.unlockStage);
	}

	@Test
	public void outAndFoulSpendAReplayAndRebuildTheStage() {
		startStage(1);
		touch(MotionEvent.ACTION_DOWN, 600, 248);
		// The release at 700 is outside the table, but it still shoots, because the press set
		// bStatic.
		touch(MotionEvent.ACTION_UP, 700, 248);
		for (int i = 0; i < 5 && !view.bOut; i++) frame();
		assertTrue(view.bOut);
		assertEquals(3, view.Replay);
		assertEquals(2, view.Hits);
		assertEquals(574, view.balls[2].x, 0);
		frame();
		tap(450, 340);
		assertFalse(view.bOut);

		view.Hits = 0;
		frame();
		assertTrue(view.bFaul);
		assertEquals(2, view.Replay);
		assertEquals(2, view.Hits);
		tap(450, 340);
		assertFalse(view.bFaul);
	}

	@Test
	public void lastReplayLosesAndATouchReturnsToStageOne() {
		// Raising unlockStage directly lets the grid tap pass the n <= unlockStage check.
		view.unlockStage = 3;
		startStage(3);
		view.Replay = 1;
		view.Hits = 0;
		frame();
		assertTrue(view.bLoose);
		// 失败图在170,87
		assertEquals(0xff424242, screen.getPixel(180, 100));
		touchReturnsToStageOne();
	}

	@Test
	public void clearingStage20ShowsWinAndATouchReturnsToStageOne() {
		view.unlockStage = 20;
		startStage(20);
		clearTable();
		tap(480, 300);
		assertTrue(view.bWin);
		// 胜利图在170,87
		assertEquals(0xffffc107, frame().getPixel(180, 100));
		touchReturnsToStageOne();
	}

	@Test
	public void returnButtonInAStageLeadsToStageSelection() {
		startStage(1);
		tap(50, 60);
		assertEquals(4, view.status);
	}

	@Test
	public void pauseStopsMusicAndRedrawsAndResumeRestartsThem() {
		controller.pause();
		assertFalse(view.mBPlayer.isPlaying());
		assertFalse(activity.bGame);
		controller.resume();
		assertTrue(view.mBPlayer.isPlaying());
		assertTrue(activity.bGame);
	}

	// 以下是各项工作所依赖的规则

	@Test
	public void collisionIsElasticAndHeavyCapsBarelyMove() {
		Ball a = view.balls[0], b = view.balls[1];
		// Equal masses meet head-on 30 px apart: the velocities swap and the caps are pushed apart
		// to 40 px.
		a.x = 300; a.y = 200; a.vx = 10;
		b.x = 330; b.y = 200;
		view.checkCollision(a, b);
		assertEquals(0, a.vx, 1e-9);
		assertEquals(10, b.vx, 1e-9);
		assertEquals(40, b.x - a.x, 1e-9);
		view.checkCollision(a, b);
		assertEquals("caps just touching are left alone", 10, b.vx, 1e-9);

		b.x = 330; b.vx = 0; b.mass = 10000; a.vx = 10;
		view.checkCollision(a, b);
		assertTrue(a.vx < -9.5 && b.vx > 0 && b.vx < 0.3);

		a.x = 300; a.vx = 50; b.x = 330; b.vx = 0; b.mass = a.mass;
		view.checkCollision(a, b);
		assertEquals("speed is capped", GameView.Max_Speed, b.vx, 1e-9);
	}

	@Test
	public void frictionSlowsCapsAndSnapsSlowOnesToRest() {
		Ball fast = view.balls[0], slow = view.balls[1];
		// One frame scales velocity by 0.95 (10 to 9.5) and then moves the cap by the new speed. A
		// speed of 0.9 is snapped to rest without moving the cap.
		fast.vx = 10;
		slow.vy = 0.9;
		view.onEnterFrame();
		assertEquals(9.5, fast.vx, 1e-9);
		assertEquals(415 + 9.5, fast.x, 1e-9);
		assertEquals(0, slow.vy, 0);
		assertEquals(310, slow.y, 0);
	}

	@Test
	public void aimAngleIsClockwiseFromUpInEachQuadrant() {
		// The vectors point at 30, 120, 210 and 300 degrees clockwise from up, in screen
		// coordinates where y grows downward.
		float r3 = (float) Math.sqrt(3);
		view.onMouseAngle(0, 0, 1, -r3);
		assertEquals(30, view.Angle, 1e-3);
		view.onMouseAngle(0, 0, r3, 1);
		assertEquals(120, view.Angle, 1e-3);
		view.onMouseAngle(0, 0, -1, r3);
		assertEquals(210, view.Angle, 1e-3);
		view.onMouseAngle(0, 0, -r3, -1);
		assertEquals(300, view.Angle, 1e-3);
		view.onMouseAngle(0, 0, 0, -5);
		assertEquals("straight up keeps the last angle", 300, view.Angle, 1e-3);
	}

	@Test
	public void launchSpeedGrowsWithDragUpToTheRadius() {
		Ball player = view.balls[2];
		// The player cap starts at 574,248. A 50 px drag gives Scale 0.5 and a speed of 20 along
		// the drag. A 500 px drag is capped at Scale 1 and a speed of 40, split 3:4 into 24 and
		// 32.
		view.KeyUpdate(624, 248, false);
		assertEquals(0.5, view.Scale, 1e-6);
		assertEquals(0, player.vx, 0);
		view.KeyUpdate(624, 248, true);
		assertEquals(20, player.vx, 1e-9);
		assertEquals(1, view.Hits);
		view.KeyUpdate(574 + 300, 248 + 400, true);
		assertEquals(24, player.vx, 1e-9);
		assertEquals(32, player.vy, 1e-9);
		assertEquals(1, view.Scale, 0);
	}

	@Test
	public void goShowsAfterEveryShotWithHitsLeft() {
		startStage(1);
		view.Hits = 3;
		for (int shot = 0; shot < 2; shot++) {
			// Releasing on the player's own position makes a zero-length shot, and Hits = 3 leaves
			// shots over after both shots.
			view.KeyUpdate(574, 248, true);
			frame();
			assertTrue("GO after shot " + shot, view.bGo);
			for (int i = 0; i < 3; i++) frame();
			assertTrue(view.bMouseStart);
		}
	}

	@Test
	public void backdropDrawsDigitsRightToLeftWithZeroFromTheTenthCell() {
		List<String> cells = new ArrayList<>();
		// The canvas records each cell's source left edge and destination position instead of
		// drawing.
		Canvas canvas = new Canvas(screen) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				cells.add(src.left + ">" + dst.left + "," + dst.top);
			}
		};
		// Source cells are 22 px wide: digit d from 1 to 9 starts at (d-1)*22, and 0 starts at
		// 198. So "22>680" is a 2, and "0>662", 18 px further left, is a 1.
		view.backdrop.Draw(canvas, 20, 12, 10, 2);
		assertEquals(Arrays.asList("22>680,155", "0>662,155", "220>702,155", "22>724,155", "198>742,155",
				"198>690,224", "0>672,224", "22>690,291"), cells);
		cells.clear();
		view.backdrop.Draw(canvas, 20, 0, 0, 10);
		assertEquals(Arrays.asList("198>690,291", "0>672,291"), cells.subList(3, 5));
	}
}
