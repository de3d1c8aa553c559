/*
 * Popup of reading settings, shown below an action menu item. It holds a read-mode radio group,
 * three mutually exclusive color-scheme toggles, and an auto-brightness check box with a
 * brightness seek bar. Changes are applied at once to the render view or the screen, and
 * brightness is saved through NetworkUtils. Saved brightness ranges from 25 to 255 in magnitude
 * and is negative when automatic brightness is on.
 */
package com.nordabex.android.reader.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.nordabex.android.app.RenderView;
import com.nordabex.android.studentphone.R;

public class ViewPopup extends ActionBarPopup {

	private ToggleButton normalButton;
	private ToggleButton sepiaButton;
	private ToggleButton nightButton;

	public ViewPopup(Activity activity, RenderView renderView) {
		super(activity, renderView);

		// Initialize visual components
		View contentView = LayoutInflater.from(activity).inflate(R.layout.aliwx_audio_flipper_to, null);
		setContentView(contentView);

		RadioGroup paginatingOptions = (RadioGroup) contentView
				.findViewById(R.dimen.grid_img_height);
		// The initial choice comes from the render view; in the listener, one option id turns read
		// mode off and any other id turns it on.
		paginatingOptions
				.check(renderView.isReadMode() ? R.dimen.header_height : R.dimen.grid_img_width);
		paginatingOptions
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup arg0, int position) {
						if (position == R.dimen.grid_img_width) {
							ViewPopup.this.renderView.setReadMode(false);
						} else {
							ViewPopup.this.renderView.setReadMode(true);
						}
					}
				});

		normalButton = (ToggleButton) contentView
				.findViewById(R.dimen.header_img_height);
		sepiaButton = (ToggleButton) contentView
				.findViewById(R.dimen.header_img_width);
		nightButton = (ToggleButton) contentView
				.findViewById(R.dimen.img_height);

		// The toggles are set before their listeners are attached, so this initial setChecked
		// changes no color scheme.
		updateToggleButtons();

		normalButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the button being turned on acts. updateToggleButtons then re-reads
						// the saved background color, unchecks the other two, whose listeners
						// ignore false, and makes the selected one unclickable so it cannot be
						// switched off.
						if (isChecked) {
							ViewPopup.this.renderView.setColorScheme(Color.WHITE, Color.BLACK);
							updateToggleButtons();
						}
					}
				});
		sepiaButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ViewPopup.this.renderView.setColorScheme(Color.rgb(233, 216, 186), Color.rgb(90, 65, 41));
							updateToggleButtons();
						}
					}
				});
		nightButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ViewPopup.this.renderView.setColorScheme(Color.BLACK, Color.LTGRAY);
							updateToggleButtons();
						}
					}
				});

		// Brightness options
		final CheckBox autoBrightnessBox = (CheckBox) contentView
				.findViewById(R.dimen.img_width);
		final SeekBar brightnessSeekBar=(SeekBar) contentView
				.findViewById(R.dimen.login_btn_margin_top);
		
		autoBrightnessBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						brightnessSeekBar.setEnabled(!isChecked);
						// Progress 0..230 plus 25 gives brightness 25..255. Automatic is stored
						// negated, so progress 100 gives 125, or -125 when the box is checked, and
						// the manual level survives in the magnitude.
						int brightness = brightnessSeekBar.getProgress() + 25;
						if (isChecked) {
							// Store auto brightness in negative number
							brightness = 0 - brightness;
						}
						NetworkUtils.saveBrightnessSetting(ViewPopup.this.activity, brightness);
						UiUtils.setScreenBrightness(ViewPopup.this.activity, brightness);
					}
				});

		// Initialize brightness
		int brightness = NetworkUtils.getBrightnessSetting(activity);
		brightnessSeekBar.setMax(230);
		// The progress is set before the seek bar listener exists, so it causes no brightness
		// change. Checking the box below does run its listener, which saves and applies the same
		// negative value again.
		brightnessSeekBar.setProgress(Math.abs(brightness) - 25);
		// Check if the brightness contains negative sign
		if (brightness < 0) {
			autoBrightnessBox.setChecked(true);
			brightnessSeekBar.setEnabled(false);
		}
		
		brightnessSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean userInitiated) {
						// Each move applies brightness at once, but it is saved only when the drag
						// ends.
						UiUtils.setScreenBrightness(activity, progress + 25);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						// Unchecking runs the box listener, which saves a positive value; the
						// stored setting is then re-read, made positive, saved and applied.
						autoBrightnessBox.setChecked(false);
						int brightness = NetworkUtils.getBrightnessSetting(activity);
						brightness = Math.abs(brightness);
						NetworkUtils.saveBrightnessSetting(activity, brightness);
						UiUtils.setScreenBrightness(activity, brightness);
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
						int brightness = seekBar.getProgress() + 25;
						NetworkUtils.saveBrightnessSetting(activity, brightness);
					}
				});

		// A disabled seek bar receives no touches, so a press inside its screen bounds while auto
		// is on turns auto off and enables the bar. The event's coordinates are relative to the
		// popup, so the popup's screen origin is added before the bounds test. Returns false so
		// the touch continues as usual.
		setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (!brightnessSeekBar.isEnabled()
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					int[] popupLocation = new int[2];
					view.getLocationOnScreen(popupLocation);

					int[] seekBarLocation = new int[2];
					brightnessSeekBar.getLocationOnScreen(seekBarLocation);

					float x = event.getX() + popupLocation[0];
					float y = event.getY() + popupLocation[1];
					boolean pointInSeekBar = new RectF(seekBarLocation[0],
							seekBarLocation[1], seekBarLocation[0]
									+ brightnessSeekBar.getWidth(),
							seekBarLocation[1] + brightnessSeekBar.getHeight())
							.contains(x, y);
					if (pointInSeekBar) {
						autoBrightnessBox.setChecked(false);
						brightnessSeekBar.setEnabled(true);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Any saved color other than white or the sepia tone is treated as night.
	 */
	private void updateToggleButtons() {
		final int color = NetworkUtils.getBackgroundColor(activity);
		if (color == Color.WHITE) {
			normalButton.setChecked(true);
			normalButton.setClickable(false);
			sepiaButton.setChecked(false);
			sepiaButton.setClickable(true);
			nightButton.setChecked(false);
			nightButton.setClickable(true);
		} else if (color == Color.rgb(233, 216, 186)) {
			normalButton.setChecked(false);
			normalButton.setClickable(true);
			sepiaButton.setChecked(true);
			sepiaButton.setClickable(false);
			nightButton.setChecked(false);
			nightButton.setClickable(true);
		} else {
			normalButton.setChecked(false);
			normalButton.setClickable(true);
			sepiaButton.setChecked(false);
			sepiaButton.setClickable(true);
			nightButton.setChecked(true);
			nightButton.setClickable(false);
		}
	}

	/**
	 * -2 is WRAP_CONTENT for both sides. The popup's left edge is aligned with the menu item's
	 * left edge on screen.
	 */
	public void show(final ActionMenuHelper menuHelper,
			final int viewMenuItemIndex) {
		setHeight(-2);
		setWidth(-2);

		View viewMenuItem = menuHelper.getItemView(viewMenuItemIndex);
		int[] location = new int[2];
		viewMenuItem.getLocationOnScreen(location);
		showAtLocation(renderView, Gravity.TOP | Gravity.LEFT, location[0],
				getTopPosition());
	}

	/**
	 * After 500 ms, or no delay, the popup is moved back under the menu item; -1 for width and
	 * height keeps the current size.
	 */
	public void updateLayout(final ActionMenuHelper menuHelper,
			final int viewMenuItemIndex, boolean delay) {
		renderView.postDelayed(new Runnable() {
			public void run() {
				View viewMenuItem = menuHelper.getItemView(viewMenuItemIndex);
				int[] location = new int[2];
				viewMenuItem.getLocationOnScreen(location);
				update(location[0], getTopPosition(), -1, -1);
			}
		}, delay ? 500 : 0);
	}

}
