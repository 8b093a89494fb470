/*
 * Groups the data model for files offered in the video chooser with a helper that guesses image
 * MIME types from file names. VEFile is Serializable. Beyond its constructor arguments, its
 * selection, visibility, index, order and time-range fields are set later through public access or
 * setMedia.
 */
package com.syrovio.editor.editor.work.videoeditor.filechooser;

import android.content.Context;
import android.text.TextUtils;

import app.timeline.TimeRange;

import java.io.Serializable;

public class VEFileManager {

    public VEFileManager(Context context) {
        context.getContentResolver();
    }

    public static class MimeTypeHelper {
        /**
         * Takes the text after the last dot: "shot.png" gives "image/png", a name with no dot such
         * as "shot" gives "image/shot", and a null or empty name keeps "image/jpeg".
         */
        public static String getImageMimeType(String name) {
            String defaultMimeType = "image/jpeg";
            try {
                if (!TextUtils.isEmpty(name)) {
                    int pointFlag = name.lastIndexOf(".");
                    String picType = name.substring(pointFlag + 1, name.length());
                    defaultMimeType = "image/" + picType;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultMimeType;
        }
    }

    public static class VEFile implements Serializable {
        public int type;
        public String mimeType;
        public String path;
        public long duration;
        public TimeRange media;
        public boolean checked;
        public boolean visible;
        public int index;
        public int order;

        public VEFile(int type, String mimeType, String path, long duration) {
            this.type = type;
            this.mimeType = mimeType;
            this.path = path;
            this.duration = duration;
        }

        public TimeRange getMedia() {
            return media;
        }

        public void setMedia(TimeRange media) {
            this.media = media;
        }


        @Override
        public String toString(){
            return "VEFile{" +
                    "type=" + type +
                    ", mimeType='" + mimeType + '\'' +
                    ", path='" + path + '\'' +
                    ", duration=" + duration +
                    ", isCheck=" + checked +
                    '}';

        }
    }
}
