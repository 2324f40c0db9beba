/*
 * Holds the position, velocity, friction, mass and state flags of a round game piece and draws it
 * with one of three bitmaps chosen by attribute. The constructor resets every field through Init
 * and then decodes the three bitmaps once. Init is public and leaves the bitmaps alone, so calling
 * it later resets the physics and flags without reloading images. Draw treats x and y as the
 * centre and subtracts radius from each to reach the bitmap's top-left corner.
 */
package com.Pelroria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

//////////////////////////////////////////////////////////////////////////
//						内容介绍										//
//																		//
//		Ball类主要代表的是游戏中的3种角色：玩家操纵的球，电脑操纵的球	//
//以及游戏中的道具。这些角色具有圆形等共同的特征。此类就是定义他们的所	//
//有属性和方法。															//
//////////////////////////////////////////////////////////////////////////


public class Ball extends View {
	
	//定义球的X和Y坐标
	double x;
	double y;
	
	//定义球的摩擦力
	double friction;	
	
	//定义球的半径
	double radius;
	
	//定义球的速度
	double vx;
	double vy;
	double count;
	double vr;
	
	//定义球的质量
	double mass;
	
	//指示球是否被拖动
	boolean isDragged;
	//指示球是否被画出
	boolean isDraw;
	//指示球是否需要更新
	boolean isUpdate;
	
	//定义球的属性，1表示player，2表示npc，3表示prop...
	int attribute;
	
	//球最大速度
	private static final double Max_Speed = 35;
	
	//角色图片数据的定义
	Bitmap BitPlayer;//player图片
	Bitmap BitNpc;//npc图片
	Bitmap BitProp;//道具图片
	
	/*******************************************************
	*	函数名	：Ball构造函数								*
	*	类型	：任意										*
	*	用途	：构造类.									*
	*	备注	：构造类中的所有成员变量.					*
	********************************************************/
	public Ball (Context context)
    {	
		super(context); 
		
        Init();
        
		// Bitmaps are loaded after Init, which never assigns them, so they survive any later call
		// to Init.
		BitPlayer = ((BitmapDrawable)getResources().getDrawable(R.drawable.player)).getBitmap();
		BitNpc = ((BitmapDrawable)getResources().getDrawable(R.drawable.npc)).getBitmap();
		BitProp = ((BitmapDrawable)getResources().getDrawable(R.drawable.prop)).getBitmap();
	}
	
	/*******************************************************
	*	函数名	：Init										*
	*	类型	：无											*
	*	用途	：初始化									*
	*	备注	：初始化球的属性							* 
	********************************************************/
	public void Init()
    {
		x = 0;
		y = 0;
		
		friction = 0.95;	
		
		// The radius of 20 is also the offset Draw subtracts from x and y, so a 40-pixel-wide
		// bitmap would sit centred on the position.
		radius = 20.0;
		
		//球初始状态静止
		vx = 0;
		vy = 0;
		count = 0;
		vr = 0;
			
		//定义球的质量
		mass = 100;
		
		//指示球是否被拖动
		isDragged = false;
		//指示球是否被画出
		isDraw = false;
		
		//指示球是否需要更新
		isUpdate = false;
		//定义球的属性，初始为0
		attribute = 0;
     
    }
	 
	/*************************************************************
	*	函数名	：Draw											*
	*	类型	：无											*
	*	用途	：实现对对象的绘制. 							*
	*	备注	：根据球的属性绘制对应的角色图片.				*
	**************************************************************/
	public void Draw(Canvas canvas)
    {
		// A fresh default Paint is created on every call, and none of its settings change before
		// drawing.
		Paint mPaint = new Paint();
        
       //判断球的类型，1表示player，2表示npc，3表示prop。
       //球的类型不同图片也就不同
		switch (attribute)
	    {
	    case 1:	
	    	//绘制player
	    	canvas.drawBitmap(BitPlayer, (float)x - (float)radius, (float)y - (float)radius, mPaint);	    	
	    	break;
	    case 2:
	    	//绘制npc
	    	canvas.drawBitmap(BitNpc, (float)x - (float)radius, (float)y - (float)radius, mPaint);
	    	break;
	    case 3:
	    	//绘制prop
	    	canvas.drawBitmap(BitProp, (float)x - (float)radius, (float)y - (float)radius, mPaint);
	    	break;
	    // Attribute 0, the value Init sets, and any value outside 1 to 3 land here and draw
	    // nothing, so a ball stays invisible until attribute is assigned.
	    default:
	        break;
		}
    }

}
