package com.mintegral.msdk.video.module;

import com.mintegral.msdk.videocommon.dialog.DialogListener;

/**
 * Dialog listener that forwards the positive action with the stored string to the end card view.
 */
final class H5EndCardViewDialogCallback implements DialogListener {
    final String url;
    final MintegralH5EndCardView endCardView;

    H5EndCardViewDialogCallback(MintegralH5EndCardView endCardView, String url) {
        this.endCardView = endCardView;
        this.url = url;
    }

    @Override
    public final void onPositive() {
        // The positive choice hands the stored url to the end card view; the url may be null, as
        // the constructor accepts it without a check.
        MintegralH5EndCardView.access$3300(endCardView, url);
    }

    /**
     * A negative choice is deliberately ignored, leaving the end card view unchanged.
     */
    @Override
    public final void onNegative() {

    }
}
