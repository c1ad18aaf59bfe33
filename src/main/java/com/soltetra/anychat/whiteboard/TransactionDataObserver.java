package com.soltetra.anychat.whiteboard;

import com.soltetra.anychat.whiteboard.bean.WhiteDataBean;

import java.util.ArrayList;

/**
 * 创建事务请求数据、接收数据等操作
 */
public interface TransactionDataObserver {

    /**
     * 事务数据解析等操作
     *
     * @param gson1 接收到的事务数据列表
     */
    void onTransaction(ArrayList<WhiteDataBean> gson1);
}
