/*
 * Keeps one shared recorder that writes audio into numbered .m4a files under a record folder in
 * the app cache. ensureRecordDir has to run before prepareRecorder, which builds a new
 * MediaRecorder, picks the next file name and prepares it; startRecording then starts it and
 * raises the recording flag. stopRecording and stopAndSave stop a running recorder and call
 * releaseRecorder, which drops it so the next start builds a fresh one.
 */
package app.editor.audio;

import android.media.MediaRecorder;
import android.util.Log;

import app.edit.timeline.CacheManager;
import app.log.Logger2;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    public MediaRecorder recorder;
    /**
     * True only between a successful start() and the next stop; both stop methods read it to
     * decide whether a recorder is running.
     */
    public boolean recording;
    /**
     * Advanced before each name is built, so the first file is 01, and it stays advanced even when
     * prepare() later fails.
     */
    public int fileCounter = 0;
    public File recordDir;
    public File outputFile;
    public String currentFileName;

    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private AudioRecorder() {
    }

    public static final AudioRecorder getSharedInstance() {
        return AudioRecorder.InstanceHolder.getInstance();
    }

    public void deleteOutputFile() {
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }

    }

    public String getOutputPath() {
        return outputFile != null ? outputFile.getPath() : null;
    }

    public String getFileName() {
        return this.currentFileName;
    }

    /**
     * Returns false with the recorder released and null if configuring or prepare() throws; on
     * true the recorder is ready for start().
     */
    public final boolean prepareRecorder() {
        try {
            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(1);
            this.recorder.setOutputFormat(2);
            this.recorder.setAudioEncoder(3);
            ++this.fileCounter;
            // The name is the digit 0 followed by the counter, not padded: counter 3 gives 03.m4a
            // and counter 12 gives 012.m4a.
            StringBuilder nameBuilder = (new StringBuilder()).append("0");
            int counter = this.fileCounter;
            this.currentFileName = nameBuilder.append(counter).toString();
            // Relies on ensureRecordDir having set recordDir; with a null parent the name becomes
            // a relative path.
            this.outputFile = new File(this.recordDir, this.currentFileName + ".m4a");
            this.recorder.setOutputFile(this.outputFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logErrorArgs("AudioRecorder", new Object[]{"Exception prepareRecord: "});
            this.releaseRecorder();
            return false;
        }

        try {
            this.recorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            Logger2.logErrorArgs("AudioRecorder", new Object[]{"IllegalStateException preparing MediaRecorder: " + e.getMessage()});
            this.releaseRecorder();
            return false;
        } catch (IOException e) {
            Logger2.logErrorArgs("AudioRecorder", new Object[]{"IOException preparing MediaRecorder: " + e.getMessage()});
            this.releaseRecorder();
            return false;
        }
    }

    // Stops a running recording, or starts a new one when idle.
    public void stopRecording() {
        // When stop() throws, the partial file is deleted here, while stopAndSave keeps it.
        if (this.recording) {
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
                Log.d("AudioRecorder", "RuntimeException: stop() is called immediately after start()");
                this.outputFile.delete();
            }

            this.releaseRecorder();
            this.recording = false;
        } else {
            this.startRecording();
        }

    }

    /**
     * Does nothing when no recorder is held, so every failure path can call it; nulling the field
     * lets the next prepare create a new one.
     */
    public final void releaseRecorder() {
        if (this.recorder != null) {
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
            Logger2.logErrorArgs("AudioRecorder", new Object[]{"release Recorder"});
        }

    }

    public final void startRecording() {
        if (this.prepareRecorder()) {
            try {
                this.recorder.start();
                Log.d("info", "startRecordThread: " + System.currentTimeMillis());
                this.recording = true;
                Log.e("Recorder", "Start Record");
            } catch (RuntimeException e) {
                this.releaseRecorder();
                Log.e("Recorder", "RuntimeException: start() is called immediately after stop()");
            }
        }

    }

    /**
     * Resolves the folder to the cache dir plus audio/record and creates missing parents; the
     * mkdirs result is not checked.
     */
    public void ensureRecordDir() {
        recordDir = new File(CacheManager.getInstance().getCacheDir() + File.separator + "audio" + File.separator + "record");
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

    }

    public void stopAndSave() {
        Logger2.logErrorArgs("AudioRecorder", new Object[]{"stopRecordSave"});
        // Clears the flag before stop(), and the finally block releases the recorder even if
        // stop() throws; unlike stopRecording this never starts a new recording.
        if (this.recording) {
            this.recording = false;

            try {
                this.recorder.stop();
                Log.d("info", "stopRecordSave: " + System.currentTimeMillis());
                Logger2.logErrorArgs("AudioRecorder", new Object[]{this.outputFile.getPath()});
            } catch (RuntimeException e) {
                Logger2.logErrorArgs("AudioRecorder", new Object[]{"RuntimeException: stop() is called immediately after start()"});
            } finally {
                this.releaseRecorder();
            }
        }

    }

    public static class InstanceHolder {
        public static final AudioRecorder instance = new AudioRecorder();

        public InstanceHolder() {
        }

        public static AudioRecorder getInstance() {
            return instance;
        }
    }
}
