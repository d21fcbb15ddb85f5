/*
 * Draws a ring progress indicator: a background bitmap, a coloured arc whose length is sweepAngle,
 * a value line at the centre and a second line below it. The attribute constructor reads a style
 * attribute and the screen density. From them it fixes the centre, radius, stroke, colour and text
 * sizes, then builds the two rectangles onDraw uses. The package-visible fields steer drawing.
 * valueProvider must be set before anything custom appears, sweepAngle sets the arc, and
 * displayMode 1 shows a percent line while any other value shows a label.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.cma.doctoroptim.StyleableAttrs;
import com.zenlanor.cma.doctoroptim.util.ImageCacheProvider;
import com.zenlanor.cma.doctoroptim.util.LogUtil;
import com.zenlanor.cma.doctoroptim.util.ScreenUtil;

public class CommonPieProgress extends View {
    private Context context;
    private int style;
    private float density;
    /**
     * Pixel shift added to the baseline of the second text line; some density branches and onDraw
     * overwrite the default of 5.
     */
    private int textOffset = 5;

    public CommonPieProgress(Context context) {
        super(context);
    }

    public CommonPieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableAttrs.CommonPieProgress);
        // Index 0 of the styleable array is the style; when it is missing it reads as 0, which
        // takes the non-1 branches.
        style = array.getInteger(0,0);
        density = this.context.getResources().getDisplayMetrics().density;
        LogUtil.log("mScale:" + density);
        // Both operands of the radius division are ints, so the fraction is dropped: a
        // 1080-px-wide screen with a non-1 style gives 1080 / 12 = 90.
        divisor = style==1?9:12;
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        paint = new Paint();
        radius = screenWidth / divisor;
        background = ImageCacheProvider.getInstance(this.context)
                .getBackground();
        // Geometry is chosen by exact density value, 3, 1.5 and 1, and every other density takes
        // the last branch. Style 1 replaces the screen-based radius with a fixed dp value, while
        // other styles trim it. For example, at density 3 it becomes 90 − 5 = 85, with outerRadius
        // 85 + 27 = 112.
        if(density==3){
            if(style == 1){
                centerX = ScreenUtil.dpToPx(context, 62.0f);
                centerY = ScreenUtil.dpToPx(context, 120.0f);
                radius = ScreenUtil.dpToPx(context, 40.0f);
                outerRadius = radius + 32.0f;
                strokeWidth = ScreenUtil.dpToPx(context, 10.0f);
                color = Color.rgb(48, 241, 207);
                titleTextSize = ScreenUtil.spToPx(context, 16.0f);
                textSize = ScreenUtil.spToPx(context, 24.0f);
            }else{
                color = Color.rgb(1, 162, 254);
                radius -= 5.0f;
                outerRadius = radius + 27.0f;
                centerX = ScreenUtil.dpToPx(context, 48.0f);
                centerY = ScreenUtil.dpToPx(context, 63.0f);
                strokeWidth = ScreenUtil.dpToPx(context, 7.0f);
                titleTextSize = ScreenUtil.spToPx(context, 16.0f);
                textSize = ScreenUtil.spToPx(context, 16.0f);
            }
        }else if(density==1.5){
            if(style == 1){
                centerX = ScreenUtil.dpToPx(context, 53.0f);
                centerY = ScreenUtil.dpToPx(context, 103.0f);
                radius = ScreenUtil.dpToPx(context, 37.0f);
                outerRadius = radius + 18.0f;
                strokeWidth = ScreenUtil.dpToPx(context, 8.0f);
                color = Color.rgb(48, 241, 207);
                titleTextSize = ScreenUtil.spToPx(context, 14.0f);
                textSize = ScreenUtil.spToPx(context, 14.0f);
            }else{
                color = Color.rgb(1, 162, 254);
                radius -= 4.0f;
                outerRadius = radius + 10.0f;
                textOffset = 7;
                centerX = ScreenUtil.dpToPx(context, 34.0f);
                centerY = ScreenUtil.dpToPx(context, 53.0f);
                strokeWidth = ScreenUtil.dpToPx(context, 5.0f);
                titleTextSize = ScreenUtil.spToPx(context, 12.0f);
                textSize = ScreenUtil.spToPx(context, 14.0f);
            }
        }else if(density==1){
            if(style == 1){
                centerX = ScreenUtil.dpToPx(context, 53.0f);
                centerY = ScreenUtil.dpToPx(context, 122.0f);
                radius = ScreenUtil.dpToPx(context, 37.0f);
                outerRadius = radius + 12.0f;
                strokeWidth = ScreenUtil.dpToPx(context, 10.0f);
                color = Color.rgb(48, 241, 207);
                titleTextSize = ScreenUtil.spToPx(context, 16.0f);
                textSize = ScreenUtil.spToPx(context, 16.0f);
            }else{
                color = Color.rgb(1, 162, 254);
                radius -= 1.0f;
                outerRadius = radius + 8.0f;
                centerX = ScreenUtil.dpToPx(context, 35.0f);
                centerY = ScreenUtil.dpToPx(context, 74.0f);
                strokeWidth = ScreenUtil.dpToPx(context, 7.0f);
                titleTextSize = ScreenUtil.spToPx(context, 12.0f);
                textSize = ScreenUtil.spToPx(context, 14.0f);
            }
        }else {
            if(style == 1){
                centerX = ScreenUtil.dpToPx(context, 60.0f);
                centerY = ScreenUtil.dpToPx(context, 120.0f);
                radius = ScreenUtil.dpToPx(context, 40.0f);
                outerRadius = radius + 24.0f;
                strokeWidth = ScreenUtil.dpToPx(context, 9.0f);
                color = Color.rgb(48, 241, 207);
                titleTextSize = ScreenUtil.spToPx(context, 16.0f);
                textOffset = 10;
                textSize = ScreenUtil.spToPx(context, 24.0f);
            }else{
                color = Color.rgb(1, 162, 254);
                radius -= 7.0f;
                outerRadius = radius + 19.0f;
                centerX = ScreenUtil.dpToPx(context, 46.0f);
                centerY = ScreenUtil.dpToPx(context, 62.0f);
                strokeWidth = ScreenUtil.dpToPx(context, 5.0f);
                titleTextSize = ScreenUtil.spToPx(context, 14.0f);
                textSize = ScreenUtil.spToPx(context, 16.0f);
            }
        }
        // ringRect is the square the arc is drawn in, side 2 × radius around the centre.
        // bitmapRect is the larger square for the background, side 2 × outerRadius. With radius 85
        // and outerRadius 112 the background spans 224 px against the ring's 170.
        ringRect = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);
        bitmapRect = new RectF(centerX - outerRadius, centerY - outerRadius,
                centerX + outerRadius, centerY + outerRadius);
        array.recycle();
    }

    public CommonPieProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Paint paint;
    /**
     * 1 shows value plus percent and keeps posting redraws; any other value shows value plus
     * label.
     */
    int displayMode = 2;
    private int divisor = 0;
    private int screenHeight;// 屏幕高度
    private int screenWidth;// 屏幕宽度
    private float centerX;
    private float centerY;
    private float textSize;// 内容文字大小
    private float titleTextSize;// 内容标题大小
    long percent = 0L;
    private float strokeWidth;// 画笔宽度
    private Bitmap background;
    private RectF bitmapRect;
    private float radius;// 半径
    private float outerRadius;// 小圓环外切半径
    private int color;// 圆环颜色
    private RectF ringRect;// 圆环所在矩形
    float sweepAngle;// 扫过的角度
    boolean running = false;
    PieValueProvider valueProvider;
    PieTextProvider textProvider;
    boolean redrawPending = false;

    protected void onDraw(Canvas canvas) {
        // Without a value provider nothing custom is drawn, so only what View itself draws
        // appears.
        if(valueProvider==null){
            super.onDraw(canvas);
            return;
        }
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        //设置笔触宽度
        paint.setStrokeWidth(strokeWidth);
        if (background != null) {
            canvas.drawBitmap(background, null, bitmapRect, paint);
        }
        // 从-90度开始画弧，画到360度时，画完整圆环
        canvas.drawArc(ringRect, -90, sweepAngle, false, paint);
        paint.setColor(color);
        // 设置画笔宽度
        paint.setStrokeWidth(1.0f);
        // Switching to fill with a 1-px stroke makes the text draw solid rather than outlined.
        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(titleTextSize);
        if (displayMode == 1) {
            // Both lines start 2 × strokeWidth left of the centre; the value line sits on the
            // centre baseline in the title size.
            canvas.drawText(valueProvider.getValue(), centerX - strokeWidth * 2,
                    centerY, paint);
            paint.setTextSize(textSize);
            if(density == 3){
                // At density 3 the offset becomes −12 on every draw, overriding the value set in
                // the constructor.
                textOffset = -12;
            }
            // The second baseline is centerY + strokeWidth × density + textOffset; with a 20-px
            // stroke at density 3 that is 20 × 3 − 12 = 48 px below the centre.
            canvas.drawText(percent + "%", centerX - strokeWidth * 2, centerY
                    + strokeWidth * density + textOffset, paint);
            if (!redrawPending) {
                // While redrawPending is false, each draw in this mode posts a RedrawTask to the
                // view's message queue.
                post(new RedrawTask(this));
            }
        } else {
            String label = valueProvider.getLabel();
            // An empty or null label is shown as "debug".
            if (TextUtils.isEmpty(label)) {
                label = "debug";
            }

            canvas.drawText(valueProvider.getValue(), centerX - strokeWidth
                            * 2,
                    centerY, paint);
            paint.setTextSize(textSize);
            if(density == 3){
                textOffset = -12;
            }
            canvas.drawText(label, centerX - strokeWidth * 2, centerY
                            + strokeWidth * density + textOffset,
                    paint);
        }
        super.onDraw(canvas);
    }
}
