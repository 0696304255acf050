/*
 * Draws a pie chart of valueList inside a size-by-size square at the view's top-left, each value
 * taking a slice in proportion to its share of the sum, starting at the top and running clockwise.
 * setValueList and setSize must be called before the view draws. A list whose values sum to zero
 * draws one grey full disc instead.
 */
package com.jalvator.bbshoppingmate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

public class CircleStatView extends View {

	/**
	 * Six fixed slice colours, chosen by value index.
	 */
	static final int[] COLOR = new int[] {
			Color.parseColor("#33b5e5"),
			Color.parseColor("#ae55e9"),
			Color.parseColor("#9ec72c"),
			Color.parseColor("#fcb927"),
			Color.parseColor("#ff4730"),
			Color.parseColor("#ffa4c3"),
	};
	
	static final int COLOR_NO_DATA = Color.parseColor("#999999");
	
	/**
	 * -90 degrees places the first slice's start at twelve o'clock.
	 */
	static final float START_ANGLE = -90f;
	static final float END_ANGLE = 270f;
	
	Paint p = new Paint();
	List valueList;
	int size;
	
	public CircleStatView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		p.setAntiAlias(true);

		// 가로와 세로 모두 size인 정사각형 영역에 원을 그린다.
		final RectF RECT = new RectF(0, 0, this.size, this.size);
		
		float stAngle = START_ANGLE;
		float vaAngle = 0;
		
		double sum = 0;
		for(int i = 0 ; i < valueList.size() ; i++) {
			double value = (double) valueList.get(i);
			sum = sum + value;
		}
		if(sum == 0) {
			p.setColor(COLOR_NO_DATA);
			// END_ANGLE + 90 is a 360-degree sweep, so the grey slice is a whole disc.
			canvas.drawArc(RECT, stAngle, END_ANGLE + 90, true, p);
		} else {
			for(int i = 0 ; i < valueList.size() ; i++) {
				double value = (double) valueList.get(i);
				
				// Each slice after the first starts where the previous one ended.
				if(i != 0) {
					stAngle += vaAngle;
				}
				
				// For values 1 and 3, sum is 4 and the sweeps are 90 and 270 degrees.
				vaAngle = (float)(value * 360) / (float)sum;
				
				// Only six colors exist; a seventh value and later ones take the last color.
				p.setColor(COLOR[Math.min(i, COLOR.length - 1)]);
				
				canvas.drawArc(RECT, stAngle, vaAngle, true, p);
			}
		}
	}
	
	public void setValueList(List list) {
		this.valueList = list;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
}
