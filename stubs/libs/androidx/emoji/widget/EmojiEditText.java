// Stand-in for the unserved androidx.emoji library's EmojiEditText: here a plain EditText, as the
// platform's own fonts draw emoji.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiEditText extends EditText {

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
