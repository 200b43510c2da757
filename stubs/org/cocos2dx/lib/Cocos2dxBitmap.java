/*
 * Stand-in for the Cocos2d-x engine's text bitmaps (the engine is not in this repository): the
 * paint the engine measures and draws a label with.
 */
package org.cocos2dx.lib;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class Cocos2dxBitmap {

    public static TextPaint newPaint(String fontName, int fontSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(fontSize);
        return paint;
    }
}
