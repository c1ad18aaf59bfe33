/*
 * Lets the user pick a whiteboard pen color and a whiteboard background color from two rows of six
 * round swatches each. A tap on a swatch looks up the color string stored for that view's id in
 * colorMap, passes it to the WhiteBoardManager, then repaints all six swatches of that row so that
 * only the tapped one shows its "_select" drawable. The pen row and the background row use
 * separate listeners and separate view fields, so each row keeps its own highlight apart from the
 * other. Both listeners read whiteBoardManager, colorMap and the swatch fields, so all of these
 * must be set before any swatch can be tapped, or the click throws a NullPointerException.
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
 * Besides the whiteboard swatch handling shown here, the class declares itself as a general click
 * listener, an AnyChat link-close and session-keep event receiver, and a flip listener for the
 * doodle view. Instances can therefore be registered directly with each of those sources.
 */
public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    //选择笔颜色
    private ImageView redImage;
    /**
     * colorClickListener compares the six pen swatches by reference. Each field must hold the same
     * ImageView instance the listener was attached to. Another instance with the same id would
     * still change the pen color but would leave the highlight untouched.
     */
    private ImageView orangeImage;
    private ImageView yellowImage;
    private ImageView greenImage;
    private ImageView blackImage;
    private ImageView whiteImage;

    //白板管理类
    private WhiteBoardManager whiteBoardManager;

    /**
     * Starts empty here and maps a swatch view's id to the color string passed to the whiteboard.
     * One map serves both rows, so it needs an entry for the id of every swatch in each row. For
     * an id with no entry, get returns null, and that null is what the WhiteBoardManager setter
     * receives.
     */
    private HashMap<Integer, String> colorMap = new HashMap<>();

    //布置选取颜色高亮显示控件
    private ImageView redBgImage;
    /**
     * The background swatches mirror the pen swatches and reuse the same circle drawables. They
     * are kept in separate fields, so picking a background never clears the pen highlight, and the
     * reverse also holds.
     */
    private ImageView orangeBgImage;
    private ImageView yellowBgImage;
    private ImageView greenBgImage;
    private ImageView blackBgImage;
    private ImageView whiteBgImage;

    /**
     * Handles taps on the pen-color swatches. It must be attached only to the six pen ImageViews
     * for the highlight branches to match.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The color is applied before the highlight is redrawn, whichever branch below
            // matches. A view that is none of the six still sets the pen color, from whatever
            // colorMap holds for its id, but changes no highlight.
            whiteBoardManager.setWhiteBoardPenColor(colorMap.get(v.getId()));

            // Each branch sets all six backgrounds, not only the old and new selection, so no
            // record of the previous choice is needed. For example, tapping yellowImage gives it
            // yellow_circle_shape_select and resets red, orange, green, black and white to their
            // plain shapes. Each tap loads six drawables through ContextCompat.getDrawable with
            // this activity as context. Adding a seventh color means a new line in every branch
            // plus a new branch.
            if (v == redImage) {
                redImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape_select));
                orangeImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == orangeImage) {
                // The orange branch resets red first. Line order inside a branch does not matter,
                // since each line only sets one view's background.
                redImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape_select));
                yellowImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == yellowImage) {
                redImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape_select));
                greenImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == greenImage) {
                redImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape_select));
                blackImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == blackImage) {
                redImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape_select));
                whiteImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == whiteImage) {
                redImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape_select));
            }
        }
    };

    /**
     * Uses the same scheme as colorClickListener, but for the background row, and it calls the
     * whiteboard's background-color setter instead of the pen setter.
     */
    View.OnClickListener bgColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the same colorMap as the pen listener, so a background swatch only needs its
            // own view id mapped. The listener a swatch is given decides which row it belongs to,
            // not anything stored in the map.
            whiteBoardManager.setWhiteBoardBgColor(colorMap.get(v.getId()));

            // After a matching tap, exactly one of the six background swatches is highlighted. For
            // example, tapping blackBgImage sets black_circle_shape_select on it and plain shapes
            // on the other five, and the pen row stays as it was.
            if (v == redBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape_select));
                orangeBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == orangeBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape_select));
                yellowBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == yellowBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape_select));
                greenBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == greenBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape_select));
                blackBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == blackBgImage) {
                redBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape_select));
                whiteBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == whiteBgImage) {
                // White is the last case checked. A view that falls past this branch leaves all
                // six background highlights as they were, although the background color call above
                // has already run with its colorMap value.
                redBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_circle_shape_select));
            }
        }
    };
}
