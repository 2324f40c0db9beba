/*
 * Runs a ball-flicking table game inside one custom Android View. The int status picks what onDraw
 * paints: 1 is a one-frame white splash, 2 the title screen with help and about overlays, 3 play
 * and 4 a stage-select grid. During play each onDraw call advances the physics (onEnterFrame moves
 * balls, checks walls and pairwise collisions), lets Run judge rest, shots and losses, then draws
 * the table and overlays. KeyUpdate takes the finger position to aim and, on release, launch the
 * attribute-1 ball, and FulfillTask turns balls leaving the table into progress or a lost replay.
 * Unlocked-stage progress lives in activity preferences under "stage", and myInit must run before
 * any drawing or input, since the constructor sets no fields.
 */
package com.Pelroria;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;

public class GameView extends View {
	/**
	 * Assigned in myInit and used by read and Save to reach the activity's preferences.
	 */
	GameActivity activity;
	private static final double SCREEN_WIDTH = 800;
	private static final double SCREEN_HEIGHT = 480;
	/**
	 * Screen selector read by onDraw: 1 splash, 2 title, 3 play, 4 stage select.
	 */
	int status = 2;
	
	Bitmap bBitArrow , bBitBz , bBitGo , bBitGy , bBitOut , bBitStart , bBitNext , bBitNext2,
	bBitFaul , bBitWin , bBitLoose ,bBitJm ,bBitFh , bChoose , bLock;
	int nBitWidth , nBitHight;
	/**
	 * Replays per stage, indexed by nNonce_Pass - 1, so stage 1 starts with 4.
	 */
	int []nReplays = new int[]{4,6,8,10,11,11,13,15,14,16,18,11,7,7,8,5,5,3,5,23};
	/**
	 * Shots allowed per attempt for each stage; copied into Hits on every start or lost replay.
	 */
	int []nHits_Left = new int[]{2,2,2,1,2,2,2,2,1,1,2,3,2,1,2,2,1,2,2,2};
	/**
	 * Attribute-2 balls knocked off the table in the current attempt; reset by Init and NextInit.
	 */
	int nOutNpc;
	int nNonce_Pass = 1; // 当前关数
	
	/**
	 * Attribute-2 balls that must leave the table to clear each stage; stage 1 needs 2, matching
	 * the two attribute-2 balls Init places for it.
	 */
	int []nNpcNum = new int[]{2,3,3,1,3,2,3,1,2,1,3,4,3,2,3,2,2,4,3,4};
	float nMouse_x,nMouse_y;

	Ball []balls;
	Backdrop backdrop;

	/**
	 * Three players for the collision sound, so a new hit can sound while an earlier one is still
	 * playing.
	 */
	MediaPlayer[] mMediaPlayer;
	MediaPlayer mDPlayer;
	MediaPlayer mBPlayer;
	
	//矩阵
	Matrix mMatrix = new Matrix();
	
	/**
	 * Arrow rotation in degrees, set by onMouseAngle.
	 */
	float Angle;
	/**
	 * Arrow scale from 0 to 1, the pull distance divided by 100 and capped at 1.
	 */
	float Scale;
	float Go_Scale;   //GO图片的显示大小
	
	/**
	 * Frames spent in status 1.
	 */
	int nLogoTime ; 
	int Replay ;  //机会数
	int Hits ;    //暗藏打击数
	/**
	 * Highest stage the player may pick; stages above it are drawn locked in status 4.
	 */
	int unlockStage;
		
	/**
	 * The table rectangle: Min_x + MoveArea_Width = 216 + 398 = 614 = Max_x, and Min_y +
	 * MoveArea_Hight = 62 + 373 = 435 = Max_y. Any ball centre leaving it goes to FulfillTask.
	 */
	public static final int MoveArea_Width = 398;
	public static final int MoveArea_Hight = 373;
	public static final int Max_x = 614;
	public static final int Max_y = 435;
	public static final int Min_x = 216;
	public static final int Min_y = 62;

	/**
	 * Fixed slot count; a stage fills only some slots, and slots with attribute 0 are skipped by
	 * physics, collision and drawing.
	 */
	public static final int NumBalls = 6; //最大球体
	/**
	 * Launch speed at a full 100-pixel pull, and the speed cap applied after each collision.
	 */
	public static final int Max_Speed = 40;
	/**
	 * Number of stages; the per-stage arrays hold 20 entries each.
	 */
	public static final int GAME_PASS = 20;
	
	boolean bHelp;   //帮助
	boolean bAbout;  //关于
	/**
	 * True while the player is dragging, so onDrawMouse shows the arrow; cleared on release.
	 */
	boolean bMouse;  //是否拉弹弓
	/**
	 * Cleared when a shot is released and set again by RunGo when the GO animation ends, and by
	 * Init and NextInit.
	 */
	boolean bMouseStart;   //是否可以拉弹弓
	boolean bStatic;       //静止
	boolean bGo;           //放大
	boolean bStart;        //按钮
	boolean bOut;          //出界
	boolean bFaul;         //小犯规
	boolean bNext;         //过关
	boolean CallNet;
	/**
	 * While true, onDraw in status 3 skips all physics and only draws.
	 */
	boolean Lite_num;
	boolean bWin;           
	boolean bLoose;

