/*
 * Serializable value object holding one audio track's metadata and file location, with public
 * fields that callers can set directly or through the setters. Duration is the only numeric field;
 * year, type and size are kept as strings, so nothing is parsed or validated here. Getters exist
 * only for duration, singer, title and file path.
 */
package app.timeline.model;

import java.io.Serializable;

public class AudioFile implements Serializable {
    public String fileName;
    public String title;
    public long duration;
    public String singer;
    public String album;
    public String year;
    public String type;
    public String size;
    public String filePath;

    public long getDuration() {
        return duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSinger() {
        return singer;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Concatenates all nine fields in declaration order; a null field prints as the text null
        // instead of failing.
        return "AudioFile [fileName=" + fileName + ", title=" + title
                + ", duration=" + duration + ", singer=" + singer + ", album="
                + album + ", year=" + year + ", type=" + type + ", size="
                + size + ", filePath=" + filePath + "]";
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

}
