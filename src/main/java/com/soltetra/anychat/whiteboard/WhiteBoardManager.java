/*
 * A lazily created singleton forwards whiteboard calls to one DoodleView. initWithWhiteBoardConfig
 * takes that view from the config and opens its render view. Every method after it, except
 * closeWhiteBoard, calls the stored view with no null check, so init must run first.
 * closeWhiteBoard tears the pair down so that a later session starts from a new manager. The view
 * reference is the manager's only instance state.
 */
package com.soltetra.anychat.whiteboard;

import android.graphics.Bitmap;
import android.util.Log;

import com.soltetra.anychat.whiteboard.bean.AnyChatWhiteBoardConfig;
import com.soltetra.anychat.whiteboard.bean.UpLoadCompletionData;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInfo;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInitDataBean;
import com.soltetra.anychat.whiteboard.utils.InteractionMode;

public class WhiteBoardManager {

    /**
     * Set only by initWithWhiteBoardConfig and cleared only by closeWhiteBoard; until the first
     * and after the second, every forwarding method meets a null view.
     */
    private DoodleView doodleView;     //白板
    private static WhiteBoardManager mWhiteBoardManager;

    /**
     * Synchronized so that two threads making the first call still end up with one manager; once
     * closeWhiteBoard has nulled the field, the next call builds a new manager that has no view
     * yet.
     */
    public static synchronized WhiteBoardManager getInstance(){
        if (null == mWhiteBoardManager) {
            mWhiteBoardManager = new WhiteBoardManager();
        }
        return mWhiteBoardManager;
    }

    /**
     * The view comes from the config rather than from a separate argument, so the config must
     * carry one; the listener is passed to the view unchanged.
     */
    public void initWithWhiteBoardConfig(AnyChatWhiteBoardConfig anyChatWhiteBoardConfig, DoodleView.InitListener initListener) {
        this.doodleView = anyChatWhiteBoardConfig.getDoodleView();
        doodleView.openWhiteBoardRenderViewOnSuperView(anyChatWhiteBoardConfig, initListener);
    }

    public void ReconnectionAnyChatDetachableService(WhiteBoardInitDataBean whiteBoardInitDataBean) {
        doodleView.ReconnectionAnyChatDetachableService(whiteBoardInitDataBean);
    }

    public void fetchHistoryWhiteBoardData() {
        doodleView.fetchHistoryWhiteBoardData();
    }



    /**
     * 上传文档
     * @param filePath
     * @param uploadListener
     */
    public void uploadWhiteBoardDocumentWithFilePath(String filePath, DoodleView.UploadListener uploadListener) {
        doodleView.uploadWhiteBoardDocumentWithFilePath(filePath, uploadListener);
    }


    public void createWhiteBoardWithName(String whiteBoardName,int bgColor,UpLoadCompletionData upLoadCompletionData) {
        doodleView.CreateWhiteBoard(whiteBoardName,bgColor,upLoadCompletionData);
    }

    public WhiteBoardInfo fetchWhiteBoardInfo(String whiteBoardId) {
     return  doodleView.GetWhiteBoardInfo(whiteBoardId);
    }

    /**
     * Order: the view is closed first, then the static instance and the view field are dropped; a
     * caller still holding this object keeps a manager whose view stays null until init runs
     * again.
     */
    public void closeWhiteBoard() {
        Log.e("白板","closeWhiteBoard:===");
        if (doodleView != null) {
            doodleView.closeWhiteBoard();
        }
        if (null != mWhiteBoardManager) {
            mWhiteBoardManager = null;
        }

        if (null != doodleView ) {
            doodleView = null;
        }
    }




    /**
     * 删除白板
     * @param whiteBoardId
     */
    public void deleteWhiteBoard(String whiteBoardId) {
        doodleView.deleteWhiteBoard(whiteBoardId);
    }


    public void switchWhiteBoard(String whiteBoardId) {
        doodleView.switchWhiteBoard(whiteBoardId);
    }



    public void goLastPage() {
        doodleView.whiteBoardLastPage();
    }

    public void goNextPage() {
        doodleView.whiteBoardNextPage();
    }

    public void goToPage(int currentPage) {
        doodleView.whiteBoardSkippingPage(currentPage);
    }

    public void undoLastDraw() {
        doodleView.undoLastDraw();
    }

    public void clearWhiteBoard() {
        doodleView.clearWhiteBoard();
    }

    public Bitmap fetchSnapshotOnce() {
        return doodleView.getWhiteBoardBitmap();
    }

    public void setWhiteBoardBgColor(String bgColor) {
        doodleView.setWhiteBoardBgColor(bgColor);
    }

    public void setWhiteBoardBgImage(UpLoadCompletionData upLoadCompletionData) {
        doodleView.setWhiteBoardBgPic(upLoadCompletionData);
    }

    /**
     * Passes null to the same call that sets a background image, so removal depends on how
     * setWhiteBoardBgPic treats a null upload result.
     */
    public void closeWhiteBoardBgImage() {
        doodleView.setWhiteBoardBgPic(null);
    }

    public void setWhiteBoardPenColor(String penColor) {
        doodleView.setWhiteBoardPenColor(penColor);
    }

    public void setWhiteBoardPenWidth(int mPenWidth) {
        doodleView.setWhiteBoardLineWidth(mPenWidth);
    }

    public void setWhiteBoardPenMode(int eraserMode) {
        doodleView.setWhiteBoardDrawMode(eraserMode);
    }

    public void setWhiteBoardMode(int whiteBoardMode) {
        // interactionMode sets the view's creator flag to true and watchingMode to false; any
        // other value leaves the flag as it was.
        if (whiteBoardMode == InteractionMode.interactionMode) {
            doodleView.setCreator(true);
        } else if (whiteBoardMode == InteractionMode.watchingMode) {
            doodleView.setCreator(false);
        }
    }

    /**
     * 设置白板信息的隐藏与显示
     * @param isHidden   true 隐藏 false 显示
     */
    public void setWhiteBoardInfoHidden(boolean isHidden) {
        doodleView.setHidden(isHidden);
    }

    public void openHistoryWhiteBoardRenderViewOnSuperView() {
        doodleView.openHistoryWhiteBoardRenderViewOnSuperView();
    }

    public void onResumeWhiteBoard() {
        doodleView.onResume();
    }

    public void setWhiteBoardPaintOffset(float offsetX,float offsetY){
        doodleView.setPaintOffset(offsetX,offsetY);
    }

    public void fetchSnapShotIfUpdateWithHandle(DoodleView.Handle handle) {
        doodleView.setHandle(handle);
    }
    /**
     * Only clears the view's flag; the handle given to fetchSnapShotIfUpdateWithHandle stays set
     * on the view.
     */
    public void stopFetchSnapShotIfUpdate() {
        doodleView.setIsHandle(false);
    }


    public void switchHistoryWhiteBoard(String whiteboardId,int pageIndex) {
        doodleView.switchHistoryWhiteBoard(whiteboardId,pageIndex);
    }

    public void saveHistoryMsg(boolean isSaveHistory) {
        doodleView.saveHistoryMsg(isSaveHistory);
    }

}
