/*
 * Tracks timed requests with one background worker that wakes each second and checks only the head
 * of the queue. A node is reported through its ResultEvent as soon as a true result is recorded
 * for its flag, or with the recorded value, or false, once its seconds have elapsed. It is then
 * removed from the queue. Map entries written by notifyResult stay in place after delivery. All
 * map access is synchronized because notifyResult and the worker run on different threads.
 */
package com.soltetra.anychat.transfer;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/*
    只管理需要设置超时的接口：
    通过HashMap和消息队列区分业务流程结束的结果通知与超时通知
 */
public class AnyChatMyTimerTask {
    private boolean isWorking = false;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private LinkedBlockingQueue<AnyChatMyTimerTask.Node> msgQueue = new LinkedBlockingQueue<>();
    private HashMap<String, Boolean> mHashMap = new HashMap<>();
    private Boolean misSuccess;
    private long nowTime;
    private String mflag;


    public void notifyResult(String flag, Boolean isSuccess) {
        this.misSuccess = isSuccess;
        this.mflag = flag;
        synchronized (mHashMap) {
            mHashMap.put(flag, isSuccess);
        }
    }

    public void addNode(AnyChatMyTimerTask.Node node) {
        msgQueue.add(node);
    }

    public void startup() {
        if (isWorking) {
            return;
        }
        isWorking = true;
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                while (isWorking) {
                    try {
                        // At most one node is handled per pass, so each node waits until every
                        // node ahead of it has been delivered.
                        Thread.sleep(1000);
                        AnyChatMyTimerTask.Node node = msgQueue.peek();
                        nowTime = System.currentTimeMillis();
                        Boolean mResult = false;
                        if (null != node) {
                            synchronized (mHashMap) {
                                if (mHashMap.containsKey(node.flag)) {
                                    mResult = mHashMap.get(node.flag);
                                }
                            }
                            // timeStamp is in seconds: with timeStamp 5 and sendTime T, the first
                            // pass at or after T + 5000 ms delivers the node.
                            if (nowTime - node.sendTime >= node.timeStamp * 1000) {
                                // 已超时，直接通知结果 //
                                node.onResultEvent.handlerMethod(mResult);
                                // 从消息队列移除node //
                                msgQueue.remove(node);

                            } else {
                                // A recorded false is not delivered early; it waits for the
                                // timeout branch.
                                if (mResult) {
                                    // 通知结果 //
                                    node.onResultEvent.handlerMethod(mResult); //true
                                    // 从消息队列移除node //
                                    msgQueue.remove(node);

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public void shutdown() {
        isWorking = false;
        if (null != executorService) {
            executorService.shutdown();
            executorService = null;
        }
        if (null != msgQueue) {
            msgQueue.clear();
            msgQueue = null;
        }
    }


    public interface ResultEvent {
        public void handlerMethod(Boolean isSuccess);
    }

    /**
     * Callers fill these package-private fields before addNode; object and event are carried for
     * the caller and not read by the worker.
     */
    public static class Node {
        Object object;
        int timeStamp;
        long sendTime;
        ResultEvent onResultEvent;
        AnyChatTransBufferReceivedEvent event;
        String flag;
    }
}
