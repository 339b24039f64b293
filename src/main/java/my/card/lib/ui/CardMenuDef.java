/*
 * Base FrameLayout for card menus, holding the ShowMode enum that subclasses save by ordinal.
 */
package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class  CardMenuDef  extends FrameLayout{
    /**
     * Saved by ordinal, so reordering the constants changes what stored settings mean.
     */
    public enum ShowMode {
        None,       // 不顯示
        Phonetic,   //注音
        PinYin      //拼音
    }

    public CardMenuDef(Context context) {
        super(context);
    }

    public CardMenuDef(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardMenuDef(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
