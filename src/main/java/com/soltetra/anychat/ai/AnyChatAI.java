/*
 * Keeps the app's AI robots in a map by robot id and updates them from JSON events sent by the
 * SDK. createRobot builds a robot and registers it, and onAIEvent then looks it up by the event's
 * robotid. A successful create event marks the robot alive; a failure tells its listener it was
 * destroyed, releases it and drops it from the map. getAllRobot reports only robots flagged alive,
 * and the destroy methods release robots and clear their entries. The map is a plain HashMap with
 * no locking, shared by all these calls through one lazily created instance.
 */
package com.soltetra.anychat.ai;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AI 管理类
 */
public class AnyChatAI {
    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private static volatile AnyChatAI anyChatAI;
    /**
     * Robots keyed by robot id; entries are added by createRobot and removed on destroy or when
     * onAIEvent reports a failure.
     */
    private Map<String, AnyChatAIRobot> robotMap = new HashMap<>();
    private boolean tagFlag;

    public static AnyChatAI getInstance() {
        if (anyChatAI == null) {
            synchronized (AnyChatAI.class) {
                if (anyChatAI == null) {
                    anyChatAI = new AnyChatAI();
                }
            }
        }
        return anyChatAI;
    }

    public boolean isTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(boolean tagFlag) {
        this.tagFlag = tagFlag;
    }

    /**
     * Registers the robot under its id right away, before any creation event arrives, so onAIEvent
     * can find it; a repeated id replaces the older entry.
     */
    public AnyChatAIRobot createRobot(AnyChatAIEvent event) {
        AnyChatAIRobot aiRobot = AnyChatAIRobot.createRobot(event);
        robotMap.put(aiRobot.getRobotId(), aiRobot);
        return aiRobot;
    }

    /**
     * Returns a new list holding only robots whose alive flag is set, in map order; entries never
     * marked alive or marked dead by onAIEvent are skipped.
     */
    public List<AnyChatAIRobot> getAllRobot() {
        List<AnyChatAIRobot> anyChatAIRobots = new ArrayList<>();
        for (Map.Entry<String, AnyChatAIRobot> robotEntry : robotMap.entrySet()) {
            if (robotEntry.getValue().isAlive()) {
                anyChatAIRobots.add(robotEntry.getValue());
            }
        }
        return anyChatAIRobots;
    }

    public void destroyRobot(String robotId) {
        if (robotMap == null || robotMap.isEmpty()) {
            return;
        }
        // Unlike destroyAllRobot, this calls destroyRobot without checking isAlive; a null or
        // unknown id does nothing.
        if (robotId != null && robotMap.get(robotId) != null) {
            robotMap.get(robotId).destroyRobot();
            robotMap.get(robotId).release();
            robotMap.remove(robotId);
        }
    }

    public void destroyAllRobot() {
        if (robotMap == null || robotMap.isEmpty()) {
            return;
        }
        // Removing through the iterator lets entries be dropped while walking the map; release
        // runs for every robot, destroyRobot only for live ones.
        Iterator<Map.Entry<String, AnyChatAIRobot>> iterator = robotMap.entrySet().iterator();
        while (iterator.hasNext()) {
            AnyChatAIRobot aiRobot = iterator.next().getValue();
            if (aiRobot.isAlive()) {
                aiRobot.destroyRobot();
            }
            aiRobot.release();
            iterator.remove();
        }
    }

    /**
     * Example: {"aievent":1,"robotid":"r1","errorcode":0,"userid":5} marks r1 alive with user id 5
     * and calls onRobotCreate("r1"); a nonzero errorcode instead tears r1 down. Events for ids not
     * in the map change nothing.
     */
    public void onAIEvent(String szJsonStr) {
        JSONObject jsonObject = new JSONObject(szJsonStr);
        int aiEvent = jsonObject.getInt("aievent");
        String robotId = jsonObject.getString("robotid");
        AnyChatAIRobot anyChatAIRobot = robotMap.get(robotId);
        switch (aiEvent) {
            case 1:
                if (jsonObject.has("errorcode")) {
                    int errorCode = jsonObject.getInt("errorcode");
                    String robotIdCreate = jsonObject.getString("robotid");
                    if (errorCode == 0) {
                        int robotUserId = jsonObject.getInt("userid");
                        if (anyChatAIRobot != null) {
                            anyChatAIRobot.setAlive(true);
                            anyChatAIRobot.setRobotUserId(robotUserId);
                            anyChatAIRobot.getAnyChatAIEvent().onRobotCreate(robotIdCreate);
                        }
                    } else if (anyChatAIRobot != null) {
                        anyChatAIRobot.setAlive(false);
                        anyChatAIRobot.getAnyChatAIEvent().onRobotDestroy(robotId);
                        anyChatAIRobot.release();
                        robotMap.remove(robotId);
                    }
                }
                break;
            case 2:
                if (jsonObject.has("errorcode")) {
                    int errorCode = jsonObject.getInt("errorcode");
                    // Every status event is written to option 135 with its JSON, whatever its
                    // error code; only a nonzero code tears the robot down.
                    AnyChatCoreSDK.SetSDKOptionString(135, "机器人状态通知" + jsonObject.toString());
                    if (errorCode != 0) {
                        if (anyChatAIRobot != null) {
                            anyChatAIRobot.setAlive(false);
                            anyChatAIRobot.getAnyChatAIEvent().onRobotDestroy(robotId);
                            anyChatAIRobot.release();
                            robotMap.remove(robotId);
                        }
                    }
                }
                break;
            // Ability results go straight to the robot; event codes other than 1, 2 and 4 fall
            // through with no effect.
            case 4:
                if (anyChatAIRobot != null) {
                    anyChatAIRobot.onAiAbilityResult(jsonObject);
                }
                break;
        }
    }
}
