package com.zenvoria.videoeditor.config;

/**
 * Stand-in for the vendor video SDK's thumbnailer configuration (the SDK's native thumbnailer is
 * not available): cache size in frames, no disk cache path, software decoding.
 */
public class QHVCEditThumbnailerConfig {

    private static final QHVCEditThumbnailerConfig INSTANCE = new QHVCEditThumbnailerConfig();

    private int cacheSize = 50;
    private String cachePath = "";
    private boolean hardwareDecode = false;

    public static QHVCEditThumbnailerConfig getInstance() {
        return INSTANCE;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public String getCachePath() {
        return cachePath;
    }

    public boolean isHardwareDecode() {
        return hardwareDecode;
    }
}
