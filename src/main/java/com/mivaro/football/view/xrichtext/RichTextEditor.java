/*
 * Keeps images inline in an EditText as image spans, each covering one placeholder character on
 * its own line. After every edit, a text watcher compares the number of image spans with a stored
 * count. It calls the image-removed listener once for each lost image and reports the text length
 * without placeholders. insertImage decodes a downsampled bitmap and inserts it at the cursor.
 * buildEditData walks the spans in text order to produce alternating text and image entries.
 */
package com.mivaro.football.view.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 图文混排输入框：图片以ImageSpan插在文字中间(各占一个占位符)，
 * buildEditData()按先后顺序拆成文字段和图片段；删掉图片时回调OnImageClickBackListener
 */
public class RichTextEditor extends EditText {

    /**
     * The Unicode object replacement character; each image span covers exactly one of these
     * characters.
     */
    private static final String IMAGE_CHAR = "\uFFFC";

    private OnImageClickBackListener mOnImageClickBackListener;
    private OnTextChangeListener mOnTextChangeListener;
    /**
     * The number of image spans seen after the last edit. insertImage raises it for each span it
     * adds, and the watcher lowers it when spans disappear.
     */
    private int mImageCount = 0;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting an image's placeholder leaves its EXCLUSIVE_EXCLUSIVE span empty, and
                // Android then removes the span, so this count drops when an image is deleted.
                int images = s.getSpans(0, s.length(), PathImageSpan.class).length;
                // 图片被删掉时通知调用方
                while (mImageCount > images) {
                    mImageCount--;
                    if (mOnImageClickBackListener != null) {
                        mOnImageClickBackListener.onImageClickBack();
                    }
                }
                mImageCount = images;
                if (mOnTextChangeListener != null) {
                    // Each image counts as one placeholder character. For example, "ab" followed
                    // by an inserted image gives "ab\n", the placeholder and "\n", a length of 5,
                    // which is reported as 4.
                    mOnTextChangeListener.onTextChange(s.length() - images);
                }
            }
        });
    }

    /**
     * 在光标处插入一张图片，图片缩放到不超过给定宽度
     */
    public void insertImage(String imagePath, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int maxWidth = width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // inSampleSize doubles while the width after one more halving would still reach maxWidth.
        // For example, a 4000 px image against 1080 px stops at 2 and decodes 2000 px wide.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // A path that cannot be decoded gives null and leaves the text untouched.
        if (bitmap == null) {
            return;
        }
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        // A newline goes before the placeholder unless the cursor is at the start or already
        // follows a newline, and one newline always follows it, so every image sits on its own
        // line.
        String insert = (start > 0 && text.charAt(start - 1) != '\n' ? "\n" : "") + IMAGE_CHAR + "\n";
        text.insert(start, insert);
        int imageAt = start + insert.indexOf(IMAGE_CHAR);
        // This must come after the insert. The watcher pass triggered by the insert resets
        // mImageCount to the spans present, and those do not yet include this one; setSpan does
        // not trigger the text watcher.
        mImageCount++;
        text.setSpan(new PathImageSpan(getContext(), bitmap, imagePath), imageAt, imageAt + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(Math.min(start + insert.length(), text.length()));
    }

    /**
     * 按顺序拆出文字段(inputStr)和图片段(imagePath)
     */
    public List<EditData> buildEditData() {
        Editable text = getText();
        PathImageSpan[] spans = text.getSpans(0, text.length(), PathImageSpan.class);
        final Editable t = text;
        // Sorting by start offset makes the output follow the text order, whatever order getSpans
        // returns the spans in.
        Arrays.sort(spans, new Comparator<PathImageSpan>() {
            @Override
            public int compare(PathImageSpan a, PathImageSpan b) {
                return t.getSpanStart(a) - t.getSpanStart(b);
            }
        });
        List<EditData> list = new ArrayList<>();
        int from = 0;
        for (PathImageSpan span : spans) {
            int at = text.getSpanStart(span);
            addText(list, text.subSequence(from, at).toString());
            EditData image = new EditData();
            image.imagePath = span.path;
            list.add(image);
            from = text.getSpanEnd(span);
        }
        addText(list, text.subSequence(from, text.length()).toString());
        return list;
    }

    private void addText(List<EditData> list, String str) {
        // Whitespace-only pieces, such as the lone newlines around images, are dropped. Pieces
        // that are kept keep their surrounding whitespace.
        if (str.trim().length() > 0) {
            EditData data = new EditData();
            data.inputStr = str;
            list.add(data);
        }
    }

    public void setOnImageClickBackListener(OnImageClickBackListener listener) {
        mOnImageClickBackListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    private static class PathImageSpan extends ImageSpan {
        final String path;

        PathImageSpan(Context context, Bitmap bitmap, String path) {
            super(context, bitmap);
            this.path = path;
        }
    }

    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    public interface OnImageClickBackListener {
        void onImageClickBack();
    }

    public interface OnTextChangeListener {
        void onTextChange(int length);
    }
}
