package my.card.lib.dialog;

import android.content.Context;

/**
 * Stand-in: the "more apps" dialog promoted the maker's other apps. It shows and sends nothing
 * here (the menu button that opens it is always hidden).
 */
public class MyAppsGridView
{
    Context mContext;

    public MyAppsGridView(Context context)
    {
        mContext = context;
    }

    /**
     * Shows nothing, whatever isShowAll is.
     */
    public void ShowDialog(boolean isShowAll)
    {
    }
}
