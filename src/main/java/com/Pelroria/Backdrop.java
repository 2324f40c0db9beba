/*
 * Paints the static game screen each time Draw is called: two full-screen background layers at the
 * origin, a control panel with its level, replay and hits labels and a back button, then three
 * numbers built from glyphs cut out of one digit strip. The constructor decodes every bitmap once
 * from resources, so Draw only allocates rectangles and a paint per call. The index arithmetic in
 * Draw reads the digit strip as 22-pixel cells, with cells 0 to 8 holding 1 to 9, cell 9 holding 0
 * and cell 10 the separator.
 */
package com.Pelroria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

//////////////////////////////////////////////////////////////////////////
//						内容介绍										//
//																		//
//		Backdrop类主要是绘制屏幕中的背景信息。							//
//////////////////////////////////////////////////////////////////////////


public class Backdrop extends View {

	//背景图片数据的定义
    Bitmap BitBd1;//背景图片（有切割）
    Bitmap BitBd2;//背景图片（无切割）
    Bitmap BitUi;//界面控制区域图片
    Bitmap BitLevel;//关卡图片
    Bitmap BitReplays;//重玩图片
    Bitmap BitHits_Left;//残留击球图片
    Bitmap BitFh;//返回图片
    Bitmap BitNum;//数字图片
	
