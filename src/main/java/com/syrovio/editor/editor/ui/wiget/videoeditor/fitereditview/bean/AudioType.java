package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean;

/**
 * Kinds of audio source, each carrying a fixed integer code from 0 to 4 that getType returns.
 */
public enum AudioType {
    MUSIC(0), EFFECT(1), RECORD(2), LOCAL(3), FILES(4);

    public int type;

    private AudioType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
