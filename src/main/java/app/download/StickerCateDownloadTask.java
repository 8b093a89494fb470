/*
 * Reuses the base download, verify and unzip flow for sticker categories, but checks the archive
 * against the entity's dynamicResourceMd5 instead of fileMd5.
 */
package app.download;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

public class StickerCateDownloadTask extends DownloadTask<StickerCateEntity> {
    public StickerCateDownloadTask(String downloadUri, String downloadFilePath, String unzipFileDir, StickerCateEntity entity, DownloadListener<StickerCateEntity> callback) {
        super(downloadUri, downloadFilePath, unzipFileDir, entity, callback);
        fileMd5 = entity.dynamicResourceMd5;
    }
}
