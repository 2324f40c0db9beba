/*
 * Runs a full-screen, screen-always-on activity whose content is one GameView, kept in the static
 * mGameView so other classes can reach it. Touch events are turned into changes of GameView
 * fields, chosen first by action and then by mGameView.status: 2 is the menu with help and about
 * panels, 4 the stage grid, and 3 play with its overlays. A GameThread created in onCreate posts a
 * redraw every 100 ms while bGame is true. onPause and onResume toggle bGame and the background
 * music, and onDestroy interrupts that thread to end it. All hit boxes are raw pixel coordinates,
 * checked against an 800 by 480 screen.
 */
package com.Pelroria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tianguxx.ads.adpush.client.init.AdManager;

public class GameActivity extends Activity {
	//固定一个刷新的id
	   private static final int REFRSH = 1;	   
	  
	   Intent netIt;
	   Uri netUri;
	   
	   //实例化一个mGameView对象
	   static GameView mGameView = null;//初始化为空
	   
	   static int timer = 0;
	   //刷新视图的分线程
	   Thread mGameThread;
	   //游戏状态
	   boolean bGame = true;
	   /**
	    * 当AcTivity第一次被创建时调用的方法
	    */
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature has to come before setContentView, since Android throws if
	        // window features are requested once content has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
	        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
	        
	    	//实例化一个mGameView对象
	        mGameView = new GameView(this, this);
	        
	        //调用函数将数据传递到GameView函数中
	        mGameView.myInit(this, this);
	        
	        setContentView(mGameView);//将View设置进来
	                
	        //构建分线程，传入一个实例化了的Runnable接口的类，自己实现类按需求编写
	        mGameThread = new Thread(new GameThread());
	        mGameThread.start();		
			
