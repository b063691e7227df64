/*
 * Builds payment screen views in code: dividers, text views, layouts and composite input or text
 * rows, plus state-dependent drawables and colour lists, dialogs and unique view ids. Row builders
 * nest a horizontal container inside a vertical root, put a divider above it when required, and
 * return the root together with the inner views callers fill or listen to. Button backgrounds are
 * nine-patch images read from assets through ResourceLoader and combined into a StateListDrawable,
 * whose entry order decides which image shows. Sizes given in dp go through BitmapUtils.dpToPx,
 * while raw height arguments go to LayoutParams unchanged.
 */
package qunar.sdk.pay.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import qunar.sdk.pay.view.customview.ClearableEditText;
import qunar.sdk.pay.view.model.TextAttr;

public final class ViewUtils extends View {

    /**
     * Next id handed out by generateViewId; starts at 1 and is shared by all threads, hence
     * atomic.
     */
    private static final AtomicInteger viewIdSeed = new AtomicInteger(1);

    // 继承 View 只为访问其受保护的状态集常量
    private ViewUtils(Context context) {
        super(context);
    }

    /**
     * Divider in the border colour, built entirely by createDividerView.
     */
    public static View createDivider(Context context) {
        int color = ColorPalette.borderColor;
        return createDividerView(context);
    }

    /**
     * Same divider, repainted in the divider colour after createDividerView set the border colour.
     */
    public static View createDividerAlt(Context context) {
        int color = ColorPalette.dividerColor;
        View divider = createDividerView(context);
        divider.setBackgroundColor(color);
        return divider;
    }

    private static View createDividerView(Context aContext) {
        View divider = new View(aContext);
        // Full parent width and a height of 2 raw pixels, not converted from dp; these are
        // LinearLayout params, so the divider belongs in a LinearLayout.
        LinearLayout.LayoutParams dividerlps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
        dividerlps.gravity = Gravity.CENTER;
        // All margins are 0 dp, so the divider reaches both edges of its parent.
        dividerlps.setMargins(BitmapUtils.dpToPx(aContext, 0f), BitmapUtils.dpToPx(aContext, 0f), BitmapUtils.dpToPx(aContext, 0f), BitmapUtils.dpToPx(aContext, 0f));
        divider.setLayoutParams(dividerlps);
        divider.setBackgroundColor(ColorPalette.borderColor);
        return divider;
    }

    /**
     * Starts with no drawable; once callers set an image, CENTER_CROP scales it to cover the view
     * and crops the overflow.
     */
    public static ImageView createImageView(Context aContext) {
        ImageView img = new ImageView(aContext);
        LinearLayout.LayoutParams imglps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imglps.setMargins(BitmapUtils.dpToPx(aContext, 0f), BitmapUtils.dpToPx(aContext, 0f), BitmapUtils.dpToPx(aContext, 0f), BitmapUtils.dpToPx(aContext, 0f));
        img.setLayoutParams(imglps);
        img.setImageDrawable(null);
        img.setScaleType(ScaleType.CENTER_CROP);
        return img;
    }

