/*
 * An ImageView that draws its content clipped to the largest circle centered in the view.
 */
package com.obvolia.blinddate.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

//圆形头像
public class LTRoundImageView extends AppCompatImageView {
    private final Path path = new Path();

    public LTRoundImageView(Context context) {
        super(context);
    }

    public LTRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LTRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius is half the shorter side, so a 200x100 view gets radius 50 centered at (100,
        // 50); the path is rebuilt on each draw, so size changes take effect.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Clipping has to come before super.onDraw so the image is painted only inside the circle.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
