/*
 * Static helpers that read and write whole text files in the app's private file area. Both methods
 * are synchronized on the class, so a read never overlaps a write from another thread.
 */
package app.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStorage {
    public static synchronized String readFile(Context context, String file) {
        String res = "";
        try {
            File f = context.getFileStreamPath(file);
            if (null == f || !f.exists())
                return "";

            InputStream in = context.openFileInput(file);

            if (in != null) {
                InputStreamReader tmp = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(tmp);
                String str;
                StringBuilder buf = new StringBuilder();
                // readLine strips line endings and they are not added back, so a file holding "a"
                // and "b" on two lines reads as "ab".
                while ((str = reader.readLine()) != null) {
                    buf.append(str);
                }
                in.close();
                res = buf.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static synchronized boolean writeFile(Context context, String filename, String data) {
        // Null, empty and the literal "null" are rejected before openFileOutput runs, so they
        // never truncate the existing file.
        if (null == data || data.isEmpty() || data.equals("null")) {
            return false;
        }
        try (OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE))) {
            writer.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
