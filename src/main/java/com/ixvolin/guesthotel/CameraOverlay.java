/*
 * Dims a camera preview everywhere except a centred clear frame whose proportions come from the
 * overlay code: "1" and "2" give two frame shapes, while "0" draws nothing. The frame is fitted
 * inside a band nine tenths wide and two thirds high. FileChooserToUpload repeats this arithmetic
 * to crop captured pictures to the same rectangle.
 */
package com.ixvolin.guesthotel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CameraOverlay extends View {
    Context contxt;
    String mOverlay;
    Paint paint = new Paint();

    public CameraOverlay(Context context, String overlay) {
        super(context);
        contxt = context;
        mOverlay = overlay;

    }


    @Override
    public void onDraw(Canvas canvas) {

        if (!mOverlay.equals("0")) {
            Float canvas_width = 0.0f;
            Float canvas_height = 0.0f;
            // A preview shorter than five sixths of the display uses the Variables.WP by
            // Variables.HP size set in createCamera; otherwise the canvas size is used and also
            // stored in Variables. display_height / 3 is integer division, so 2000 gives 666 * 2.5
            // = 1665.
            if (Variables.HP < (Variables.display_height / 3) * 2.5f) {
                canvas_width = 1.0f * Variables.WP;
                canvas_height = 1.0f * Variables.HP;
            } else {
                canvas_height = canvas.getHeight() / 3 * 2.5f;
                canvas_width = 1.0f * canvas.getWidth();
                Variables.canvas_height = canvas.getHeight();
                Variables.canvas_width = canvas.getWidth();
            }
            Float sw = canvas_width / 20 * 18;
            Float sh = canvas_height / 6 * 4;
            Float width = 0.0f;
            Float height = 0.0f;

            if (mOverlay.equals("1")) {
                width = 86f;
                height = 54f;

            } else if (mOverlay.equals("2")) {
                width = 125f;
                height = 88f;
            }
            // The smaller scale keeps the frame inside both limits. Example: a 1080 by 1440 canvas
            // with "1" gives 972/86 = 11.3 and 960/54 = 17.8, so the frame is 972 by 610, with
            // clearLeft 0 and clearTop 175.
            Float widthScale = sw / width;
            Float heightScale = sh / height;
            if (widthScale > heightScale) {
                widthScale = heightScale;
            }
            width = widthScale * width;
            height = widthScale * height;
            Float clearLeft = ((canvas_width / 20 * 18) - width) / 2;
            Float clearTop = ((canvas_height / 6 * 4) - height) / 2;


            paint.setColor(Color.BLACK);
            paint.setAlpha(90);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(6f);

            // Four translucent bands cover the areas above, left of, below and right of the frame.
            canvas.drawRect(0, 0, canvas_width, ((canvas_height / 6) + clearTop), paint);
            canvas.drawRect(0, ((canvas_height / 6) + clearTop), ((canvas_width / 20) + clearLeft), ((canvas_height / 6) + clearTop + height), paint);
            canvas.drawRect(0, ((canvas_height / 6) + clearTop + height), canvas_width, canvas_height, paint);
            canvas.drawRect(canvas_width - ((canvas_width / 20) + clearLeft), ((canvas_height / 6) + clearTop), canvas_width, ((canvas_height / 6) + clearTop + height), paint);

            // Also dims any strip between the layout height and five sixths of the display.
            canvas.drawRect(0, canvas_height, canvas_width, ((Variables.display_height / 3) * 2.5f), paint);
        }
    }
}
