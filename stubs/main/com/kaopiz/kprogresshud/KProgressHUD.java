// Replacement for the KProgressHUD library, which no reachable registry serves: the members that
// YoutubeListActivity calls, handed on to android.app.ProgressDialog.
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final ProgressDialog dialog;
    private int backgroundColor;
    private float dimAmount;

    private KProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        dialog.setTitle(label);
        return this;
    }

    /**
     * The details text becomes the ProgressDialog message, which the tests read back; the real HUD
     * draws it below its label in its own view.
     */
    public KProgressHUD setDetailsLabel(String details) {
        dialog.setMessage(details);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** ProgressDialog's spinner has no speed to set. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
