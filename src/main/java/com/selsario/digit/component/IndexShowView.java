/*
 * Draws a row of page-indicator dots, one per page, with the dot at curIndex white and the rest
 * gray, centered in a view sized to the dot count.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.selsario.digit.define.Define;

public class IndexShowView extends View {
	private int count;
	private int curIndex;
	private Paint paint;
	private int width;
	private int height;
	private final float radius=5.0f;
	public IndexShowView(Context context,int c) {
		super(context);
		this.count=c;
		curIndex=0;
		paint=new Paint();
		paint.setAntiAlias(true);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		// Ignores the measure specs: 25 dp of width per dot and a fixed 45 dp height.
		width=(int)(count*25*Define.DENSITY);
		height=(int)(45*Define.DENSITY);
		this.setMeasuredDimension(width, height);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		float x;
		for(int i=1;i<=count;i++){
			if(count%2==0){
				// Even count: dots sit 5*radius apart, symmetric about the center; for count 4 and
				// radius 5 the offsets are -37.5, -12.5, 12.5 and 37.5.
				x=width/2+(i>count/2? 1:-1)*((float)((i-count/2>0? Math.abs(i-count/2)-1 : Math.abs(i-count/2))*5+2.5)*radius);
			}
			else{
				// Odd count: the middle dot sits at the center; for count 3 the offsets are -25, 0
				// and 25.
				x=width/2+(i>count/2+1? 1:-1)*(Math.abs(i-count/2-1)*5*radius);
			}
			if(i-1==curIndex)
				paint.setColor(Color.WHITE);
			else
				paint.setColor(Color.GRAY);
			canvas.drawCircle(x,height/2,radius,paint);
		}
	}
	/**
	 * Only stores the index; the dots change at the next draw.
	 */
	public void setCurIndex(int i){
		curIndex=i;
	}

}
