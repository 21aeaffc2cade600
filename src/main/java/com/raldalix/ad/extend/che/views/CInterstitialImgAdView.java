/*
 * Builds a screen-sized, image-only ad on the CBaseAdview hooks: one creative fills the view and
 * there is no install bar. getCreative picks the creative whose width/height ratio is nearest the
 * screen's. getImageLayoutView wraps the matching image, video or gif view in an unpadded frame.
 * The offer's closePosition code puts the close and ad-tip buttons in corners, the back key is not
 * consumed, and offers are not looped.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldalix.ad.extend.che.data.AdOffer;
import com.raldalix.ad.extend.che.views.custom.AdTipButton;
import com.raldalix.ad.extend.che.views.custom.CloseButton;
import com.raldalix.util.DisplayUtil;

public class CInterstitialImgAdView extends CBaseAdview {

    private Context context;

    public CInterstitialImgAdView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Point getViewSize() {
        // Width and height come straight from the base class's screenSize.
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
        // The image area matches the whole wrapper, centered, with no strip reserved for a bar.
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return imageLayoutParams;
    }

    @Override
    protected AdOffer.AdCreative getCreative() {
        // Stays null when there is no offer or its creative list is null or empty.
        AdOffer.AdCreative creative = null;
        if (null != offer && offer.creatives != null && offer.creatives.size() > 0) {
            // pick the creative whose aspect ratio is closest to the screen's
            float bestDiff = 0;
            for (AdOffer.AdCreative c : offer.creatives) {
                float ratio = (float) parseIntSafe(c.width) / parseIntSafe(c.height);
                // The target is the screen's own ratio. Example: on 1080x1920 the target is
                // 0.5625, so a 720x1280 creative (diff 0) beats a 1200x628 one (ratio 1.911, diff
                // about 1.35).
                float diff = Math.abs(ratio - (float) screenSize.x / screenSize.y);
                // The first creative always wins its round. Later ones need a strictly smaller
                // diff, so ties keep the earlier one, and a NaN best diff is replaced by the next
                // creative.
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
        // Unlike the bar variant, the frame gets no padding, so the creative takes the full view.
        FrameLayout container = new FrameLayout(getContext());

        if (null != offer && offer.creatives != null && offer.creatives.size() > 0) {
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

    /**
     * This and the two install hooks below return null, so this view supplies no bottom bar, info
     * text or install button.
     */
    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(int w, int h) {
        return null;
    }

    @Override
    protected ViewGroup wrapInstallButton(ViewGroup installBtn) {
        return null;
    }

    @Override
    protected ViewGroup getInstallButton() {
        return null;
    }


    @Override
    protected RelativeLayout.LayoutParams getCloseLayoutParams() {
        // closePosition codes: "1" left-top, "2" right-top, "3" left-bottom, "4" right-bottom. "0"
        // or an unknown non-empty value returns null. With no offer or an empty code, no rule is
        // added and the button sits at the top-left default.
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
        // The tip takes top-left only when the close button is top-right ("2"), otherwise
        // top-right. With no offer or an empty code, it gets no rule.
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
        // A 20dp square tip with a green border and shadow of 2, in a FrameLayout so the hook can
        // return a ViewGroup.
        AdTipButton tipButton = new AdTipButton(context);
        tipButton.setBorder(2, Color.GREEN);
        tipButton.setShadow(2, Color.GREEN);
        FrameLayout layout = new FrameLayout(context);
        int size = DisplayUtil.dip2px(context, 20);
        layout.addView(tipButton, new RelativeLayout.LayoutParams(size, size));
        return layout;
    }


    private View createCreativeView(AdOffer.AdCreative creative) {
        View v = null;
        // An "img" creative's view id and imageViews key come from its url's hashCode. It needs a
        // non-null url, and the bitmap is set at once or requested through loadCreative. "video"
        // and "gif" views receive path and url, and any other type yields an empty View.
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
        // Same position codes as the bar variant: "1"-"4" pick one edge (left, right, bottom for
        // "4", top for "3"), "5"-"8" pick corners, and "9" centers. "0" or anything else adds no
        // rule.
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


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back-key release returns false without calling super, so this view does not handle it.
        // Every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void showBitmap(String url, Bitmap bitmap) {

    }

    @Override
    protected void loopOffer(AdOffer offer) {

    }

    @Override
    protected boolean shouldLoop() {
        // With loopOffer empty and this returning false, a single offer stays shown.
        return false;
    }
}
