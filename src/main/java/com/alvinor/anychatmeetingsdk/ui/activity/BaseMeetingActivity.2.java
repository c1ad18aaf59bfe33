package com.alvinor.anychatmeetingsdk.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.DrawMode;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.HashMap;

public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener ,AnyChatSessionKeepEvent, DoodleView.FlipListener {
    /**
     * These six swatch fields and the eight pen fields below are matched by reference in the click
     * listeners. Each must be bound to the exact view that carries the matching listener.
     */
    private ImageView whiteBgImage;
    private ImageView blackBgImage;
    private ImageView orangeBgImage;
    private ImageView redBgImage;
    private ImageView yellowBgImage;
    private ImageView greenBgImage;
    private ImageView paintLarge;
    private ImageView paintMiddle;
    private ImageView paintSmall;
    private ImageView paintFree;
    private ImageView paintRect;
    private ImageView paintCircle;
    private ImageView paintArrow;
    private ImageView paintLine;

    View.OnClickListener bgColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The lookup uses the view's id. Every swatch this listener is attached to therefore
            // needs an entry in colorMap. Without one, null is passed as the colour.
            String colorHex = colorMap.get(v.getId());
            // The board colour is applied before the highlights are updated, and it happens for
            // any tapped view, including one that matches no branch below.
            whiteBoardManager.setWhiteBoardBgColor(colorHex);
            // The branches below compare view references, not ids, so each field must point to the
            // same view that carries this listener. Each branch redraws all six swatches, so only
            // the tapped one shows its _select drawable. A view that matches no field still
            // changes the colour but leaves the highlights as they were.
            if(v == redBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape_select));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == orangeBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape_select));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == yellowBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape_select));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == greenBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape_select));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == blackBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape_select));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == whiteBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape_select));
            }
        }
    };

    /**
     * One listener serves two independent groups, pen width and draw mode. A width button resets
     * only the three width buttons, and a mode button resets only the five mode buttons. This lets
     * one width and one mode stay selected at the same time.
     */
    View.OnClickListener paintAndShapeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == paintLarge){
                // Widths step from large to small as 8, 4, 1. The three width branches must keep
                // these values in the same order as their icons.
                whiteBoardManager.setWhiteBoardPenWidth(8);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            }else if(v == paintMiddle){
                whiteBoardManager.setWhiteBoardPenWidth(4);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            }else if(v == paintSmall){
                whiteBoardManager.setWhiteBoardPenWidth(1);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_selected);
            }else if(v == paintFree){
                // Each mode branch pairs one DrawMode with its own _selected icon. When adding a
                // mode, also add a no_selected reset for it to every other branch, or two icons
                // can appear selected.
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.FREE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintRect){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.RECT);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintCircle){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.CIRCLE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintArrow){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.ARROW);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintLine){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.LINE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_selected);
            }

        }
    };

    /**
     * Returning true on every path consumes all editor actions, not only send. The IME's default
     * handling for other actions, such as moving focus, never runs for fields using this listener.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener(){

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_SEND triggers sending. Other action ids, including done and go, are
            // swallowed with no effect.
            if(actionId == EditorInfo.IME_ACTION_SEND){
                sendMessage();
            }
            return true;
        }
    };

    /**
     * All three listeners dereference this without a null check. It must be assigned before any
     * swatch or pen button can be tapped.
     */
    public WhiteBoardManager whiteBoardManager;
    /**
     * Keys are view ids and values are the colour strings handed unchanged to
     * setWhiteBoardBgColor. The map starts empty, so it must be filled before the colour swatches
     * are used.
     */
    private HashMap<Integer,String> colorMap = new HashMap<>();
    private long mToastTime = 0;

}
