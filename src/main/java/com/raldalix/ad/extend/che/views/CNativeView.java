/*
 * Builds a full-screen native ad on top of CBaseAdview by overriding its layout and widget hooks.
 * getViewSize always reports the whole screen, and every sizing method compares its width and
 * height to choose a landscape or a portrait layout. The media area takes a 1.91:1 box at the top,
 * and getCreative picks the creative whose ratio is nearest to that. The rest of the screen holds
 * the icon, title, description and install button, as a row in landscape or a column in portrait.
 * offer, screenSize, imageViews and contentLayout are inherited state that the methods read and
 * fill.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalix.ad.extend.che.data.AdOffer;
import com.raldalix.ad.extend.che.utils.BitmapUtil;
import com.raldalix.ad.extend.che.views.custom.AdTipButton;
import com.raldalix.ad.extend.che.views.custom.ArrowButton;
import com.raldalix.ad.extend.che.views.custom.CenterTextView;
import com.raldalix.ad.extend.che.views.custom.CloseButton;
import com.raldalix.util.DisplayUtil;

/**
 * Square screens (x == y) take the portrait branches everywhere, because each orientation test is
 * a strict x > y.
 */
public class CNativeView extends CBaseAdview {

    /**
     * Set only when the chosen image creative already carries a bitmap at build time; it stays
     * null while loadCreative is still fetching one.
     */
    private Bitmap image;

    public Bitmap getImage() {
        return image;
    }

    /**
     * Filled by getIconImageView under the same rule as image: only when the offer's icon already
     * has a bitmap.
     */
    private Bitmap icon;

    public Bitmap getIcon() {
        return icon;
    }

    private Context context;

    public CNativeView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Point getViewSize() {
        Log.e("709409806", "CNativeView|getViewSize|");
        // Every layout here treats the full screen as the ad area, so orientation comes down to
        // comparing these two values.
        return new Point(screenSize.x, screenSize.y);
    }

    @Override
    protected RelativeLayout.LayoutParams getWrapperLayoutParams() {
        Log.e("709409806", "CNativeView|getWrapperLayoutParams|");
        Point point = getViewSize();
        int w = point.x;
        int h = point.y;
        return new RelativeLayout.LayoutParams(w, h);
    }

