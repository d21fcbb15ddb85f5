/*
 * Draws a number as a row of digit bitmaps from the shared DigitBitmapCache, centred across the
 * view. It is used for byte sizes and for a percentage. updateText turns currentValue into text
 * scaled by powers of 1024. onDraw, while settled is false, eases currentValue toward targetValue,
 * reformats it, and then draws each character and an optional suffix bitmap. onMeasure places the
 * digit row vertically, and recycle releases the cache and the bitmaps and removes the posted
 * task.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.DigitBitmapCache;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ShadowSizeView extends View {
    private Runnable updateTask = null;
    private String text;
    private Paint paint;
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    private Bitmap suffixBitmap = null;
    /**
     * Vertical offset of the digit row, recomputed in onMeasure whenever the view size changes.
     */
    float baselineY = 200.0F;
    int viewWidth = 0;
    int viewHeight = 0;
    private PaintFlagsDrawFilter drawFilter = null;
    private DigitBitmapCache bitmapPool = null;
    private String labelText;
    private float labelWidth;
    private int spareIntJ = 0;
    private int spareIntK = 0;
    private int alpha = 255;
    private float density = 0.0F;
    private long targetValue;
    long currentValue;
    private long lastFrameTime = 0L;
    private boolean decreasing = true;
    /**
     * While true, onDraw draws the current text as it is and does not step currentValue.
     */
    boolean settled = true;
    private Bitmap drawnSuffixBitmap = null;
    private Bitmap spareBitmapX = null;
    private Bitmap spareBitmapY = null;
    private Bitmap spareBitmapZ = null;

    public final void recycle() {
        // Also removes the posted updateTask, so it cannot run after the bitmaps are gone.
        this.bitmapPool.release();
        if (this.updateTask != null) {
            this.removeCallbacks(this.updateTask);
            this.updateTask = null;
        }

        if (this.drawnSuffixBitmap != null) {
            this.drawnSuffixBitmap.recycle();
            this.drawnSuffixBitmap = null;
        }

        if (this.suffixBitmap != null) {
            this.suffixBitmap.recycle();
            this.suffixBitmap = null;
        }
    }

    private Bitmap getDigitBitmap(int digit) {
        return this.bitmapPool.getBitmap(digit);
    }

    private Bitmap getZeroBitmap() {
        return this.bitmapPool.getBitmap(0);
    }

    private Bitmap getReferenceBitmap() {
        return this.bitmapPool.getBitmap(0);
    }

    public ShadowSizeView(Context context) {
        super(context);
        this.initPaints();
    }

    public ShadowSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    public ShadowSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    private void updateText() {
        float value;
        String pattern;
        // Values from 2^30 bytes up are shown in units of 2^30, from 2^20 in units of 2^20, and
        // below that in units of 1024. Larger values get fewer decimals: 5 × 2^30 bytes gives 5.0
        // and "5.00", 45.6 gives "45.6", and 150 × 2^20 gives "150".
        if (this.currentValue >= 1073741824L) {
            value = (float) (this.currentValue / 1073741824.0D);
            if (value <= 100.0F) {
                if (value > 10.0F) {
                    pattern = "#0.0";
                } else {
                    pattern = "#0.00";
                }
            } else {
                pattern = "#0";
            }
        } else if (this.currentValue >= 1048576L) {
            value = (float) (this.currentValue / 1048576.0D);
            if (value <= 100.0F) {
                if (value > 10.0F) {
                    pattern = "#0.0";
                } else {
                    pattern = "#0.00";
                }
            } else {
                pattern = "#0";
            }
        } else {
            value = (float) (this.currentValue / 1024.0D);
            if (value <= 100.0F) {
                if (value > 10.0F) {
                    pattern = "#0.0";
                } else {
                    pattern = "#0.00";
                }
            } else {
                pattern = "#0";
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        // The separator is forced to '.' so that locales using a comma still produce the dot that
        // onDraw looks for.
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        String formatValue = decimalFormat.format(value);

        // Any '-' in the formatted text becomes '.', the only non-digit character onDraw draws.
        this.text = formatValue.replaceAll("-", ".");
    }

    private void initPaints() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.drawFilter = new PaintFlagsDrawFilter(0, 7);
        // The digit bitmaps come from the shared cache instance and are not owned by this view.
        this.bitmapPool = DigitBitmapCache.getInstance().init();
        this.labelText = getResources().getString(R.string.custom_circle_toast);
        Paint textPaint = new Paint();
        // labelWidth is measured at a 50px text size.
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(this.alpha);
        textPaint.setTextSize(50.0F);
        this.labelWidth = textPaint.measureText(this.labelText);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.density = metrics.density;
        // Created once; showPercent posts it and recycle removes it.
        this.updateTask = new ViewInvalidateTask(this);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);

        long now;
        if (!this.settled) {
            now = System.currentTimeMillis();
            // currentValue steps at most once per 100 ms; frames in between reuse it.
            if (now - this.lastFrameTime > 100L) {
                this.lastFrameTime = System.currentTimeMillis();
                // Each step closes one eighth of the gap: from 1000 toward 200 the step is -100,
                // giving 900. Long division truncates, so a gap under 8 gives a step of 0.
                this.currentValue += (this.targetValue - this.currentValue) / 8L;
                if (!this.decreasing) {
                    if (this.currentValue >= this.targetValue) {
                        this.currentValue = this.targetValue;
                    }
                } else if (this.currentValue < this.targetValue) {
                    this.currentValue = this.targetValue;
                }
            }

            this.updateText();
        }

        if (this.text != null) {
            int length = this.text.length();
            canvas.save();
            // now is reused as a pixel width here: length times half the width of the zero digit.
            // For "5.00" with 40 pixel digits that is 80, so drawing starts 80 pixels left of the
            // centre.
            now = length * (this.getReferenceBitmap().getWidth() / 2);
            canvas.translate(this.viewWidth / 2.0F - now, this.baselineY);
            if (this.scaleX != 1.0F) {
                canvas.scale(this.scaleX, this.scaleY);
            }
            this.paint.setAlpha(this.alpha);

            try {
                for (int i = 0; i < length; ++i) {
                    // The first character is drawn and advanced past up front, and then the same
                    // iteration still runs the checks below.
                    if (i == 0) {
                        canvas.drawBitmap(this.getDigitBitmap(Integer.parseInt("" + this.text.charAt(i))), 0.0F,
                                0.0F, this.paint);
                        canvas.translate(this.getZeroBitmap().getWidth(), 0.0F);
                    }
                    // 46 is '.'. When the dot follows the first digit, the row moves one extra
                    // digit width before the dot, and the digit after any dot moves back one digit
                    // width.
                    if (this.text.charAt(i) == 46) {
                        if (i == 1) {
                            canvas.translate(this.getZeroBitmap().getWidth(), 0.0F);
                        }
                        canvas.drawBitmap(this.bitmapPool.getDotBitmap(), 0.0F, 0.0F, this.paint);
                        canvas.translate(this.bitmapPool.getDotBitmap().getWidth(), 0.0F);
                    } else if (i > 0) {
                        // After a '4' (code 52), the next glyph moves right by a quarter of the
                        // dot's width.
                        if (this.text.charAt(i - 1) == 52) {
                            canvas.translate(this.bitmapPool.getDotBitmap().getWidth() / 4, 0.0F);
                        }
                        if (this.text.charAt(i - 1) == 46) {
                            canvas.translate(-this.getZeroBitmap().getWidth(), 0.0F);
                        }
                        canvas.drawBitmap(this.getDigitBitmap(Integer.parseInt("" + this.text.charAt(i))), 0.0F,
                                0.0F, this.paint);
                        canvas.translate(this.getZeroBitmap().getWidth(), 0.0F);
                    }
                }
            } catch (Exception e) {
            }
            // The suffix is drawn where the last glyph ended. A failure in the loop, such as a
            // character that Integer.parseInt rejects, ends the digit drawing early, but the
            // suffix is still drawn.
            if (this.suffixBitmap != null && !this.suffixBitmap.isRecycled()) {
                canvas.drawBitmap(this.drawnSuffixBitmap, 0.0F, 0.0F, this.paint);
            }
            canvas.restore();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = this.getMeasuredWidth();
        int newHeight = this.getMeasuredHeight();
        if (this.viewWidth != newWidth || this.viewHeight != newHeight) {
            this.viewWidth = newWidth;
            this.viewHeight = newHeight;
            // Centres the zero bitmap vertically using the old scaleY, which is then reset to 1.
            // With a height of 300 and a 100 pixel bitmap, baselineY is 100.
            this.baselineY = (this.viewHeight / 2.0F - this.getReferenceBitmap().getHeight() / 2.0F)
                    * this.scaleY;
            this.scaleX = 1.0F;
            this.scaleY = 1.0F;
        }

    }

    /**
     * Sets the text directly to the percentage. The suffix bitmap is decoded only once and reused
     * afterwards.
     */
    public final void showPercent(int percent) {
        this.text = percent + "";
        this.targetValue = 100L;
        this.currentValue = percent;
        if (this.suffixBitmap == null) {
            this.suffixBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.shadow_percnet_suffix);
        }

        this.drawnSuffixBitmap = this.suffixBitmap;
        this.post(this.updateTask);
    }

    /**
     * First formats and invalidates with a target of 0, then sets both current and target to the
     * new value. The final text shows the target at once, with no easing: animateTo(2048) shows
     * "2.00".
     */
    public final void animateTo(long target) {
        if (target <= 0L) {
            this.currentValue = 0L;
        }
        this.targetValue = 0L;
        this.updateText();
        this.invalidate();
        this.targetValue = target;
        this.currentValue = target;
        this.updateText();
        this.invalidate();
    }
}
