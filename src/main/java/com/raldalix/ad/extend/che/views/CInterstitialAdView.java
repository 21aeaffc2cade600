/*
 * Builds a full-screen interstitial ad view by supplying the parts and layout params that its base
 * class asks for. From the offer's creatives it picks the one whose width-to-height ratio is
 * closest to 1.91 and shows it as an image, a video, a gif or an empty view, while the image
 * area's params fix a box of about that ratio at the top of the screen. The space below holds the
 * icon, title, description and install button, stacked in a column in portrait or set in a row in
 * landscape (screen wider than tall). The offer's closePosition code places the close button and
 * the ad tip. When a creative bitmap arrives through showBitmap, a blurred copy becomes the view's
 * background.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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
import com.raldalix.ad.extend.che.data.AdOffer.AdCreative;
import com.raldalix.ad.extend.che.utils.BitmapUtil;
import com.raldalix.ad.extend.che.views.custom.AdTipButton;
import com.raldalix.ad.extend.che.views.custom.ArrowButton;
import com.raldalix.ad.extend.che.views.custom.CenterTextView;
import com.raldalix.ad.extend.che.views.custom.CloseButton;
import com.raldalix.util.DisplayUtil;

public class CInterstitialAdView extends CBaseAdview {
    /**
     * Held apart from getContext() and used to build the button, wrapper and text-column views and
     * to convert dp values.
     */
    private Context context;

    public CInterstitialAdView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Point getViewSize() {
        // The ad always takes the whole screen size held by the base class, so every size below is
        // derived from the full screen.
        return new Point(screenSize.x, screenSize.y);
    }

    @Override
    protected RelativeLayout.LayoutParams getWrapperLayoutParams() {
        Point size = getViewSize();
        int width = size.x;
        int height = size.y;
        return new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    protected RelativeLayout.LayoutParams getImageLayoutParams() {
        Point size = getViewSize();
        RelativeLayout.LayoutParams rlp = null;
        // Landscape keeps the box at three quarters of the screen height and widens it by 191/100:
        // on 1920x1080 that gives 810 high and 810*191/100 = 1547 wide. Portrait uses the full
        // width and divides by the same ratio: on 1080x1920 it gives 1080*100/191 = 565 high. Both
        // are pinned to the top centre.
        if (size.x > size.y) {
            int vHeight = size.y * 3 / 4;
            int vWidth = vHeight * 191 / 100;

            rlp = new RelativeLayout.LayoutParams(vWidth, vHeight);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.setMargins(0, 0, 0, 0);
        } else {
            int width = size.x;
            int height = size.x * 100 / 191;
            rlp = new RelativeLayout.LayoutParams(width, height);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.setMargins(0, 0, 0, 0);

        }
        return rlp;
    }

    @Override
    protected ViewGroup getImageLayoutView() {
        FrameLayout flFrame = new FrameLayout(getContext());
        // With no offer or no creatives the frame is returned empty, and a creative whose view is
        // null is also left out.
        if (offer != null && offer.creatives != null && offer.creatives.size() > 0) {
            AdCreative validCrt = getCreative();
            if (validCrt != null) {
                ViewGroup.LayoutParams lp = getCreativeLayoutParams(validCrt);
                View v = createCreativeView(validCrt);
                if (v != null) {
                    v.setLayoutParams(lp);
                    flFrame.addView(v);
                }
            }
        }
        return flFrame;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(int installWidth, int topMargin) {
        Point size = getViewSize();
        RelativeLayout.LayoutParams rlp = null;
        // Height is whatever remains under topMargin. Landscape centres a block of the given
        // installWidth, while portrait spans the full screen width.
        if (size.x > size.y) {
            rlp = new RelativeLayout.LayoutParams(installWidth, size.y - topMargin);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            rlp = new RelativeLayout.LayoutParams(size.x, size.y - topMargin);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return rlp;
    }

    @Override
    protected ViewGroup wrapInstallButton(ViewGroup installBtn) {
        Point size = getViewSize();
        // Landscape puts icon, text and button side by side in a RelativeLayout. Portrait stacks
        // them in a vertical LinearLayout.
        if (size.x > size.y) {
            RelativeLayout rel = new RelativeLayout(context);
            fillLandscapeLayout(rel, installBtn);
            return rel;
        } else {
            LinearLayout ll = new LinearLayout(context);
            fillPortraitLayout(ll, installBtn);
            return ll;
        }
    }

    @Override
    protected ViewGroup getInstallButton() {
        // A white arrow with no border and a grey shadow of 5, wrapped in a FrameLayout at
        // wrap-content width and full height.
        ArrowButton ab = new ArrowButton(context);
        FrameLayout flVGroup = new FrameLayout(context);
        ab.setColor(Color.WHITE);
        ab.setBorder(0, Color.BLACK);
        ab.setShadow(5, Color.GRAY);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flVGroup.addView(ab, flp);
        return flVGroup;
    }

    @Override
    protected RelativeLayout.LayoutParams getCloseLayoutParams() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Codes 1 to 4 pick the top-left, top-right, bottom-left and bottom-right corner. "0" and
        // any other code return null instead of params, while a missing offer or empty code gives
        // wrap-content params with no alignment.
        if (offer == null || TextUtils.isEmpty(offer.closePosition)) {
            // no position given: no alignment rules
        } else if ("0".equals(offer.closePosition)) {
            return null;
        } else if ("1".equals(offer.closePosition)) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("3".equals(offer.closePosition)) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("2".equals(offer.closePosition)) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("4".equals(offer.closePosition)) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            return null;
        }
        return rlp;
    }

    @Override
    protected ViewGroup getCloseButton() {
        CloseButton cb = new CloseButton(context);
        FrameLayout flVGroup = new FrameLayout(context);
        cb.setColor(Color.GRAY);
        // The grey cross gets 10 dp of padding inside a square of 45 dp, both converted with
        // dip2px.
        cb.setPadding(DisplayUtil.dip2px(context, 10));
        cb.setBorder(0, Color.WHITE);
        cb.setShadow(2, Color.WHITE);
        int cbWidthHeight = DisplayUtil.dip2px(context, 45);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(cbWidthHeight,
                cbWidthHeight);
        flVGroup.addView(cb, flp);
        return flVGroup;
    }

    @Override
    protected RelativeLayout.LayoutParams getAdTipLayoutParams() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tip is tied to the close button's code and not to a code of its own. Code "2" sends
        // it to the top-left, and every other non-empty code, even "0" or an unknown one, sends it
        // to the top-right.
        if (offer == null || TextUtils.isEmpty(offer.closePosition)) {
            // no position given: no alignment rules
        } else if ("2".equals(offer.closePosition)) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.topMargin = 0;
        } else {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.topMargin = 0;
        }
        return rlp;
    }

    @Override
    protected ViewGroup getAdTipButton() {
        AdTipButton adb = new AdTipButton(context);
        FrameLayout flVGroup = new FrameLayout(context);
        adb.setBorder(2, Color.GREEN);
        adb.setShadow(2, Color.GREEN);
        // A 20 dp square with a green border and a green shadow of 2.
        int tipWidthHeight = DisplayUtil.dip2px(context, 20);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(tipWidthHeight,
                tipWidthHeight);
        flVGroup.addView(adb, flp);
        return flVGroup;
    }

    private View createCreativeView(AdCreative c) {
        // The image view's id is the hash of the creative URL and is registered in imageViews
        // under that id, the same id passed to setImageBitmap or loadCreative. So an already
        // decoded bitmap is shown at once, and otherwise a load is started for that id. Video and
        // gif views get both the local path and the URL, and an unknown type yields a plain empty
        // View.
        View v = null;
        if ("img".equals(c.type)) {
            int id = c.url.hashCode();
            v = new ImageView(getContext());
            v.setId(id);
            ImageView iv = (ImageView) v;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(id, iv);
            if (c.bitmap != null) {
                setImageBitmap(id, c.bitmap);
            } else {
                loadCreative(id, c);
            }
        } else if ("video".equals(c.type)) {
            v = new CVideoView(getContext());
            ((CVideoView) v).setSource(c.path, c.url);
        } else if ("gif".equals(c.type)) {
            v = new GifView(getContext());
            ((GifView) v).setSource(c.path, c.url);
        } else {
            v = new View(getContext());
        }
        return v;
    }

    private ViewGroup.LayoutParams getCreativeLayoutParams(AdCreative c) {
        // Both dimensions always match the parent, and only the alignment rules change with the
        // position code.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // position codes: 1/2 left/right, 3/4 top/bottom, 5-8 corners, 9 centre. "0" and unknown
        // codes add no rules.
        if ("0".equals(c.position)) {
            // no alignment rules
        } else if ("1".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("5".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("6".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("2".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if ("7".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("8".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("4".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("3".equals(c.position)) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("9".equals(c.position)) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        return lp;
    }

    @Override
    protected AdCreative getCreative() {
        // Returns null when there is no offer or no creatives. diff starts at 0 but is overwritten
        // before any comparison, because the first creative is always taken.
        AdCreative validCrt = null;
        if (offer != null && offer.creatives != null && offer.creatives.size() > 0) {
            float diff = 0.0f;// 选择一个最佳宽高比创意展示
            for (AdCreative c : offer.creatives) {
                // The ratio is taken as a float, so 1200x628 gives about 1.9108 and a difference
                // of about 0.0008. The first creative is taken, and a later one replaces it only
                // with a strictly smaller difference, or when the one taken has no ratio (0x0).
                float diffNew = Math.abs((float) parseIntSafe(c.width) / parseIntSafe(c.height) - 1.91f);
                if (validCrt == null || diffNew < diff || Float.isNaN(diff)) {
                    diff = diffNew;
                    validCrt = c;
                }
            }
        }
        return validCrt;
    }

    private void fillPortraitLayout(LinearLayout ll, ViewGroup installButton) {
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        Point size = getViewSize();

        // vh is the height left under the creative box. On 1080x1920 it is 1920 - 565 = 1355,
        // which gives a top margin of 176, an icon of 243 px square, text rows lbHei of 135 and an
        // install button of 203 px square. Each value is a fraction of vh cut to an int.
        int vh = size.y - size.x * 100 / 191;
        ImageView iv = getIconImageView();
        int topMargin = (int) (vh * 0.13);
        // With no icon, the title's margin is measured from the top of the column.
        if (iv != null) {
            int ivWidth = (int) (vh * 0.18);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ivWidth, ivWidth);
            llp.setMargins(0, topMargin, 0, 0);
            ll.addView(iv, llp);
        }
        CenterTextView tv = new CenterTextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(Color.WHITE);
        // The title and the description share the row height lbHei and 35 dp side margins. The
        // description is limited to three lines, ending in an ellipsis.
        tv.setText(offer.title);
        tv.setGravity(Gravity.CENTER);
        int lbHei = (int) (vh * 0.1);
        LinearLayout.LayoutParams llpTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, lbHei);
        llpTv.setMargins((int) DisplayUtil.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP,
                35), (int) (vh * 0.09), (int) DisplayUtil.applyDimension(getContext(),
                TypedValue.COMPLEX_UNIT_DIP, 35), 0);
        ll.addView(tv, llpTv);

        CenterTextView tvDescription = new CenterTextView(getContext());
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvDescription.setTextColor(Color.WHITE);
        tvDescription.setText(offer.description);
        tvDescription.setMaxLines(3);
        tvDescription.setEllipsize(TextUtils.TruncateAt.END);
        tvDescription.setLineSpacing(6, 0.8f);
        tvDescription.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llpTvDescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lbHei);
        llpTvDescription.setMargins((int) DisplayUtil.applyDimension(getContext(),
                TypedValue.COMPLEX_UNIT_DIP, 35), (int) (vh * 0.05), (int) DisplayUtil.applyDimension(getContext(),
                TypedValue.COMPLEX_UNIT_DIP, 35), 0);
        ll.addView(tvDescription, llpTvDescription);

        if (installButton != null) {
            int ibSize = (int) (vh * 0.15);
            LinearLayout.LayoutParams llpIb = new LinearLayout.LayoutParams(ibSize, ibSize);
            // The gap above the button is one row height, lbHei.
            llpIb.setMargins(0, lbHei, 0, 0);
            ll.addView(installButton, llpIb);
        }
    }

    private void fillLandscapeLayout(RelativeLayout rel, ViewGroup installButton) {
        // A 5 dp padding above and below the row, and at the sides of the text column.
        int defaultPadding = (int) DisplayUtil.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 5);
        rel.setPadding(0, defaultPadding, 0, defaultPadding);

        ImageView iv = getIconImageView();
        if (iv != null) {
            // Ids 1 and 2 let the text column below be anchored with RIGHT_OF and LEFT_OF. The
            // icon's layout size is the max width and height that getIconImageView set from the
            // icon's declared size.
            iv.setId(1);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(iv.getMaxWidth(), iv.getMaxHeight());
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rel.addView(iv, rlp);
        }
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.LEFT);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(defaultPadding, 0, defaultPadding, 0);
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(Color.WHITE);
        // Landscape keeps the title to one line and the description to two, both ending in an
        // ellipsis.
        tv.setText(offer.title);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams llpTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.addView(tv, llpTv);

        TextView tvDescription = new TextView(getContext());
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvDescription.setTextColor(Color.WHITE);
        tvDescription.setText(offer.description);
        tvDescription.setMaxLines(2);
        tvDescription.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams llpTvDescription = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.addView(tvDescription, llpTvDescription);

        if (installButton != null) {
            installButton.setId(2);
            // The button is pinned to the right edge at full row height, with a 10 dp margin on
            // each side.
            RelativeLayout.LayoutParams rlpIb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlpIb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlpIb.addRule(RelativeLayout.CENTER_VERTICAL);
            int margin = DisplayUtil.dip2px(context, 10);
            rlpIb.setMargins(margin, margin, margin, margin);
            rel.addView(installButton, rlpIb);
        }
        // text column between the icon (id 1) and the install button (id 2)
        RelativeLayout.LayoutParams rlpLl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlpLl.addRule(RelativeLayout.RIGHT_OF, 1);
        rlpLl.addRule(RelativeLayout.LEFT_OF, 2);
        rel.addView(ll, rlpLl);
    }

    protected ImageView getIconImageView() {
        // The id is the hash of the icon object and is registered in imageViews like the creative.
        // The icon's declared height and width become the view's max size, and a bitmap already on
        // hand is shown directly, otherwise loadIcon starts loading it under that id. Returns null
        // when there is no offer or icon.
        if (offer != null && offer.icon != null) {
            int id = offer.icon.hashCode();
            ImageView iv = new ImageView(getContext());
            iv.setId(id);
            int maxHeight = parseIntSafe(offer.icon.height);
            int maxWidth = parseIntSafe(offer.icon.width);
            iv.setMaxHeight(maxHeight);
            iv.setMaxWidth(maxWidth);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(id, iv);
            if (offer.icon.bitmap != null) {
                iv.setImageBitmap(offer.icon.bitmap);
            } else {
                loadIcon(id, offer.icon);
            }
            return iv;
        }
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back-key releases return false without reaching super.onKeyUp. Every other key goes to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected boolean shouldLoop() {
        // Looping is switched off for this view.
        return false;
    }

    @Override
    protected void loopOffer(AdOffer offer) {
    }


    @Override
    public void showBitmap(String key, Bitmap image) {
        // Only keys containing "creative_" react, and other bitmaps such as the icon are ignored
        // here. The work is posted so the view changes run on the UI thread. The content layout
        // gets a fixed colour, and the resized and blurred copy of the image becomes the
        // background only when blur returns a non-null bitmap.
        if (key.contains("creative_")) {
            post(new Runnable() {

                @Override
                public void run() {
                    contentLayout.setBackgroundColor(Color.parseColor("#F23f4a56"));
                    Bitmap nb = BitmapUtil.blur(BitmapUtil.resize(context,
                            image));
                    if (nb != null) {
                        setBackgroundDrawable(new BitmapDrawable(nb));
                    }
                }
            });

        }
    }
}
