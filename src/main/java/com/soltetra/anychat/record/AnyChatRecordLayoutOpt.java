/*
 * Read-only layout bean. The getters expose the stream list and two int codes, which read 0 on a
 * new instance.
 */
package com.soltetra.anychat.record;

import java.util.List;

/**
 * 合成录制布局：参与的流、画面数（recordlayout）与布局样式（layoutstyle）
 */
public class AnyChatRecordLayoutOpt {
    private List<AnyChatRecordStreamOpt> streamlist;
    private int recordlayout;
    private int layoutstyle;

    public List<AnyChatRecordStreamOpt> getStreamlist() {
        // Returns the stored list itself, so a caller that edits it changes this option.
        return streamlist;
    }

    public int getRecordlayout() {
        return recordlayout;
    }

    public int getLayoutstyle() {
        return layoutstyle;
    }
}
