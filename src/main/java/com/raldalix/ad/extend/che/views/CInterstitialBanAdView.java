/*
 * Builds a screen-sized ad view by overriding the layout and widget hooks of CBaseAdview. The view
 * splits into a top image area, whose height is the view height minus 70dp, and a 70dp bar pinned
 * to the bottom. The bar holds an icon, a title, a two-line description and an arrow install
 * button. getImageLayoutView shows the single creative whose width/height ratio is nearest 1.91,
 * wrapped in a padded frame. The offer's closePosition code puts the close and ad-tip buttons in
 * corners, the back key is not consumed, and offers are not looped.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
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
import com.raldalix.ad.extend.che.views.custom.AdTipButton;
import com.raldalix.ad.extend.che.views.custom.ArrowButton;
import com.raldalix.ad.extend.che.views.custom.CloseButton;
import com.raldalix.util.DisplayUtil;

public class CInterstitialBanAdView extends CBaseAdview {

    /**
     * Same Context handed to super, kept for DisplayUtil dp conversions and for building child
     * widgets.
     */
    private Context context;

    public CInterstitialBanAdView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Point getViewSize() {
        // Width and height both come from the base class's screenSize, so every size below is a
        // share of the screen.
        return new Point(screenSize.x, screenSize.y);
    }

    @Override
    protected RelativeLayout.LayoutParams getWrapperLayoutParams() {
        Point adSize = getViewSize();
        int w = adSize.x;
        int h = adSize.y;
        return new RelativeLayout.LayoutParams(w, h);
    }

    @Override
    protected RelativeLayout.LayoutParams getImageLayoutParams() {
        // Both branches compute the same thing. Height is the view height minus the 70dp bar, and
        // width is scaled by the same factor so the image keeps the view's aspect ratio. Example:
        // on 1080x1920 px, with dip2px turning 70dp into 210 px, h = 1710 and w = 1080 * 1710 /
        // 1920 = 961 after integer division, centered and top-aligned.
        Point adSize = getViewSize();

        if (adSize.x > adSize.y) {
            int h = adSize.y - DisplayUtil.dip2px(context, 70);
            int w = adSize.x * h / adSize.y;
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(w, h);
            imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            return imageLayoutParams;
        } else {
            int h = adSize.y - DisplayUtil.dip2px(context, 70);
            int w = adSize.x * h / adSize.y;
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(w, h);
            imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            return imageLayoutParams;
        }
    }

    @Override
    protected AdOffer.AdCreative getCreative() {
        // Stays null when there is no offer or its creative list is null or empty.
        AdOffer.AdCreative creative = null;
        if (null != offer && offer.creatives != null && offer.creatives.size() > 0) {
            // pick the creative whose aspect ratio is closest to 1.91:1
            float bestDiff = 0;
            for (AdOffer.AdCreative c : offer.creatives) {
                float ratio = (float) parseIntSafe(c.width) / parseIntSafe(c.height);
                float diff = Math.abs(ratio - 1.91f);
                // The first creative always wins its round because creative is still null. Later
                // ones replace it only with a strictly smaller diff, so ties keep the earlier
                // creative, and a NaN best diff is replaced by the next one. Example: 1200x628
                // gives ratio 1.911 and diff about 0.001, beating 500x500 with diff 0.91.
                if (creative == null || diff < bestDiff || Float.isNaN(bestDiff)) {
                    bestDiff = diff;
                    creative = c;
                }
            }
        }
        return creative;
    }

    @Override
    protected ViewGroup getImageLayoutView() {
        FrameLayout container = new FrameLayout(getContext());
        // 25dp padding goes top and bottom only; x is 0dp converted, so the sides stay at 0.
        int p = DisplayUtil.dip2px(context, 25);
        int x = DisplayUtil.dip2px(context, 0);
        container.setPadding(x, p, x, p);
        if (null != offer && offer.creatives != null && offer.creatives.size() > 0) {
            // Only the creative chosen by getCreative is shown, placed by its position code, with
            // a view built for its type.
            AdOffer.AdCreative creative = getCreative();
            if (null != creative) {
                ViewGroup.LayoutParams lp = getCreativeLayoutParams(creative);
                View creativeView = createCreativeView(creative);
                if (null != creativeView) {
                    creativeView.setLayoutParams(lp);
                    container.addView(creativeView);
                }
            }
        }

        return container;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(int w, int h) {
        // w and h are ignored. Both branches are identical: the bar is the full view width and
        // 70dp tall, aligned to the bottom. It fills the strip left under the image, whose height
        // is the view height minus the same 70dp.
        Point adSize = getViewSize();

        if (adSize.x > adSize.y) {
            RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(adSize.x, DisplayUtil.dip2px(context, 70));
            barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            barLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            return barLayoutParams;
        } else {
            RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(adSize.x, DisplayUtil.dip2px(context, 70));
            barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            barLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            return barLayoutParams;
        }
    }

    @Override
    protected ViewGroup wrapInstallButton(ViewGroup installBtn) {
        // Without an offer no bar is built and null is returned.
        if (null != offer) {
            RelativeLayout rl = new RelativeLayout(context);
            rl.setBackgroundColor(Color.parseColor("#F23f4a56"));
            int p = DisplayUtil.dip2px(context, 8);
            Point size = getViewSize();
            // In landscape the side padding grows by the gap the narrower image leaves at each
            // side, so the bar content lines up with the image edges. Example: at 1920x1080 with
            // 70dp = 210 px and 8dp = 24 px, h = 870, w = 1920 * 870 / 1080 = 1546 and x = (1920 -
            // 1546) / 2 = 187, giving side padding 211.
            if (size.x > size.y) {
                int h = size.y - DisplayUtil.dip2px(context, 70);
                int w = size.x * h / size.y;
                int x = (size.x - w) / 2;
                int v = DisplayUtil.dip2px(context, 8);
                rl.setPadding(x + p, v, x + p, v);
            } else {
                rl.setPadding(p, p, p, p);
            }

            //icon
            ImageView iconImage = getIconImageView();
            if (null != iconImage) {
                iconImage.setScaleType(ImageView.ScaleType.FIT_START);
                // Fixed ids 1 and 2 let the info column be placed RIGHT_OF the icon and LEFT_OF
                // the install button. The icon stays keyed in imageViews by the hash id from
                // getIconImageView, even though its view id becomes 1 here.
                int iconLayoutId = 1;
                iconImage.setId(iconLayoutId);
                // getMaxHeight returns the icon height set in getIconImageView. The icon is that
                // tall and 2p narrower.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconImage.getMaxHeight() - p * 2, iconImage.getMaxHeight());
                iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rl.addView(iconImage, iconParams);
            }

            // Text column between icon and button: a bold 15sp title on one line and a 10sp
            // description of at most two lines, both ellipsized at the end.
            LinearLayout info = new LinearLayout(context);
            info.setOrientation(LinearLayout.VERTICAL);

            info.setGravity(Gravity.LEFT);
            info.setGravity(Gravity.CENTER_VERTICAL);
            info.setPadding(p, 0, p, 0);
            //title
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.getPaint().setFakeBoldText(true);
            title.setTextColor(Color.WHITE);
            title.setText(offer.title);
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.LEFT);

            info.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            //des
            TextView des = new TextView(getContext());
            des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            des.setTextColor(Color.WHITE);
            des.setText(offer.description);
            des.setMaxLines(2);
            des.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.LEFT);

            info.addView(des, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            if (null != installBtn) {
                int installId = 2;
                installBtn.setId(installId);
                // The install button spans the bar's full height at its own width, pinned to the
                // right edge.
                RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                installParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rl.addView(installBtn, installParams);
            }

            RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            infoParams.addRule(RelativeLayout.RIGHT_OF, 1);
            infoParams.addRule(RelativeLayout.LEFT_OF, 2);
            rl.addView(info, infoParams);

            return rl;
        } else {
            return null;
        }
    }

    @Override
    protected ViewGroup getInstallButton() {
        // A white arrow with no border and a grey shadow of 5, wrapped in a FrameLayout because
        // the hook returns a ViewGroup.
        ArrowButton installButton = new ArrowButton(context);
        installButton.setColor(Color.WHITE);
        installButton.setBorder(0, Color.BLACK);
        installButton.setShadow(5, Color.GRAY);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(installButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    protected RelativeLayout.LayoutParams getCloseLayoutParams() {
        // closePosition codes: "1" is left-top, "2" right-top, "3" left-bottom and "4"
        // right-bottom. "0" or any other non-empty value returns null. With no offer or an empty
        // code, the params carry no rules and the button stays at RelativeLayout's default
        // top-left.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (null != offer && !TextUtils.isEmpty(offer.closePosition)) {
            if ("0".equals(offer.closePosition)) {
                return null;
            } else if ("1".equals(offer.closePosition)) {
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if ("3".equals(offer.closePosition)) {
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if ("2".equals(offer.closePosition)) {
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if ("4".equals(offer.closePosition)) {
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                return null;
            }
        }
        return closeLayoutParams;

    }

    @Override
    protected ViewGroup getCloseButton() {
        // A grey close glyph with 10dp inner padding, sized to a 45dp square inside its frame.
        CloseButton closeButton = new CloseButton(context);
        closeButton.setColor(Color.GRAY);
        closeButton.setPadding(DisplayUtil.dip2px(context, 10));
        closeButton.setBorder(0, Color.WHITE);
        closeButton.setShadow(2, Color.WHITE);

        FrameLayout layout = new FrameLayout(context);
        int size = DisplayUtil.dip2px(context, 45);
        layout.addView(closeButton, new RelativeLayout.LayoutParams(size, size));
        return layout;

    }

    @Override
    protected RelativeLayout.LayoutParams getAdTipLayoutParams() {
        // The tip goes top-left only when the close button is top-right (code "2"), otherwise
        // top-right, so the two do not share a corner. With no offer or an empty code, no rule is
        // added.
        RelativeLayout.LayoutParams adTipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (null == offer || TextUtils.isEmpty(offer.closePosition)) {

        } else {
            if ("2".equals(offer.closePosition)) {
                adTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                adTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adTipLayoutParams.topMargin = 0;
            } else {
                adTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adTipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adTipLayoutParams.topMargin = 0;
            }
        }
        return adTipLayoutParams;
    }

    @Override
    protected ViewGroup getAdTipButton() {
        // A 20dp square tip with a green border and shadow of 2.
        AdTipButton tipButton = new AdTipButton(context);
        tipButton.setBorder(2, Color.GREEN);
        tipButton.setShadow(2, Color.GREEN);
        FrameLayout layout = new FrameLayout(context);
        int size = DisplayUtil.dip2px(context, 20);
        layout.addView(tipButton, new RelativeLayout.LayoutParams(size, size));
        return layout;
    }



    /**
     * The view id is the url's hash. The same id keys imageViews and is passed to setImageBitmap
     * or loadCreative so the bitmap reaches this view. "img" creatives need a non-null url, and
     * equal urls yield equal ids.
     */
    private View createCreativeView(AdOffer.AdCreative creative) {
        // The type string picks the view. "img" goes through the keyed ImageView path, "video" and
        // "gif" views get both path and url, and any other type, including null, yields an empty
        // View.
        View v = null;
        if ("img".equals(creative.type)) {
            int id = creative.url.hashCode();
            ImageView iv = new ImageView(getContext());
            iv.setId(id);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(id, iv);
            if (null != creative.bitmap) {
                setImageBitmap(id, creative.bitmap);
            } else {
                loadCreative(id, creative);
            }
            v = iv;
        } else if ("video".equals(creative.type)) {
            CVideoView videoView = new CVideoView(getContext());
            v = videoView;
            videoView.setSource(creative.path, creative.url);
        } else if ("gif".equals(creative.type)) {
            GifView gifView = new GifView(getContext());
            v = gifView;
            gifView.setSource(creative.path, creative.url);
        } else {
            v = new View(getContext());
        }
        return v;
    }


    private ViewGroup.LayoutParams getCreativeLayoutParams(AdOffer.AdCreative creative) {
        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Position codes: "1" left, "2" right, "3" top, "4" bottom, "5" left-top, "6" left-bottom,
        // "7" right-top, "8" right-bottom, "9" centered. "0" or anything else adds no rule,
        // leaving only MATCH_PARENT in both directions.
        if ("0".equals(creative.position)) {

        } else if ("1".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("5".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("6".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ilp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("2".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if ("7".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("8".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ilp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("4".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("3".equals(creative.position)) {
            ilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("9".equals(creative.position)) {
            ilp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        return ilp;
    }


    protected ImageView getIconImageView() {
        // Returns null when there is no offer or no icon. The icon object's hashCode becomes the
        // view id and the imageViews key that loadIcon is given, and a bitmap already on the icon
        // is set directly. The parsed height and width become max sizes, which wrapInstallButton
        // reads back for the icon's layout size.
        if (null != offer && null != offer.icon) {
            int id = offer.icon.hashCode();
            ImageView iv = new ImageView(getContext());
            iv.setId(id);
            int h = parseIntSafe(offer.icon.height);
            int w = parseIntSafe(offer.icon.width);
            iv.setMaxHeight(h);
            iv.setMaxWidth(w);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(id, iv);
            if (null != offer.icon.bitmap) {
                iv.setImageBitmap(offer.icon.bitmap);
            } else {
                loadIcon(id, offer.icon);
            }
            return iv;
        } else {
            return null;
        }
    }

    @Override
    public void showBitmap(String url, Bitmap bitmap) {
        // Ignores url and bitmap and only paints the base class's contentLayout white.
        contentLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void loopOffer(AdOffer offer) {

    }

    @Override
    protected boolean shouldLoop() {
        // With loopOffer empty and this returning false, one offer stays on screen.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back-key release returns false without reaching super, so this view does not handle
        // it. Every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