    /**
     * textSize is read as dip, so the text keeps one physical size across screen densities; the
     * width fills the parent.
     */
    public static TextView createTextView(Context context, String text, int textSize, int textColor) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textHolderLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        textHolderLayoutParams.setMargins(BitmapUtils.dpToPx(context, 0f), BitmapUtils.dpToPx(context, 0f), BitmapUtils.dpToPx(context, 0f), BitmapUtils.dpToPx(context, 0f));
        textView.setLayoutParams(textHolderLayoutParams);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(textColor);
        return textView;
    }

    /**
     * Vertical and full width; the four padding values are in dp and converted through
     * BitmapUtils.dpToPx.
     */
    public static LinearLayout createPaddedLinearLayout(Context context, int padLeft, int padTop, int padRight, int padBottom) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(lps);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(BitmapUtils.dpToPx(context, padLeft), BitmapUtils.dpToPx(context, padTop), BitmapUtils.dpToPx(context, padRight), BitmapUtils.dpToPx(context, padBottom));
        return linearLayout;
    }

    /**
     * height goes straight to LayoutParams, so it is pixels or a constant such as WRAP_CONTENT;
     * weight only takes effect inside a LinearLayout parent.
     */
    public static LinearLayout createLinearLayout(Context context, int height, int weight, int orientation) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height, weight);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(orientation);
        return linearLayout;
    }

    /**
     * Returns a RelativeLayout that carries LinearLayout params, so its parent must be a
     * LinearLayout; resource 0 clears the background.
     */
    public static RelativeLayout createRelativeLayout(Context context, int height, int weight) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height, weight);
        lps.setMargins(BitmapUtils.dpToPx(context, 0f), BitmapUtils.dpToPx(context, 0f), BitmapUtils.dpToPx(context, 0f), BitmapUtils.dpToPx(context, 0f));
        relativeLayout.setLayoutParams(lps);
        relativeLayout.setBackgroundResource(0);
        return relativeLayout;
    }

    /**
     * Carries RelativeLayout params, so it must be added to a RelativeLayout; rule is one
     * anchor-free RelativeLayout verb such as ALIGN_PARENT_BOTTOM.
     */
    public static LinearLayout createRuleLinearLayout(Context context, int orientation, int rule) {
        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.addRule(rule);
        linearLayout.setLayoutParams(lps);
        linearLayout.setOrientation(orientation);
        return linearLayout;
    }

    /**
     * Style 0 hits the default branch of createEditRow, so the row has no trailing view and the
     * triple's third element is null.
     */
    public static LayoutTriple<LinearLayout, ClearableEditText, View> createInputRow(Context context, String placeholder) {
        return createEditRow(context, 0, placeholder, null);
    }

    /**
     * 默认占满宽度
     */
    public static LayoutTriple<LinearLayout, ClearableEditText, View> createEditRow(Context context, int editStyle, String placeholder, Drawable foregroundDrawable) {
        // Vertical root that holds a divider on top and then the horizontal container; unlike
        // createTextRow, this row always gets the divider.
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootLayoutLps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayoutLps.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutLps);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        containerLps.gravity = Gravity.CENTER;
        container.setLayoutParams(containerLps);
        container.setOrientation(LinearLayout.HORIZONTAL);

        ClearableEditText editText = new ClearableEditText(context);
        // Zero width with weight 1 lets the edit text take all width left after the trailing view
        // is measured.
        LinearLayout.LayoutParams textEditLps = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textEditLps.gravity = Gravity.CENTER;
        editText.setLayoutParams(textEditLps);

        // No left padding, so typed text lines up with the row's left edge; 15 dp on the right
        // keeps it off the trailing view.
        editText.setPadding(0, BitmapUtils.dpToPx(context, 10f), BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 10f));
        // Clearing the background removes the edit field's default background, leaving the divider
        // as the only separator.
        editText.setBackgroundResource(0);
        editText.setHint(placeholder);
        editText.setSingleLine(true);

        container.addView(editText);

        View foregroundView = null;
        // 1 adds a Button and 2 a clickable ImageView, both with foregroundDrawable as background;
        // any other value leaves foregroundView null.
        switch (editStyle) {
            // 带按钮
            case 1: {
                Button foregroundButton = new Button(context);
                foregroundView = foregroundButton;
                // Button height is fixed at 32 dp, with 3 dp above and below and 15 dp from the
                // right edge.
                LinearLayout.LayoutParams foregroundButtonLps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, BitmapUtils.dpToPx(context, 32f));
                foregroundButtonLps.gravity = Gravity.CENTER;
                foregroundButtonLps.setMargins(0, BitmapUtils.dpToPx(context, 3f), BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 3f));
                foregroundButton.setLayoutParams(foregroundButtonLps);
                foregroundButton.setBackgroundDrawable(foregroundDrawable);
                container.addView(foregroundView);
                break;
            }
            // 带图片
            case 2: {
                ImageView foregroundImageView = new ImageView(context);
                foregroundView = foregroundImageView;
                LinearLayout.LayoutParams foregroundImageViewLps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                foregroundImageViewLps.gravity = Gravity.CENTER;
                foregroundImageViewLps.setMargins(0, 0, BitmapUtils.dpToPx(context, 15f), 0);
                foregroundImageView.setLayoutParams(foregroundImageViewLps);
                foregroundImageView.setClickable(true);
                // The drawable is the image view's background, not its image content.
                foregroundImageView.setBackgroundDrawable(foregroundDrawable);
                foregroundImageView.setScaleType(ScaleType.CENTER_CROP);
                container.addView(foregroundView);
                break;
            }
            default:
                break;
        }

        // The divider is added before the container, so it sits above the input.
        rootLayout.addView(createDivider(context));
        rootLayout.addView(container);

        // Callers get the root to place on screen, the edit text to read input, and the trailing
        // view, possibly null, to attach a click listener.
        LayoutTriple<LinearLayout, ClearableEditText, View> triple = new LayoutTriple<LinearLayout, ClearableEditText, View>(rootLayout, editText, foregroundView);

        return triple;
    }

    public static LayoutTriple<LinearLayout, TextView, View> createTextRow(Context context, int textStyle, boolean hasDivider, String text, Drawable foregroundDrawable) {
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootLayoutLps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayoutLps.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutLps);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        containerLps.gravity = Gravity.CENTER;
        container.setLayoutParams(containerLps);
        container.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textEditLps = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textEditLps.gravity = Gravity.CENTER;
        textView.setLayoutParams(textEditLps);

        textView.setPadding(0, BitmapUtils.dpToPx(context, 10f), BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 10f));
        textView.setText(text);
        // Text is fixed at 18 dip in black; hints use the border colour.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(ColorPalette.borderColor);

        container.addView(textView);

        View foregroundView = null;

        // Same styles as createEditRow, but style 2 shows the drawable's bitmap in a 15 dp square
        // with FIT_CENTER; with no default branch, other values leave foregroundView null.
        switch (textStyle) {
            // 带按钮
            case 1: {
                Button foregroundButton = new Button(context);
                foregroundView = foregroundButton;
                LinearLayout.LayoutParams foregroundButtonLps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                foregroundButtonLps.gravity = Gravity.CENTER;
                foregroundButtonLps.setMargins(0, 0, BitmapUtils.dpToPx(context, 15f), 0);
                foregroundButton.setLayoutParams(foregroundButtonLps);
                foregroundButton.setBackgroundDrawable(foregroundDrawable);
                container.addView(foregroundView);
                break;
            }
            // 带图片
            case 2: {
                ImageView foregroundImageView = new ImageView(context);
                foregroundView = foregroundImageView;
                LinearLayout.LayoutParams foregroundImageViewLps = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 15f));
                foregroundImageViewLps.gravity = Gravity.CENTER;
                foregroundImageViewLps.setMargins(0, 0, BitmapUtils.dpToPx(context, 15f), 0);
                foregroundImageView.setLayoutParams(foregroundImageViewLps);
                foregroundImageView.setClickable(true);
                // Casts to BitmapDrawable, so a non-null drawable of another type throws
                // ClassCastException; null leaves the image empty.
                foregroundImageView.setImageBitmap(foregroundDrawable != null ? ((BitmapDrawable) foregroundDrawable).getBitmap() : null);
                foregroundImageView.setScaleType(ScaleType.FIT_CENTER);
                container.addView(foregroundView);
                break;
            }
        }

        if (hasDivider) {
            rootLayout.addView(createDivider(context));
        }

        rootLayout.addView(container);

        LayoutTriple<LinearLayout, TextView, View> triple = new LayoutTriple<LinearLayout, TextView, View>(rootLayout, textView, foregroundView);

        return triple;
    }

    public static LayoutTriple<LinearLayout, TextView, TextView> createTwoTextRow(Context context, TextAttr textLeftAttr, TextAttr textRightAttr, Drawable foregroundDrawable, boolean hasDivider) {
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootLayoutLps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayoutLps.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutLps);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        containerLps.gravity = Gravity.CENTER;
        container.setLayoutParams(containerLps);
        container.setOrientation(LinearLayout.HORIZONTAL);

        TextView textLeftView = new TextView(context);
        // Weight 0 with WRAP_CONTENT keeps the left label at its natural width, so all remaining
        // space goes to the right text.
        LinearLayout.LayoutParams textLeftViewLps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        textLeftViewLps.gravity = Gravity.CENTER;
        textLeftView.setLayoutParams(textLeftViewLps);

        textLeftView.setPadding(0, BitmapUtils.dpToPx(context, 10f), BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 10f));
        textLeftView.setText(textLeftAttr.getText());
        textLeftView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textLeftAttr.getTextSize());
        textLeftView.setTextColor(textLeftAttr.getTextColor());
        textLeftView.setHintTextColor(ColorPalette.borderColor);

        container.addView(textLeftView);

        TextView textRightView = new TextView(context);
        LinearLayout.LayoutParams textRightViewViewLps = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textRightViewViewLps.gravity = Gravity.CENTER;
        textRightView.setLayoutParams(textRightViewViewLps);

        textRightView.setPadding(BitmapUtils.dpToPx(context, 5f), BitmapUtils.dpToPx(context, 5f), BitmapUtils.dpToPx(context, 5f), BitmapUtils.dpToPx(context, 5f));
        // Single line, right-aligned and cut with an ellipsis at the end, so a long value stays on
        // one line next to the label.
        textRightView.setSingleLine();
        textRightView.setGravity(Gravity.RIGHT);
        textRightView.setEllipsize(TextUtils.TruncateAt.END);
        textRightView.setText(textRightAttr.getText());
        textRightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textRightAttr.getTextSize());
        textRightView.setTextColor(textRightAttr.getTextColor());

        container.addView(textRightView);

        // The 15 dp trailing icon is added even when foregroundDrawable is null, and it is not
        // returned in the triple, so callers cannot reach it from there.
        ImageView foregroundImageView = new ImageView(context);
        LinearLayout.LayoutParams foregroundImageViewLps = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 15f));
        foregroundImageViewLps.gravity = Gravity.CENTER_VERTICAL;
        // 1 dp before the icon and 10 dp after it, vertically centred in the row.
        foregroundImageViewLps.setMargins(BitmapUtils.dpToPx(context, 1f), 0, BitmapUtils.dpToPx(context, 10f), 0);
        foregroundImageView.setLayoutParams(foregroundImageViewLps);
        foregroundImageView.setClickable(true);
        foregroundImageView.setImageBitmap(foregroundDrawable != null ? ((BitmapDrawable) foregroundDrawable).getBitmap() : null);
        foregroundImageView.setScaleType(ScaleType.FIT_CENTER);
        container.addView(foregroundImageView);

        if (hasDivider) {
            rootLayout.addView(createDivider(context));
        }

        rootLayout.addView(container);

        // Returns the root with both text views so callers can change either text later.
        LayoutTriple<LinearLayout, TextView, TextView> triple = new LayoutTriple<LinearLayout, TextView, TextView>(rootLayout, textLeftView, textRightView);

        return triple;
    }

    /**
     * Full-width vertical container holding an optional divider and then a button with 15 dp side
     * margins and 10 dp above and below.
     */
    public static Pair<LinearLayout, Button> createButtonLayout(Context context, boolean hasDivider, String buttonText, int textSize, int textColor) {
        // 把button得容器变成一个线性布局，便于放置divider
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(linearLayoutParams);
        container.setOrientation(LinearLayout.VERTICAL);

        // The container background is a nine-patch read from assets on every call.
        container.setBackgroundDrawable(createAssetNinePatchDrawable(context, "background_down.9.png"));

        Button aButton = new Button(context);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lps.setMargins(BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 10f), BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 10f));
        aButton.setLayoutParams(lps);
        aButton.setText(buttonText);
        aButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        aButton.setTextColor(textColor);

        // Four separate loads: the enabled and focused images come from the same asset but become
        // distinct Drawable objects.
        Drawable enabledDrawable = createAssetNinePatchDrawable(context, "btn_background.9.png");
        Drawable disabledDrawable = createAssetNinePatchDrawable(context, "btn_background_disable.9.png");
        Drawable focusedDrawable = createAssetNinePatchDrawable(context, "btn_background.9.png");
        Drawable pressedDrawable = createAssetNinePatchDrawable(context, "btn_background_press.9.png");
        // Which image shows for pressed, disabled, focused or plain enabled buttons depends on the
        // entry order in createStateListDrawable.
        aButton.setBackgroundDrawable(ViewUtils.createStateListDrawable(enabledDrawable, disabledDrawable, focusedDrawable, pressedDrawable));
        aButton.setPadding(BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 10f), BitmapUtils.dpToPx(context, 15f), BitmapUtils.dpToPx(context, 10f));

        if (hasDivider) {
            container.addView(createDivider(context));
        }

        container.addView(aButton);

        // Returns the container to place on screen and the button for click handling and enabling.
        Pair<LinearLayout, Button> pair = new Pair<LinearLayout, Button>(container, aButton);
        return pair;
    }

    /**
     * nd serves as both normal and focused image and ad as pressed; with no disabled image,
     * disabled views fall through to the later entries.
     */
    public static Drawable createStateDrawable(Drawable nd, Drawable ad) {
        return createStateListDrawable(nd, null, nd, ad);
    }

    /**
     * ColorStateList takes the colour of the first state set the view satisfies: pressed or
     * selected, each with enabled, give ac; enabled alone gives nc; the empty set matches
     * everything else, that is disabled views, and gives dc. An enabled, selected view therefore
     * gets ac.
     */
    public static ColorStateList createColorStateList(int nc, int ac, int dc) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected,
                        android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
                new int[]{}}, new int[]{ac, ac,
                nc, dc});
    }

    /**
     * StateListDrawable also uses the first matching entry, so order matters: an enabled, focused,
     * unpressed view matches ENABLED_FOCUSED before ENABLED and shows fd; a disabled view gets dd
     * when given, otherwise fd if focused and nd if not.
     */
    public static Drawable createStateListDrawable(Drawable nd, Drawable dd, Drawable fd, Drawable ad) {
        StateListDrawable d = new StateListDrawable();
        d.addState(View.PRESSED_ENABLED_STATE_SET, ad);
        d.addState(View.ENABLED_FOCUSED_STATE_SET, fd);
        d.addState(View.ENABLED_STATE_SET, nd);
        // The disabled entry is added only for a non-null dd; createStateDrawable passes null.
        if (dd != null) {
            d.addState(new int[]{-android.R.attr.state_enabled}, dd);
        }
        d.addState(View.FOCUSED_STATE_SET, fd);
        d.addState(View.EMPTY_STATE_SET, nd);
        return d;
    }

    /**
     * The stream is closed in finally even when decoding throws; a failure on close is ignored
     * because the drawable is already built.
     */
    private static Drawable createAssetNinePatchDrawable(Context context, String name) {
        InputStream in = ResourceLoader.getInstance().openAsset(name);
        try {
            return createNinePatchDrawable(context, in, name);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static Drawable createNinePatchDrawable(Context context, InputStream in, String srcName) {
        Bitmap bmp = BitmapFactory.decodeStream(in);
        // The chunk comes from the decoded bitmap, and the check below decides whether it can
        // drive nine-patch stretching.
        byte[] chunk = bmp.getNinePatchChunk();
        // A valid chunk gives a stretchable NinePatchDrawable with an empty padding rect;
        // otherwise the image is wrapped as a plain BitmapDrawable.
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bmp, chunk, new Rect(), srcName);
        } else {
            return new BitmapDrawable(context.getResources(), bmp);
        }
    }

    /**
     * Lock-free: reads the seed, computes the next value and retries if another thread changed the
     * seed in between. Seed 1 returns 0x10000001 and leaves 2; after returning 0x10FFFFFF the seed
     * wraps back to 1, so ids stay between 0x10000001 and 0x10FFFFFF.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = viewIdSeed.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (viewIdSeed.compareAndSet(result, newValue)) {
                return result | 0x10000000;
            }
        }
    }

    /**
     * Neither Back nor an outside touch cancels the dialog, so only the confirm button closes it;
     * that button's listener receives editText and context.
     */
    public static void showConfirmDialog(Context context, EditText editText, String alertMsg) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(alertMsg)
                .setPositiveButton("确定", new ShowKeyboardOnClickListener(editText, context)).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showAlertDialog(Context context, String title, String alertMsg) {
        // A button with a null listener only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(alertMsg).setNegativeButton("确定", null).show();
    }

}
