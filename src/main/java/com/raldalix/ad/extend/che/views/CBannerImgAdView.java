/*
 * Builds an image banner: one creative from the offer fills a strip as wide as the screen's
 * shorter side and 50 dp tall, with a small ad-tip badge in its top-right corner. The base class
 * calls getImageLayoutView, which uses getCreative to pick the creative whose width-to-height
 * ratio is nearest the strip's. createCreativeView then turns that creative into an image, video
 * or GIF view. The install, wrapper and close hooks return null, so no install row or close button
 * is added. Looping is always on, and each tick passes the offer to the auto-loop listener.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldalix.ad.extend.che.data.AdOffer;
import com.raldalix.ad.extend.che.views.custom.AdTipButton;
import com.raldalix.util.DisplayUtil;

public class CBannerImgAdView extends CBaseAdview {
    private Context context;

    public CBannerImgAdView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Point getViewSize() {
        return new Point(screenSize.x, screenSize.y);
    }

    @Override
    protected RelativeLayout.LayoutParams getWrapperLayoutParams() {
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
        // The image area fills the content layout, whose size comes from getWrapperLayoutParams.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected AdOffer.AdCreative getCreative() {
        AdOffer.AdCreative creative = null;
        if (null != offer && null != offer.creatives && offer.creatives.size() > 0) {
            // The target ratio is the shorter screen side over the banner height. For example, if
            // 50 dp comes to 150 px on a 1080-wide screen, the target is 7.2. A 320x50 creative
            // then scores 0.8 and a 300x250 creative scores 6.0, so 320x50 is chosen.
            Point sc = getViewSize();
            int width = sc.x;
            int shorterSide = sc.y;
            if (width < shorterSide) {
                shorterSide = width;
            }
            int bannerHeight = DisplayUtil.dip2px(context, 50);
            float bestRate = 0f;
            // pick the creative whose aspect ratio is closest to the banner's
            for (AdOffer.AdCreative t : offer.creatives) {
                // A missing or unparsable size becomes -1, which gives a negative ratio and
                // usually a large difference.
                int mw = parseIntSafe(t.width);
                int mh = parseIntSafe(t.height);
                float rate = Math.abs((float) mw / mh - (float) shorterSide / bannerHeight);
                // The first creative is always taken. After that, only a strictly smaller
                // difference wins, so ties keep the earlier creative. A NaN best, such as from a
                // 0x0 size, is replaced by the next creative.
                if ((creative == null) || (rate < bestRate) || Float.isNaN(bestRate)) {
                    bestRate = rate;
                    creative = t;
                }
            }
        }
        return creative;
    }

    @Override
    protected ViewGroup wrapInstallButton(ViewGroup installBtn) {
        // There is no install row, so the base adds nothing for it.
        return null;
    }
    @Override
    protected ViewGroup getInstallButton() {
        return null;
    }

    @Override
    protected ViewGroup getAdTipButton() {
        // The badge is 50x50 raw pixels (not dp) inside a FrameLayout, with a 2 px green border
        // and shadow.
        AdTipButton adTipButton = new AdTipButton(context);
        adTipButton.setBorder(2,Color.GREEN);
        adTipButton.setShadow(2,Color.GREEN);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(adTipButton,new LayoutParams(50,50));
        return frameLayout;
    }

    @Override
    protected RelativeLayout.LayoutParams getAdTipLayoutParams() {
        // Pinned top-right. It is added after the image, so it is drawn on top of it.
        RelativeLayout.LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        rlp.addRule(ALIGN_PARENT_TOP);
        return rlp;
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
    protected void loopOffer(AdOffer offer) {
        // Runs on each loop tick, so setIAutoLoopListener must be called before the view is
        // attached.
        autoLoopListener.onAutoLoop(offer);
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams(int imageWidth, int imageHeight) {
        // These params go only to the wrapped install row, and that row is always null here, so
        // null is fine.
        return null;
    }

    @Override
    protected ViewGroup getImageLayoutView() {
        // An empty frame is still returned when there are no creatives. The base then gives it id
        // 111 and adds it anyway.
        FrameLayout layout = new FrameLayout(getContext());
        if (offer != null && offer.creatives != null && offer.creatives.size() > 0) {
            AdOffer.AdCreative creative = getCreative();
            if (creative != null) {
                View view = createCreativeView(creative);
                if (view != null) {
                    layout.addView(view);
                }
            }
        }
        return layout;
    }

    @Override
    protected boolean shouldLoop() {
        // True, so the base starts its 20-second loop whenever the view is attached.
        return true;
    }

    @Override
    public void showBitmap(String tag, Bitmap bp) {

    }

    private View createCreativeView(AdOffer.AdCreative creative) {
        View view = null;
        // Dispatches on creative.type. An unknown type yields a blank View, so the frame still
        // gets a child.
        if (CBaseAdview.TYPE_IMG.equals(creative.type)) {
            // The id is the hash of the creative's key. It is registered in imageViews so an
            // asynchronously loaded bitmap can be routed back to this view.
            int id = creative.key.hashCode();
            view = new ImageView(getContext());
            view.setId(id);
            ImageView imgView = (ImageView) view;
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.put(id, imgView);
            if (creative.bitmap != null) {
                // Goes through setImageBitmap, which also switches the scale type to FIT_XY.
                setImageBitmap(id, creative.bitmap);
            } else {
                // There is no bitmap yet, so the load is delegated through the base to the image
                // load listener along with this id.
                loadCreative(id, creative);
            }
        } else if (CBaseAdview.TYPE_VIDEO.equals(creative.type)) {
            // The video view gets the creative's local path and its URL.
            view = new CVideoView(getContext());
            ((CVideoView) view).setSource(creative.path, creative.url);
        } else if (CBaseAdview.TYPE_GIF.equals(creative.type)) {
            view = new GifView(getContext());
            ((GifView) view).setSource(creative.path, creative.url);
        } else {
            view = new View(getContext());
        }
        return view;
    }
}
