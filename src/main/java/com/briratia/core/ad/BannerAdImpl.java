/*
 * A banner built from one offer object. On the first getView it creates a TextView showing the
 * offer's title, sized from widthDp by heightDp converted to pixels, and returns that same view on
 * later calls. The view forwards clicks as onAdClicked and reports onAdShowed on its first attach
 * to a window only. clean drops the offer, listener and view, so isAdLoaded turns false and
 * getView returns null; the null checks on the listener keep a view the host still holds from
 * calling out after that.
 */
package com.briratia.core.ad;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratia.IAdListener;
import com.briratia.ads.BannerAd;

import org.json.JSONObject;

/**
 * A loaded banner offer, shown in a view of the banner's size; the view reports its first showing
 * and its clicks.
 */
public final class BannerAdImpl implements BannerAd {
    private final Context context;
    private final String placementId;
    private final int widthDp;
    private final int heightDp;
    /**
     * Non-null from construction until clean; isAdLoaded reports exactly this.
     */
    private JSONObject offer;
    private IAdListener listener;
    private TextView view;

    public BannerAdImpl(Context context, String placementId, JSONObject offer, IAdListener listener,
                        int widthDp, int heightDp) {
        this.context = context;
        this.placementId = placementId;
        this.offer = offer;
        this.listener = listener;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public void clean() {
        if (view != null) {
            // Removes the click handler from a view the host may still keep in its layout.
            view.setOnClickListener(null);
        }
        view = null;
        offer = null;
        listener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public View getView() {
        // After clean the offer is null, so no new view is made and null is returned.
        if (view == null && offer != null) {
            view = new TextView(context);
            view.setText(offer.optString("title"));
            view.setLayoutParams(new ViewGroup.LayoutParams(dp(widthDp), dp(heightDp)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself, so detaching and attaching again never reports
                    // a second showing.
                    v.removeOnAttachStateChangeListener(this);
                    if (listener != null) {
                        listener.onAdShowed();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    @Override
    public boolean isAdLoaded() {
        return offer != null;
    }

    private int dp(int value) {
        // Multiplies by the display density for DIP units and rounds: at density 2.0, 320 by 50 dp
        // gives 640 by 100 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
