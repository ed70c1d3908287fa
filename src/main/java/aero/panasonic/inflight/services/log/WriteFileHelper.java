package aero.panasonic.inflight.services.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to handle log files
 */
public class WriteFileHelper {
    private static final String TAG = WriteFileHelper.class.getSimpleName();

    private static final String DEFAULT_FILE_NAME = "log";
    private static final String DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory() + "/Download/Panasonic";
    private static final int DEFAULT_FILE_SIZE = 500; // 500 KB
    private static final int DEFAULT_FILE_COUNT = 5;

    private static final int BASE_FILE_SIZE = 1024;

    private static final String HYPHEN = "-";
    
    public File panasonicDirectory;

    private String filePath = DEFAULT_FILE_PATH;
    private String fileName = DEFAULT_FILE_NAME;// prefix of filename
    private int fileSize = DEFAULT_FILE_SIZE; // by kb
    private int fileCount = DEFAULT_FILE_COUNT; // by number

    /**
     * The buffer holds one file's worth: 500 * 1024 = 512000 bytes.
     */
    private byte[] buffer = new byte[fileSize * BASE_FILE_SIZE];
    private int bufferCount = 0;

    public WriteFileHelper() {
        generateDir();
    }

    /**
     * generate panasonic directory in path
     * example: sdcard/Download/Panasonic
     */
    private void generateDir() {
        panasonicDirectory = new File(filePath);
        if(!panasonicDirectory.exists()){
            panasonicDirectory.mkdirs();
        }
    }

    /**
     * save the log in log files
     * 
     * @param log is part of whole application logs
     */
    public void saveLog(String log) {
        // Text with fewer bytes than the free buffer space is only buffered. Anything else
        // flushes the buffer first and then goes straight to disk, split so no file passes 512000
        // bytes.
        Log.v(TAG, "saveLog(): log = " + log);
        byte[] logBytes = log.getBytes();
        if (logBytes.length < buffer.length - bufferCount) {
            System.arraycopy(logBytes, 0, buffer, bufferCount, logBytes.length);
            bufferCount += logBytes.length;
        } else {
            flush();

            Log.v(TAG, "saveLog(): the log is longer than free buffer");

            try {
                int count = 0;
                int length = logBytes.length;

                Log.v(TAG, "saveLog(): log length = " + length);

                while (count < length) {
                    Log.v(TAG, "saveLog(): index = " + count);
                    File nextFile = getNextFile();
                    Log.v(TAG, "saveLog(): nextFile is " + nextFile.getName());
                    int sizeLeft = fileSize * BASE_FILE_SIZE - (int) nextFile.length();

                    // Example: with 100000 bytes left in the newest file and 300000 to write,
                    // 100000 go there and the remaining 200000 start a new file. A write that saves
                    // nothing ends the loop, and the rest of the log is dropped.
                    int saved = saveBytes(nextFile, logBytes, count, Math.min(sizeLeft, length - count));
                    if (saved == 0) {
                        break;
                    }
                    count += saved;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * save all buffer logs in file
     */
    public void flush(){
        Log.v(TAG, "flush()");
        if (bufferCount > 0) {
            try {
                File file = getNextFile();
                int sizeLeft = fileSize * BASE_FILE_SIZE - (int) file.length();

                // Buffered data larger than the current file's free space fills that file, and the
                // rest goes to a new file. The rest is never larger than one file's size.
                if (bufferCount > sizeLeft) {
                    int saved = saveBytes(file, buffer, 0, sizeLeft);
                    file = getNextFile();
                    saveBytes(file, buffer, saved, bufferCount - saved);
                } else {
                    saveBytes(file, buffer, 0, bufferCount);
                }
                bufferCount = 0;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generate a log file name and path
     * example: /mnt/sdcard/Download/Panasonic/log-<timestamp in milliseconds>
     * 
     * @return log file
     * @throws IOException
     */
    private File getNextFile() throws IOException {
        Log.v(TAG, "getNextFile()");
        File lastFile = deleteRedundantFilesAndGetLastFile();

        Log.v(TAG, "getNextFile(): lastFile" + (lastFile == null? "null": lastFile.getName()));

        long time;

        // The newest file is reused while it is under the size limit. Otherwise a new file is
        // named after the current time, bumped by 1 ms until the name is unused.
        if (lastFile == null || lastFile.length() >= fileSize * BASE_FILE_SIZE) {
            time = System.currentTimeMillis();
            while (hasFile(time)) {
                time++;
            }
            File newFile = new File(filePath, fileName + HYPHEN + time);
            newFile.createNewFile();
            // Pruning again after creation counts the new file too; for example, five old files
            // plus the new one drop the oldest.
            deleteRedundantFilesAndGetLastFile();
            lastFile = newFile;
        }

        return lastFile;
    }

    private boolean hasFile(long time) {
        File file = new File(filePath, fileName + HYPHEN + time);
        return file.exists();
    }

    /**
     * if files' count more than the set count, delete some files to keep files count
     * equal to the set count.
     * 
     * @return the newest log file, or null if there is none
     */
    private File deleteRedundantFilesAndGetLastFile() {
        Log.v(TAG, "deleteRedundantFilesAndGetLastFile()");
        List<File> files = getLogFiles();
        
        Log.v(TAG, "deleteRedundantFilesAndGetLastFile(): files size = " + files.size());

        if(files.size() > 0) {
            long[] timestamps = new long[files.size()];

            for (int i = 0; i < timestamps.length; i++) {
                try {
                    // The part after "log-" is the timestamp. Sorting these numbers orders the
                    // files oldest first, and names that don't parse rank as 0.
                    timestamps[i] = Long.parseLong(files.get(i).getName().substring(fileName.length() + HYPHEN.length()));
                    Log.v(TAG, "deleteRedundantFilesAndGetLastFile(): timestamps[" + i + "] = " + timestamps[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Ignore the file
                    timestamps[i] = 0;
                }
            }

            Arrays.sort(timestamps);

            for (int i = 0; i < timestamps.length - fileCount; i++) {
                File file = new File(filePath, fileName + HYPHEN + timestamps[i]);
                if (file.exists()) {
                    file.delete();
                }
            }

            // This is the file with the highest timestamp, so the most recently created one.
            return new File(filePath, fileName + HYPHEN   + timestamps[timestamps.length - 1]);
        }

        return null;
    }

    public List<File> getLogFiles() {
        List<File> files = new ArrayList<File>();

        if(panasonicDirectory.exists()) {
            for (File file : panasonicDirectory.listFiles()) {
                if (file.isFile() && file.getName().startsWith(fileName + HYPHEN)) {
                    files.add(file);
                }
            }
        }

        return files;
    }

    /**
     * save given bytes in file
     * 
     * @param file
     * @param bytes
     * @param offset
     * @param length
     * @return the actual length of bytes saved in file
     */
    private int saveBytes(File file, byte[] bytes, int offset, int length) {
        Log.v(TAG, "saveBytes()");

        // Returns the number of bytes appended, or 0 when nothing was written. The file is opened
        // in append mode and must already exist.
        if (bytes == null || length < 0) {
            return 0;
        }

        if(!file.exists()){
            return 0;
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file, true);
            fos.write(bytes, offset, length);

            Log.v(TAG, "saveBytes(): fileOutputStream = " + bytes[offset] + " - " + bytes[offset + length - 1]);
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        return length;
    }
}
