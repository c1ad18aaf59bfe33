/*
 * Drives a stream recording through the AnyChat core SDK. startRecord turns an AnyChatRecordOpt
 * into SDK options, a JSON parameter string and a summed flag word; completeRecord stops the same
 * recording with the same string and flags; OnAnyChatRecordEvent reports the finished file to the
 * AnyChatRecordEvent listener. The JSON object szUserStr and the computed flags are shared state:
 * startRecord creates and fills them, completeRecord reuses them and refuses to run while
 * szUserStr is null, and the completion event clears szUserStr. Calls therefore go startRecord,
 * completeRecord, then the event. Segment tagging runs alongside through the AnyChatRecordTag
 * singleton, started in startRecord and collected in the event.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.recordtag.AnyChatRecordTag;
import com.soltetra.anychat.record.recordtag.StartRecordTagOpt;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class AnyChatRecord {

    private AnyChatCoreSDK anyChatCoreSDK;
    private com.soltetra.anychat.record.AnyChatRecordOpt recordOpt;
    private com.soltetra.anychat.record.AnyChatRecordEvent recordEvent;
    /**
     * Layout flag word computed in startRecord and added unchanged into the flag sum again by
     * completeRecord, so both calls describe the same recording.
     */
    private int flags;
    /**
     * Taken from recordOpt only when it supplies one; once set, it is kept across later
     * startRecord calls even if recordOpt stops supplying a layout.
     */
    private AnyChatRecordLayoutOpt anyChatRecordLayoutOPt;
    /**
     * Times formatted as yyyy-MM-dd HH:mm:ss, set only when the start or stop call returns 0, and
     * copied into the completion payload.
     */
    private String startTime;
    private String endTime;
    /**
     * Parameter object sent as a JSON string to StreamRecordCtrlEx; it lives from startRecord
     * until the completion event sets it to null, and keys put by an earlier startRecord stay
     * unless overwritten.
     */
    private JSONObject szUserStr;


    /**
     * With this constructor recordOpt stays null, so startRecord returns 100701.
     */
    public AnyChatRecord(){

    }

    public AnyChatRecord(com.soltetra.anychat.record.AnyChatRecordOpt recordOpt, com.soltetra.anychat.record.AnyChatRecordEvent recordEvent) {
        this.recordOpt = recordOpt;
        this.recordEvent = recordEvent;
    }

    /**
     * 开始录制
     *
     * @return
     * @throws JSONException
     */
    public int startRecord() throws JSONException {
        // 100701 is returned before any SDK option is touched or szUserStr is created.
        if (recordOpt == null) {
            AnyChatJournal.error("录制失败参数错误");
            return 100701;
        }
        if (szUserStr == null) {
            szUserStr = new JSONObject();
        }
        if (recordOpt.getEncryptionKey() != null && !"".equals(recordOpt.getEncryptionKey().trim())) {
            szUserStr.put("enckey", recordOpt.getEncryptionKey().trim());
        }
        szUserStr.put("statusnotify", recordOpt.getStatusnotify());
        szUserStr.put("tagfilename", recordOpt.getTagFilename());
        // SDK-wide options are set before the record call, keyed by literal option ids; the file
        // type and clip mode values are shifted down by 1 and 2 before being passed.
        AnyChatCoreSDK.SetSDKOptionString(12, recordOpt.getLocalFilePath());
        AnyChatCoreSDK.SetSDKOptionInt(140, recordOpt.getFileType().type - 1);
        AnyChatCoreSDK.SetSDKOptionString(73, "1");
        AnyChatCoreSDK.SetSDKOptionInt(144, recordOpt.getRecordClipMode().clipMode - 2);
        // Resolution is sent only when both height and width are non-zero; a zero in either leaves
        // both unset here.
        if (recordOpt != null && recordOpt.getHeigh() != 0 && recordOpt.getWidth() != 0) {
            AnyChatCoreSDK.SetSDKOptionInt(142, recordOpt.getHeigh());
            AnyChatCoreSDK.SetSDKOptionInt(141, recordOpt.getWidth());
        }
        anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        if (recordOpt.getFileName() != null) {
            szUserStr.put("filename", recordOpt.getFileName());
        }
        if (recordOpt.getCategory() != null && !"".equals(recordOpt.getCategory())) {
            szUserStr.put("category", recordOpt.getCategory());
        }
        // Both watermark builders run; each result is attached only when its key field is
        // non-empty, so an empty imagepath drops the picture watermark and an empty text drops the
        // overlay.
        JSONObject picJsonObject = recordOpt.setPicWatermark(recordOpt.getPicAlpha(), recordOpt.getPicPosx(), recordOpt.getPicPosy(), recordOpt.getOverlayimgwidth(), recordOpt.getOverlayimgheight(), recordOpt.getImagepath());
        JSONObject textJsonObject = recordOpt.setTextWatermark(recordOpt.getFontcolor(), recordOpt.getTextAlpha(), recordOpt.getTextPosx(), recordOpt.getTextPosy(), recordOpt.getFontsize(), recordOpt.getText(), recordOpt.getFontfile(), recordOpt.getUseservertTime());
        if (picJsonObject.optString("imagepath").length() > 0 && textJsonObject.optString("text").length() > 0) {
            szUserStr.put("watermark", picJsonObject);
            szUserStr.put("textoverlay", textJsonObject);
        } else if (picJsonObject.optString("imagepath").length() > 0) {
            szUserStr.put("watermark", picJsonObject);
        } else if (textJsonObject.optString("text").length() > 0) {
            szUserStr.put("textoverlay", textJsonObject);
        }
        if (recordOpt.getAnyChatRecordLayoutOPt() != null) {
            anyChatRecordLayoutOPt = recordOpt.getAnyChatRecordLayoutOPt();
        }
        JSONArray jsArray = new JSONArray();
        // A layout option's stream list wins over recordOpt's own list. An empty list in whichever
        // is used aborts with -2 after szUserStr has been partly filled, and if neither list
        // exists no streamlist key is sent.
        if (anyChatRecordLayoutOPt != null && anyChatRecordLayoutOPt.getStreamlist() != null) {
            if (anyChatRecordLayoutOPt.getStreamlist().size() <= 0) {
                AnyChatJournal.error("streamlist = " + anyChatRecordLayoutOPt.getStreamlist());
                jsArray.put(anyChatRecordLayoutOPt.getStreamlist());
                return -2;
            }
            // Each entry becomes {userid, streamindex, recordindex}; entries must be
            // AnyChatRecordStreamOpt or the cast throws ClassCastException.
            for (int i = 0; i < anyChatRecordLayoutOPt.getStreamlist().size(); i++) {
                JSONObject streamObject = new JSONObject();
                streamObject.put("userid", ((AnyChatRecordStreamOpt) anyChatRecordLayoutOPt.getStreamlist().get(i)).getUserID());
                streamObject.put("streamindex", ((AnyChatRecordStreamOpt) anyChatRecordLayoutOPt.getStreamlist().get(i)).getStreamindex());
                streamObject.put("recordindex", ((AnyChatRecordStreamOpt) anyChatRecordLayoutOPt.getStreamlist().get(i)).getRecordindex());
                jsArray.put(streamObject);
            }
            szUserStr.put("streamlist", jsArray);
        } else {
            if (recordOpt != null && recordOpt.getStreamlist() != null) {
                if (recordOpt.getStreamlist().size() <= 0) {
                    AnyChatJournal.error("streamlist = " + recordOpt.getStreamlist());
                    jsArray.put(recordOpt.getStreamlist());
                    return -2;
                }
                for (int i = 0; i < recordOpt.getStreamlist().size(); i++) {
                    JSONObject streamObject = new JSONObject();
                    streamObject.put("userid", ((AnyChatRecordStreamOpt) recordOpt.getStreamlist().get(i)).getUserID());
                    streamObject.put("streamindex", ((AnyChatRecordStreamOpt) recordOpt.getStreamlist().get(i)).getStreamindex());
                    streamObject.put("recordindex", ((AnyChatRecordStreamOpt) recordOpt.getStreamlist().get(i)).getRecordindex());
                    jsArray.put(streamObject);
                }
                szUserStr.put("streamlist", jsArray);
            }
        }
        // strJson is first stored as recordOpt's raw value; the extra-parameter loop below may
        // replace it with a parsed object.
        szUserStr.put("strJson", recordOpt.getStrJson());
        // Each key of the extra-parameter JSON is copied into szUserStr as a string, overwriting
        // any value set above, except strJson, whose value is parsed into a nested object. A parse
        // error is printed and ends the loop, keeping keys copied before it, and recording
        // continues.
        if (recordOpt != null && recordOpt.getRecordExParam() != null) {
            try {
                JSONObject jsonObject = new JSONObject(recordOpt.getRecordExParam());
                Iterator<String> objs = jsonObject.keys();

                while (objs.hasNext()) {
                    String key = (String) objs.next();
                    String v = jsonObject.getString(key);
                    if ("strJson".equals(key)) {
                        JSONObject valueJSONObject = new JSONObject(v);
                        szUserStr.put(key, valueJSONObject);
                    } else {
                        szUserStr.put(key, v);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*********************************分段录制的逻辑处理开始**********************/
        StartRecordTagOpt opt = new StartRecordTagOpt();
        opt.setTagFileName(recordOpt.getTagFilename());
        // tradeNo is read from strJson only when it is non-empty and not the literal "null"; a
        // parse failure leaves it unset but tagging still starts.
        if (recordOpt.getStrJson() != null && !"".equals(recordOpt.getStrJson()) && !"null".equals(recordOpt.getStrJson())) {
            try {
                JSONObject jsonObject = new JSONObject(recordOpt.getStrJson());
                opt.setTradeNo(jsonObject.optString("tradeNo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tag session starts before the SDK record call, so it starts even if
        // StreamRecordCtrlEx then fails.
        AnyChatRecordTag.getInstance().startRecordTag(opt);
        /*****************************分段录制的逻辑处理结束*****************************/
        if (anyChatRecordLayoutOPt != null) {
            // A count above 9 maps to sixteen view, 5 to 8 to eight view, 9 to nine view, and 3 or
            // 4 also depend on the style. For example, count 3 with style 1 gives
            // THREE_VIEW_AND_PIP_VIEW, writing recordlayout 3 and layoutstyle 1 and returning
            // 2864. Counts such as 0, or 3 with style 3, match no branch and leave flags 0 with no
            // layout keys written.
            int recordLayoutNum = anyChatRecordLayoutOPt.getRecordlayout();
            int layoutStyle = anyChatRecordLayoutOPt.getLayoutstyle();
            flags = 0;

            if (recordLayoutNum > 9) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SIXTEEN_VIEW);
            } else if (recordLayoutNum > 4 && recordLayoutNum < 9) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_EIGHT_VIEW);
            } else if (recordLayoutNum == 1) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW);
            } else if (recordLayoutNum == 2) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW);
            } else if (recordLayoutNum == 3 && layoutStyle == 0) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW);
            } else if (recordLayoutNum == 3 && layoutStyle == 1) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW);
            } else if (recordLayoutNum == 3 && layoutStyle == 2) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW);
            } else if (recordLayoutNum == 4 && layoutStyle == 0) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW);
            } else if (recordLayoutNum == 4 && layoutStyle == 1) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW);
            } else if (recordLayoutNum == 9) {
                flags = setRecordlayoutMode(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_NINE_VIEW);
            }
        } else {
            // Without a layout option, the enum layout in recordOpt is used directly.
            flags = setRecordlayoutMode(recordOpt.getRecordlayout());
        }



        // The flag word is a sum of content, mode, the 8192 constant and layout flags. For
        // example, video (1) in server mode with single view (4148), plus 8192, plus single-view
        // flags 2048, gives 14389. The second argument, 1 here and 0 in completeRecord, is the
        // only argument that differs between the two calls.
        int status = anyChatCoreSDK.StreamRecordCtrlEx(recordOpt.getUserID(), 1,
                setRecordContent(recordOpt.getContent())
                        + setModeFlag(recordOpt.getMode())
                        + 8192
                        + flags, 0, szUserStr.toString());
        if (status == 0) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startTime = sdf.format(date);
        } else {
            AnyChatJournal.error("录制失败");
        }
        AnyChatJournal.info("===开始录制：" + status + "===");
        return status;
    }


    /**
     * 结束录制
     *
     * @return
     */
    public int completeRecord() {
        // Returns -2 when no start has filled szUserStr or the completion event has already
        // cleared it.
        if (szUserStr == null) {
            AnyChatJournal.error("录制失败");
            return -2;
        }

        anyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        // Repeats startRecord's call with second argument 0; content and mode are recomputed from
        // recordOpt, while the layout flags come from the stored field.
        int status = anyChatCoreSDK.StreamRecordCtrlEx(
                recordOpt.getUserID(),
                0,
                setRecordContent(recordOpt.getContent()) + setModeFlag(recordOpt.getMode()) + 8192
                        + flags,
                0,
                szUserStr.toString());
        if (status == 0) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endTime = sdf.format(date);
        } else {
            AnyChatJournal.error("录制失败");
        }

        AnyChatJournal.info("===结束录制：" + status + "===");
        return status;
    }




    /**
     * 录制完成回调函数
     */
    public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags, int dwParam, String lpUserStr) {
        // Clearing szUserStr first makes a later completeRecord return -2 and makes the next
        // startRecord build a fresh parameter object.
        szUserStr = null;
        AnyChatResult result = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
        JSONObject object = new JSONObject();
        // The listener is called inside the try, so a JSONException skips onRecordDone while the
        // log line below still runs.
        try {
            object.put("filePath", lpFileName);
            object.put("elapse", dwElapse);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
            /********************分段录制的逻辑处理开始*****************************************/
            if (recordOpt.isTagFlag()) {
                JSONArray jsonArray = new JSONArray(AnyChatRecordTag.getInstance().completeRecordTag());
                object.put("recordTagData", jsonArray);
            }
            /********************分段录制的逻辑处理结束*********************************************/
            recordEvent.onRecordDone(result, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnyChatJournal.info("onRecordDoneresult:" + result.toString() + "JSONObject:" + object.toString());
    }

    /**
     * 录制过程中插入文件信息
     */
    public int insertFileDuringRecord(int recordindex, String fileName) {
        if (String.valueOf(recordindex) == null) {
            AnyChatJournal.error("recordindex=" + recordindex);
        }
        // Builds {recordindex, filename} and hands it to the SDK through option 146; a put failure
        // is printed and the partly built object is still sent, and the SDK's status is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("recordindex", recordindex);
            object.put("filename", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int status = AnyChatCoreSDK.SetSDKOptionString(146, object.toString());
        AnyChatJournal.info("===" + status + "===");
        return status;
    }


    /**
     * @param modeFlag
     * @return mode
     */
    public int setModeFlag(AnyChatRecordOpt.AnyChatRecordMode modeFlag) {
        // Server and stream modes start at 4 and rise to 4100 for double or double
        // picture-in-picture layouts and 4148 for single view; other modes give 0. The layout
        // checked is recordOpt's enum, even when startRecord took its layout flags from the layout
        // option.
        int mode = 0;
        switch (modeFlag) {
            case BRAC_RECORD_SERVER_MODE:
            case BRAC_RECORD_STREAM_MODE:
                mode = 4;
                if (recordOpt.getRecordlayout() == AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW) {
                    mode = 4100;
                } else if (recordOpt.getRecordlayout() == AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW) {
                    mode = 4100;
                } else if (recordOpt.getRecordlayout() == AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW) {
                    mode = 4148;
                }
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * @param recordContent
     */
    public int setRecordContent(AnyChatRecordOpt.AnyChatRecordContent recordContent) {
        // Audio gives 2, video 1 and default content 3; any other enum constant keeps the initial
        // 1.
        int content = 1;
        switch (recordContent) {
            case BRAC_RECORD_AUDIO:
                content = 2;
                break;
            case BRAC_RECORD_VIDEO:
                content = 1;
                break;
            case BRAC_RECORD_DEFAULT_CONTENT:
                content = 3;
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * 写入录制布局参数并返回对应的录制标志
     */
    private int setRecordlayoutMode(com.soltetra.anychat.record.AnyChatRecordOpt.AnyChatRecordLayoutType recordlayout) {
        // Writes recordlayout, plus layoutstyle for three and four views, into szUserStr, so it
        // must run after startRecord has created that object. The local flags shadows the field,
        // and the caller stores the result. Double view and double picture-in-picture both write
        // recordlayout 2 but differ in flags, 2864 versus 2608; unmatched constants return 0 and
        // write nothing.
        int flags = 0;
        switch (recordlayout) {
            case BRAC_RECORD_LAYOUT_SINGLE_VIEW:
                szUserStr.put("recordlayout", 1);
                flags = 2048;
                break;
            case BRAC_RECORD_LAYOUT_DOUBLE_VIEW:
                szUserStr.put("recordlayout", 2);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW:
                szUserStr.put("recordlayout", 2);
                flags = 2608;
                break;
            case BRAC_RECORD_LAYOUT_THREE_VIEW:
                szUserStr.put("layoutstyle", 0);
                szUserStr.put("recordlayout", 3);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_THREE_VIEW_AND_PIP_VIEW:
                szUserStr.put("layoutstyle", 1);
                szUserStr.put("recordlayout", 3);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_THREE_VIEW_AND_VIEW:
                szUserStr.put("layoutstyle", 2);
                szUserStr.put("recordlayout", 3);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_FOUR_VIEW:
                szUserStr.put("layoutstyle", 0);
                szUserStr.put("recordlayout", 4);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_FOUR_VIEW_AND_PIP_VIEW:
                szUserStr.put("layoutstyle", 1);
                szUserStr.put("recordlayout", 4);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_EIGHT_VIEW:
                szUserStr.put("recordlayout", 8);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_NINE_VIEW:
                szUserStr.put("recordlayout", 9);
                flags = 2864;
                break;
            case BRAC_RECORD_LAYOUT_SIXTEEN_VIEW:
                szUserStr.put("recordlayout", 16);
                flags = 6960;
                break;
            default:
                break;
        }

        return flags;
    }


}
