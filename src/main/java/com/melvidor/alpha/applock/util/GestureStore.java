/*
 * Stores the unlock pattern as a SHA-1 digest in a file under the app's files directory and checks
 * entered patterns against it. A single shared instance is created on the first getInstance call.
 * encodePattern and decodePattern convert a pattern to and from a string with one character per
 * cell.
 */
package com.melvidor.alpha.applock.util;

import android.content.Context;

import com.melvidor.alpha.applock.widget.LockPatternView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GestureStore {
    private static File gestureFile;
    private static GestureStore instance = null;

    private GestureStore(Context context) {
        if (gestureFile == null) {
            String dir = context.getFilesDir().getAbsolutePath();
            // The file path is fixed by the first context supplied; later contexts are not used.
            gestureFile = new File(dir, "gesture.key");
        }
    }

    public static GestureStore getInstance(Context context) {
        if (instance == null) {
            synchronized (GestureStore.class) {
                if (instance == null) {
                    instance = new GestureStore(context);
                }
            }
        }
        return instance;
    }

    public boolean hasGesture() {
        return gestureFile != null && gestureFile.exists() && gestureFile.length() > 0;
    }

    public void clear() {
        if (hasGesture()) {
            gestureFile.delete();
        }
    }

    // Each cell is stored as one byte: row * 3 + column
    public static String encodePattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }

        int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }

        // Cell values 0 to 8 become bytes in the platform default charset, which decodePattern
        // reverses with getBytes. For example, row 2, column 1 is stored as 7.
        return new String(res);
    }

    public static List<LockPatternView.Cell> decodePattern(String str) {
        byte[] bytes = str.getBytes();
        int c;
        List<LockPatternView.Cell> pattern = new ArrayList<>();

        for (byte b : bytes) {
            c = b;
            // Reverses the cell numbering: 7 gives row 7/3 = 2 and column 7%3 = 1.
            pattern.add(LockPatternView.Cell.of(c / 3, c % 3));
        }
        return pattern;
    }

    private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
        }

        // If SHA-1 is not available, the raw cell bytes are returned unhashed.
        return res;
    }

    public void save(List<LockPatternView.Cell> pattern) {
        byte[] data = hashPattern(pattern);

        try {
            // Mode "rwd" writes file content through to storage on every write.
            RandomAccessFile raf = new RandomAccessFile(gestureFile, "rwd");
            // A null pattern empties the file, so hasGesture then reports false.
            if (pattern == null) {
                raf.setLength(0);
            } else {
                raf.write(data, 0, data.length);
            }
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean verify(List<LockPatternView.Cell> pattern) {
        boolean verify = true;

        try {
            RandomAccessFile raf = new RandomAccessFile(gestureFile, "r");
            byte[] buffer = new byte[(int) raf.length()];
            int read = raf.read(buffer, 0, buffer.length);
            raf.close();
            if (read > 0) {
                // The whole file must equal the digest of the entered pattern; a missing,
                // unreadable or empty file leaves verify true.
                verify = Arrays.equals(buffer, hashPattern(pattern));
            }
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        }

        return verify;
    }
}
