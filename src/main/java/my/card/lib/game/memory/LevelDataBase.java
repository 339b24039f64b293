/*
 * Holds a level's pack and position and a mutable lock state used by the level list. The
 * constructor derives the 1-based level number and looks up the pack ID from the app data by pack
 * index.
 */
package my.card.lib.game.memory;

import android.content.Context;

import my.card.lib.app.GlobalVariable;

public class LevelDataBase
{
    public enum LevelState {LOCK, PLAY, PASS, LOCK2, FINAL_OFF, FINAL_ON};
    public Context ctx;
    public GlobalVariable gv;

    public int LevelNo = 1;
    public int LevelIdx = 0;
    public String LevelInfo = "";
    public int PackIdx = 0;
    public String PackID = "";

    /**
     * Starts as LOCK until a caller sets another state.
     */
    LevelState curLevelState = LevelState.LOCK;

    public LevelDataBase(Context context, int pack_idx, int level_idx)
    {
        ctx = context;
        gv = (GlobalVariable) ctx.getApplicationContext();

        PackIdx = pack_idx;
        LevelIdx = level_idx;
        // 1-based: level index 0 is level 1.
        LevelNo = level_idx + 1;
        PackID = gv.objAppData.getPackID(PackIdx);
    }

    public LevelState getLevelState()
    {
        return curLevelState;
    }

    public void setLevelState(LevelState value)
    {
        curLevelState = value;
    }
}
