/*
 * Computes points along a Bezier curve for an Android property animator of PointF values; the
 * animator's start and end values are the curve's end points, and the interior control points come
 * from the constructor. Which constructor was used decides the degree: two, three, five or nine
 * control points give a curve of degree 3, 4, 6 or 10.
 */
package com.mellavio.juchang.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be PointF, otherwise the casts throw ClassCastException.
        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        return interpolate(fraction,startPoint ,endPoint );//返回你两个Point这一时刻的总体状态
    }

    /**
     * Interior control points in curve order; the ones a constructor doesn't take stay null, and
     * interpolate picks its formula from which are null.
     */
    private PointF firstControl, lastControl, point1,point2,point3,point4,point5,point6,point7;


    /**
     * Two control points: cubic curve.
     */
    public BezierEvaluator(PointF firstControl,PointF point1) {
        this.firstControl = firstControl;
        this.point1 = point1;
    }

    /**
     * Five control points: degree 6 curve.
     */
    public BezierEvaluator(PointF firstControl,PointF point1,PointF point2,PointF point3,PointF point4){
        this.firstControl = firstControl;
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        this.point4 = point4;
    }


    /**
     * Nine control points: degree 10 curve, the only form that uses point5 to point7 and
     * lastControl.
     */
    public BezierEvaluator(PointF firstControl,PointF point1,PointF point2,PointF point3,PointF point4,PointF point5,PointF point6,PointF point7,PointF lastControl){
        this.firstControl = firstControl;
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        this.point4 = point4;
        this.point5 = point5;
        this.point6 = point6;
        this.point7 = point7;
        this.lastControl = lastControl;
    }

    /**
     * Three control points: quartic curve.
     */
    public BezierEvaluator(PointF firstControl,PointF point1,PointF point2) {
        this.firstControl = firstControl;
        this.point1 = point1;
        this.point2 = point2;
    }

    // Bezier curve in Bernstein form; the degree depends on how many control points are set
    public PointF interpolate(float t, PointF startPf, PointF endPt) {

        // A new PointF is returned on each call, so results aren't shared between frames.
        float oneMinusT = 1.0f - t;
        PointF point = new PointF();
        // Cubic weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2, t^3. Example: start (0,0), controls
        // (0,100) and (100,100), end (100,0) at t = 0.5 give weights 0.125, 0.375, 0.375, 0.125
        // and the point (50,75).
        if (point2 == null){
            point.x = oneMinusT * oneMinusT * oneMinusT * startPf.x
                    + 3 * oneMinusT * oneMinusT * t * firstControl.x
                    + 3 * oneMinusT * t * t * this.point1.x
                    + t * t * t * endPt.x;
            point.y = oneMinusT * oneMinusT * oneMinusT * startPf.y
                    + 3 * oneMinusT * oneMinusT * t * firstControl.y
                    + 3 * oneMinusT * t * t * this.point1.y
                    + t * t * t * endPt.y;
        }else if (point6!=null){
        // Reached only from the nine-point constructor; coefficients are the binomials of 10 (1,
        // 10, 45, 120, 210, 252, 210, 120, 45, 10, 1), so t = 0 yields the start and t = 1 the
        // end.
        point.x = (float) (Math.pow(oneMinusT, 10) * startPf.x
                + 10*firstControl.x*t*Math.pow(oneMinusT, 9)
                + 45*point1.x*Math.pow(t, 2)*Math.pow(oneMinusT, 8)
                + 120 * point2.x*Math.pow(t,3)*Math.pow(oneMinusT, 7)
                + 210 * point3.x*Math.pow(oneMinusT, 6)*Math.pow(t, 4)
                + 252 * point4.x * Math.pow(oneMinusT, 5) * Math.pow(t, 5)
                + 210*Math.pow(oneMinusT, 4) * point5.x * Math.pow(t, 6)
                + 120 * point6.x * Math.pow(t, 7)*Math.pow(oneMinusT, 3)
                + 45 * point7.x * Math.pow(t, 8)*Math.pow(oneMinusT, 2)
                + 10*lastControl.x*Math.pow(t, 9)*oneMinusT
                +endPt.x*Math.pow(t, 10));

        point.y = (float) (Math.pow(oneMinusT, 10) * startPf.y
                + 10*firstControl.y*t*Math.pow(oneMinusT, 9)
                + 45*point1.y*Math.pow(t, 2)*Math.pow(oneMinusT, 8)
                +120 * point2.y*Math.pow(t,3)*Math.pow(oneMinusT, 7)
                + 210 * point3.y*Math.pow(oneMinusT, 6)*Math.pow(t, 4)
                + 252 * point4.y * Math.pow(oneMinusT, 5) * Math.pow(t, 5)
                + 210*Math.pow(oneMinusT, 4) * point5.y * Math.pow(t, 6)
                + 120 * point6.y * Math.pow(t, 7)*Math.pow(oneMinusT, 3)
                + 45 * point7.y * Math.pow(t, 8)*Math.pow(oneMinusT, 2)
                + 10*lastControl.y*Math.pow(t, 9)*oneMinusT
                +endPt.y*Math.pow(t, 10));
        }else if (point4!=null){
            // Five-point constructor; the point6 test above must come first because the nine-point
            // constructor also sets point4. Weights are the binomials of 6: 1, 6, 15, 20, 15, 6,
            // 1.
            point.x = (float) (Math.pow(oneMinusT, 6) * startPf.x
                    + 6*firstControl.x*t*Math.pow(oneMinusT, 5)
                    + 15*point1.x*Math.pow(t, 2)*Math.pow(oneMinusT, 4)
                    + 20 * point2.x*Math.pow(t,3)*Math.pow(oneMinusT, 3)
                    + 15 * point3.x*Math.pow(oneMinusT, 2)*Math.pow(t, 4)
                    + 6 * point4.x * oneMinusT * Math.pow(t, 5)
                    + endPt.x*Math.pow(t, 6));
            point.y = (float) (Math.pow(oneMinusT, 6) * startPf.y
                    + 6*firstControl.y*t*Math.pow(oneMinusT, 5)
                    + 15*point1.y*Math.pow(t, 2)*Math.pow(oneMinusT, 4)
                    +20 * point2.y*Math.pow(t,3)*Math.pow(oneMinusT, 3)
                    + 15 * point3.y*Math.pow(oneMinusT, 2)*Math.pow(t, 4)
                    + 6 * point4.y * oneMinusT * Math.pow(t, 5)
                    + endPt.y*Math.pow(t, 6));
        }else{
            // Three-point constructor: quartic with weights 1, 4, 6, 4, 1.
            point.x = (float) (Math.pow(oneMinusT, 4) * startPf.x
                    + 4*firstControl.x*t*Math.pow(oneMinusT, 3)
                    + 6*point1.x*Math.pow(t, 2)*Math.pow(oneMinusT, 2)
                    + 4 * point2.x*Math.pow(t,3)*oneMinusT
                    + endPt.x*Math.pow(t, 4));
            point.y = (float) (Math.pow(oneMinusT, 4) * startPf.y
                    + 4*firstControl.y*t*Math.pow(oneMinusT, 3)
                    + 6*point1.y*Math.pow(t, 2)*Math.pow(oneMinusT, 2)
                    + 4 * point2.y*Math.pow(t,3)*oneMinusT
                    + endPt.y*Math.pow(t, 4));
        }


        return point;
    }
}
