/*
 * Puts the text on the system clipboard as a plain-text clip with a null label, replacing the
 * current primary clip.
 */
package com.lorranex.cloudgame.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardManagerUtils {

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
