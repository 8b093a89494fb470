/*
 * Holds one imported sticker's import time, stored path and original path.
 */
package com.syrovio.editor.editor.database.entity;

public class StickerImportEntity {
    public long importTime;
    public String path;
    public String originPath;

    public StickerImportEntity() {

    }
}