	        //初始化广告
	        AdManager.init(this);
	    }
	   
	    /* 暂停时调用
	     * (non-Javadoc)
	     */
	    @Override
	    protected void onPause() {
	       // Clearing bGame only stops redraw requests; the thread keeps running and sleeping
	       // until onDestroy.
	       bGame = false; //游戏暂停
	       super.onPause();
	       mGameView.mBPlayer.pause();
	    }
	    
	    /* 对应onPause()，Start当前Activity时调用
	     * (non-Javadoc)
	     */
	    @Override
	    protected void onResume() {
	       bGame = true;//游戏开始
	       super.onResume();
	       
	       // Background music resumes on every status except 1.
	       if (mGameView.status != 1)
	    	   mGameView.mBPlayer.start();

	    }
	    public void NET()
	    {
	    }
	    /*对应onResume()，Close当前Activity时调用
	     * (non-Javadoc)
	     */
	    @Override
	    protected void onDestroy() {
	       super.onDestroy();	      
	       // Interrupting ends GameThread's loop, either at its isInterrupted check or through the
	       // InterruptedException thrown out of sleep.
	       mGameThread.interrupt();//结束刷新线程
	    }
	    
	    /*键盘按下
	     * (non-Javadoc)
	     * 
	     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	     */    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {


			switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH://true		
				
				break;
			//下面为LONG键			
			case KeyEvent.FLAG_LONG_PRESS:
    		
		    	break;			
		//传递消息，如果已经处理完事件，则返回true，默认传递false
			default:
					break;
			}
			// Returning false leaves every key to the default Activity handling, including Back.
			return false;
		}   
	    
	    /* 触摸点在屏幕不同的状态处理
	     * (non-Javadoc)
	     * 
	     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	     */
	    @Override
		public boolean onTouchEvent(MotionEvent event) {
	    	
	    	// The coordinates are used as reported with no scaling, so every box below assumes the
	    	// view fills an 800 by 480 screen.
	    	float x = event.getX();
	    	float y = event.getY();
	    	
	    	
	    	// In this mode, the only input handled is a touch-down in the box x 334..466, y
	    	// 215..260, which sets CallNet. Everything else is ignored.
	    	if (mGameView.Lite_num == true)
	    	{
	    		switch (event.getAction()) {    			
	    			case MotionEvent.ACTION_DOWN:
	    				if (x>334&&y>215&&x<466&&y<260) {
	    					mGameView.CallNet = true;
	    					
	    				}
	    				break;
	    		}
	    	}
	    	else
	    	{
	    		// Down starts aiming or leaves a finished game, up presses buttons or releases a
	    		// shot, and move drags the aim; the other actions fall through unhandled.
	    		switch (event.getAction()) {    			
		    		case MotionEvent.ACTION_DOWN:
		    			switch (mGameView.status){	    				
		    			case 3:
		    				// Aiming starts only when no result or foul overlay is shown. A press
		    				// inside the table area sets bStatic, which ACTION_UP reads to decide
		    				// whether to shoot.
		    				if ((mGameView.bOut == false)&&(mGameView.bFaul == false)&&(mGameView.bNext == false)&&(mGameView.bWin == false)&&(mGameView.bLoose == false)&&(mGameView.bMouseStart == true))
		    					
		    					if((x > 200)&&(x < 615)&&(y > 55)&&(y < 430))
		    					{    						
		    						mGameView.bStatic = true;
		    						mGameView.KeyUpdate(x, y, false);
		    						
		    					}    					
		    				// This runs whatever the aiming check decided. After a win or loss,
		    				// any touch resets to stage 1 and opens stage selection.
		    				if ((mGameView.bLoose == true)||(mGameView.bWin == true))
		    				{
		    					mGameView.nNonce_Pass = 1;
		    					mGameView.Init();
		    					mGameView.status = 4;
		    					mGameView.mDPlayer.start();
		    				}
		    				break;
		    			}
		    			break;
	    		
		    		//普通范围
		    		case MotionEvent.ACTION_UP://手指离开屏幕
		    			switch (mGameView.status)
		    			{
		    			case 2:
		    				
		    				
		    				//鼠标是否在范围内
		    				if((mGameView.bHelp == false)&&(mGameView.bAbout == false))
		    				{
		    					// The menu column spans x 50..240, with bands at y 60..130,
		    					// 170..220, 270..330 and 380..450, all bounds exclusive. A tap at
		    					// 100,90 opens stage selection, and one at 100,150 falls between
		    					// bands and does nothing.
		    					if((x > 50)&&(x < 240))
		    					{
		    						if((y > 60)&&(y < 130))//点击开始游戏按钮
		    						{
		    							mGameView.status = 4;	    							
		    						}
		    						
		    						if((y > 170)&&(y < 220))//点击游戏帮助按钮
		    						{
		    							mGameView.bHelp = true;	
		    							//音效
		    							mGameView.mDPlayer.start();
		    						}
		    						
		    						if((y > 270)&&(y < 330))//点击关于游戏按钮
		    						{
		    							mGameView.bAbout = true;
		    							//音效
		    							mGameView.mDPlayer.start();
		    						}	    						
		    						
		    						if((y > 380)&&(y < 450))//点击退出按钮
		    						{
		    							//音效
		    							mGameView.mDPlayer.start();
		    							// The music is stopped before the exit, because
		    							// System.exit(0) ends the process at once and nothing
		    							// after it in this handler runs.
		    							mGameView.mBPlayer.stop();
		    							System.exit(0);
		    						}
		    					}
		    				}    		    							
    						
		    				// This can run in the same event that opened a panel. The box at x
		    				// 660..800 does not overlap the menu column, so one touch cannot open
		    				// and close a panel.
		    				if((mGameView.bHelp == true)||(mGameView.bAbout == true))
		    				{
		    					if((x > 660)&&(x < 800)&&(y > 380)&&(y < 480))//点击退出按钮
		    					{
		    						mGameView.bHelp = false;
		    						mGameView.bAbout = false;
		    						//音效
	    							mGameView.mDPlayer.start();
		    					}
		    				}
		    				
		    				break;
		    			case 3:
		    				// Only one branch runs per release, in the order next-stage, foul,
		    				// out, then aiming, so a shown overlay blocks both shooting and the
		    				// return button.
		    				if(mGameView.bNext)
		    				{
		    					//是否点击了下一关按钮
		    					if((x > 397 &&x < 575)&&(y > 267&&y < 341))
		    					{	 		
		    						// Init runs only when NextInit has not set bWin.
		    						mGameView.NextInit();
		    						if(mGameView.bWin == false)
		    						{
		    							//重玩，初始化游戏
		    							mGameView.Init();
		    						}
		    						//音效
		    						mGameView.mDPlayer.start();
		    					}   					
		    				}
		    				else if(mGameView.bFaul)
		    				{

		    					// Foul and out share the same dismiss box at x 400..513, y
		    					// 300..373. Clearing the flag here lets the aiming checks pass on
		    					// the next touch.
		    					if((x > 400 &&x < 513)&&(y > 300 && y < 373))
		    					{	 		
		    						
		    						
		    						//音效
		    						mGameView.bFaul = false;
		    						mGameView.mDPlayer.start();
		    					}   					   					
		    				}
		    				else if (mGameView.bOut)
		    				{
		    					if((x > 400 &&x < 513)&&(y > 300 && y < 373))
		    					{	 		
		    						
		    						//音效
		    						mGameView.bOut = false;
		    						mGameView.mDPlayer.start();
		    					}   	
		    					    					
		    					
		    				}
		    				else if (mGameView.bMouseStart)
		    				{
		    					// A release only shoots if the press started inside the table
		    					// area. Otherwise the box at 30..80, 30..90 matches the return
		    					// image Backdrop draws at 30,30.
		    					if(mGameView.bStatic)
		    					{
		    						//松开手指，击球
		    						mGameView.KeyUpdate(x, y, true);
		    						
		    					}
		    					else if(((x > 30 &&x < 80)&&(y > 30 && y < 90)))
		    					{
		    						mGameView.status = 4;
		    						//音效
		    						mGameView.mDPlayer.start();
		    					}
		    				}
		    				break;
		    			case 4:		    				
	
	
	         	               	System.out.println("x = "+x);
	         	               	System.out.println("y = "+y);	         	    	           
	         	    	            // The box covers x 720..800, y 416..480 and leads back to the
	         	    	            // menu.
	         	    	            if(CheckPointRect(x,y,720,416,80,64) == true)
	         	    	            {
	         	    	            	mGameView.status = 2;	    	      
	         	    	            	System.out.println("x = "+x);  
	         	    	            	System.out.println("y = "+y);
	         	    	            }	         	    	            	
	         	    	            
	         	    	    		
	         	    	            	
	
	         	    	            // All 20 cells are tested. The cells (53 by 65) are narrower
	         	    	            // than the 100 px pitch, so a point can match at most one
	         	    	            // cell, and a point in a gap matches none.
	         	    	            for(int i = 0;i < 4;i ++)	
	         	    	            {
	         	    	                for(int j = 0;j < 5;j ++)	
	         	    	                {
	         	    	                	// The grid has 4 rows and 5 columns of 53 by 65 cells,
	         	    	                	// with the top-left cell at 150,60 and a 100 px pitch.
	         	    	                	if(CheckPointRect(x,y,j*100 + 150,i*100 + 60,53,65) == true)
	         	    	                	{        	    	    
	         	    	                		// For row 1, column 2, n is 1*5+2+1 = 8. Stages
	         	    	                		// above unlockStage are ignored.
	         	    	                		int n = (i)*5 + j + 1;
	         	    	                		if(n <= mGameView.unlockStage)
	         	    	                		{  
		         	    	                		//将关卡数送进去，再初始化
		         	    	                		mGameView.nNonce_Pass = n;
		         	    	                		mGameView.KsInit();		         	    	                				         	    	    			
		         	    	    				//音效
		         	    	                		mGameView.mDPlayer.start();    	                		
		         	    	                		//进入游戏
		         	    	                		mGameView.status = 3;
	         	    	                		}
	         	    	                	}
	         	    	                }
	         	    	            }
		    				break;
		    			}
		    			break; 
		    		//普通范围
		    		case MotionEvent.ACTION_MOVE://手指在屏幕拖动
		    			switch (mGameView.status){
		    			case 3:
		    				// Dragging inside the table area only updates the aim, since the third
		    				// argument is false.
		    				if ((mGameView.bOut == false)&&(mGameView.bFaul == false)&&(mGameView.bNext == false)&&(mGameView.bWin == false)&&(mGameView.bLoose == false)&&(mGameView.bMouseStart == true))
		    					//鼠标是否在范围内
		    					if((x > 200)&&(x < 615)&&(y > 55)&&(y < 430))
		    					{
		    						mGameView.KeyUpdate(x, y, false);
		    					}
		    					else if(mGameView.bStatic)
		    					{		    						
		    						// Once the press began inside the table area, a drag out of it
		    						// only aims, until the finger reaches a screen edge (x at or
		    						// beyond 0 or 800, y at or beyond 0 or 480), which fires the
		    						// shot without waiting for release.
		    						if((x <= 0)||(x >= 800)||(y <= 0)||(y >= 480))
		    						{			    							
		    							mGameView.KeyUpdate(x, y, true);
		    						}
		    						else
		    						{
		    							mGameView.KeyUpdate(x, y, false);
		    						}
		    					}	
		    				break; 
		    			}    			
		    			break;
	    		}
	    	}
	    	// Every touch is reported as consumed.
	    	return(true);
	    }
	     	    
	    /*
	     * 分线程方法内部类,用于控制游戏循环逻辑
	     */   
		class GameThread implements Runnable {	    
	        public void run() {
	        	
	            // The loop ends only through the interrupt flag, which onDestroy sets.
	            while (!Thread.currentThread().isInterrupted()) {
	                try {
	                	// onPause clears bGame, which stops redraw requests. The loop keeps
	                	// sleeping 100 ms per pass, so there are at most about 10 redraws a
	                	// second.
	                	if(bGame)
	                	mGameView.postInvalidate();//更新视图，重画GameView
	                    //时间片轮转
	                    Thread.sleep(100);
	                } catch (InterruptedException e) {
	                    // Catching InterruptedException clears the thread's interrupt flag, so it
	                    // is set again here. Without that, the while condition would stay true and
	                    // the loop would never end.
	                    Thread.currentThread().interrupt();//恢复中断状态，结束循环
	                }
	            }	            
	        }
	    }

		
	    /**
	     * The rect is given by its top-left corner, width and height. A zero width or height still
	     * matches points on that edge line, because the comparisons are inclusive.
	     */
	    public static boolean CheckPointRect(float x,float y,int _rectX,int _rectY,int _rectW,int _rectH)
	    {
	    	boolean bReturn = false;
	        // All four edges are inclusive. For a rect at 720,416 of size 80 by 64, the point
	        // 800,480 counts as inside.
	        if( x >=_rectX && y >=_rectY &&   
	                x <= _rectX + _rectW && y <= _rectY + _rectH)   	        	
	    	    bReturn = true;

	        return bReturn;
	    }
	    
}
