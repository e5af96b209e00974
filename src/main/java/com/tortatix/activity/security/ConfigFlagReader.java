package com.tortatix.activity.security;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the switches a tester puts on the device: the lines of activity_flags.txt in the app's
 * external files folder.
 */
public class ConfigFlagReader {
    private static final String FILE_NAME = "activity_flags.txt";

    private ConfigFlagReader() {
    }

    public static List<String> readFlags(Context context) {
        List<String> flags = new ArrayList<>();
        // This is null when shared storage isn't mounted, and then no flags are set.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return flags;
        }
        File file = new File(dir, FILE_NAME);
        if (!file.isFile()) {
            return flags;
        }
        // The file is read as UTF-8 whatever the device's default charset.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and each flag is trimmed. Duplicates stay in the list in
                // file order.
                if (!line.trim().isEmpty()) {
                    flags.add(line.trim());
                }
            }
        } catch (IOException e) {
            // an unreadable file sets no flag
        }
        return flags;
    }
}
