/*
 * Shows a modal handwriting dialog built entirely in code: a drawing surface laid over a grey
 * placeholder label, a thin divider, and a button row with a rewrite button and a finish button.
 * The first overload hands the drawn bitmap straight to the caller. The other two first load an
 * image from a path, scale it to 720x540, and stamp the signature onto it, either near the
 * bottom-right corner or at a given position. One shared instance holds the dialog and the base
 * bitmap. The dialog is reused while it is non-null and is set back to null when finish succeeds
 * or when destorySignatureDialog runs, which also recycles the base bitmap and drops the instance.
 * The result always reaches the caller through SignatureListener when finish is clicked.
 */
package com.soltetra.anychat.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * SDK对外层的手写签名的代理类，提供手写签名的相关接口供外围调用
 *
 */
public class AnyChatSignature {

    /**
     * 静态的本类对象
     */
    private static volatile AnyChatSignature sInstance;

    /**
     * 签名弹出框
     */
    private AlertDialog mDialog;

    /**
     * 需要签名的文件位图
     */
    private Bitmap mBaseBitmap;

    /**
     * 构造方法
     */
    private AnyChatSignature() {

    }

    /**
     * 获取单例对象
     *
     * @return AnyChatSignature，返回该类的唯一对象
     */
    public static AnyChatSignature getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once an instance exists,
        // and the second test inside the lock stops two threads from both constructing one; the
        // volatile field makes the finished object visible to other threads.
        if (sInstance == null) {
            synchronized (AnyChatSignature.class) {
                if (sInstance == null)
                    sInstance = new AnyChatSignature();
            }
        }
        // Once destorySignatureDialog has cleared the field, the next call here builds a brand-new
        // instance with no dialog and no base bitmap.
        return sInstance;
    }

    /**
     * 弹出一个手写签名对话框，其将会产生签名的图像
     *
     * @param activity        enter your activity
     * @param signatureListener set listener state
     * @return AlertDialog，返回一个手写签名对话框
     */
    public AlertDialog showSignatureDialog(final Activity activity, final SignatureListener signatureListener) {

        // 判断，当对话框不存在时，进行弹出窗口
        if (mDialog == null) {

            // Screen metrics are read only while a new dialog is built, so the drawing area's size
            // is fixed at that moment and does not follow later rotations of the reused dialog.
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // 获取屏幕像素宽度、高度
            final int screenWidth = mDisplayMetrics.widthPixels;
            final int screenHeight = mDisplayMetrics.heightPixels;

            // The vertical root stacks three rows in order: the drawing frame, a 3px divider, then
            // the button row.
            LinearLayout rootView = new LinearLayout(activity);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER);

            // FrameLayout draws later children on top, so adding the label first and the signature
            // view second puts the touch surface over the placeholder text.
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setPadding(10, 10, 10, 10);
            final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(frameParams);
            rootView.addView(frameLayout);

            // The 50sp grey label sits underneath the drawing surface as a hint.
            final TextView tipView = new TextView(activity);
            tipView.setText("手写签名");
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            tipView.setTextColor(Color.parseColor("#aaaaaa"));
            tipView.setGravity(Gravity.CENTER);
            // 根据屏幕方向来还原初始配置时的参数
            LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Height is a quarter of the screen's current long side. Portrait 1080x1920 uses
            // heightPixels, giving 1920/4 = 480 px. Landscape 1920x1080 uses widthPixels, also 480
            // px. Any other orientation value falls back to heightPixels/4, and the width is
            // always MATCH_PARENT, copied from frameParams.
            Configuration cf = activity.getResources().getConfiguration();
            int ori = cf.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenWidth / 4;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenHeight / 4;
            } else {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenHeight / 4;
            }
            tipView.setLayoutParams(tipViewParams);
            frameLayout.addView(tipView);

            // The same params object is passed to the drawing view, so the label and the surface
            // above it always share one size.
            final SignatureView paintView = new SignatureView(activity);
            paintView.setLayoutParams(tipViewParams);
            frameLayout.addView(paintView);

            LinearLayout lineView = new LinearLayout(activity);
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A fixed 3px height draws the horizontal rule between the drawing area and the
            // buttons.
            lineViewParams.height = 3;
            lineView.setLayoutParams(lineViewParams);
            lineView.setBackgroundColor(Color.parseColor("#dddddd"));
            rootView.addView(lineView);

            LinearLayout bottomView = new LinearLayout(activity);
            LinearLayout.LayoutParams bottomViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottomView.setLayoutParams(bottomViewParams);
            rootView.addView(bottomView);

            // One weighted params object is shared by both buttons, so each takes an equal share
            // of the row's width on either side of the 3px vertical separator.
            LinearLayout.LayoutParams scoreTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scoreTextParam.weight = 1;
            final TextView cancel = new TextView(activity);
            cancel.setText("重写");
            cancel.setPadding(0, 30, 0, 30);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cancel.setTextColor(Color.parseColor("#333333"));
            cancel.setGravity(Gravity.CENTER);
            cancel.setLayoutParams(scoreTextParam);
            bottomView.addView(cancel);

            LinearLayout shortLineView = new LinearLayout(activity);
            LinearLayout.LayoutParams shortLineViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            shortLineViewParams.width = 3;
            shortLineView.setLayoutParams(shortLineViewParams);
            shortLineView.setBackgroundColor(Color.parseColor("#dddddd"));
            bottomView.addView(shortLineView);

            final TextView confirm = new TextView(activity);

            confirm.setText("完成");
            confirm.setPadding(0, 30, 0, 30);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            confirm.setTextColor(Color.parseColor("#333333"));
            confirm.setGravity(Gravity.CENTER);
            confirm.setLayoutParams(scoreTextParam);
            bottomView.addView(confirm);

            // Back-press and outside taps are both disabled, so the dialog closes only through a
            // successful finish, a later re-show, or destorySignatureDialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(rootView);
            mDialog = builder.create();
            mDialog.setInverseBackgroundForced(true);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            // The listener is invoked on the click, with the bitmap of the current drawing.
            confirm.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty path means nothing was drawn. The code shows a toast and returns,
                    // leaving the dialog open and the listener uncalled.
                    if (paintView.getPath().isEmpty()) {
                        Toast.makeText(activity, "请先签名，谢谢", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The listener runs before the dialog is dismissed, so it still sees the
                    // dialog as showing.
                    signatureListener.onSignatureDone(paintView.getBitmap());
                    mDialog.dismiss();
                    // Clearing the field makes the next call build a fresh dialog with a new,
                    // blank drawing view instead of reusing this one.
                    mDialog = null;
                }
            });

            // Rewrite only clears the drawing view; the dialog stays open and no callback fires.
            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintView.clear();
                }
            });
        }

        // When a dialog from an earlier call still exists, it is reused as it is rather than
        // rebuilt. If it is on screen, it is cancelled and then shown again.
        if (mDialog.isShowing()) // 如果当前已经弹出，则需要先关闭
            mDialog.cancel();
        mDialog.show();
        return mDialog;
    }

    /**
     * 弹出一个手写签名对话框，其将会把生成的签名图片合成到指定的图片当中
     *
     * @param activity        enter you mainActivity
     * @param imagePath       enter you imagePath
     * @param signatureListener set listener state
     * @return AlertDialog，返回一个手写签名对话框
     */
    public AlertDialog showSignatureDialog(final Activity activity, String imagePath,
                                           final SignatureListener signatureListener) {
        // 当文件存在时，此时通过文件路径获取图片
        File file = new File(imagePath);
        // If the file is missing or cannot be decoded, mBaseBitmap stays null.
        // Only a null value reaches the check below. The copy is made mutable in RGB_565, which
        // has no alpha channel.
        mBaseBitmap = null;
        // A missing file skips decoding. Decoding can still return null for unreadable data, which
        // the inner check handles.
        if (file.exists()) {
            Bitmap decoded = BitmapFactory.decodeFile(imagePath);
            if (decoded != null)
                mBaseBitmap = decoded.copy(Bitmap.Config.RGB_565, true);
        }

        // extractThumbnail scales and centre-crops to exactly 720x540, so every composite in this
        // class starts from a base of that size whatever the source's dimensions.
        mBaseBitmap = ThumbnailUtils.extractThumbnail(mBaseBitmap, 720, 540);
        // Without a base image, no dialog is created or shown; the caller receives null instead of
        // a dialog and must handle it.
        if (mBaseBitmap == null) {
            Toast.makeText(activity, "请传递签名文件", Toast.LENGTH_SHORT).show();
            return null;
        }

        // 判断，当对话框不存在时，新建并弹出窗口
        if (mDialog == null) {

            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // 获取屏幕像素宽度、高度
            final int screenWidth = mDisplayMetrics.widthPixels;
            final int screenHeight = mDisplayMetrics.heightPixels;

            LinearLayout rootView = new LinearLayout(activity);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER);

            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setPadding(10, 10, 10, 10);
            final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(frameParams);
            rootView.addView(frameLayout);

            final TextView tipView = new TextView(activity);
            tipView.setText("手写签名");
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            tipView.setTextColor(Color.parseColor("#aaaaaa"));
            tipView.setGravity(Gravity.CENTER);
            // 根据屏幕方向来还原初始配置时的参数
            LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            Configuration cf = activity.getResources().getConfiguration();
            int ori = cf.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                tipViewParams.width = frameParams.width;
                // Same quarter-of-the-long-side height as in the first overload, for example
                // 1920/4 = 480 px on a 1080x1920 screen.
                tipViewParams.height = screenWidth / 4;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenHeight / 4;
            } else {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenHeight / 4;
            }
            tipView.setLayoutParams(tipViewParams);
            frameLayout.addView(tipView);

            final SignatureView paintView = new SignatureView(activity);
            paintView.setLayoutParams(tipViewParams);
            frameLayout.addView(paintView);

            LinearLayout lineView = new LinearLayout(activity);
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lineViewParams.height = 3;
            lineView.setLayoutParams(lineViewParams);
            lineView.setBackgroundColor(Color.parseColor("#dddddd"));
            rootView.addView(lineView);

            LinearLayout bottomView = new LinearLayout(activity);
            LinearLayout.LayoutParams bottomViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottomView.setLayoutParams(bottomViewParams);
            rootView.addView(bottomView);

            LinearLayout.LayoutParams scoreTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scoreTextParam.weight = 1;
            final TextView cancel = new TextView(activity);
            cancel.setText("重写");
            cancel.setPadding(0, 30, 0, 30);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cancel.setTextColor(Color.parseColor("#333333"));
            cancel.setGravity(Gravity.CENTER);
            cancel.setLayoutParams(scoreTextParam);
            bottomView.addView(cancel);

            LinearLayout shortLineView = new LinearLayout(activity);
            LinearLayout.LayoutParams shortLineViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            shortLineViewParams.width = 3;
            shortLineView.setLayoutParams(shortLineViewParams);
            shortLineView.setBackgroundColor(Color.parseColor("#dddddd"));
            bottomView.addView(shortLineView);

            final TextView confirm = new TextView(activity);

            confirm.setText("完成");
            confirm.setPadding(0, 30, 0, 30);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            confirm.setTextColor(Color.parseColor("#333333"));
            confirm.setGravity(Gravity.CENTER);
            confirm.setLayoutParams(scoreTextParam);
            bottomView.addView(confirm);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(rootView);
            mDialog = builder.create();
            mDialog.setInverseBackgroundForced(true);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            // Here the finish handler composes the signature onto the loaded image before calling
            // the listener.
            confirm.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty-path check runs first, so an unsigned dialog never touches
                    // mBaseBitmap.
                    if (paintView.getPath().isEmpty()) {
                        Toast.makeText(activity, "请先签名，谢谢", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is dismissed and cleared before the composite is built, which is
                    // the reverse of the first overload's order.
                    mDialog.dismiss();
                    mDialog = null;
                    // mBaseBitmap is read at click time and drawn into in place, so the listener
                    // receives the very object this class still holds. A later
                    // destorySignatureDialog recycles that same bitmap.
                    signatureListener.onSignatureDone(createSignFile(mBaseBitmap, paintView.getBitmap()));
                }
            });

            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintView.clear();
                }
            });
        }

        // A dialog left from any earlier call is shown again here rather than replaced.
        if (mDialog.isShowing()) // 如果当前已经弹出，则需要先关闭
            mDialog.cancel();
        mDialog.show();
        return mDialog;
    }

    /**
     * 弹出一个手写签名对话框，其将会把生成的签名图片合成到指定图片的指定位置
     *
     * @param activity          enter you mainActivity
     * @param imagePath         enter you imagePath
     * @param positionX         签名图片放置的横坐标
     * @param positionY         签名图片放置的纵坐标
     * @param signatureListener set listener state
     * @return AlertDialog，返回一个手写签名对话框
     */
    public AlertDialog showSignatureDialog(final Activity activity, String imagePath, final int positionX,
                                           final int positionY, final SignatureListener signatureListener) {
        // 当文件存在时，此时通过文件路径获取图片
        File file = new File(imagePath);
        // Decoding and the mutable RGB_565 copy follow the same steps as in the second overload.
        if (file.exists()) {
            Bitmap decoded = BitmapFactory.decodeFile(imagePath);
            if (decoded != null)
                mBaseBitmap = decoded.copy(Bitmap.Config.RGB_565, true);
        }

        // The base image is cropped to 720x540 before any placement, so positionX and positionY
        // are measured in that 720x540 space, not in the source file's pixels.
        mBaseBitmap = ThumbnailUtils.extractThumbnail(mBaseBitmap, 720, 540);
        // A null base gives a toast and a null return, with no dialog built or shown.
        if (mBaseBitmap == null) {
            Toast.makeText(activity, "请传递签名文件", Toast.LENGTH_SHORT).show();
            return null;
        }

        // 判断，当对话框不存在时，新建并弹出窗口
        if (mDialog == null) {

            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // 获取屏幕像素宽度、高度
            final int screenWidth = mDisplayMetrics.widthPixels;
            final int screenHeight = mDisplayMetrics.heightPixels;

            LinearLayout rootView = new LinearLayout(activity);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER);

            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setPadding(10, 10, 10, 10);
            final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(frameParams);
            rootView.addView(frameLayout);

            final TextView tipView = new TextView(activity);
            tipView.setText("手写签名");
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            tipView.setTextColor(Color.parseColor("#aaaaaa"));
            tipView.setGravity(Gravity.CENTER);
            // 根据屏幕方向来还原初始配置时的参数
            LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            Configuration cf = activity.getResources().getConfiguration();
            int ori = cf.orientation;
            // Same orientation rule: landscape uses a quarter of the width, every other
            // orientation a quarter of the height.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenWidth / 4;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenHeight / 4;
            } else {
                tipViewParams.width = frameParams.width;
                tipViewParams.height = screenHeight / 4;
            }
            tipView.setLayoutParams(tipViewParams);
            frameLayout.addView(tipView);

            final SignatureView paintView = new SignatureView(activity);
            paintView.setLayoutParams(tipViewParams);
            frameLayout.addView(paintView);

            LinearLayout lineView = new LinearLayout(activity);
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lineViewParams.height = 3;
            lineView.setLayoutParams(lineViewParams);
            lineView.setBackgroundColor(Color.parseColor("#dddddd"));
            rootView.addView(lineView);

            LinearLayout bottomView = new LinearLayout(activity);
            LinearLayout.LayoutParams bottomViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottomView.setLayoutParams(bottomViewParams);
            rootView.addView(bottomView);

            LinearLayout.LayoutParams scoreTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scoreTextParam.weight = 1;
            final TextView cancel = new TextView(activity);
            cancel.setText("重写");
            cancel.setPadding(0, 30, 0, 30);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cancel.setTextColor(Color.parseColor("#333333"));
            cancel.setGravity(Gravity.CENTER);
            cancel.setLayoutParams(scoreTextParam);
            bottomView.addView(cancel);

            LinearLayout shortLineView = new LinearLayout(activity);
            LinearLayout.LayoutParams shortLineViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            shortLineViewParams.width = 3;
            shortLineView.setLayoutParams(shortLineViewParams);
            shortLineView.setBackgroundColor(Color.parseColor("#dddddd"));
            bottomView.addView(shortLineView);

            final TextView confirm = new TextView(activity);

            confirm.setText("完成");
            confirm.setPadding(0, 30, 0, 30);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            confirm.setTextColor(Color.parseColor("#333333"));
            confirm.setGravity(Gravity.CENTER);
            confirm.setLayoutParams(scoreTextParam);
            bottomView.addView(confirm);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(rootView);
            mDialog = builder.create();
            mDialog.setInverseBackgroundForced(true);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            // Finish uses the same empty-path guard, then composes at the caller's coordinates.
            confirm.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (paintView.getPath().isEmpty()) {
                        Toast.makeText(activity, "请先签名，谢谢", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mDialog.dismiss();
                    mDialog = null;
                    // The coordinates captured when the dialog was built are passed through;
                    // createSignFile moves any that are out of range to the bottom-right fallback.
                    signatureListener.onSignatureDone(createSignFile(positionX, positionY, mBaseBitmap, paintView.getBitmap()));
                }
            });

            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintView.clear();
                }
            });
        }

        if (mDialog.isShowing()) // 如果当前已经弹出，则需要先关闭
            mDialog.cancel();
        mDialog.show();
        return mDialog;
    }

    /**
     * 创建签名后的图片
     *
     * @param src  原始文件位图
     * @param sign 签名图片位图
     * @return Bitmap，经签名文件合成过的位图
     */
    private Bitmap createSignFile(Bitmap src, Bitmap sign) {
        // The composite is also compressed as JPEG at quality 60 into this in-memory stream. The
        // stream is closed in finally, and the method's result is src itself.
        ByteArrayOutputStream baos = null;
        try {

            baos = new ByteArrayOutputStream();

            // 获取合适的放置签名图片的位置
            int width = src.getWidth() - sign.getWidth() - 40;
            int heigth = src.getHeight() - sign.getHeight() - 40;

            // The Canvas wraps src, so drawing writes straight into the caller's bitmap; no new
            // bitmap is allocated for the result.
            Canvas rcanvas = new Canvas(src);
            rcanvas.drawBitmap(sign, width, heigth, null);
            // 压缩为JPEG
            src.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        } catch (Exception e) {
            // Any failure, such as a null bitmap, is only printed. The method then returns src as
            // it stands, which may be null.
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The returned object is the same instance that was passed in as src.
        return src;
    }

    /**
     * 创建签名后的图片
     * 位置超出范围时放到右下角
     */
    private Bitmap createSignFile(int positionX, int positionY, Bitmap src, Bitmap sign) {
        ByteArrayOutputStream baos = null;
        try {

            // The valid x range is 0 to src width minus sign width. With a 720x540 base and a
            // 400x200 signature, that range is 0..320: an x of 100 is kept, while 500 or -1
            // becomes 720-400-40 = 280.
            if (positionX < 0 || positionX > src.getWidth() - sign.getWidth())
                positionX = src.getWidth() - sign.getWidth() - 40;

            // Y is checked on its own against 0..(540-200) = 0..340, so 350 becomes 300 while an
            // in-range x is left alone. One axis can fall back while the other keeps the caller's
            // value.
            if (positionY < 0 || positionY > src.getHeight() - sign.getHeight())
                positionY = src.getHeight() - sign.getHeight() - 40;

            baos = new ByteArrayOutputStream();
            // As in the other overload, drawing goes straight into src's pixels at the chosen
            // position.
            Canvas rcanvas = new Canvas(src);
            rcanvas.drawBitmap(sign, positionX, positionY, null);
            // 压缩为JPEG
            src.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        } catch (Exception e) {
            // Exceptions are printed and src is returned either way.
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The caller receives the same src instance, now with the signature drawn on it.
        return src;
    }

    /**
     * 销毁手写签名对话框
     */
    public void destorySignatureDialog() {

        // 判断，当对话框存在时，销毁并置空
        if (mDialog != null) {
            // dismiss runs only while the dialog is visible; the reference is dropped in every
            // case, so the next show call builds a new dialog.
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
        }

        // 判断，当需要签名的位图不为空时，需要释放并置空
        if (mBaseBitmap != null) {
            // recycle frees the pixel memory. Any bitmap already handed to a listener by the
            // image-based overloads is this same object, so it can no longer be used afterwards.
            mBaseBitmap.recycle();
            mBaseBitmap = null;
        }

        // Dropping the singleton means the next getInstance creates a new object. Code that kept
        // the old reference still holds that object, with its dialog and bitmap fields already
        // cleared.
        sInstance = null;
    }

    /**
     * 提供手写签名的结果监听器
     */
    public interface SignatureListener {
        // 签名完成后的回调方法
        void onSignatureDone(Bitmap bitmap);
    }
}
