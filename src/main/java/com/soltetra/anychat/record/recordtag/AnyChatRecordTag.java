/*
 * Collects timestamped tags during a recorded session (face checks, face comparisons, questions,
 * answers and read-aloud prompts) and returns them as an ordered list when the session ends. One
 * shared instance holds the session state. startRecordTag sets the start time, trade number and
 * tag file name, and opens fresh maps. Each add method validates its options, builds an
 * AnyChatRecordTagData with a time offset, and hands it to addRecordTag, which rejects duplicate
 * task ids and closes the previous record's elapse. Update methods find a record by task id and
 * rewrite its result and check status (0 pass, 1 fail); completeRecordTag closes the last elapse,
 * ends the session and drains the map.
 */
package com.soltetra.anychat.record.recordtag;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method except getInstance and completeRecordTag reports its outcome as one of the
 * int codes below rather than by throwing, and a rejected call leaves the session state as it was.
 */
public class AnyChatRecordTag {
    /**
     * Type codes written into each record's type field by the add methods, so a consumer of the
     * final list can tell the kinds of tag apart.
     */
    private static final int ANYCHAT_RECORD_TAG_TYPE_OTHER = 0;
    private static final int ANYCHAT_RECORD_TAG_TYPE_FACE_CHECK = 1;
    private static final int ANYCHAT_RECORD_TAG_TYPE_FACE_COMPARE = 2;
    private static final int ANYCHAT_RECORD_TAG_TYPE_QUESTION = 3;
    private static final int ANYCHAT_RECORD_TAG_TYPE_ANSWER = 4;
    private static final int ANYCHAT_RECORD_TAG_TYPE_READ = 5;
    /**
     * Lazily created single instance returned by getInstance; all session state lives on it, so
     * every caller shares one session.
     */
    private static AnyChatRecordTag anyChatRecordTag;
    /**
     * Result codes returned by the start, add and update methods: success is 0 and each error is
     * in the 4000xx range.
     */
    private final int RECORD_TAG_SUCCESS = 0; // 添加记录标志成功
    private final int RECORD_TAG_PARAMS_ERROR = 400000; // 参数错误
    private final int RECORD_TAG_NOT_START = 400001; // 尚未开始添加标记
    private final int RECORD_TAG_NO_FIND_TO_UPDATE = 400002; // 未找到相应的记录
    private final int RECORD_TAG_TASK_ID_NOT_UNIQUE = 400003; // 任务ID不唯一


    /**
     * Set true by startRecordTag and false by completeRecordTag; addRecordTag and
     * updateRecordTagOpt refuse to work while it is false, even when the map is non-null.
     */
    private boolean isRecordTagging; // 业务流程是否进行中
    /**
     * Epoch milliseconds; each record stores its time as an offset from this value, and the elapse
     * code adds it back to recover absolute time.
     */
    private long recordStartTime = 0; // 开始录制时间戳
    private String tradeNo;  //交易号
    private String tagFileName;  // 标签文件名称
    /**
     * Insertion-ordered, so completeRecordTag returns records in the order they were added; null
     * until the first startRecordTag, and emptied but kept non-null by completeRecordTag.
     */
    private Map<String, AnyChatRecordTagData> anyChatRecordTagOptMap; // 记录标签数据，key为任务id
    /**
     * Task id of the most recently added record, whose elapse stays open until the next successful
     * add or completeRecordTag sets it.
     */
    private String lastTaskId;
    /**
     * Joins the expected-answer list in addAnswerTag and splits it back in analyzeAnswerResult, so
     * an answer that itself contains a comma becomes two separate options.
     */
    private static final String EXPECT_ANSWER_SEPARATOR = ",";

    // 人脸比对结果通过分数设置，key为任务id
    private Map<String, List<Integer>> passScoreMap;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AnyChatRecordTag getInstance() {
        if (anyChatRecordTag == null) {
            anyChatRecordTag = new AnyChatRecordTag();
        }

        return anyChatRecordTag;
    }

