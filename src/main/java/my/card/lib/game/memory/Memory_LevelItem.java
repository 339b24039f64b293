/*
 * Provides a square level tile that inflates its own layout and shows a level's number and info
 * text, then clears the tile background and the icon animation. setLevelData stores the data
 * first, because setLevelNo reads its lock state; the number is blanked for a LOCK level unless
 * test mode is on. onMeasure forces equal width and height.
 */
package my.card.lib.game.memory;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;

public class Memory_LevelItem extends LinearLayout
{
    Context mContext;
    public GlobalVariable gv;
    public LevelDataBase ItemData;
    FrameLayout flItem;

    public Memory_LevelItem(Context context)
    {
        super(context);

        mContext = context;
        gv = (GlobalVariable) context.getApplicationContext();

        Init();
    }

    void Init()
    {
        // Inflated without a parent, so layout params are set explicitly to make the frame fill
        // this item.
        flItem = (FrameLayout) View.inflate(mContext, R.layout.memory_level_item, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flItem.setLayoutParams(lp);
        this.addView(flItem);
    }

    public void setLevelData(LevelDataBase lvData)
    {
        // Assigned before setLevelNo runs, which reads its state and would otherwise find ItemData
        // null.
        ItemData = lvData;
        setLevelNo(String.valueOf(lvData.LevelNo));
        setLevelInfo(lvData.LevelInfo);
        setLevelBackground();
    }

    public void setLevelNo(String value)
    {
        // The number is inserted into the Memory_LevelItem string pattern.
        value = String.format(mContext.getString(R.string.Memory_LevelItem), value);
        TextView tv = findViewById(R.id.tvLevelNo);

        // Only LOCK hides the number; every other state, including LOCK2, shows it.
        if (gv.objAppData.isTestMode() || ItemData.getLevelState() != LevelDataBase.LevelState.LOCK) {
            tv.setText(value);
        } else {
            tv.setText("");
        }
    }

    public void setLevelInfo(String value)
    {
        TextView tv = findViewById(R.id.tvLevelInfo);
        tv.setText(value);
    }

    public void setLevelBackground()
    {
        // Resource 0 removes any background set earlier.
        flItem.setBackgroundResource(0);

        RelativeLayout rl = findViewById(R.id.rlLevelIcon);
        // Stops any animation still running on the icon container.
        rl.clearAnimation();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller offered size for both sides, e.g. 300 by 200 becomes 200 by 200.
        int size = Math.min(w, h);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
