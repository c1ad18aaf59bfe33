/*
 * Handles two rows of six color swatches for a shared whiteboard: one row picks the pen color, the
 * other the board background. A click on a swatch looks up that view's id in colorMap and passes
 * the resulting string to whiteBoardManager. It then repaints the row so the clicked swatch gets
 * its _select drawable and the other five get their plain drawable. The two rows share colorMap
 * and the drawable resources but keep their own ImageView fields, so a pen choice never changes
 * the background row's highlight, and the reverse. whiteBoardManager and all twelve swatch fields
 * must be assigned before the first click reaches either listener.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.HashMap;

/**
 * Whiteboard pen color and background color pickers: each swatch click sends its color
 * to the board manager and updates the swatch backgrounds so the selected one is highlighted.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
	/**
	 * Pen-color swatches, compared by reference in colorClickListener. A swatch is only
	 * highlighted if the clicked view is the very instance held here, so these fields must point
	 * to the views that carry the listener.
	 */
	private ImageView redImage;
	private ImageView orangeImage;
	private ImageView yellowImage;
	private ImageView greenImage;
	private ImageView blackImage;
	private ImageView whiteImage;
	/**
	 * Background-color swatches, handled by bgColorClickListener like the pen row but with their
	 * own highlight state. That state lives only in each view's background drawable; no field
	 * records the current choice.
	 */
	private ImageView redBgImage;
	private ImageView orangeBgImage;
	private ImageView yellowBgImage;
	private ImageView greenBgImage;
	private ImageView blackBgImage;
	private ImageView whiteBgImage;
	/**
	 * Receives every color change from both listeners. If it is still null, the first swatch click
	 * throws NullPointerException before any background is updated.
	 */
	private WhiteBoardManager whiteBoardManager;

	// 从色块控件id到颜色字符串的关系表
	private HashMap<Integer, String> colorMap = new HashMap<>();

	/**
	 * Pen-color handler. A red click, for example, sends colorMap's entry for redImage's id, then
	 * gives redImage red_circle_shape_select and the other five swatches their plain shapes.
	 */
	View.OnClickListener colorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs before the identity checks, so a click from a view that is none of the six
			// still sets the pen color but leaves every swatch unchanged. An id with no colorMap
			// entry yields null, which is passed on as is.
			whiteBoardManager.setWhiteBoardPenColor(colorMap.get(v.getId()));
			// Each branch resets all six swatches rather than only the previously selected one, so
			// nothing needs to remember the last choice. After any matched click, exactly one
			// swatch in the row shows a _select drawable.
			if (v == redImage) {
				redImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape_select));
				orangeImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == orangeImage) {
				redImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape_select));
				yellowImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == yellowImage) {
				// Same six calls as the other branches; only the yellow swatch takes the _select
				// variant.
				redImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape_select));
				greenImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == greenImage) {
				redImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape_select));
				blackImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == blackImage) {
				redImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape_select));
				whiteImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == whiteImage) {
				// White is checked last. If two fields ever referred to the same view, the earlier
				// branch would win, so the order only matters when the six fields are not distinct
				// views.
				redImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape_select));
			}
		}
	};

	/**
	 * Background-color handler, mirroring colorClickListener on the Bg swatch row. It uses the
	 * same drawable resources, so the two rows look alike and differ only in which manager method
	 * receives the color.
	 */
	View.OnClickListener bgColorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Uses the same colorMap as the pen handler, so a background swatch needs its own id
			// entry there. With no entry, null reaches setWhiteBoardBgColor.
			whiteBoardManager.setWhiteBoardBgColor(colorMap.get(v.getId()));
			// Each branch repaints all six Bg swatches. Clicking the green background swatch, for
			// instance, ends with only greenBgImage on green_circle_shape_select.
			if (v == redBgImage) {
				redBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape_select));
				orangeBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == orangeBgImage) {
				redBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape_select));
				yellowBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == yellowBgImage) {
				redBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape_select));
				greenBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == greenBgImage) {
				// Selecting green here leaves greenImage in the pen row untouched, since only the
				// Bg fields are reassigned.
				redBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape_select));
				blackBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				whiteBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == blackBgImage) {
				redBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape_select));
				whiteBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape));
			} else if (v == whiteBgImage) {
				redBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.red_circle_shape));
				orangeBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.orange_circle_shape));
				yellowBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.yellow_circle_shape));
				greenBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.green_circle_shape));
				blackBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.black_circle_shape));
				// A click on the already selected swatch still resends its color and reloads the
				// same six drawables; repeated selections are not skipped.
				whiteBgImage.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_circle_shape_select));
			}
		}
	};
}
