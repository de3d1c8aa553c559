/*
 * Wires up a bar already in the activity's layout at construction and keeps no reference to it.
 */
package com.nordabex.android.core.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nordabex.android.core.ui.widget.MediaPlayerController;
import com.nordabex.android.studentphone.R;

/**
 * The title bar of a player screen (R.id.player_title_bar): the title, and a back button that
 * closes the screen. It shows and hides with the player's controls. A lesson's recording would
 * also bring its lesson and menu; a plain address has none (-1001, null).
 */
public class PlayerTitleBar {

    public PlayerTitleBar(final Activity activity, MediaPlayerController controller, String title, boolean showMenu,
            int lessonId, Object menuListener) {
        // The activity must already have set its content view, or the bar is not found.
        View bar = activity.findViewById(R.id.player_title_bar);
        ((TextView) bar.findViewById(R.id.player_title)).setText(title);
        bar.findViewById(R.id.player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Hands the bar to the controller, so it hides and shows together with the controls.
        controller.addToggledView(bar);
    }
}