	/**
	 * Only hands the context to View; every field stays unset until myInit runs.
	 */
	public GameView(Context context, GameActivity activity) {
		super(context);
	}
	/**
	 * Loads bitmaps, reads the unlocked stage, builds the ball slots, lays out the current stage
	 * and creates the sound players. read() needs activity, so the assignment must come first, and
	 * the balls must exist before Init calls balls[i].Init().
	 */
	public void myInit(Context context, GameActivity activity)
	{
		// The context passed in must be a GameActivity, or this cast throws.
		this.activity = (GameActivity) context;
		read();
		Lite_num = false;
		CallNet = false;
		bBitArrow = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.arrowhead)).getBitmap();
		bBitGo = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.go)).getBitmap();
		bBitOut = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.out)).getBitmap();
		bBitStart = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.start)).getBitmap();
		bBitNext = ((BitmapDrawable) this.getResources().getDrawable(
		R.drawable.next)).getBitmap();
		bBitFaul = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.faul)).getBitmap();
		bBitWin = ((BitmapDrawable) this.getResources().getDrawable(
		R.drawable.win)).getBitmap();
		bBitLoose = ((BitmapDrawable) this.getResources().getDrawable(
		R.drawable.loose)).getBitmap();
		bBitJm = ((BitmapDrawable) this.getResources().getDrawable(
		R.drawable.jm_3)).getBitmap();
		bBitFh = ((BitmapDrawable) this.getResources().getDrawable(
		R.drawable.fh)).getBitmap();
		bChoose = ((BitmapDrawable) this.getResources().getDrawable(
		R.drawable.choose)).getBitmap();
		bLock = ((BitmapDrawable) this.getResources().getDrawable(
		R.drawable.lock)).getBitmap();
		// The arrow's size is the pivot and crop size that onDrawMouse uses for every rotated
		// copy.
		nBitWidth = bBitArrow.getWidth();
		nBitHight = bBitArrow.getHeight();
		backdrop = new Backdrop(context);
		balls = new Ball[NumBalls]; 
		for(int i=0;i<NumBalls;i++){
			balls[i] = null;
		}
		for (int i = 0; i < NumBalls; i++) {
			balls[i] = new Ball(context);
		}
		
		// Places the balls for nNonce_Pass and resets per-attempt state; the flags below then
		// clear every overlay.
		Init();
		
		bGo = false;
		Go_Scale = 0;
		bStart = false;
		bOut = false;
		bFaul = false;
		bNext = false;
		bWin = false;
		bLoose = false;
		// Replays and shots come from the stage tables; for stage 1 that gives Replay 4 and Hits
		// 2.
		Replay = nReplays[nNonce_Pass - 1];
		Hits = nHits_Left[nNonce_Pass - 1];
		mMediaPlayer = new MediaPlayer[3];
		for(int i=0;i<3;i++)
		{
			mMediaPlayer[i] = new MediaPlayer(); 
			mMediaPlayer[i] = MediaPlayer.create(context,R.raw.ding);
		}
		mBPlayer = new MediaPlayer();
		mBPlayer = MediaPlayer.create(context,R.raw.bj);
		// Looping background track, started when status 1 moves to status 2.
		mBPlayer.setLooping(true);
		mBPlayer.setVolume(5, 5);
		mDPlayer = new MediaPlayer();
		mDPlayer = MediaPlayer.create(context,R.drawable.dj);
		mDPlayer.setVolume(5, 5);
	}
	/**
	 * Restarts the current stage from scratch, with the full replay count and a fresh layout,
	 * without reloading any assets.
	 */
	public void KsInit()
	{
		Init();
		bGo = false;
		Go_Scale = 0;
		bStart = false;
		bOut = false;
		bFaul = false;
		bNext = false;
		bWin = false;
		bLoose = false;
		Replay = nReplays[nNonce_Pass - 1];
		Hits = nHits_Left[nNonce_Pass - 1];
	}
	/**
	 * Moves to the next stage and clears every overlay flag, but leaves the ball layout as it is.
	 */
	public void NextInit()
	{
		nOutNpc = 0;
		bGo = false;
		Go_Scale = 0;
		bStart = false;
		bOut = false;
		bFaul = false;
		bNext = false;
		bWin = false;
		bLoose = false;
		bMouseStart = true;
		// Unlocking only happens when the cleared stage is the highest unlocked one. Example:
		// unlockStage 3 and finishing stage 3 saves 4, then nNonce_Pass becomes 4 with Replay 10
		// and Hits 1; replaying stage 2 changes nothing stored.
		if(nNonce_Pass == unlockStage)
		{
			unlockStage++;
			Save();
		}
		nNonce_Pass++;
		// Past the last stage the per-level arrays are not read (onDraw pauses the physics while
		// bWin is set), since index GAME_PASS would be out of range.
		if(nNonce_Pass>GAME_PASS)
		{
			bWin = true;
		}
		else
		{
			Replay = nReplays[nNonce_Pass - 1];
			Hits = nHits_Left[nNonce_Pass - 1];
		}
	}
	/**
	 * Resets aiming, GO and knockout counters, then places the balls for nNonce_Pass.
	 */
	public void Init() {
		bHelp = false;
		bAbout = false;
		nLogoTime = 0;
		bMouseStart = true;
		bStatic = false;
		bGo = false;
		Go_Scale = 0;
		nOutNpc = 0;
		bMouse = false;
		nMouse_x = 0;
		nMouse_y = 0;
		Angle = 0;
		Scale = 1;
		
		for (int i = 0; i < NumBalls; i++) {
			balls[i].Init();
		}
		// Attribute 1 is the ball KeyUpdate aims and launches, attribute 2 balls are the ones
		// FulfillTask counts toward nNpcNum, and attribute 3 balls get mass 10000. With masses 1
		// and 10000, a ball at speed 10 hitting a resting heavy one rebounds at about -9.998 while
		// the heavy one gets about 0.002. Stage numbers outside 1 to 20 place nothing.
		switch (nNonce_Pass) {
		case 1:
			balls[0].attribute = 2;
			balls[0].x = 415;
			balls[0].y = 99;
			balls[1].attribute = 2;
			balls[1].x = 348;
			balls[1].y = 310;
			balls[2].attribute = 1;
			balls[2].x = 574;
			balls[2].y = 248;
			break;
		case 2:
			
			balls[0].attribute = 2;
			balls[0].x = 348;
			balls[0].y = 99;
			balls[1].attribute = 2;
			balls[1].x = 415;
			balls[1].y = 155;
			balls[2].attribute = 2;
			balls[2].x = 348;
			balls[2].y = 310;
			balls[3].attribute = 1;
			balls[3].x = 574;
			balls[3].y = 248;
			break;
			
		case 3:
			balls[0].attribute = 2;
			balls[0].x = 415;
			balls[0].y = 248;
			balls[1].attribute = 2;
			balls[1].x = 348;
			balls[1].y = 310;
			balls[2].attribute = 2;
			balls[2].x = 415;
			balls[2].y = 360;
			balls[3].attribute = 1;
			balls[3].x = 481;
			balls[3].y = 99;
			break;
		case 4:
			balls[0].attribute = 3;
			balls[0].x = 415;
			balls[0].y = 99;
			balls[0].mass = 10000;
			balls[1].attribute = 3;
			balls[1].x = 415;
			balls[1].y = 248;
			balls[1].mass = 10000;
			balls[2].attribute = 2;
			balls[2].x = 574;
			balls[2].y = 248;
			balls[3].attribute = 1;
			balls[3].x = 255;
			balls[3].y = 248;
			break;
		case 5:
			balls[0].attribute = 2;
			balls[0].x = 415;
			balls[0].y = 99;
			
			balls[1].attribute = 2;
			balls[1].x = 481;
			balls[1].y = 186;
			
			balls[2].attribute = 2;
			balls[2].x = 415;
			balls[2].y = 248;
			
			balls[3].attribute = 3;
			balls[3].x = 574;
			balls[3].y = 248;
			balls[3].mass = 10000;
			
			balls[4].attribute = 1;
			balls[4].x = 415;
			balls[4].y = 360;
			break;
		case 6:
			balls[0].attribute = 2;
			balls[0].x = 415;
			balls[0].y = 186;
			
			balls[1].attribute = 2;
			balls[1].x = 415;
			balls[1].y = 248;
			
			balls[2].attribute = 3;
			balls[2].x = 481;
			balls[2].y = 248;
			balls[2].mass = 10000;
			
			balls[3].attribute = 3;
			balls[3].x = 415;
			balls[3].y = 310;
			balls[3].mass = 10000;
			
			balls[4].attribute = 1;
			balls[4].x = 255;
			balls[4].y = 248;
			break;
		case 7:
			
			balls[0].attribute = 2;
			balls[0].x = 574;
			balls[0].y = 248;
			
			balls[1].attribute = 2;
			balls[1].x = 574;
			balls[1].y = 310;
			
			balls[2].attribute = 2;
			balls[2].x = 415;
			balls[2].y = 310;
			
			balls[3].attribute = 1;
			balls[3].x = 255;
			balls[3].y = 186;
			break;
		case 8:
			
			balls[0].attribute = 2;
			balls[0].x = 415;
			balls[0].y = 99;
			
			balls[1].attribute = 3;
			balls[1].x = 415;
			balls[1].y = 155;
			balls[1].mass = 10000;   //大石头
			
			balls[2].attribute = 1;
			balls[2].x = 415;
			balls[2].y = 360;
			break;
		case 9:
			
			balls[0].attribute = 2;
			balls[0].x = 415;
			balls[0].y = 186;
			
			balls[1].attribute = 2;
			balls[1].x = 348;
			balls[1].y = 248;
			
			balls[2].attribute = 3;
			balls[2].x = 481;
			balls[2].y = 248;
			balls[2].mass = 10000;
			
			balls[3].attribute = 1;
			balls[3].x = 481;
			balls[3].y = 360;
			break;
		case 10:
			
			balls[0].attribute = 1;
			balls[0].x = 255;
			balls[0].y = 99;
			
			balls[1].attribute = 2;
			balls[1].x = 574;
			balls[1].y = 310;
			break;
		case 11:
			
			balls[0].attribute = 2;
			balls[0].x = 481;
			balls[0].y = 186;
			
			balls[1].attribute = 2;
			balls[1].x = 348;
			balls[1].y = 248;
			
			balls[2].attribute = 3;
			balls[2].x = 415;
			balls[2].y = 248;
			balls[2].mass = 10000;
			
			balls[3].attribute = 2;
			balls[3].x = 534;
			balls[3].y = 248;
			
			balls[4].attribute = 1;
			balls[4].x = 481;
			balls[4].y = 360;
			break;
		case 12:
			
			balls[0].attribute = 2;
			balls[0].x = 348;
			balls[0].y = 99;
			
			balls[1].attribute = 2;
			balls[1].x = 415;
			balls[1].y = 186;
			
			balls[2].attribute = 2;
			balls[2].x = 348;
			balls[2].y = 248;
			
			balls[3].attribute = 1;
			balls[3].x = 415;
			balls[3].y = 248;
			
			balls[4].attribute = 2;
			balls[4].x = 415;
			balls[4].y = 310;
			break;
		case 13:
			
			balls[0].attribute = 3;
			balls[0].x = 348;
			balls[0].y = 186;
			balls[0].mass = 10000;
			
			balls[1].attribute = 2;
			balls[1].x = 415;
			balls[1].y = 186;
			
			balls[2].attribute = 2;
			balls[2].x = 348;
			balls[2].y = 248;
			
			balls[3].attribute = 2;
			balls[3].x = 415;
			balls[3].y = 248;
			
			balls[4].attribute = 1;
			balls[4].x = 574;
			balls[4].y = 248;
			break;
		case 14:
			balls[0].attribute = 2;
			balls[0].x = 441;
			balls[0].y = 136;
			
			balls[1].attribute = 2;
			balls[1].x = 348;
			balls[1].y = 248;
			
			balls[2].attribute = 3;
			balls[2].x = 521;
			balls[2].y = 248;
			balls[2].mass = 10000;
			
			balls[3].attribute = 1;
			balls[3].x = 481;
			balls[3].y = 360;
			break;
		case 15:
			
			balls[0].attribute = 2;
			balls[0].x = 255;
			balls[0].y = 248;
			
			balls[1].attribute = 2;
			balls[1].x = 415;
			balls[1].y = 186;
			
			balls[2].attribute = 2;
			balls[2].x = 574;
			balls[2].y = 248;
			
			balls[3].attribute = 3;
			balls[3].x = 415;
			balls[3].y = 248;
			balls[3].mass = 10000;
			
			balls[4].attribute = 1;
			balls[4].x = 415;
			balls[4].y = 360;
			break;
		case 16:

			balls[0].attribute = 1;
			balls[0].x = 255;
			balls[0].y = 99;
			
			balls[1].attribute = 2;
			balls[1].x = 415;
			balls[1].y = 186;
			
			balls[2].attribute = 3;
			balls[2].x = 574;
			balls[2].y = 186;
			balls[2].mass = 10000;
			
			balls[3].attribute = 3;
			balls[3].x = 415;
			balls[3].y = 248;
			balls[3].mass = 10000;
			
			balls[4].attribute = 3;
			balls[4].x = 574;
			balls[4].y = 248;
			balls[4].mass = 10000;
			
			balls[5].attribute = 2;
			balls[5].x = 481;
			balls[5].y = 310;
			break;
		case 17:
			
			balls[0].attribute = 1;
			balls[0].x = 255;
			balls[0].y = 99;
			
			balls[1].attribute = 2;
			balls[1].x = 481;
			balls[1].y = 248;

			balls[2].attribute = 2;
			balls[2].x = 481;
			balls[2].y = 310;
			
			break;
		case 18:
			
			balls[0].attribute = 2;
			balls[0].x = 481;
			balls[0].y = 99;
			
			balls[1].attribute = 2;
			balls[1].x = 534;
			balls[1].y = 186;
			
			balls[2].attribute = 1;
			balls[2].x = 415;
			balls[2].y = 248;
			
			balls[3].attribute = 2;
			balls[3].x = 255;
			balls[3].y = 310;
			
			balls[4].attribute = 2;
			balls[4].x = 348;
			balls[4].y = 360;
			break;
		case 19:
			
			balls[0].attribute = 2;
			balls[0].x = 455;
			balls[0].y = 186;
			
			balls[1].attribute = 2;
			balls[1].x = 348;
			balls[1].y = 248;
			
			balls[2].attribute = 1;
			balls[2].x = 415;
			balls[2].y = 248;
			
			balls[3].attribute = 2;
			balls[3].x = 481;
			balls[3].y = 248;
			
			balls[4].attribute = 3;			
			balls[4].x = 415;
			balls[4].y = 310;
			balls[4].mass = 10000;
			break;
			
		case 20:
			
			balls[0].attribute = 3;
			balls[0].x = 415;
			balls[0].y = 99;
			balls[0].mass = 10000;
			
			balls[1].attribute = 2;
			balls[1].x = 255;
			balls[1].y = 186;
			
			balls[2].attribute = 2;
			balls[2].x = 348;
			balls[2].y = 186;
			
			balls[3].attribute = 2;
			balls[3].x = 255;
			balls[3].y = 248;
			
			balls[4].attribute = 1;
			balls[4].x = 481;
			balls[4].y = 248;
			
			balls[5].attribute = 2;
			balls[5].x = 348;
			balls[5].y = 310;
			break;
		default:
			break;
		}
		// Only attribute-2 balls get isUpdate, which FulfillTask and Rest use to count and watch
		// them; any placed ball becomes drawable.
		for(int i=0;i<NumBalls;i++){
			if(balls[i].attribute == 2){
				balls[i].isUpdate = true;
			}
			if(balls[i].attribute>0){
				balls[i].isDraw = true;
			}
		}
	}
	/**
	 * Builds a new Paint on every frame and dispatches on status.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Paint mPaint = new Paint();
		switch(status)
		{
			// nLogoTime starts at 0, so the check passes on the first frame: one white frame, then
			// the title screen and the background loop.
			case 1:
			{
				mPaint.setColor(Color.WHITE);
				canvas.drawRect(0, 0, 854, 480, mPaint);
				nLogoTime++;
				if(nLogoTime>0)
				{
					status = 2;
					mBPlayer.start();
				}
				break;
			}
			case 2:
			{
				this.onDrawJm(canvas);
				break;
			}
			// Physics pauses while Lite_num is set or the out, next or win overlay shows. Run is
			// skipped if this frame's movement just produced one of those overlays.
			case 3:
			{
				if(!Lite_num){
					if(!bOut && !bNext && !bWin)
					{
						onEnterFrame();
						if(!bOut && !bNext)
						{
							Run();
						}
						RunGo();
					}
				}
				backdrop.Draw(canvas , GAME_PASS , nNonce_Pass , Replay, Hits);
				// Balls are hidden while the out or foul overlay is up.
				if(!bOut && !bFaul){
					for(int i=0;i<NumBalls;i++){
						if(balls[i].attribute != 0 && balls[i].isDraw){
							balls[i].Draw(canvas);
						}
					}
				}
				this.onDrawMouse(canvas);
				// A new scaled copy of the GO bitmap is made every frame from Go_Scale.
				if(bGo)
				{
					mMatrix.reset();
					mMatrix.postScale(Go_Scale, Go_Scale);
					int w = bBitGo.getWidth();
					int h = bBitGo.getHeight();
					Bitmap bBit;
					bBit = Bitmap.createBitmap(bBitGo, 0, 0, w, h, mMatrix, true);
					canvas.drawBitmap(bBit, 286, 190, mPaint);
				}
				if(bOut)
				{
					canvas.drawBitmap(bBitOut, 300, 130, mPaint);
					canvas.drawBitmap(bBitStart, 420, 320, mPaint);
				}
				if(bFaul)
				{
					canvas.drawBitmap(bBitFaul, 300, 130, mPaint);
					canvas.drawBitmap(bBitStart, 420, 320, mPaint);
				}
				if(bNext)
				{
					canvas.drawBitmap(bBitNext, 210, 87, mPaint);
				}
				if(bWin)
				{
					canvas.drawBitmap(bBitWin, 170, 87, mPaint);
				}
				if(bLoose)
				{
					canvas.drawBitmap(bBitLoose, 170, 87, mPaint);
				}
				break;
			}
			// The 4x5 grid maps row i, column j to stage i*5+j+1; stage 8 is row 1, column 2, and
			// its lock icon goes at (350, 160) when 8 > unlockStage.
			case 4:
			{
				canvas.drawBitmap(bChoose, 0 ,0, null);
				for(int i=0;i<4;i++)
				{
					for(int j=0;j<5;j++)
					{
						int temp = i*5+j+1;
						if(temp>unlockStage)
						{
							canvas.drawBitmap(bLock, 150+j*100, 60+i*100, null);
						}
					}
				}
				break;
			}
		}
	}
	/**
	 * Draws the title background, then covers it with a black help or about page when either flag
	 * is set, with bBitFh drawn at (700, 400).
	 */
	public void onDrawJm(Canvas canvas) {
		Paint mPaint = new Paint();
		canvas.drawBitmap(bBitJm, 0 , 0 , mPaint);
		if(bHelp)
		{
			mPaint.setColor(Color.BLACK);
			canvas.drawRect(0, 0, 854, 480, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(30);
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			String s1="帮助";
			// Centring assumes each character is about 30 pixels wide at text size 30, so the
			// two-character title starts at 400 - 2*15 = 370.
			canvas.drawText(s1, 400-s1.length()*15, 30, mPaint);
			s1="说明：这是一个用物理引擎做的游戏";
			canvas.drawText(s1, 400-s1.length()*15, 210, mPaint);
			s1 = "在次数的限制下把所有的红瓶盖撞出屏幕。";
			canvas.drawText(s1, 400-s1.length()*15, 240, mPaint);
			s1 = "动作：拉蓝色瓶盖出现一个箭头";
			canvas.drawText(s1, 400-s1.length()*15, 270, mPaint);
			s1 = "指向红色瓶盖将之撞出桌面，一共20关。";
			canvas.drawText(s1, 400-s1.length()*15, 300, mPaint);
			canvas.drawBitmap(bBitFh, 700, 400, mPaint);
		}
		if(bAbout)
		{
			mPaint.setColor(Color.BLACK);
			canvas.drawRect(0, 0, 854, 480, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(30);
			String s1="关于";
			canvas.drawText(s1, 400-s1.length()*15, 30, mPaint);
			s1="游戏名称：瓶盖大作战";
			canvas.drawText(s1, 400-s1.length()*15, 180, mPaint);
			s1="版本号：V 1.0";
			canvas.drawText(s1, 400-s1.length()*15, 210, mPaint);
			canvas.drawBitmap(bBitFh, 700, 400, mPaint);
		}
	}
	/**
	 * While aiming, draws the arrow over each attribute-1 ball.
	 */
	public void onDrawMouse(Canvas canvas)
	{
		if(bMouse)
		{
			Paint mPaint = new Paint();
			for(int i=0;i<NumBalls;i++)
			{
				if(balls[i].attribute == 1)
				{
					mPaint.setColor(Color.RED);
					mPaint.setAntiAlias(true);
					mPaint.setStyle(Paint.Style.STROKE);					
					mMatrix.reset();
					// Rotation and scale both pivot at (nBitWidth/2, nBitWidth/2).
					mMatrix.setRotate(Angle, nBitWidth/2, nBitWidth/2);
					mMatrix.postScale(Scale, Scale, nBitWidth/2, nBitWidth/2);
					Bitmap bBitArrow2;
					bBitArrow2 = Bitmap.createBitmap(bBitArrow, 0, 0, nBitWidth, nBitHight, mMatrix, true);
					int w = bBitArrow2.getWidth();
					int h = bBitArrow2.getHeight();
					// The rotated copy has larger bounds than the source, so half of its own size
					// is subtracted to keep it centred on the ball.
					canvas.drawBitmap(bBitArrow2, (float) balls[i].x - w/2, (float) balls[i].y - h/2 , mPaint);
				}
			}
		}
	}
	/**
	 * Sets Angle to the clockwise angle, in degrees from straight up on screen, from the ball (x1,
	 * y1) to the finger (x2, y2), covering 0 to 360 across four quadrants. Example: finger 30
	 * right and 30 up gives r of about 42.4 and asin(30/42.4) = 45.
	 */
	public void onMouseAngle(float x1,float y1,float x2,float y2)
	{
		float r = (float) Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
		// The tests are strict, so when the finger is level with or directly above or below the
		// ball, or on it, no branch runs and Angle keeps its last value.
		if(x2>x1 && y1>y2)
		{
			Angle = (float) (Math.asin(Math.abs(x1-x2)/r)*180/Math.PI);
		}
		if(x1>x2 && y1>y2)
		{
			Angle = (float) (Math.asin(Math.abs(y1-y2)/r)*180/Math.PI)+270;
		}
		if(x1>x2 && y2>y1)
		{
			Angle = (float) (Math.asin(Math.abs(x1-x2)/r)*180/Math.PI)+180;
		}
		if(x2>x1 && y2>y1)
		{
			Angle = (float) (Math.asin(Math.abs(y1-y2)/r)*180/Math.PI)+90;
		}
	}
	/**
	 * One physics step: decay, move and wall-check each ball, then test each unordered pair once.
	 */
	public void onEnterFrame() {
		int i, j;
		Ball ball0, ball1;
		for (i = 0; i < NumBalls; i++) {
			ball0 = balls[i];
			if(ball0.attribute != 0){
			// A component below 1 in size snaps to exactly 0, which is what lets PlayerRest and
			// Rest detect stillness with ==. With friction 0.9, vx 1.2 becomes 1.08, then 0.972,
			// then 0 on the next frame.
			if ((ball0.vx < 1.0) && (ball0.vx > -1.0)) {
				ball0.vx = 0;
			} else {
				ball0.vx *= ball0.friction;
			}
			if ((ball0.vy < 1.0) && (ball0.vy > -1.0)) {
				ball0.vy = 0;
			} else {
				ball0.vy *= ball0.friction;
			}
			// Velocity is decayed before it moves the ball, so a launch moves the ball by less
			// than the launch speed on its first frame.
			ball0.x += ball0.vx;
			ball0.y += ball0.vy;
			checkWalls(ball0);
			}
		}
		// j starts at i + 1 so each pair is resolved once per frame.
		for (i = 0; i < NumBalls - 1; i++) {
			ball0 = balls[i];
			if(ball0.attribute != 0){
			for (j = i + 1; j < NumBalls; j++) {
				ball1 = balls[j];
				if(ball1.attribute != 0){
				checkCollision(ball0, ball1);
				}
			}
			}
		}
	}
	/**
	 * x and y are tested separately, so a ball past a corner calls FulfillTask twice in one frame.
	 */
	public void checkWalls(Ball b) { // 输赢的关键所在
		if (b.x < Min_x) {
			FulfillTask(b);
		} else if (b.x > Max_x) {
			FulfillTask(b);
		}
		if (b.y < Min_y) {
			FulfillTask(b);
		} else if (b.y > Max_y) {
			FulfillTask(b);
		}
	}
	/**
	 * Handles a ball leaving the table. Attribute 3 and other values are ignored.
	 */
	public void FulfillTask(Ball b)
	{
		if(b.attribute == 1)
		{
			// When a replay remains, Loose sets bFaul and relays the stage; this branch then swaps
			// the foul overlay for the out overlay. On the last replay Loose returns true and only
			// the lose overlay stays.
			if(!Loose())
			{
				bOut = true;
				bFaul = false;
			}
		}
		else if(b.attribute ==2)
		{
			// isUpdate makes each attribute-2 ball count only once, even though it keeps moving
			// and is tested against the walls every frame after leaving.
			if(b.isUpdate)
			{
				b.isUpdate = false;
				b.isDraw = false;
				nOutNpc++;
				if(nOutNpc>=nNpcNum[nNonce_Pass - 1])
				{
					bNext = true;
				}
			}
 		}
	}
	/**
	 * Per-frame judging of shots once the launched ball has stopped.
	 */
	public void Run()
	{
		GameActivity.timer++;
		// With shots left, a finished shot starts the GO animation, which re-enables shooting.
		// With no shots left and everything still, failing to knock out nNpcNum balls costs a
		// replay through Loose.
		if(PlayerRest())
		{
			if(Hits>0 )
			{
				if(!bMouseStart)
				{
					bGo = true;
				}
			}
			else
			{
				
				if(Hits==0 && Rest())
				{
					if(nOutNpc<nNpcNum[nNonce_Pass - 1])
					{
						Loose();
					}
				}
			}
		}
	}
	/**
	 * True as soon as an attribute-1 ball has both velocity components exactly 0; false when no
	 * attribute-1 ball exists.
	 */
	public boolean PlayerRest()
	{
		for(int i=0;i<NumBalls;i++)
		{
			Ball ball = balls[i];
			if(ball.attribute == 1)
			{
				if(ball.vx==0 && ball.vy==0)
				{
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Only balls with isUpdate set and attribute 1 or 2 are checked, so knocked-out balls and
	 * attribute-3 balls never block rest.
	 */
	public boolean Rest()  //判断是否静止
	{
		for(int i=0;i<NumBalls;i++)
		{
			Ball ball = balls[i];
			if(ball.isUpdate && (ball.attribute == 1 || ball.attribute ==2))
			{
					if(ball.vx!=0 || ball.vy!=0)
					{
						return false;
					}
			}
		}
		return true;
	}
	/**
	 * Grows the GO image each frame while bGo is set.
	 */
	public void RunGo()
	{
		if(bGo)
		{
			// Steps give about 0.3, 0.6 and 0.9, which are drawn; the fourth step reaches 1.2,
			// which ends the animation before it is drawn and allows the next shot.
			Go_Scale += 0.3;
			if(Go_Scale>=1)
			{
				bGo = false;
				Go_Scale = 0;
				bMouseStart = true;
			}
		}
	}
	/**
	 * Called once for each released shot.
	 */
	public void Hits_left()  //暗藏
	{
		Hits--;
	}
	/**
	 * Spends a replay or ends the game. It returns true only on the final loss.
	 */
	public boolean Loose()
	{
		boolean ok = false;
		// With Replay above 1, one is used, the shots are restored and Init relays the stage,
		// which also resets nOutNpc. Example: stage 1 at Replay 4 goes to 3 with Hits back to 2.
		if(Replay>1)
		{
			bFaul = true;
			--Replay;
			Hits = nHits_Left[nNonce_Pass - 1];
			Init();
		}
		else
		{
			bLoose = true;
			ok = true;
		}
		return ok;
		
	}
	/**
	 * With reverse true this rotates a vector by minus the angle into the collision frame, and
	 * with false it rotates back. Example: sin 1 and cos 0 with reverse true map (0, 5) to x = 5;
	 * rotateY gives 0.
	 */
	public double rotateX(double x, double y, double sine, double cosine, Boolean reverse) {
	    double result;
	    if(reverse){
	        result = (x * cosine) + (y * sine);
	    }else{
	        result = (x * cosine) - (y * sine);
	    }
	    return result;
	}

	public double rotateY(double x, double y, double sine, double cosine, Boolean reverse){
	    double result;
	    if(reverse){
	        result = (y * cosine) - (x * sine);
	    }else{
	        result = (y * cosine) + (x * sine);
	    }
	    return result;
	}
	/**
	 * Resolves two overlapping balls as a one-dimensional elastic collision along the line between
	 * their centres.
	 */
	public void checkCollision(Ball ball0, Ball ball1) {  // 碰撞检测
	    double dx = ball1.x - ball0.x, dy = ball1.y - ball0.y;
	    double dist = Math.sqrt(dx*dx + dy*dy);
	    // Overlap means the centre distance is less than the sum of the radii.
	    if (dist < ball0.radius + ball1.radius) {
	    	// Plays the first idle sound player; if all three are busy the hit is silent.
	    	for(int i=0;i<3;i++)
	    	{
	    		if(!mMediaPlayer[i].isPlaying())
	    		{
	    			mMediaPlayer[i].start(); // 声音
	    			break;
	    		}
	    	}
	        // The rotation puts the line from ball0 to ball1 on the x axis, so only x components
	        // exchange momentum and y components are kept.
	        double angle = Math.atan2(dy, dx);
	        double sin = Math.sin(angle);
	        double cos = Math.cos(angle);

	        // rotate ball0's position
	        double pos0x = 0;
	        // ball0 is the origin of the rotated frame, so pos1x equals the centre distance.
	        double pos0y = 0;

	        // rotate ball1's position
	        double pos1x = rotateX(dx, dy, sin, cos, true);
	        double pos1y = rotateY(dx, dy, sin, cos, true);

	        // rotate ball0's velocity
	        double vel0x = rotateX(ball0.vx, ball0.vy, sin, cos, true);
	        double vel0y = rotateY(ball0.vx, ball0.vy, sin, cos, true);

	        // rotate ball1's velocity
	        double vel1x = rotateX(ball1.vx, ball1.vy, sin, cos, true);
	        double vel1y = rotateY(ball1.vx, ball1.vy, sin, cos, true);

	        // collision reaction
	        double vxTotal = vel0x - vel1x;
	        // Standard elastic formula for ball0. vel1x follows from vel1' = vel0 - vel1 + vel0';
	        // with equal masses, 10 and 0 swap to 0 and 10.
	        vel0x = ((ball0.mass - ball1.mass) * vel0x + 2 * ball1.mass * vel1x) / (ball0.mass + ball1.mass);
	        vel1x = vxTotal + vel0x;


	        // update position - to avoid objects becoming stuck together
	        double absV = Math.abs(vel0x) + Math.abs(vel1x);
	        // The balls are pushed apart by the overlap, shared in proportion to their new speeds
	        // along the axis.
	        double overlap = (ball0.radius + ball1.radius) - Math.abs(pos0x - pos1x);
	        pos0x += vel0x / absV * overlap;
	        pos1x += vel1x / absV * overlap;

	        // rotate positions back
	        double pos0F_x = rotateX(pos0x, pos0y, sin, cos, false);
	        double pos0F_y = rotateY(pos0x, pos0y, sin, cos, false);

	        double pos1F_x = rotateX(pos1x, pos1y, sin, cos, false);
	        double pos1F_y = rotateY(pos1x, pos1y, sin, cos, false);

	        // ball1 is placed from ball0's old position, so ball0 must move only after this.
	        ball1.x = ball0.x + pos1F_x;
	        ball1.y = ball0.y + pos1F_y;
	        ball0.x += pos0F_x;
	        ball0.y += pos0F_y;

	        // rotate velocities back
	        double vel0F_x = rotateX(vel0x, vel0y, sin, cos, false);
	        double vel0F_y = rotateY(vel0x, vel0y, sin, cos, false);
	        
	        double vel1F_x = rotateX(vel1x, vel1y, sin, cos, false);
	        double vel1F_y = rotateY(vel1x, vel1y, sin, cos, false);
	        // Each result is capped at Max_Speed with its direction kept; (30, 40) has speed 50
	        // and becomes (24, 32).
	        double MaxNum = Math.sqrt(vel0F_x*vel0F_x+vel0F_y*vel0F_y);
	        if(MaxNum >= Max_Speed)
	        {
	        	vel0F_y = Max_Speed*vel0F_y/MaxNum;
	        	vel0F_x = Max_Speed*vel0F_x/MaxNum;
	        }
	        MaxNum = Math.sqrt(vel1F_x*vel1F_x+vel1F_y*vel1F_y);
	        if(MaxNum >= Max_Speed)
	        {
	        	vel1F_y = Max_Speed*vel1F_y/MaxNum;
	        	vel1F_x = Max_Speed*vel1F_x/MaxNum;
	        }
	        
	        
	        
	        

	        ball0.vx = vel0F_x;
	        ball0.vy = vel0F_y;
	        ball1.vx = vel1F_x;
	        ball1.vy = vel1F_y;
	    }
	}
	/**
	 * Aims from the finger position and, when MouseUplift is true, launches the attribute-1 ball
	 * toward the finger and uses one shot.
	 */
	public void KeyUpdate(float Mouse_x , float Mouse_y , boolean MouseUplift)
	{
		bMouse = true;	
		for(int i=0;i<NumBalls;i++)
		{
			if(balls[i].attribute == 1)
			{
				// Pull vector from the ball to the finger; the launch velocity has the same signs,
				// so the ball moves toward the finger.
				double length_x = Mouse_x - balls[i].x;
				double length_y = Mouse_y - balls[i].y;
				onMouseAngle((float)balls[i].x , (float)balls[i].y , Mouse_x , Mouse_y);
				// The arrow scale grows with distance up to 100 pixels; a 50-pixel pull draws it
				// at half size.
				if(Math.sqrt(length_x*length_x+length_y*length_y)>100)
				{
					Scale = 1;
				}
				else
				{
					Scale = (float) (Math.sqrt(length_x*length_x+length_y*length_y)/100);
				}
				if (MouseUplift)
				{
					bMouse = false;	
					bMouseStart = false;
					bStatic = false;
					int nMouseRadii = 100;
					// Inside the 100-pixel radius the speed is proportional to the pull: (30, 40)
					// gives velocity (12, 16).
					if (length_x * length_x + length_y * length_y < nMouseRadii
							* nMouseRadii) //拉力弹弓初速度的计算
						{
							{
								balls[i].vx = Max_Speed * length_x / nMouseRadii;
								balls[i].vy = Max_Speed * length_y / nMouseRadii;
							}
						}
					else
					{
								// Beyond the radius the pull is normalised to length 100, so the
								// speed is always Max_Speed. A pull of (60, 80) has length exactly
								// 100, takes this branch, and gives (24, 32), the same result as
								// the first branch would, so the two agree at the boundary.
								double Z = Math.sqrt(length_x * length_x + length_y
										* length_y);
								double Y = nMouseRadii * length_y / Z;
								double X = nMouseRadii * length_x / Z;
								balls[i].vx = Max_Speed * X / nMouseRadii;
								balls[i].vy = Max_Speed * Y / nMouseRadii;
					}

					// Called only on release.
					Hits_left();
				}
			}
		}
	}
	/**
	 * Loads unlock progress into unlockStage; it needs activity to be set.
	 */
	public void read()
	{
		// A missing key reads as 0, which is treated as stage 1 unlocked.
		SharedPreferences set = activity.getPreferences(Context.MODE_PRIVATE);
		unlockStage = set.getInt("stage", 0);
		if(unlockStage == 0)
		{
			unlockStage = 1;
		}
	}
	/**
	 * Stores unlockStage under the same "stage" key that read uses.
	 */
	public void Save()
	{
		SharedPreferences setting = activity.getPreferences(Context.MODE_PRIVATE); 
		SharedPreferences.Editor e = setting.edit(); 
        //保存数据 
		e.putInt("stage", unlockStage); 
		// commit writes the change synchronously before returning.
		e.commit(); 
	}
}
