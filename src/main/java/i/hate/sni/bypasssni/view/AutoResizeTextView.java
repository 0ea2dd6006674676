/*
 * TextView that shrinks its font until the text fits its laid-out content box, and cuts the text
 * with an ellipsis if even the minimum size is too tall. onSizeChanged and onTextChanged only set
 * needsResize, and the next onLayout runs autoResize on the content area. initialTextSize holds
 * the base size and changes only through the public setTextSize overrides, while autoResize calls
 * super.setTextSize so shrinking never overwrites that base.
 */
package i.hate.sni.bypasssni.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class AutoResizeTextView extends AppCompatTextView {
    private boolean enableTruncation = true;
    private float initialTextSize;
    private float lineSpacingExtra = 0.0f;
    private float lineSpacingMultiplier = 1.0f;
    /**
     * 0 means no cap. resetTextSize sets it to the base size.
     */
    private float maxTextSize = 0.0f;
    /**
     * Floor in pixels for the shrinking loop. Truncation starts only once this size is reached.
     */
    private float minTextSize = 20.0f;
    private boolean needsResize = true;

    public AutoResizeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initialTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    private int measureTextHeight(CharSequence charSequence, TextPaint textPaint, int width, float textSize) {
        // Measures on a copy so the view's own paint keeps its current size.
        TextPaint measurePaint = new TextPaint(textPaint);
        measurePaint.setTextSize(textSize);
        return new StaticLayout(charSequence, measurePaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true).getHeight();
    }

    public void autoResize(int width, int height) {
        CharSequence text = getText();
        // Empty text, a zero-sized box or no recorded base size skips the work, and needsResize
        // stays true so a later layout tries again.
        if (text != null && text.length() != 0 && height > 0 && width > 0 && initialTextSize != 0.0f) {
            if (!(getTransformationMethod() == null || text == null)) {
                // Measures the transformed text, such as all caps, because that is what is drawn.
                text = getTransformationMethod().getTransformation(text, this);
            }
            TextPaint paint = getPaint();
            float textSize = initialTextSize;
            if (maxTextSize > 0.0f) {
                // For example, a base size of 40 with a max of 30 starts the loop at 30.
                textSize = Math.min(initialTextSize, maxTextSize);
            }
            float newTextSize = textSize;
            // Shrink in steps of 2px until the text fits or the minimum size is reached
            int measureTextHeight = measureTextHeight(text, paint, width, newTextSize);
            while (measureTextHeight > height && newTextSize > minTextSize) {
                // Steps are clamped to the floor. For example, 25 goes to 23, then 21, then 20,
                // and the loop stops.
                newTextSize = Math.max(newTextSize - 2.0f, minTextSize);
                measureTextHeight = measureTextHeight(text, paint, width, newTextSize);
            }
            // Still too tall at the minimum size: cut the text at the last visible line and append an ellipsis
            if (enableTruncation && newTextSize == minTextSize && measureTextHeight > height) {
                TextPaint textPaint = new TextPaint(paint);
                textPaint.setTextSize(minTextSize);
                StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
                if (staticLayout.getLineCount() > 0) {
                    // Takes the line above the one at the bottom edge, which is the last whole
                    // visible line. If the first line already overflows, the result is -1 and the
                    // text is cleared.
                    int lineForVertical = staticLayout.getLineForVertical(height) - 1;
                    if (lineForVertical < 0) {
                        text = "";
                    } else {
                        int lineStart = staticLayout.getLineStart(lineForVertical);
                        int lineEnd = staticLayout.getLineEnd(lineForVertical);
                        float lineWidth = staticLayout.getLineWidth(lineForVertical);
                        float measureText = textPaint.measureText("...");
                        float availableWidth = (float) width;
                        float currentLineWidth = lineWidth;
                        int truncatedEnd = lineEnd;
                        while (availableWidth < measureText + currentLineWidth) {
                            truncatedEnd--;
                            currentLineWidth = textPaint.measureText(text.subSequence(lineStart, truncatedEnd + 1).toString());
                        }
                        text = text.subSequence(0, truncatedEnd) + "...";
                    }
                    // setText fires onTextChanged, which sets needsResize and resets the size, so
                    // the size set below must follow it.
                    setText(text);
                }
            }
            // Unit 0 is pixels. Calls super so that initialTextSize keeps the size to reset to.
            super.setTextSize(0, newTextSize);
            setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            // Cleared last, because setText above raises the flag again.
            needsResize = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // Subtracts compound padding on each side, so only the area the text can draw in is
            // used.
            autoResize(((right - left) - getCompoundPaddingLeft()) - getCompoundPaddingRight(), ((bottom - top) - getCompoundPaddingBottom()) - getCompoundPaddingTop());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != oldWidth || height != oldHeight) {
            // Only marks the view; the resize itself waits for onLayout.
            needsResize = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        needsResize = true;
        resetTextSize();
    }

    public void resetTextSize() {
        if (initialTextSize > 0.0f) {
            super.setTextSize(0, initialTextSize);
            maxTextSize = initialTextSize;
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        // Stored so StaticLayout measures with the same spacing the view draws with.
        lineSpacingExtra = add;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, so the base size is kept in pixels whatever unit the caller
        // used.
        initialTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        initialTextSize = getTextSize();
    }
}
