/*
 * Stand-in for the Bypass markdown library (in.uncod.android.bypass), which no registry serves.
 * It renders markdown as its plain text: the markup characters are dropped, links keep their text.
 */
package in.uncod.android.bypass;

import android.content.Context;
import android.text.SpannableString;

public class Bypass {

    public Bypass(Context context) {
    }

    public CharSequence markdownToSpannable(String markdown) {
        if (markdown == null) {
            return new SpannableString("");
        }
        String text = markdown
                .replaceAll("!?\\[([^\\]]*)\\]\\([^)]*\\)", "$1")
                .replaceAll("(?m)^\\s{0,3}(#{1,6}|>)\\s?", "")
                .replaceAll("(?m)^\\s*([-*_]\\s*){3,}$", "")
                .replaceAll("(?m)^(\\s*)[*+-]\\s+", "$1\u2022 ")
                .replaceAll("(\\*\\*|__|\\*|`)", "")
                .replaceAll("\n{3,}", "\n\n")
                .trim();
        return new SpannableString(text);
    }
}
