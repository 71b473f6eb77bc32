/*
 * Builds a dialog with one or two buttons from an inflated layout and sends button touches to a
 * Callback as action 0 for OK or 1 for cancel. The static helpers build ready-made dialogs for
 * plain messages, a login prompt and a clear-cache confirmation, each from a fragment's or
 * context's Context. The static maxShownCode is shared across all calls; the Resource helpers skip
 * errors whose id is not above it. Each helper builds the dialog, turns cancelable on after
 * construction and then shows it.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.callback.Callback;
import app.data.entity.Resource;

import com.elleto.android.R;
import com.elleto.grants.customviews.GrantsTextView;
import com.elleto.grants.ui.login.LoginActivity;

//
// The class implements a dialog window for messages and for
// confirmation of some user action.
//

public class ConfirmDialog extends Dialog implements View.OnTouchListener
{
    /**
     * Gets this dialog and the action byte from onTouch.
     */
    public Callback listener;
    public TextView okButton;
    public TextView cancelButton;

    /**
     * Highest Resource id shown so far, starting at 0, so an id must be above 0 the first time.
     * After id 3 is shown, a later id 2 or 3 is skipped.
     */
    static public int maxShownCode;

    public interface OnConfirmListener
    {
        /** Method called after user confirmation for some action */
        void onConfirmed();
    }

    /**
     * Shows a message with a single OK button.
     * */
    public static void show(Context context, String msg)
    {
        if (context != null) {
            // Byte 1 selects the single-button layout; a null confirm listener makes the OK touch
            // only dismiss.
            Dialog dialog = new ConfirmDialog(context, msg, (byte) 1, new DialogActionListener(null));
            // Overrides the setCancelable(false) made in setupViews, so back press can close the
            // dialog.
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    public static void showWithCallback(Context context, String msg, OnConfirmListener listener)
    {
        if (context != null) {
            // The listener runs when the single OK button is touched, after the dialog is
            // dismissed.
            Dialog dialog = new ConfirmDialog(context, msg, (byte) 1, new DialogActionListener(listener));
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * A null context from the fragment makes show do nothing.
     */
    public static void showMessage(Fragment f, String msg)
    {
        show(f.getContext(), msg);
    }

    public static void showMessageRes(Fragment f, @StringRes int msgId)
    {
        // If f.getContext() returns null, nothing is shown.
        Context ctx = f.getContext();
        if (ctx != null) {
            show(ctx, ctx.getString(msgId));
        }
    }

    public static void showMessageIfValid(Fragment f, Resource v)
    {
        // Needs a non-null fragment, a non-null f.getContext(), an id on v and an id above maxShownCode; v
        // must not be null.
        if (f != null && f.getContext() != null && v.hasId() && v.id > maxShownCode) {
            // Recorded before showing, so a repeat of the same id is ignored.
            maxShownCode = v.id;
            show(f.getContext(), v.getErrorMessage());
        }
    }

    public static void showIfNewer(Fragment f, Resource v)
    {
        // Checks neither hasId nor nulls; v and f must be non-null. maxShownCode advances even
        // when showLoginPrompt then finds no context and shows nothing.
        if (v.id > maxShownCode) {
            maxShownCode = v.id;
            showLoginPrompt(f, v.getErrorMessage());
        }
    }

    public static void showLoggedInError(Fragment f)
    {
        Context ctx = f.getContext();
        if (ctx != null) {
            // Nothing is shown when the fragment has no context.
            showLoginPrompt(f, ctx.getString(R.string.functionality_logged_in_error));
        }
    }

    public static void showLoginPrompt(Fragment f, String msg)
    {
        Context ctx = f.getContext();
        if (ctx == null) return;

        final Fragment page=f;
        // Action 0 (the login button) opens the login screen; action 1 only dismisses.
        Callback listener = new Callback() {
            @Override
            public void handle(ConfirmDialog dialog, byte action) {
                dialog.dismiss();

                // page.getContext() is read again at tap time rather than reusing ctx.
                if (action == 0 && page.getContext()!=null) {
                    // The result comes back to the page fragment with request code 1000.
                    Intent intent = LoginActivity.createLoginIntent(page.getContext(), true);
                    // request code of the login screen
                    page.startActivityForResult(intent, 1000);
                }
            }
        };

        // Byte 2 selects the two-button layout with the login and cancel labels.
        Dialog dialog = new ConfirmDialog(ctx, msg, (byte)2,
                ctx.getString(R.string.login_txt), ctx.getString(R.string.cancel_txt), listener);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void showClearCacheConfirm(Fragment f, OnConfirmListener confirmListener)
    {
        Context ctx = f.getContext();
        if (ctx == null) return;

        Dialog dialog = new ConfirmDialog(ctx, ctx.getString(R.string.settings_clear_cache_message), (byte)2,
                ctx.getString(R.string.settings_clear_cache_action), ctx.getString(R.string.cancel_txt),
                new Callback() {
                    @Override
                    public void handle(ConfirmDialog dialog, byte action) {
                        dialog.dismiss();

                        // confirmListener may be null; cancel only dismisses.
                        if (action == 0 && confirmListener != null) {
                            confirmListener.onConfirmed();
                        }
                    }
                });
        dialog.setCancelable(true);
        dialog.show();
    }

    public ConfirmDialog(Context context, String msg, byte nmButtons, Callback listener)
    {
        super(context, R.style.DialogTheme);
        // The listener is assigned after setupViews, but no touch can reach onTouch before the
        // dialog is shown.
        setupViews(context, nmButtons, msg, null, null);
        this.listener = listener;
    }

    public ConfirmDialog(Context context, String msg, byte nmButtons, String okLabel, String cancelLabel,
                         Callback listener)
    {
        super(context, R.style.DialogTheme);
        setupViews(context, nmButtons, msg, okLabel, cancelLabel);
        this.listener = listener;
    }

    /**
     * Final, so a subclass cannot override this method that both constructors call.
     */
    public final void setupViews(Context context, byte nmButtons, String msg, String okLabel, String cancelLabel)
    {
        View layout = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (nmButtons)
        {
            case 1:
                layout = inflater.inflate(R.layout.alert_dialog_single_button, null);
                // An empty or null message keeps the layout's own text; okButton and cancelButton
                // stay null for one button.
                if (!TextUtils.isEmpty(msg))
                    ((GrantsTextView) layout.findViewById(R.id.alert_message)).setText(msg);
                layout.findViewById(R.id.alert_ok).setOnTouchListener(this);
                break;

            case 2:
                layout = inflater.inflate(R.layout.alert_dialog_double_button, null);
                ((GrantsTextView) layout.findViewById(R.id.alert_message)).setText(msg);
                okButton = (TextView) layout.findViewById(R.id.alert_ok);
                okButton.setOnTouchListener(this);

                cancelButton = (TextView) layout.findViewById(R.id.alert_cancel);
                cancelButton.setOnTouchListener(this);

                // Both labels must be non-empty; if either is empty, both buttons keep the
                // layout's text.
                if (!TextUtils.isEmpty(okLabel) && !TextUtils.isEmpty(cancelLabel)) {
                    okButton.setText(okLabel);
                    cancelButton.setText(cancelLabel);
                }
                break;
        }

        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // Default is not cancelable; the static helpers switch it on after construction.
        setCancelable(false);
        // Replaces the themed window background so only the inflated layout draws.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // Any touch event on a button, not only a finished tap, dispatches to the listener.
        switch (v.getId()) {
            case R.id.alert_ok:
                listener.handle(this, (byte) 0);
                break;

            case R.id.alert_cancel:
                listener.handle(this, (byte) 1);
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