    @Override
    protected RelativeLayout.LayoutParams getImageLayoutParams() {

        Log.e("709409806", "CNativeView|getImageLayoutParams|");

        Point point = getViewSize();
        RelativeLayout.LayoutParams params;
        // Landscape keeps the height at 3/4 of the screen and derives the width at 1.91:1. For
        // 1920x1080 that gives h = 810 and w = 810*191/100 = 1547. Integer division truncates each
        // step.
        if (point.x > point.y) {
            int h = point.y * 3 / 4;
            int w = h * 191 / 100;
            params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, 0, 0, 0);
        } else {

            // Portrait fills the width and derives the height. For a 1080-wide screen, h =
            // 1080*100/191 = 565. fillPortraitLayout recomputes this same height to find the space
            // left below.
            int w = point.x;
            int h = w * 100 / 191;
            params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, 0, 0, 0);
        }

        return params;
    }

    // picks the creative whose aspect ratio is closest to 1.91:1
    @Override
    protected AdOffer.AdCreative getCreative() {
        Log.e("709409806", "CNativeView|getCreative|");
        AdOffer.AdCreative creative = null;
        // With no offer or an empty creative list this returns null, and getImageLayoutView then
        // shows an empty box.
        if (offer != null && offer.creatives != null && offer.creatives.size() > 0) {
            float mindiff = 0;
            for (AdOffer.AdCreative c : offer.creatives) {
                float w = parseIntSafe(c.width);
                float h = parseIntSafe(c.height);
                // Float division means a zero height gives an infinite or NaN ratio rather than an
                // exception. A NaN diff never wins the < comparison, so such a creative is kept
                // only when nothing better follows it. Example: 1200x628 gives about 1.911 (diff ≈
                // 0.001), and 1080x1080 gives diff 0.91, so the first wins.
                float diff = Math.abs((w / h) - 1.91f);
                // The first creative is always taken. A NaN mindiff lets the next creative replace
                // it unconditionally. Ties keep the earlier creative, because the comparison is
                // strict.
                if (creative != null && !Float.isNaN(mindiff)) {
                    if (diff < mindiff) {
                        creative = c;
                        mindiff = diff;
                    }
                } else {
                    creative = c;
                    mindiff = diff;
                }
            }
        }
        return creative;
    }

    private View createImageLayoutView(AdOffer.AdCreative creative) {

        Log.e("709409806", "CNativeView|createImageLayoutView|creative = [" + creative + "]");

        View mediaView;

        if ("img".equals(creative.type)) {
            // The hash of the path serves both as the view id and as the key in imageViews, so a
            // later load for this id can find the view. path must be non-null here.
            int id = creative.path.hashCode();
            mediaView = new ImageView(getContext());
            mediaView.setId(id);
            ((ImageView) mediaView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(id, (ImageView) mediaView);
            if (creative.bitmap != null) {
                image = creative.bitmap;
                setImageBitmap(id, creative.bitmap);
            } else {
                // No bitmap yet, so loading is handed to the base class under the same id the view
                // was registered with.
                loadCreative(id, creative);
            }
        } else if ("video".equals(creative.type)) {
            mediaView = new CVideoView(getContext());
            ((CVideoView) mediaView).setSource(creative.path, creative.url);
        } else if ("gif".equals(creative.type)) {
            mediaView = new GifView(getContext());
            ((GifView) mediaView).setSource(creative.path, creative.url);
        } else {
            // An unknown type still yields a plain empty View, so the caller always receives
            // something to add.
            mediaView = new View(getContext());
        }

        return mediaView;
    }

    private ViewGroup.LayoutParams parseLayout(AdOffer.AdCreative creative) {

        Log.e("709409806", "CNativeView|parseLayout|creative = [" + creative + "]");

        // Position codes map to alignments: 1 left, 2 right, 3 top, 4 bottom, 5 left-top, 6
        // left-bottom, 7 right-top, 8 right-bottom, 9 centre. Code 0 and any unlisted code add no
        // rule.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if ("0".equals(creative.position)) {
            // nothing
        } else if ("1".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("5".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("6".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("2".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if ("7".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("8".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        } else if ("4".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("3".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("9".equals(creative.position)) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        return layoutParams;
    }

    /**
     * offer must be non-null here, since its title and description are read without a check.
     */
    private void fillPortraitLayout(final LinearLayout layout, final ViewGroup install) {

        Log.e("709409806", "CNativeView|fillPortraitLayout|layout = [" + layout + "], install = [" + install + "]");

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        Point point = getViewSize();
        // h is the height left under the 1.91:1 media area. For 1080x1920, h = 1920 - 565 = 1355.
        // Every vertical size below is a fraction of h, so the column scales with the screen.
        int h = point.y - (point.x * 100 / 191);

        ImageView icon = getIconImageView();
        int iconMarginTop = (int) (h * 0.13d);
        if (icon != null) {
            // In the 1080x1920 case the icon is a 243px square, 176px below the media area.
            int wh = (int) (h * 0.18d);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(wh, wh);
            iconLayoutParams.setMargins(0, iconMarginTop, 0, 0);
            layout.addView(icon, iconLayoutParams);
        }

        TextView title = new CenterTextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(Color.WHITE);
        title.setText(offer.title);
        title.setGravity(Gravity.CENTER);
        // Title and description share this height, 0.1h (135px in the example), even though the
        // description allows three lines.
        int textH = (int) (h * 0.1d);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, textH);
        int titleMargin = (int) DisplayUtil.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 35);
        titleLayoutParams.setMargins(titleMargin, (int) (h * 0.09d), titleMargin, 0);
        layout.addView(title, titleLayoutParams);

        TextView content = new CenterTextView(getContext());
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        content.setTextColor(Color.WHITE);
        content.setText(offer.description);
        content.setMaxLines(3);
        content.setEllipsize(TextUtils.TruncateAt.END);
        content.setLineSpacing(6F, 0.8F);
        content.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textH);
        int contentMargin = (int) DisplayUtil.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 35);
        contentLayoutParams.setMargins(contentMargin, (int) (h * 0.05d), contentMargin, 0);
        layout.addView(content, contentLayoutParams);

        if (install != null) {
            // The install button is a square of 0.15h (203px in the example). It sits textH below
            // the description.
            int size = (int) (h * 0.15d);
            LinearLayout.LayoutParams lpSize = new LinearLayout.LayoutParams(size, size);
            lpSize.setMargins(0, textH, 0, 0);
            layout.addView(install, lpSize);
        }
    }

    private void fillLandscapeLayout(final RelativeLayout layout, final ViewGroup install) {

        Log.e("709409806", "CNativeView|fillLandscapeLayout|layout = [" + layout + "], install = [" + install + "]");

        // boxPadding is 5dp converted to pixels. It pads the row top and bottom and the text
        // column left and right.
        final int boxPadding = (int) DisplayUtil.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5);
        layout.setPadding(0, boxPadding, 0, boxPadding);

        ImageView icon = getIconImageView();
        if (icon != null) {
            // The fixed ids 1 and 2 let the text column anchor between the icon and the install
            // button through RIGHT_OF and LEFT_OF.
            icon.setId(1);
            // The icon is sized from its max width and height, which getIconImageView set from the
            // offer's icon dimensions.
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(icon.getMaxWidth(), icon.getMaxHeight());
            iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(icon, iconLayoutParams);
        }

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setGravity(Gravity.LEFT);
        // Only the last setGravity call takes effect, so the column's gravity ends up as
        // CENTER_VERTICAL.
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding(boxPadding, 0, boxPadding, 0);

        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(Color.WHITE);
        title.setText(offer.title);
        // In this single row the title is cut to one line and the description to two, both
        // ellipsized at the end.
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.LEFT);
        left.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(getContext());
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        content.setTextColor(Color.WHITE);
        content.setText(offer.description);
        content.setMaxLines(2);
        content.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.LEFT);
        left.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (install != null) {
            install.setId(2);
            RelativeLayout.LayoutParams lpInstall = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpInstall.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpInstall.addRule(RelativeLayout.CENTER_VERTICAL);
            // 10dp of margin on every side keeps the install button off the row's right edge.
            int padding = DisplayUtil.dip2px(context, 10);
            lpInstall.setMargins(padding, padding, padding, padding);
            layout.addView(install, lpInstall);
        }

        // text column sits between the icon (id 1) and the install button (id 2)
        RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpLeft.addRule(RelativeLayout.RIGHT_OF, 1);
        lpLeft.addRule(RelativeLayout.LEFT_OF, 2);
        layout.addView(left, lpLeft);
    }

    /**
     * Each call builds and registers a new view under the icon's hash id, replacing any earlier
     * entry for that id. It returns null when the offer or its icon is missing, and both layouts
     * then skip the icon.
     */
    public ImageView getIconImageView() {

        Log.e("709409806", "CNativeView|getIconImageView|");

        if (offer != null && offer.icon != null) {
            int id = offer.icon.hashCode();
            ImageView iconView = new ImageView(getContext());
            iconView.setId(id);
            int height = parseIntSafe(offer.icon.height);
            int width = parseIntSafe(offer.icon.width);
            // adjustViewBounds lets the max width and height from the offer bound the view while
            // keeping the bitmap's aspect ratio.
            iconView.setAdjustViewBounds(true);
            iconView.setMaxHeight(height);
            iconView.setMaxWidth(width);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(id, iconView);
            if (offer.icon.bitmap != null) {
                icon = offer.icon.bitmap;
                iconView.setImageBitmap(offer.icon.bitmap);
            } else {
                loadIcon(id, offer.icon);
            }
            return iconView;
        }
        return null;
    }

    @Override
    protected boolean shouldLoop() {
        // Together with the empty loopOffer below, this view shows one offer and does nothing when
        // asked to cycle.
        return false;
    }

    @Override
    protected void loopOffer(final AdOffer offer) {
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false leaves the back key unconsumed by this view. Every other key goes to
            // the base class.
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    public String get() {
        return null;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(int imageWidth, int imageHeight) {
        Log.e("709409806", "CNativeView|createLayoutParams|imageWidth = [" + imageWidth + "], imageHeight = [" + imageHeight + "]");
        Point point = getViewSize();
        RelativeLayout.LayoutParams layoutParams;
        // The text area fills what the image leaves. Landscape matches the image width: with
        // 1920x1080 and an 810px image it is 1547 wide and 1080 - 810 = 270 tall. Portrait spans
        // the full screen width.
        if (point.x > point.y) {
            layoutParams = new RelativeLayout.LayoutParams(imageWidth, point.y - imageHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(point.x, point.y - imageHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return layoutParams;
    }

    @Override
    protected ViewGroup wrapInstallButton(ViewGroup install) {

        Log.e("709409806", "CNativeView|wrapInstallButton|install = [" + install + "]");

        Point point = getViewSize();
        // The install button is wrapped, together with the icon and texts, into an
        // orientation-specific container. The container returned replaces the bare button.
        if (point.x > point.y) {
            RelativeLayout layout = new RelativeLayout(context);
            fillLandscapeLayout(layout, install);
            return layout;
        } else {
            LinearLayout layout = new LinearLayout(context);
            fillPortraitLayout(layout, install);
            return layout;
        }
    }

    @Override
    protected ViewGroup getInstallButton() {

        Log.e("709409806", "CNativeView|getInstallButton|");

        ArrowButton button = new ArrowButton(context);
        button.setColor(Color.WHITE);
        button.setBorder(0, Color.BLACK);
        button.setShadow(5, Color.GRAY);

        FrameLayout install = new FrameLayout(context);
        // These RelativeLayout params go to a FrameLayout child, so only the width and height
        // (wrap width, match height) carry over.
        RelativeLayout.LayoutParams lpInstall = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        install.addView(button, lpInstall);

        return install;
    }

    @Override
    protected RelativeLayout.LayoutParams getCloseLayoutParams() {

        Log.e("709409806", "CNativeView|getCloseLayoutParams|");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Codes 1 to 4 map to top-left, top-right, bottom-left and bottom-right. Code 0 or any
        // other non-empty code returns null. A null offer or an empty code gets no rule, which
        // RelativeLayout places top-left.
        if (offer != null && !TextUtils.isEmpty(offer.closePosition)) {
            if ("0".equals(offer.closePosition)) {
                return null;
            } else if ("1".equals(offer.closePosition)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if ("3".equals(offer.closePosition)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if ("2".equals(offer.closePosition)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if ("4".equals(offer.closePosition)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                return null;
            }
        }

        return lp;
    }

    @Override
    protected ViewGroup getCloseButton() {

        Log.e("709409806", "CNativeView|getCloseButton|");

        CloseButton button = new CloseButton(context);
        button.setColor(Color.GRAY);
        button.setPadding(DisplayUtil.dip2px(context, 10));
        button.setBorder(0, Color.WHITE);
        button.setShadow(2, Color.WHITE);

        FrameLayout close = new FrameLayout(context);
        // The close target is a fixed 45dp square, and the drawn button inside it keeps 10dp of
        // padding.
        int size = DisplayUtil.dip2px(context, 45);
        RelativeLayout.LayoutParams lpClose = new RelativeLayout.LayoutParams(size, size);
        close.addView(button, lpClose);

        return close;
    }

    @Override
    protected RelativeLayout.LayoutParams getAdTipLayoutParams() {

        Log.e("709409806", "CNativeView|getAdTipLayoutParams|");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The tip moves to top-left only when the close button is at top-right (code 2). Every
        // other non-empty code puts it at top-right, including bottom-right. With no code, no rule
        // is added.
        if (offer != null && !TextUtils.isEmpty(offer.closePosition)) {
            if ("2".equals(offer.closePosition)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            params.topMargin = 0;
        }

        return params;
    }

    @Override
    protected ViewGroup getAdTipButton() {

        Log.e("709409806", "CNativeView|getAdTipButton|");

        AdTipButton button = new AdTipButton(context);
        button.setBorder(2, Color.GREEN);
        button.setShadow(2, Color.GREEN);

        FrameLayout tip = new FrameLayout(context);
        // The ad tip is a fixed 20dp square.
        int size = DisplayUtil.dip2px(context, 20);
        RelativeLayout.LayoutParams lpTip = new RelativeLayout.LayoutParams(size, size);
        tip.addView(button, lpTip);

        return tip;
    }

    @Override
    protected ViewGroup getImageLayoutView() {

        Log.e("709409806", "CNativeView|getImageLayoutView|");

        FrameLayout box = new FrameLayout(getContext());
        // An empty FrameLayout is returned, rather than null, when there is nothing to show, so
        // callers always get a container.
        if (offer == null || offer.creatives == null || offer.creatives.size() <= 0) {
            return box;
        }

        AdOffer.AdCreative creative = getCreative();
        if (creative == null) {
            return box;
        }

        // The position rules are computed first and applied after the media view exists, because
        // the view type depends on the creative.
        ViewGroup.LayoutParams lp = parseLayout(creative);
        View mediaView = createImageLayoutView(creative);

        if (mediaView != null) {
            mediaView.setLayoutParams(lp);
            box.addView(mediaView);
        }

        return box;
    }

    @Override
    public void showBitmap(final String path, final Bitmap bitmap) {

        Log.e("709409806", "CNativeView|showBitmap|path = [" + path + "], bitmap = [" + bitmap + "]");

        // Only creative images, identified by "creative_" in the path, trigger the blurred
        // backdrop. Icon loads skip it. path must be non-null.
        if (path.contains("creative_")) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The work is posted so the view changes run on the UI thread. A fixed
                    // translucent colour tints contentLayout, and the blurred creative becomes
                    // this view's background. If blur returns null, the background is left as it
                    // was.
                    contentLayout.setBackgroundColor(Color.parseColor("#F23f4a56"));
                    Bitmap blurred = BitmapUtil.blur(bitmap);
                    if (blurred != null) {
                        setBackgroundDrawable(new BitmapDrawable(blurred));
                    }
                }
            });
        }
    }

    public void logOffer() {
        Log.e("709409806", "" + offer);
    }

}
