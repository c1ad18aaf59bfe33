/*
 * Runs one background worker that reports each queued request once, either when a true result for
 * its flag has been recorded or when its time limit has passed. Callers add nodes with addNode and
 * record results with notifyResult from any thread. The worker, started by startup, checks the
 * head of the queue each second, calls that node's ResultEvent, then removes the node and its flag
 * entry. shutdown ends the loop and releases the executor and queue.
 */
package com.soltetra.anychat.transfer;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AnyChatBusinessTimerTask {
    private boolean isWorking = false;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private LinkedBlockingQueue<Node> msgQueue = new LinkedBlockingQueue<>();
    /**
     * Results keyed by node flag; every access is synchronized on the map because writers and the
     * worker run on different threads.
     */
    private HashMap<String, Boolean> mHashMap = new HashMap<>();
    private Boolean mIsSuccess;
    private long nowTime;
    private String mflag;


    public void notifyResult(String flag, Boolean isSuccess) {
        this.mIsSuccess = isSuccess;
        this.mflag = flag;
        synchronized (mHashMap) {
            mHashMap.put(flag, isSuccess);
        }
    }

    public void addNode(Node node) {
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
                        // Each one-second pass looks only at the head node, so later nodes wait
                        // behind it even if their own results have already arrived.
                        Thread.sleep(1000);
                        Node node = msgQueue.peek();
                        nowTime = System.currentTimeMillis();
                        // Defaults to false, so a node with no recorded result is reported as a
                        // failure when it times out.
                        Boolean mResult = false;
                        if (null != node) {
                            synchronized (mHashMap) {
                                if (mHashMap.containsKey(node.flag)) {
                                    mResult = mHashMap.get(node.flag);
                                }
                            }
                            // timeStamp is in seconds: with timeStamp 10 and sendTime T, the first
                            // pass at or after T + 10000 ms reports whatever result is recorded.
                            if (nowTime - node.sendTime >= node.timeStamp * 1000) {
                                // 已超时，直接通知结果 //
                                node.onResultEvent.handlerMethod(mResult);
                                // 从消息队列移除node //
                                msgQueue.remove(node);
                                synchronized (mHashMap) {
                                    mHashMap.remove(node.flag);
                                }
                            } else {
                                // Before the deadline only a true result is delivered early; a
                                // recorded false waits for the timeout branch.
                                if (mResult) {
                                    // 通知结果 //
                                    node.onResultEvent.handlerMethod(mResult);
                                    // 从消息队列移除node //
                                    msgQueue.remove(node);
                                    synchronized (mHashMap) {
                                        mHashMap.remove(node.flag);
                                    }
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

    public static class Node {
        int timeStamp;
        long sendTime;
        ResultEvent onResultEvent;
        HashMap<String, BusinessTransferCallBack> event;
        String flag;
    }
}