    /**
     * 开始进入流程进行记录
     *
     * @param tagOpt StartRecordTagOpt
     * @return int
     */
    public int startRecordTag(StartRecordTagOpt tagOpt) {
        if (null == tagOpt) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getTradeNo() || "".equals(tagOpt.getTradeNo())) {
            return RECORD_TAG_PARAMS_ERROR;
        }


        if (null == tagOpt.getTagFileName() || "".equals(tagOpt.getTagFileName())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        // Offsets are measured from one second after this call. A tag added 3500 ms after start
        // gets timestamp 2500, and one added within the first second gets a negative value. A
        // positive value here is also what addRecordTag requires before it accepts any tag.
        recordStartTime = new Date().getTime() + 1000L;
        tagFileName = tagOpt.getTagFileName();
        this.tradeNo = tagOpt.getTradeNo();
        // Calling start again replaces both maps, so tags from an earlier session that was never
        // completed are discarded rather than returned.
        this.anyChatRecordTagOptMap = new LinkedHashMap<>();
        anyChatRecordTagOptMap.clear();
        // Pass scores are kept apart from the records under the same task id, and only
        // updateFaceCompareTag reads them back.
        this.passScoreMap = new HashMap<>();

        // 业务流程为进行中
        isRecordTagging = true;
        return RECORD_TAG_SUCCESS;
    }

