/*
 * A ConstraintLayout that paints card shadows for its children. Each constructor builds the shadow
 * decoration. dispatchDraw then draws the plain shadows and the directional shadows onto the
 * canvas before the children are drawn, so the shadows sit underneath the cards.
 */
package com.elleto.grants.ui.hub;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ViewUtils;
import widget.shadow.ChildShadowDecoration;

public class CardsContainer extends ConstraintLayout {

    public ChildShadowDecoration decorator;

    public CardsContainer(Context context) {
        super(context);
        initDecorator(context);
    }

    public CardsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDecorator(context);
    }

    public CardsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDecorator(context);
    }

    /**
     * Declared final, so the constructors that call it can never run an override in a subclass.
     */
    public final void initDecorator(Context context) {
        decorator = ViewUtils.createCardShadowDecoration(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (decorator != null) {
            decorator.drawShadows(canvas, this);
            decorator.drawDirectionalShadows(canvas, this);
        }

        // Runs after the shadows, so the children paint over them.
        super.dispatchDraw(canvas);
    }
}
