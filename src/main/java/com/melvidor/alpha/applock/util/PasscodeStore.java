/*
 * Keeps the passcode Base64-encoded in a file under the app's files directory and compares entered
 * passcodes against it. One shared instance is created on the first getInstance call.
 */
package com.melvidor.alpha.applock.util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class PasscodeStore {
    private static File passcodeFile;
    private static PasscodeStore instance;

    private PasscodeStore(Context context) {
        if (passcodeFile == null) {
            String dir = context.getFilesDir().getAbsolutePath();
            passcodeFile = new File(dir, "passcode.key");
        }
    }

    public static PasscodeStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PasscodeStore.class) {
                if (instance == null) {
                    instance = new PasscodeStore(context);
                }
            }
        }

        return instance;
    }

    public boolean hasPasscode() {
        return passcodeFile != null && passcodeFile.exists() && passcodeFile.length() > 0;
    }

    public void clear() {
        if (hasPasscode()) {
            passcodeFile.delete();
        }
    }

    public void save(String pass) {
        try {
            RandomAccessFile raf = new RandomAccessFile(passcodeFile, "rwd");

            if (pass == null) {
                // A null passcode empties the file, so hasPasscode then returns false.
                raf.setLength(0);
            } else {
                // Base64.DEFAULT adds a line break to the encoded text; verify encodes the same
                // way, so the bytes still compare equal.
                byte[] encodePass = Base64.encode(pass.getBytes(), Base64.DEFAULT);
                raf.write(encodePass, 0, encodePass.length);
                // Truncates to the new length so a shorter passcode does not leave bytes of a
                // longer earlier one behind.
                raf.setLength(encodePass.length);
            }

            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // An empty or unreadable passcode file counts as a match
    public boolean verify(String passcode) {
        boolean isVerified = true;

        try {
            RandomAccessFile raf = new RandomAccessFile(passcodeFile, "r");
            byte[] buffer = new byte[(int) raf.length()];
            int read = raf.read(buffer, 0, buffer.length);
            raf.close();

            // Compares the entire file with the encoding of the candidate, byte for byte.
            isVerified = read <= 0 || Arrays.equals(buffer, Base64.encode(passcode.getBytes(), Base64.DEFAULT));
        } catch (IOException ignored) {
        }

        return isVerified;
    }
}
