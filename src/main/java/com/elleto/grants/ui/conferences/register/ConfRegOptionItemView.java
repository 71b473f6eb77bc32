/*
 * A selectable registration-option card built on ConstraintLayout: the constructor sets up the
 * background tint, inflates the title, cost, check mark and attendee stepper, and hides the check
 * and the stepper. Callers set the title, price and count, then call setChecked and
 * setAttendeeViewsVisible, which both go through updateVisibility. Being checked also adds
 * state_checked to the drawable state, so tints and animators keyed on it update. Stepper taps
 * report +1 or -1 to the listener.
 */
package com.elleto.grants.ui.conferences.register;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import app.ui.util.SpannedTextUtils;

import com.elleto.android.R;

/**
 * Элемент с выбором варианта регистрации
 */
public class ConfRegOptionItemView extends ConstraintLayout {


    public interface OnAttendeeStepperClickListener {

        /**
         * @param delta положительная единица, если нужно увеличить число участников, и
         *              отрицательная, если уменьшить
         */
        void onStepperClick(int delta);
    }

    /**
     * Added to the drawable state by onCreateDrawableState while the card is checked, so state
     * lists keyed on android:state_checked react to selection.
     */
    public static final int[] STATE_CHECKED_SET = new int[] { android.R.attr.state_checked };

    public final TextView titleView;
    public final TextView costView;
    public final TextView attendeeCountView;
    public final View checkView;
    /**
     * The count text and both stepper buttons, always shown or hidden as one group.
     */
    public final View[] attendeeViews;
    public int backgroundTint;
    public boolean checked;
    public boolean attendeeViewsVisible;
    public OnAttendeeStepperClickListener attendeeStepperClickListener;


    public ConfRegOptionItemView(Context context) {
        this(context, null);
    }

    public ConfRegOptionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfRegOptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // From Lollipop on, the tint comes from the colorBackgroundCard theme attribute and a
        // state list animator is loaded, except in the layout editor. Older versions instead wrap
        // the existing background and tint it with the conf_reg_option_background color state
        // list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundTint(SpannedTextUtils.resolveAttrData(getContext(), R.attr.colorBackgroundCard));
            if (!isInEditMode()) {
                setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(),
                        R.xml.conf_reg_option_state_animator));
             }
        } else {
            Drawable background = getBackground();
            setBackground(null);
            background = DrawableCompat.wrap(background);
            DrawableCompat.setTintList(background, AppCompatResources.getColorStateList(getContext(), R.color.conf_reg_option_background));
            setBackground(background);
        }
        inflate(getContext(), R.layout.conf_reg_option_item, this);
        titleView = findViewById(R.id.conf_reg_option_title);
        costView = findViewById(R.id.conf_reg_option_cost);
        attendeeCountView = findViewById(R.id.conf_reg_option_attendee_count);
        checkView = findViewById(R.id.conf_reg_option_check);
        View attendeeInc = findViewById(R.id.conf_reg_option_attendee_inc);
        View attendeeDec = findViewById(R.id.conf_reg_option_attendee_dec);
        attendeeViews = new View[] { attendeeCountView, attendeeInc, attendeeDec };
        // This view keeps no count of its own, so the number shown comes only from
        // setAttendeeCount. Stepper taps made before a listener is set are ignored.
        attendeeInc.setOnClickListener(v -> {
            if (attendeeStepperClickListener != null) {
                attendeeStepperClickListener.onStepperClick(1);
            }
        });
        attendeeDec.setOnClickListener(v -> {
            if (attendeeStepperClickListener != null) {
                attendeeStepperClickListener.onStepperClick(-1);
            }
        });

        checkView.setVisibility(GONE);
        for (View view : attendeeViews) {
            view.setVisibility(GONE);
        }
    }

    public final void updateVisibility() {
        // The stepper needs both flags. Unchecked hides everything; checked shows the mark, and
        // the stepper appears only when attendeeViewsVisible is also true.
        checkView.setVisibility(checked ? VISIBLE : GONE);
        for (View view : attendeeViews) {
            view.setVisibility((checked && attendeeViewsVisible) ? VISIBLE : GONE);
        }
    }

    public void setTitle(@StringRes int titleRes, Object... args) {
        // With no format arguments the resource text is used as is. A call that passes no varargs
        // still passes an empty array, so the length test covers that case.
        if (args == null || args.length == 0) {
            titleView.setText(titleRes);
        } else {
            titleView.setText(getContext().getString(titleRes, args));
        }
    }

    public int getBackgroundTint() {
        return backgroundTint;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sample data for the layout editor only. The first child of the parent previews a checked
        // live option with the stepper, and any other child an unchecked webinar option; both show
        // three attendees.
        if (isInEditMode()) {
            boolean isFirstItem = getParent() instanceof ViewGroup
                && ((ViewGroup) getParent()).getChildAt(0) == this;
            if (isFirstItem) {
                setTitle(R.string.conf_reg_option_live, "New York");
                setPrice(2150);
                setChecked(true);
                setAttendeeViewsVisible(true);
            } else {
                setTitle(R.string.conf_reg_option_webinar);
                setPrice(1750);
                setChecked(false);
            }
            setAttendeeCount(3);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (checked) {
            // Reserves room for the extra state, then merges state_checked into the array returned
            // by the parent.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + STATE_CHECKED_SET.length);
            return mergeDrawableStates(drawableState, STATE_CHECKED_SET);
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    public void setAttendeeCount(int count) {
        attendeeCountView.setText(getResources()
            .getQuantityString(R.plurals.conf_reg_attendee_count, count, count));
    }

    public void setAttendeeViewsVisible(boolean attendeeViewsVisible) {
        this.attendeeViewsVisible = attendeeViewsVisible;
        updateVisibility();
    }

    public void setBackgroundTint(int backgroundTint) {
        // Re-applies the tint only when the color changes. Because the field starts at 0, passing
        // 0 before any other color has no effect.
        if (this.backgroundTint != backgroundTint) {
            this.backgroundTint = backgroundTint;
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(backgroundTint));
        }
    }

    public void setChecked(boolean checked) {
        // refreshDrawableState runs only on a real change, but visibility is updated on every
        // call, so even a first setChecked(false) sets the check mark and stepper visibility.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
        updateVisibility();
    }

    public void setOnAttendeeStepperClickListener(OnAttendeeStepperClickListener attendeeStepperClickListener) {
        this.attendeeStepperClickListener = attendeeStepperClickListener;
    }

    public void setPrice(double cost) {
        costView.setText(getContext().getString(R.string.conf_reg_price_per_person, cost));
    }
}