	/*******************************************************
	*	函数名	：Backdrop构造函数							*
	*	类型	：任意										*
	*	用途	：构造类.									*
	*	备注	：构造类中的所有成员变量.					*
	********************************************************/
	public Backdrop (Context context)
    {	
		super(context); 
		
        // Init is empty, so running it before the bitmaps load has no effect on them.
        Init();
        
		// Each drawable is cast to BitmapDrawable, so a resource that yields another drawable type
		// would throw ClassCastException here.
		BitBd1 = ((BitmapDrawable)getResources().getDrawable(R.drawable.bj1_3)).getBitmap();
		BitBd2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.bj2)).getBitmap();
		BitUi = ((BitmapDrawable)getResources().getDrawable(R.drawable.kuang)).getBitmap();
		BitLevel = ((BitmapDrawable)getResources().getDrawable(R.drawable.level)).getBitmap();
		BitReplays = ((BitmapDrawable)getResources().getDrawable(R.drawable.replays)).getBitmap();
		BitHits_Left = ((BitmapDrawable)getResources().getDrawable(R.drawable.hits)).getBitmap();
		BitFh = ((BitmapDrawable)getResources().getDrawable(R.drawable.fh)).getBitmap();
		BitNum = ((BitmapDrawable)getResources().getDrawable(R.drawable.num)).getBitmap();
		
	}
	
	/*******************************************************
	*	函数名	：Init										*
	*	类型	：无											*
	*	用途	：初始化									*
	*	备注	：							                * 
	********************************************************/
	public void Init()
    {
     
    }
	 
	/*************************************************************
	*	函数名	：Draw											*
	*	类型	：无											*
	*	用途	：实现对对象的绘制. 							*
	*	备注	：绘制背景、界面控制区域以及关卡、重玩次数和	*
	*			剩余击球次数.							        *
	**************************************************************/
	public void Draw(Canvas canvas, int Game_Pass, int nNonce_Pass, int Replays, int Hits)
    {
		Rect src = new Rect();
		Rect dst = new Rect();
		
		Paint mPaint = new Paint();
		// BitBd2 is drawn after BitBd1 at the same origin, so it covers BitBd1 wherever it is
		// opaque.
		canvas.drawBitmap(BitBd1, 0, 0, mPaint);//绘制背景图片
		canvas.drawBitmap(BitBd2, 0, 0, mPaint);
		
		canvas.drawBitmap(BitUi, 624, 72, mPaint);//绘制界面控制区域
		canvas.drawBitmap(BitLevel, 660, 104, mPaint);//绘制关卡
		canvas.drawBitmap(BitReplays, 660, 168, mPaint);//绘制重玩次数
		canvas.drawBitmap(BitHits_Left, 660, 240, mPaint);//绘制残留击球次数
		canvas.drawBitmap(BitFh, 30, 30, mPaint);//绘制返回按钮
		
		int i = 0;
		int x = 0;
		int y = 0;
		
		x = 680;
		y = 155;
		i = 0;
		// Digits come off least significant first and are laid out right to left, 18 pixels apart,
		// so the ones digit sits at x. For 12, n=2 goes to dst 680..702 from src 22..44, then n=1
		// goes to 662..684 from src 0..22. A value of zero or below draws nothing.
		while (nNonce_Pass > 0)
		{
			int n = nNonce_Pass % 10;
			// Digit 0 becomes n=10, so 22*(n-1)=198 picks the last digit cell, which holds the
			// zero glyph.
			if (n == 0) n = 10;
			dst.left = x - 18*i; dst.top = y; dst.right = x + 22 - 18*i;  dst.bottom = y + 22;
		    src.left = 22*(n - 1);  src.top = 0;  src.right = 22*n;       src.bottom = 22;
		    i++;
		    nNonce_Pass = nNonce_Pass/10;
		    canvas.drawBitmap(BitNum, src, dst, mPaint);
		}
		
		//绘制关卡与总关卡数之间的分隔符
		dst.left = x + 22; dst.top = y; dst.right = x + 44;  dst.bottom = y + 22;
		// Cell 10, at offset 220, is the separator, placed 22 pixels right of the ones digit of
		// the current stage.
		src.left = 220;  src.top = 0;  src.right = 242;       src.bottom = 22;
		canvas.drawBitmap(BitNum, src, dst, mPaint);	
		
		//绘制总关卡数的十位
		dst.left = x + 44; dst.top = y; dst.right = x + 66;  dst.bottom = y + 22;
		// Under the same mapping, offsets 22 and 198 pick the glyphs for 2 and 0. That matches the
		// 4 by 5 stage grid in GameActivity.
		src.left = 22;  src.top = 0;  src.right = 44;       src.bottom = 22;
		canvas.drawBitmap(BitNum, src, dst, mPaint);
		
		//绘制总关卡数的个位
		dst.left = x + 62; dst.top = y; dst.right = x + 84;  dst.bottom = y + 22;
		// The ones digit sits 18 pixels right of the tens at x+44, the same spacing the digit
		// loops use.
		src.left = 198;  src.top = 0;  src.right = 220;       src.bottom = 22;
		canvas.drawBitmap(BitNum, src, dst, mPaint);
		
		
		// Replays uses the same right-to-left layout anchored at 690, and a count of zero leaves
		// this field empty.
		x = 690;
		y = 224;
		i = 0;
		
		while (Replays > 0)
		{
			int n = Replays % 10;
			if (n == 0) n = 10;
			dst.left = x - 18*i; dst.top = y; dst.right = x + 22 - 18*i;  dst.bottom = y + 22;
		    src.left = 22*(n - 1);  src.top = 0;  src.right = 22*n;       src.bottom = 22;
		    i++;
		    Replays = Replays/10;
		    canvas.drawBitmap(BitNum, src, dst, mPaint);
		}
		
		x = 690;
		y = 291;
		i = 0;
		
		// Here zero is drawn explicitly as the 0 glyph, because the loop below would draw nothing
		// for it, unlike the other two counters, which stay blank at zero.
		if (Hits == 0)
		{
			dst.left = x; dst.top = y; dst.right = x + 22;  dst.bottom = y + 22;
			src.left = 198;  src.top = 0;  src.right = 220;  src.bottom = 22;
			canvas.drawBitmap(BitNum, src, dst, mPaint);
		}
		
		while (Hits > 0)
		{
			//Hits为剩余的击球次数
			//n为击球次数的某一明细值
			int n = Hits % 10;	
			if (n == 0) n = 10;
			dst.left = x - 18*i; dst.top = y; dst.right = x + 22 - 18*i;  dst.bottom = y + 22;
		    src.left = 22*(n - 1);  src.top = 0;  src.right = 22*n;           src.bottom = 22;
		    i++;
		    Hits = Hits/10;
		    canvas.drawBitmap(BitNum, src, dst, mPaint);
		}
		
        
    }
	
}
