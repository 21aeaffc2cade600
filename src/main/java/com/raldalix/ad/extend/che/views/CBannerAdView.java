/*
 * Builds a text banner for one ad offer: a black strip with the offer's icon on the left, its
 * title and description in the middle and an arrow-style install button on the right. The base
 * class calls these hooks while building the view. Here only getInstallButton and
 * wrapInstallButton supply content, and the image area, ad tip, close button and creative hooks
 * return null, so the base skips them. The strip is as wide as the screen's shorter side and 50 dp
 * tall. Looping is always on, and each tick hands the current offer to the auto-loop listener.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalix.ad.extend.che.data.AdOffer;
import com.raldalix.ad.extend.che.views.custom.ArrowButton;
import com.raldalix.util.DisplayUtil;

public class CBannerAdView extends CBaseAdview {
    /**
     * Kept for building child views; it is the same context passed to the superclass.
     */
    private Context context;

    public CBannerAdView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Point getViewSize() {
        // screenSize is filled by the base class at the start of every build, so this must only
        // run during or after bindOffer.
        return new Point(screenSize.x, screenSize.y);
    }

    @Override
    protected RelativeLayout.LayoutParams getWrapperLayoutParams() {
        // Uses the shorter screen side so the banner keeps one width in portrait and landscape.
        // For example, 1080x1920 and 1920x1080 both give 1080 px.
        Point sc = getViewSize();
        int width = sc.x;
        int shorterSide = sc.y;
        if (width < shorterSide) {
            shorterSide = width;
        }
        return new LayoutParams(shorterSide, DisplayUtil.dip2px(context, 50));
    }

    @Override
    protected RelativeLayout.LayoutParams getImageLayoutParams() {
        // With null image params the base passes (0, 0) to createLayoutParams and adds no BELOW
        // rule.
        return null;
    }

    @Override
    protected AdOffer.AdCreative getCreative() {
        return null;
    }

    @Override
    protected ViewGroup wrapInstallButton(ViewGroup installBtn) {
        // Without an offer there is nothing to show, so no row is returned and the base adds
        // nothing.
        if (null == offer) {
            return null;
        }
        RelativeLayout wrapper = new RelativeLayout(context);
        wrapper.setBackgroundColor(Color.BLACK);
        int margin = (int) DisplayUtil.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5);
        ImageView iconImageView = getIconImageView();
        if (iconImageView != null) {
            iconImageView.setScaleType(ImageView.ScaleType.FIT_START);
            // The id becomes 1 so the text column's RIGHT_OF rule can find it. The imageViews map
            // still holds the view under its hash key, so a later setImageBitmap still reaches it.
            iconImageView.setId(1);
            // The row height follows the icon's max height, which comes from the offer's height
            // string.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, iconImageView.getMaxHeight());
            params.addRule(CENTER_VERTICAL);
            wrapper.addView(iconImageView, params);
        }
        LinearLayout mVerticalLayout = new LinearLayout(context);
        mVerticalLayout.setOrientation(LinearLayout.VERTICAL);
        mVerticalLayout.setGravity(Gravity.LEFT);
        mVerticalLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The 5 dp side padding keeps the text off the icon and the button.
        mVerticalLayout.setPadding(margin, 0, margin, 0);
        TextView titleTextView = new TextView(getContext());
        // The title is one bold 15 sp line, ellipsised at the end when too long.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTextView.getPaint().setFakeBoldText(true);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setText(offer.title);
        titleTextView.setMaxLines(1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.LEFT);
        mVerticalLayout.addView(titleTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView descTextView = new TextView(getContext());
        // The description gets up to two 10 sp lines before ellipsising.
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        descTextView.setTextColor(Color.WHITE);
        descTextView.setText(offer.description);
        descTextView.setMaxLines(2);
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.LEFT);
        mVerticalLayout.addView(descTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (installBtn != null) {
            // The id becomes 2 for the text column's LEFT_OF rule. The button sits at the right
            // edge, full height, with 5 dp margins on the top, right and bottom.
            installBtn.setId(2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(CENTER_VERTICAL);
            params.setMargins(0, margin, margin, margin);
            wrapper.addView(installBtn, params);
        }
        // The text column fills the space between the icon (id 1) and the button (id 2). If either
        // one was not added, RelativeLayout finds no sibling with that id and the column runs to
        // the parent edge on that side.
        RelativeLayout.LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(RIGHT_OF, 1);
        rlp.addRule(LEFT_OF, 2);
        wrapper.addView(mVerticalLayout, rlp);
        return wrapper;
    }

    @Override
    protected ViewGroup getAdTipButton() {
        return null;
    }

    @Override
    protected RelativeLayout.LayoutParams getAdTipLayoutParams() {
        return null;
    }

    @Override
    protected ViewGroup getCloseButton() {
        return null;
    }

    @Override
    protected RelativeLayout.LayoutParams getCloseLayoutParams() {
        return null;
    }

    @Override
    protected ViewGroup getInstallButton() {
        // A white arrow with no border and a 5 px gray shadow. It sits in a FrameLayout because
        // the base needs a ViewGroup for its click listener, which reports both click and install.
        ArrowButton arrowButton = new ArrowButton(context);
        arrowButton.setColor(Color.WHITE);
        arrowButton.setBorder(0,Color.BLACK);
        arrowButton.setShadow(5, Color.GRAY);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(arrowButton,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    @Override
    protected void loopOffer(AdOffer offer) {
        // Runs on each loop tick through the base's showOfferRunnable, so setIAutoLoopListener
        // must be called before the view is attached.
        autoLoopListener.onAutoLoop(offer);
    }

    @Override
    protected boolean shouldLoop() {
        // True, so the base starts its 20-second loop whenever the view is attached.
        return true;
    }

    protected ImageView getIconImageView() {
        if (null == offer || null == offer.icon) {
            return null;
        }
        // The id is the hash of the icon object. The image load listener receives this id and must
        // pass it back to setImageBitmap.
        int iconId = offer.icon.hashCode();
        ImageView icon = new ImageView(getContext());
        icon.setId(iconId);
        // parseIntSafe returns -1 for an empty or non-numeric size.
        int mh = parseIntSafe(offer.icon.height);
        int mw = parseIntSafe(offer.icon.width);
        icon.setAdjustViewBounds(true);
        icon.setMaxHeight(mh);
        icon.setMaxWidth(mw);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Registering the view lets a bitmap loaded later be routed here by id.
        imageViews.put(iconId, icon);
        if (offer.icon.bitmap != null) {
            icon.setImageBitmap(offer.icon.bitmap);
        } else {
            // There is no bitmap yet, so the load is handed to the image load listener. When it
            // arrives through setImageBitmap, the scale type switches to FIT_XY.
            loadIcon(iconId, offer.icon);
        }
        return icon;
    }


    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(int imageWidth, int imageHeight) {
        // The content-wrapped params hold the icon/text/button row. No BELOW rule is added because
        // the image params are null.
        return new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup getImageLayoutView() {
        // There is no image area, so the base adds no view with id 111.
        return null;
    }

    @Override
    public void showBitmap(String tag, Bitmap bp) {

    }
}
