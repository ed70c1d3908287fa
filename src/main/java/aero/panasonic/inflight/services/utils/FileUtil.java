package aero.panasonic.inflight.services.utils;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for files and streams.
 */
public class FileUtil {


    private static final int BUFFER_SIZE = 1024;
    private static final String TAG = FileUtil.class.getSimpleName();

    //TODO: Need to make this generic accessor support any types of file.
    /**
     * Get external storage directory.
     *
     * @return external storage directory
     */
    private static File getExternalStorageDir() {
        File dir = Environment.getExternalStorageDirectory();
        Log.v(TAG, "getExternalStorageDir(): " + dir.getAbsolutePath());
        return dir;
    }

    //TODO: Need to make this generic accessor support any types of file.
    /**
     * Get a file from the external storage directory
     *
     * @param filePath file path relative to external storage directory
     * @return the file, if it exists
     * @throws FileNotFoundException if the file does not exist
     */
    private static File getFileFromExternalStorageDir(String filePath) throws Exception {

        // Any failure, including a missing file, surfaces as a FileNotFoundException without a
        // message. The original cause is not kept.
        try {
            File file = new File(getExternalStorageDir(), filePath);
            if (!file.exists()) {
                Log.e(TAG, "getFileFromExternalStorageDir(): File does not exists.");
                throw new FileNotFoundException();
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "File not found." + e.getMessage());
            throw new FileNotFoundException();
        }
    }

    /**
     * Returns the given path if it is a valid file.
     *
     * @param filePath file path
     * @return file, if valid this file exists;
     * @throws FileNotFoundException
     */
    public static File isValidFile(String filePath) throws FileNotFoundException {
        // A null path makes the File constructor throw, which is turned into
        // FileNotFoundException. This method returns an existing file or throws, never null.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                throw new FileNotFoundException();
            }
            return file;
        } catch (Exception e) {
            throw new FileNotFoundException();
        }
    }

    private static long computeFileSize(File file) {

        // A null file counts as size 0.
        return file != null ? file.length() : 0;

    }

    /**
     * Returns the list of checksum and the file size .
     *
     * @param filePath The file path for which the checksum is needed.
     * @return checkSumAndSizeList: An array of {Filesize, CRC32Checksum}
     *
     * @throws FileNotFoundException
     */
    public static long[] computeCRC32Checksum(String filePath) throws Exception {

        long fileSize = 0;
        long checksum = 0;

        long[] checkSumAndSizeList;

        try {
            CheckedInputStream cis;
            byte buf[];
            File file = isValidFile(filePath);
            // isValidFile never returns null, so the zeros branch below is never taken.
            if (file != null) {
                cis = new CheckedInputStream(new BufferedInputStream(new FileInputStream(file)),
                        new CRC32());
                // The size is taken from File.length before the read. The result layout is {size,
                // crc}.
                fileSize = file.length();


                buf = new byte[128];
                try {
                    // Reads to end of stream only to feed the CRC, and the bytes are discarded. An
                    // empty file gives {0, 0}.
                    while (cis.read(buf) >= 0) {
                    }
                    checksum = cis.getChecksum().getValue();
                } finally {
                    cis.close();
                }

                checkSumAndSizeList = new long[]{fileSize, checksum};

                Log.v(TAG, "CheckSum: " + checksum + ", FileSize: " + fileSize + " of :" + filePath);
            } else {

                // Return zeros if file is not found
                    checkSumAndSizeList = new long[]{0, 0};
            }
        } catch (FileNotFoundException e) {

            // FileNotFoundException is an IOException, so this earlier catch rethrows it without
            // the log below.
            throw e;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            throw e;
        }

        return checkSumAndSizeList;

    }


    /**
     * Convert {@link InputStream} to ByteArray
     *
     * @param inputStream stream as input
     * @return byte array of stream
     */
    public static byte[] inputStreamToByteArray(InputStream inputStream) {

        // Returns null on IOException. The stream is not closed here, so the caller keeps
        // ownership.
        byte[] data;

        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int nRead;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((nRead = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, nRead);
            }
            data = byteBuffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * Reads the first entry of zipped bytes as a string.
     *
     * @param contentByteArray zipped content
     * @return content of the first entry, or null if there is none
     */
    public static String unzipBytesToString(byte[] contentByteArray) {

        String zipstring = null;
        ZipEntry ze;

        try {
            ByteArrayInputStream zip = new ByteArrayInputStream(contentByteArray);

            ZipInputStream zis = new ZipInputStream(zip);


            // Only the first entry is read. Returns null when there are no entries or on
            // IOException.
            while ((ze = zis.getNextEntry()) != null) {

                // After this call, the zipinputstream position at 0 and it is now at current entry
                zipstring = inputStreamToString(zis);
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return zipstring;

    }


    /**
     * Converts inputstream to string, by appending " \n " for each new line
     *
     * @param inputStream
     * @return
     */
    @NonNull
    public static String inputStreamToString(InputStream inputStream) {

        return inputStreamToString(inputStream, true);
    }


    /**
     * Converts inputstream to string, appending "\n" after each line if isDelimited is set.
     */
    @NonNull
    public static String inputStreamToString(InputStream inputStream, boolean isDelimited) {

        // Uses the platform default charset. Closing the Scanner closes inputStream.
        Scanner s = new Scanner(new BufferedInputStream(inputStream));
        StringBuilder sb = new StringBuilder();

        while (s.hasNextLine()) {
            sb.append(s.nextLine());
            if (isDelimited) {
                // Line endings are normalised, and the last line also gets "\n" even without one
                // in the input. Example: "a\r\nb" -> "a\nb\n" when delimited, "ab" when not.
                sb.append("\n");
            }

        }
        s.close();
        return sb.toString();
    }

    /**
     * Prints bytes as Java byte literals {(byte) 0xXX,(byte) 0xXX,...}
     *
     * @param inbytes Bytes to be printed
     */

    public static String printBytes(byte[] inbytes) {
        // The trailing comma is kept. Example: {0x0A, 0xFF} -> "{(byte) 0x0A,(byte) 0xFF,}".
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (byte b : inbytes) {
            sb.append(String.format("(byte) 0x%02X,", b));
        }
        sb.append("}");

        return sb.toString();
    }


}
