/*
 * Keeps download settings in static fields shared by the whole process. A Builder collects values
 * over defaults, and configure copies its debug flag and tag into the statics that isDebug and
 * getTag read. Until configure runs, isDebug returns false and getTag returns null.
 */
package app.config;

public class DownloadSettings {
    private static boolean debug;
    private static String tag;

    public static String getTag() {
        return tag;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void configure(Builder builder) {
        final String dbName = builder.dbName;
        final boolean debug = builder.debug;
        final String tag = builder.tag;
        final long timeout = builder.timeout;
        DownloadSettings.debug = debug;
        DownloadSettings.tag = tag;
    }

    /**
     * Each setter returns the same builder so calls can be chained, and any field left unset keeps
     * the default written below.
     */
    public static class Builder {
        private String dbName = "downloads.db";
        private boolean debug = false;
        private String tag = "OkDownload";
        private long timeout = 10000;

        public Builder setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

    }

}
