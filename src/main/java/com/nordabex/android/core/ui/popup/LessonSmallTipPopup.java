/*
 * Defines a popup that inflates the small lesson tip layout at wrap-content width and height and
 * switches on the base class's reshow flag.
 */
package com.nordabex.android.core.ui.popup;

import android.content.Context;
import android.view.ViewGroup;

import com.nordabex.android.core.ui.widget.PopupBase;

import lib.LibResources;

public class LessonSmallTipPopup extends PopupBase {

    public LessonSmallTipPopup(Context context) {
        super(context, LibResources.layout.popup_tip_lesson_small,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setReshow(true);
    }
}
