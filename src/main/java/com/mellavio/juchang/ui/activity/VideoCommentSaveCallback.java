/*
 * Saves an OkHttp comment response for the video screen into the private file commentFile.txt. The
 * body is rewritten into JSON array text, which is written only when the trimmed result ends with
 * a comma. Otherwise the file, opened in MODE_PRIVATE, is replaced and left empty, and only its
 * last character is logged. Network failures are only printed.
 */
package com.mellavio.juchang.ui.activity;

import android.content.Context;

import com.mellavio.juchang.utils.CommonUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

class VideoCommentSaveCallback implements Callback {
    final VideoActivity activity;

    VideoCommentSaveCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Both start null so the finally block can tell whether the writer was ever created.
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = activity.openFileOutput("commentFile.txt", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));

            // The body is wrapped in "[" and a comma goes after every "}". The cut below drops the
            // last comma of the trimmed text. For example, body {"a":1} plus a newline gives
            // "[{"a":1},\n", whose trimmed text without its last char plus "]" is written as
            // [{"a":1}].
            String tempStr = "[" + response.body().string().replace("}", "},");

            // Every } gains a comma, so any body whose last non-space character is } ends with a
            // comma here. A body with no }, such as abc, gives [abc and takes the else branch.
            if (tempStr.trim().endsWith(",")) {
                // Logs up to five characters, counting back from the end of the trimmed text.
                for (int i = 0; i < 5 && i < tempStr.trim().length(); i++) {
                    CommonUtils.logDebug("endWith , tempStr.trim().charAt(tempStr.trim().length())=> " +
                            i + " :" + tempStr.trim().charAt(tempStr.trim().length() - 1 - i));
                }

                // Drops the trailing comma and closes the array with ], then writes the result.
                writer.write(tempStr.trim().substring(0, tempStr.trim().length() - 1) + "]");

            } else {
                // tempStr always starts with [, so the trimmed text is never empty and
                // charAt(length - 1) cannot fail.
                for (int i = 0; i < 1; i++) {
                    CommonUtils.logDebug("tempStr.trim().charAt(tempStr.trim().length())=> " +
                            i + " :" + tempStr.trim().charAt(tempStr.trim().length() - 1 - i));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