    /**
     * 添加人脸检测标签
     *
     * @param tagOpt FaceCheckTagOpt
     * @return int
     */
    public int addFaceCheckTag(FaceCheckTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getUserData() || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        // Only a null map counts as not started here. After completeRecordTag the map is empty
        // rather than null, so the call passes this check and addRecordTag returns
        // RECORD_TAG_NOT_START instead.
        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        // userData must parse as a JSON object. The parsed value is discarded: a parse failure
        // returns RECORD_TAG_PARAMS_ERROR, and the raw string is what gets stored.
        try {
            // 转换为JSONObject
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();

        // 用户自己创建任务Id的
        String taskId = tagOpt.getTaskId();

        // This caller-supplied id is the key updateFaceCheckTag later looks up; addRecordTag
        // rejects it if it is already present.
        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(this.tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_FACE_CHECK);
        currentOpt.setUserData(tagOpt.getUserData());

        // 将整个流程从开始时间设置为零点钟开始计算
        currentOpt.setTimestamp(newTime - recordStartTime);
        // The index is the map size before insertion, so records in one session get 0, 1, 2 and so
        // on; a rejected duplicate does not advance it.
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        // 设置标签结果是成功还是失败
        currentOpt.setCheckStatus(1);
        return this.addRecordTag(currentOpt);
    }

    /**
     * 更新人脸检测标签结果
     *
     * @param tagOpt FaceCheckTagOpt
     * @return int
     */
    public int updateFaceCheckTag(FaceCheckTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        // Title and userData are required here too, although only the task id, result and computed
        // status reach the stored record.
        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getUserData() || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        // 未找到指定的标签记录
        if (!this.anyChatRecordTagOptMap.containsKey(tagOpt.getTaskId())) {
            return RECORD_TAG_NO_FIND_TO_UPDATE;
        }

        // A partial record carrying just the fields that updateRecordTagOpt copies.
        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        currentOpt.setTaskId(tagOpt.getTaskId());
        currentOpt.setResult(tagOpt.getResult());
        currentOpt.setCheckStatus(analyzeFaceCheckResult(tagOpt.getExpectedFaceNum(), tagOpt.getResult()));
        return this.updateRecordTagOpt(currentOpt);
    }

    /**
     * 解析人脸检测结果
     *
     * @param expectedFaceNum 预期人脸数目
     * @param result          检测结果
     * @return int
     */
    private int analyzeFaceCheckResult(int expectedFaceNum, String result) {
        // Defaults to fail, so a result that is not valid JSON or has no facenum key yields 1.
        // Example: expectedFaceNum 1 with facenum 2 gives 0; facenum 0 gives 1.
        int checkStatus = 1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("facenum")) {
                int faceNum = jsonObject.optInt("facenum");
                checkStatus = faceNum >= expectedFaceNum ? 0 : 1;
            }
        } catch (Exception ignored) {
        }
        return checkStatus;
    }

    /**
     * 添加人脸比对标签
     *
     * @param tagOpt FaceCompareTagOpt
     * @return int
     */
    public int addFaceCompareTag(FaceCompareTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        // 必传参数校验
        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getUserData() || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            // 转换为JSONObject
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();

        // 用户自己创建任务Id的
        String taskId = tagOpt.getTaskId();

        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(this.tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_FACE_COMPARE);
        currentOpt.setUserData(tagOpt.getUserData());

        // 将整个流程从开始时间设置为零点钟开始计算
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        // 设置标签结果是成功还是失败,重人脸比对审核结果之后再确定，初始化为失败
        currentOpt.setCheckStatus(1);

        // 将通过分数放置在Map中进行保存
        int ret = this.addRecordTag(currentOpt);
        if (ret == RECORD_TAG_SUCCESS) {
            passScoreMap.put(taskId, tagOpt.getPassScore());
        }
        return ret;
    }

    /**
     * 更新人脸比对标签结果
     *
     * @param tagOpt FaceCompareTagOpt
     * @return int
     */
    public int updateFaceCompareTag(FaceCompareTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getUserData() || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        // 未找到指定的标签记录
        if (!this.anyChatRecordTagOptMap.containsKey(tagOpt.getTaskId())) {
            return RECORD_TAG_NO_FIND_TO_UPDATE;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        String taskId = tagOpt.getTaskId();
        String result = tagOpt.getResult();
        currentOpt.setTaskId(taskId);
        currentOpt.setResult(result);

        // If the task id was added by a different method, no scores were stored and get returns
        // null. analyzeFaceCompareResult then throws inside its try block, and the status stays 1.
        int checkStatus = analyzeFaceCompareResult(passScoreMap.get(taskId), result);
        currentOpt.setCheckStatus(checkStatus);
        return this.updateRecordTagOpt(currentOpt);
    }

    /**
     * 解析人脸比对结果
     *
     * @param passScore 预期的分数校验
     * @param result    读取字符串结果
     * @return int
     */
    private int analyzeFaceCompareResult(List<Integer> passScore, String result) {
        // The number of pass scores selects the check. One score is compared with the result's
        // score field; two are compared with src1_score and src2_score, each against its own
        // threshold; any other count leaves 1. Example: scores [80, 70] with src1_score 85 and
        // src2_score 65 give 1, because 65 is below 70. Only src1_score is tested with has before
        // both are read.
        int checkStatus = 1;
        try {
            if (passScore.size() == 1) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("score")) {
                    int score = jsonObject.optInt("score");
                    checkStatus = score >= (passScore.get(0)) ? 0 : 1;
                }
            } else if (passScore.size() == 2) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("src1_score")) {
                    int src1_score = jsonObject.optInt("src1_score");
                    int src2_score = jsonObject.optInt("src2_score");
                    checkStatus = ((src1_score >= (passScore.get(0))) && (src2_score >= (passScore.get(1)))) ? 0 : 1;
                }
            }
        } catch (Exception ignored) {
        }
        return checkStatus;
    }

    /**
     * 添加问题记录Opt
     *
     * @param tagOpt QuestionTagOpt
     * @return int
     */
    public int addQuestionTag(QuestionTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getCheckQuestion() == null || "".equals(tagOpt.getCheckQuestion())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getUserData() || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            // 转换为JSONObject
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();

        // The task id comes from the SDK rather than from the caller, and the method returns only
        // the status code.
        String taskId = this.getNewTaskId();

        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(this.tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_QUESTION);
        currentOpt.setUserData(tagOpt.getUserData());

        // 将整个流程从开始时间设置为零点钟开始计算
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        currentOpt.setCheckQuestion(tagOpt.getCheckQuestion());

        // 问题默认就是答案
        currentOpt.setExpectAnswer(tagOpt.getCheckQuestion());
        currentOpt.setResult(tagOpt.getCheckQuestion());

        // 设置标签结果是成功还是失败
        currentOpt.setCheckStatus(0);
        return this.addRecordTag(currentOpt);
    }

    /**
     * 添加回答标签Opt
     *
     * @param tagOpt AnswerTagOpt
     * @return int
     */
    public int addAnswerTag(AnswerTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        // 必传参数校验
        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getCheckQuestion() == null || "".equals(tagOpt.getCheckQuestion())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getExpectAnswer() == null || tagOpt.getExpectAnswer().isEmpty()) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getUserData() || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        try {
            // 转换为JSONObject
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();

        // 由使用者自己保证不重复
        String taskId = tagOpt.getTaskId();

        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(this.tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_ANSWER);
        currentOpt.setUserData(tagOpt.getUserData());

        // 将整个流程从开始时间设置为零点钟开始计算
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);

        // 设置标签结果是成功还是失败,重新审核之后再确定，初始化为失败
        currentOpt.setCheckStatus(1);

        // 拼接预期答案
        int answerSize = tagOpt.getExpectAnswer().size();
        StringBuilder builder = new StringBuilder();
        List<String> answers = tagOpt.getExpectAnswer();
        for (int i = 0; i < answerSize; i++) {
            String answer = answers.get(i);
            builder.append(answer);
            if (i != answerSize - 1) {
                builder.append(EXPECT_ANSWER_SEPARATOR);
            }
        }
        currentOpt.setExpectAnswer(builder.toString());

        // 设置检查问题
        currentOpt.setCheckQuestion(tagOpt.getCheckQuestion());
        return this.addRecordTag(currentOpt);
    }

    /**
     * 更新回答标签结果
     *
     * @param tagOpt AnswerTagOpt
     * @return int
     */
    public int updateAnswerTag(AnswerTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        // Unlike the other updates, this one requires a non-empty result but neither title nor
        // userData.
        if (tagOpt.getResult() == null || "".equals(tagOpt.getResult())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        // 未找到指定的标签记录
        if (!this.anyChatRecordTagOptMap.containsKey(tagOpt.getTaskId())) {
            return RECORD_TAG_NO_FIND_TO_UPDATE;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        String taskId = tagOpt.getTaskId();
        String result = tagOpt.getResult();
        currentOpt.setTaskId(taskId);
        currentOpt.setResult(result);
        // The expected answers are read from the stored record, not from this call's options; for
        // a record added by addQuestionTag this is the question text.
        String expectAnswer = anyChatRecordTagOptMap.get(taskId).getExpectAnswer();
        int checkStatus = analyzeAnswerResult(expectAnswer, result);
        currentOpt.setCheckStatus(checkStatus);
        return this.updateRecordTagOpt(currentOpt);
    }

    /**
     * 解析回答结果是否成功
     *
     * @param expectAnswer 预期答案
     * @param answerResult 用户输入的答案
     * @return int
     */
    private int analyzeAnswerResult(String expectAnswer, String answerResult) {
        // Passes (0) only when the answer exactly equals one of the comma-separated options, with
        // case and spaces significant; the length test is only a shortcut before equals. Example:
        // expected yes,ok with answer ok gives 0; answer Ok gives 1. A null expected string throws
        // inside the try and yields 1.
        int checkStatus = 1;
        String answerContent = expectAnswer;

        try {
            String[] answerArray = answerContent.split(EXPECT_ANSWER_SEPARATOR);
            List<String> answers = Arrays.asList(answerArray);

            for (String answer : answers) {
                int answerLength = answer.length();
                if (answerResult.length() == answerLength) {

                    if (answer.equals(answerResult)) {
                        checkStatus = 0;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return checkStatus;
    }

    /**
     * 添加读号记录标签Opt
     *
     * @param tagOpt ReadTagOpt
     * @return int
     */
    public int addReadTag(ReadTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getCheckQuestion() == null || "".equals(tagOpt.getCheckQuestion())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getExpectAnswer() == null || "".equals(tagOpt.getExpectAnswer())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (null == tagOpt.getUserData() || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            // 转换为JSONObject
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();

        String taskId = this.getNewTaskId();

        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(this.tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_READ);
        currentOpt.setUserData(tagOpt.getUserData());

        // 将整个流程从开始时间设置为零点钟开始计算
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        // 设置标签结果是成功还是失败
        currentOpt.setCheckStatus(0);
        currentOpt.setExpectAnswer(tagOpt.getExpectAnswer());
        currentOpt.setCheckQuestion(tagOpt.getCheckQuestion());

        // The stored result is the prompt and expected text joined with no separator, so question
        // Read and expected answer 1234 give Read1234.
        StringBuilder builder = new StringBuilder();
        builder.append(currentOpt.getCheckQuestion());
        builder.append(currentOpt.getExpectAnswer());
        currentOpt.setResult(builder.toString());
        return this.addRecordTag(currentOpt);
    }

    /**
     * 获取新的TaskId
     *
     * @return String
     */
    private String getNewTaskId() {
        // 通过SDK选项29获取新的任务ID
        return AnyChatCoreSDK.GetSDKOptionString(29);
    }

    /**
     * 更新每条记录的持续时间
     *
     * @param taskId    任务ID
     * @param timestamp 记录的时间戳
     */
    private void updateRecordTagElapse(String taskId, long timestamp) {
        // Elapse is the gap between the given absolute time and the record's own absolute time.
        // Adding recordStartTime back cancels out, so it equals the difference of the two offsets.
        // Example: an offset of 2000 followed by a next record at 5500 gives elapse 3500. An
        // unknown task id is ignored.
        if (anyChatRecordTagOptMap.containsKey(taskId)) {
            AnyChatRecordTagData currentOpt = anyChatRecordTagOptMap.get(taskId);
            long thisTimestamp = currentOpt.getTimestamp() + recordStartTime;
            long newTimestamp = timestamp - thisTimestamp;
            currentOpt.setElapse(newTimestamp);
            anyChatRecordTagOptMap.put(taskId, currentOpt);
        }
    }

    /**
     * 添加一条新的记录
     *
     * @param opt AnyChatRecordTagData
     * @return int
     */
    private int addRecordTag(AnyChatRecordTagData opt) {
        // The session flag is checked here rather than in each add method, so every add path
        // reports RECORD_TAG_NOT_START once completeRecordTag has run.
        if (!isRecordTagging) {
            return RECORD_TAG_NOT_START;
        }

        // Rejects adds when no startRecordTag has yet set a start time.
        if (recordStartTime <= 0) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (opt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            anyChatRecordTagOptMap = new LinkedHashMap<>();
        }

        // 如果任务ID尚未存在则需要进行新增
        if (!anyChatRecordTagOptMap.containsKey(opt.getTaskId())) {
            // 尚无数据
            if (anyChatRecordTagOptMap.size() == 0) {
                // The first record of a session has no predecessor whose elapse needs closing.
                this.addRecordTagOpt(opt);
            } else {
                // 已有数据
                this.addNextRecordTagOpt(opt);
            }
        } else {
            // task id 不唯一
            return RECORD_TAG_TASK_ID_NOT_UNIQUE;
        }

        return RECORD_TAG_SUCCESS;
    }

    /**
     * 添加记录，并更新上一条记录的持续时间
     *
     * @param opt AnyChatRecordTagData
     */
    private void addNextRecordTagOpt(AnyChatRecordTagData opt) {
        // Closes the previous record's elapse using the new record's absolute time. This must run
        // before addRecordTagOpt moves lastTaskId to the new id.
        this.updateRecordTagElapse(lastTaskId, opt.getTimestamp() + recordStartTime);
        this.addRecordTagOpt(opt);
    }

    /**
     * 添加记录
     *
     * @param opt AnyChatRecordTagData
     */
    private void addRecordTagOpt(AnyChatRecordTagData opt) {
        // lastTaskId moves only on successful insertion, so it names the newest record of the
        // current session.
        anyChatRecordTagOptMap.put(opt.getTaskId(), opt);
        lastTaskId = opt.getTaskId();
    }

    /**
     * 更新一条流程记录
     *
     * @param opt AnyChatRecordTagData
     * @return int
     */
    private int updateRecordTagOpt(AnyChatRecordTagData opt) {
        // Only result and check status are copied onto the stored record; its type, timestamp,
        // index, elapse and user data are kept.
        if (!isRecordTagging) {
            return RECORD_TAG_NOT_START;
        }

        if (recordStartTime <= 0) {
            return RECORD_TAG_NOT_START;
        }

        if (opt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        String taskId = opt.getTaskId();

        if (anyChatRecordTagOptMap.containsKey(taskId)) {
            AnyChatRecordTagData currentOpt = anyChatRecordTagOptMap.get(taskId);

            // 更新检测结果和检测状态
            currentOpt.setResult(opt.getResult());
            currentOpt.setCheckStatus(opt.getCheckStatus());
            anyChatRecordTagOptMap.put(taskId, currentOpt);
            return RECORD_TAG_SUCCESS;
        }

        // 未找到指定的标签记录
        return RECORD_TAG_NO_FIND_TO_UPDATE;
    }

    /**
     * 结束录制进行业务记录
     *
     * @return ArrayList AnyChatRecordTagData
     */
    public ArrayList<AnyChatRecordTagData> completeRecordTag() {
        // 无启动记录，不应当返回任何的记录数据
        if (!isRecordTagging) {
            // Without an active session the list is empty, so a second call after completion also
            // returns empty.
            return new ArrayList<>();
        }

        // 未得到结果
        if (anyChatRecordTagOptMap == null) {
            return new ArrayList<>();
        }

        // 未找到指定的标签记录
        if (!anyChatRecordTagOptMap.containsKey(lastTaskId)) {
            // lastTaskId is absent when no tag was added in this session; the session is still
            // ended, with nothing to return.
            isRecordTagging = false;
            return new ArrayList<>();
        }

        // The last record's elapse runs until now. Example: offset 8000 and completion at start
        // time plus 12000 give elapse 4000.
        long completeTimestamp = new Date().getTime();
        AnyChatRecordTagData currentOpt = anyChatRecordTagOptMap.get(lastTaskId);
        currentOpt.setElapse((completeTimestamp - (currentOpt).getTimestamp() - recordStartTime));

        // 清空回话数据
        isRecordTagging = false;
        lastTaskId = null;
        tagFileName = null;

        if (anyChatRecordTagOptMap != null) {
            ArrayList<AnyChatRecordTagData> anyChatRecordTagDataList = new ArrayList<>();

            // Values come out in insertion order from the LinkedHashMap, so the list order matches
            // the records' index order.
            for (Map.Entry<String, AnyChatRecordTagData> entry : anyChatRecordTagOptMap.entrySet()) {
                AnyChatRecordTagData privateTagOpt = entry.getValue();
                anyChatRecordTagDataList.add(privateTagOpt);
            }

            // The map is emptied rather than nulled, and the returned list still holds the same
            // record objects.
            anyChatRecordTagOptMap.clear();

            return anyChatRecordTagDataList;
        }
        return new ArrayList<>();
    }
}
