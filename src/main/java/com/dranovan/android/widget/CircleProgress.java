/*
 * Draws a round progress indicator: a thin full circle at 80% of half the smaller side, a thick
 * blue arc over it that runs clockwise from the top in proportion to currValue/maxValue, and a
 * centred percentage text. onSizeChanged stores the size that onDraw centres on. setProgress and
 * setMax both clamp the shown value into 0..maxValue and ask for a redraw. setMax re-clamps from
 * the last requested value, so raising the maximum can reveal a value that was clipped before.
 */
package com.dranovan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranovan.android.http.ServerException;

/**
 * 自定义圆形进度条控件
 */

public class CircleProgress extends View {
    private final Context context;
    private Paint mPaint = new Paint();
    private Paint cPaint = new Paint();

    private int maxValue = 0; // 最大进度
    private int currValue = 1; // 当前进度
    /**
     * Unclamped value from setProgress, kept so setMax can clamp it again against a new maximum.
     */
    private int requestedValue = 1; // 调用方设置的原始进度

    private int mWight;
    private int mHight;

    public CircleProgress(Context context) {
        this(context,null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        //设置画圆弧的画笔的属性
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK);
//        修饰画笔的笔画
        mPaint.setAntiAlias(true);

        //设置画圆的画笔的属性
        cPaint.setStyle(Paint.Style.STROKE);
        cPaint.setColor(Color.BLACK);
//        修饰画笔的笔画
        cPaint.setAntiAlias(true);

    }
    /**
     * 尺寸变动，记录当前宽高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        mWight = w;
        mHight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre, so the circle, arc and text below are all placed
        // around (0,0).
        canvas.translate(mWight / 2, mHight / 2); //移到圆心

//        圆和圆弧的半径自适应,取宽高的最小值然后除以2
        float radius = Math.min(mWight, mHight) / 2;

        //画圆
        Path path = new Path();
        path.addCircle(0,0, (float) (radius*0.8), Path.Direction.CW);
        canvas.drawPath(path, cPaint);

        // Same bounds as the circle above, so the arc lies exactly on it.
        RectF oval = new RectF(-(float) (radius*0.8), -(float) (radius*0.8), (float) (radius*0.8), (float) (radius*0.8));
        //根据进度画圆弧
        float angle = (float) currValue / this.maxValue * 360;


        mPaint.setColor( Color.argb(255,0,151,237));
//        设置画笔的宽度
        mPaint.setStrokeWidth(10);
//        设置画笔的类型,画线
        mPaint.setStyle(Paint.Style.STROKE);
        // Starts at -90 degrees (the top) and sweeps angle degrees clockwise; e.g. 25 of 100 gives
        // 25/100*360 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, angle, false, mPaint);

        //中间进度百分比字符串的绘制
        String txt;
        // Values between the ends use integer percent, e.g. 33 of 200 gives 3300/200 = 16%;
        // anything at or above maxValue shows 100%.
        if(currValue==0){
            txt = "0%";
        }
        else if(currValue >= maxValue){
            txt = "100%";
        }
        else
            txt = (currValue*100)/maxValue + "%";
        // The same paint is switched to FILL and a third of the radius for the text; the arc
        // settings are set again at the start of each draw.
        mPaint.setTextSize(radius/3);
//        当画文字的时候设置画笔的笔宽
        mPaint.setStrokeWidth(4);
//        设置画笔的类型,填充
        mPaint.setStyle(Paint.Style.FILL);
        // Centred on x = 0; the baseline goes half the text size below the centre so the text sits
        // roughly in the middle of the circle.
        mPaint.setTextAlign(Paint.Align.CENTER);
//        把画笔移到文字的底部,让文字居中显示
        canvas.drawText(txt, 0, mPaint.getTextSize()/2,mPaint);
    }
    /**
     * 设置当前进度值
     * @param currProgress
     * @throws ServerException
     */
    public void setProgress(int currProgress ) throws ServerException {
        // Keeps the requested value and clamps the shown value to 0..maxValue.
        requestedValue = currProgress;
        // With maxValue 100, 150 shows 100 and -5 shows 0.
        currValue = Math.max(0, (currProgress>maxValue)?maxValue: currProgress);
        this.invalidate();
    }

    /**
     * 设置进度最大值
     * @param maxProgress
     */
    public void setMax(int maxProgress) {
        // Only a changed maximum re-clamps and redraws.
        if(this.maxValue != maxProgress){
            this.maxValue = maxProgress;
            // e.g. a request of 150 with max 100 showed 100; setMax(200) now shows 150.
            currValue = Math.max(0, (requestedValue>maxValue)?maxValue: requestedValue);
            this.invalidate();;
        }
    }
    public int getMax() {
        return this.maxValue;
    }
}
