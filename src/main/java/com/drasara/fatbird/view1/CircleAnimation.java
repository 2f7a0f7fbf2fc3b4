/*
 * Moves a view once around a circle of the given radius, starting and ending at its own position,
 * which is the circle's lowest point. applyTransformation maps animation progress to an angle, and
 * getNewLocation turns that angle into an offset from the circle's centre.
 */
package com.drasara.fatbird.view1;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAnimation extends Animation {
	private int radii;

	public CircleAnimation(int radii) {
		this.radii = radii;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		// Progress 0 → 180°, 0.5 → 360°, 0.75 → 450 − 360 = 90°, and 1 → 180° again. Subtracting
		// radii lifts the centre, so at 180° the point (0, radii) becomes (0, 0).
		float f = interpolatedTime * 360 + 180;
		if (f > 360) {
			f -= 360;
		}

		int[] i = getNewLocation((int) f, radii, 0, 0);
		t.getMatrix().setTranslate(i[0], i[1] - radii);
	}

	/**
	 * 根据一个点为圆心，半径为r,旋转一个角度得到一个新的坐标点
	 * 
	 * @param angle
	 *            旋转的角度
	 * @param radius
	 *            半径
	 * @param x
	 *            圆心x坐标
	 * @param y
	 *            圆心y坐标
	 * @return 返回的新坐标点
	 */	
		public int[] getNewLocation(int angle, int radius, int x, int y) {

		// Angles are degrees clockwise from straight up, with y growing downward. Above 360 the
		// result is the top point. Negative angles fall to the else branch and return (0, 0)
		// whatever the centre.
		if (angle == 0) {
			y -= radius;

		} else if (angle == 90) {
			x += radius;

		} else if (angle == 180) {
			y += radius;

		} else if (angle == 270) {
			x -= radius;

		} else if (angle == 360) {
			y -= radius;

		} else if (angle > 360) {
			y -= radius;

		} else if (angle > 0 && angle < 90) {
			// With radius 100 and angle 30: x += 100·sin30° = 50 and y −= 100·cos30° ≈ 86.6; the
			// int cast truncates y to −86.
			double a = (double) angle * Math.PI / 180.0;
			double sina = Math.sin(a);
			double cosa = Math.cos(a);
			double dx = x;
			double rs = radius;
			dx += rs * sina;
			double dy = y;
			dy -= rs * cosa;
			x = (int) dx;
			y = (int) dy;

		} else if (angle > 90 && angle < 180) {
			double a = (double) (180 - angle) * Math.PI / 180.0;
			double sina = Math.sin(a);
			double cosa = Math.cos(a);
			double dx = x;
			double rs = radius;
			dx += rs * sina;
			x = (int) dx;
			double dy = y;
			dy += rs * cosa;
			y = (int) dy;

		} else if (angle > 180 && angle < 270) {
			double a = (double) (270 - angle) * Math.PI / 180.0;
			double sina = Math.sin(a);
			double cosa = Math.cos(a);
			double dx = x;
			double rs = radius;
			dx -= rs * cosa;
			x = (int) dx;
			double dy = y;
			dy += rs * sina;
			y = (int) dy;

		} else if (angle > 270 && angle < 360) {
			double a = (double) (360 - angle) * Math.PI / 180.0;
			double sina = Math.sin(a);
			double cosa = Math.cos(a);
			double dx = x;
			double rs = radius;
			dx -= rs * sina;
			x = (int) dx;
			double dy = y;
			dy -= rs * cosa;
			y = (int) dy;
		} else {
			x = 0;
			y = 0;
		}

		return new int[] { x, y };
	}
	 
}
