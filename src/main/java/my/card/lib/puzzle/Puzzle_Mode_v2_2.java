/*
 * Shows five mode buttons as image views, lets the user pick one, and highlights the current
 * choice with an image and an animation. Each constructor sets PuzzleMode. Init then inflates the
 * layout, tags each button with its mode value and draws the state, and ProcEvent attaches one
 * shared click handler. A tap stores the tapped button's tag in PuzzleMode, redraws, and reports
 * the mode to the listener. SetPuzzleMode does the same from code, but it falls back to
 * DefaltPuzzleMode for a disabled mode and does not notify. RefreshUI is the one place that turns
 * PuzzleMode, PuzzleModesEnabled and isLandscape into what is on screen, so changes to those
 * fields show only after it runs.
 */
package my.card.lib.puzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import my.card.lib.R;
import my.card.lib.common.MyTools;

public class Puzzle_Mode_v2_2 extends LinearLayout {
    public final String AndroidNS = "http://schemas.android.com/apk/res/android";

    public ImageView ivMode_1, ivMode_2, ivMode_3, ivMode_4, ivMode_5;
    private Context mContext;
    private LinearLayout llRoot;

    /**
     * Used by SetPuzzleMode in place of a requested mode whose flag is 0.
     */
    public int DefaltPuzzleMode = Mode_3;
    public int PuzzleMode = Mode_3;
    /**
     * Read only by RefreshUI, which rotates every button 90 degrees when this is true; nothing
     * here turns the rotation back when it is false.
     */
    public boolean isLandscape = false;

    private OnModeChangeListener onModeChangeListener;
    public interface OnModeChangeListener{
        void onModeChange(int mode);
    }

    public static final int Mode_1 = 0;
    public static final int Mode_2 = 1;
    public static final int Mode_3 = 2;
    public static final int Mode_4 = 3;
    public static final int Mode_5 = 4;
    /**
     * Maps a position from 0 to 4 to its mode value; getModeIdx searches it, and the same position
     * indexes PuzzleModesEnabled.
     */
    public static final int[] aryModeValue = new int[]{
            Mode_1,Mode_2,Mode_3,Mode_4,Mode_5,
    };
    /**
     * One flag per mode, in aryModeValue order. RefreshUI shows a button only when its flag is
     * exactly 1, while SetPuzzleMode accepts a mode for any nonzero flag.
     */
    int[] PuzzleModesEnabled = new int[]{1,1,1,1,1};

    /**
     * Takes the starting mode directly. Init must run before ProcEvent, since ProcEvent attaches
     * listeners to the views that Init looks up.
     */
    public Puzzle_Mode_v2_2(Context context, int mode){
        super(context);
        this.mContext = context;
        PuzzleMode = mode;
        Init();
        ProcEvent();
    }

    public Puzzle_Mode_v2_2(Context context, AttributeSet attribute_set){
        super(context,attribute_set);
        this.mContext = context;
        // Read from the Android namespace, not an app namespace. Falls back to Mode_3 when the
        // attribute is absent.
        PuzzleMode = attribute_set.getAttributeIntValue(AndroidNS,"PuzzleMode",Mode_3);

        Init();
        ProcEvent();
    }

    public Puzzle_Mode_v2_2(Context context, AttributeSet attribute_set,int defStyle){
        super(context,attribute_set,defStyle);
        this.mContext = context;
        PuzzleMode = attribute_set.getAttributeIntValue(AndroidNS,"PuzzleMode",Mode_3);

        Init();
        ProcEvent();
    }

    private void Init(){
        llRoot = (LinearLayout) View.inflate(mContext, R.layout.puzzle_mode_v2_3,null);
        llRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(llRoot);

        ivMode_1 = llRoot.findViewById(R.id.ivMode_1);
        ivMode_2 = llRoot.findViewById(R.id.ivMode_2);
        ivMode_3 = llRoot.findViewById(R.id.ivMode_3);
        ivMode_4 = llRoot.findViewById(R.id.ivMode_4);
        ivMode_5 = llRoot.findViewById(R.id.ivMode_5);

        // The tag carries each button's mode value, which the click handler casts back to int to
        // learn the chosen mode.
        ivMode_1.setTag(Mode_1);
        ivMode_2.setTag(Mode_2);
        ivMode_3.setTag(Mode_3);
        ivMode_4.setTag(Mode_4);
        ivMode_5.setTag(Mode_5);

        RefreshUI();
    }

    private void ProcEvent(){
        View.OnClickListener ivModeOnClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tag without checking PuzzleModesEnabled; buttons set to GONE cannot
                // be tapped, so only shown modes arrive here.
                PuzzleMode = (int)view.getTag();
                RefreshUI();
                if(onModeChangeListener != null){
                    onModeChangeListener.onModeChange(PuzzleMode);
                }
            }
        };

        ivMode_1.setOnClickListener(ivModeOnClick);
        ivMode_2.setOnClickListener(ivModeOnClick);
        ivMode_3.setOnClickListener(ivModeOnClick);
        ivMode_4.setOnClickListener(ivModeOnClick);
        ivMode_5.setOnClickListener(ivModeOnClick);
    }

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;
    }

    /**
     * Returns the position of the value in aryModeValue, or -1 when it is absent. Because values
     * equal positions here, getModeIdx(3) returns 3 and getModeIdx(7) returns -1.
     */
    public int getModeIdx(int ModeValule){
        for(int i=0;i<aryModeValue.length;i++){
            if(ModeValule == aryModeValue[i]){
                return i;
            }
        }
        return -1;
    }

    public void SetPuzzleMode(int mode){
        int modeIdx = getModeIdx(mode);
        // An unknown mode (index -1) is stored as given, and a known mode is stored when its flag
        // is nonzero; otherwise DefaltPuzzleMode is used. For example, with flags {1,1,0,1,1},
        // SetPuzzleMode(Mode_3) sets PuzzleMode to DefaltPuzzleMode. No listener is called.
        if(modeIdx < 0 || PuzzleModesEnabled[modeIdx] != 0){
            this.PuzzleMode = mode;
        }else{
            this.PuzzleMode = DefaltPuzzleMode;
        }
        RefreshUI();
    }

    public void SetPuzzleModesEnabled(int[] PuzzleModes){
        // Keeps the caller's array, so later writes to it by the caller take effect at the next
        // RefreshUI.
        this.PuzzleModesEnabled = PuzzleModes;
        RefreshUI();
    }

    public void RefreshUI(){
        if(isLandscape)
        {
            this.ivMode_1.setRotation(90);
            ivMode_2.setRotation(90);
            ivMode_3.setRotation(90);
            ivMode_4.setRotation(90);
            ivMode_5.setRotation(90);
        }
        // Clearing every button first removes the fill-after highlight left on the previously
        // selected one.
        this.ivMode_1.clearAnimation();
        ivMode_2.clearAnimation();
        ivMode_3.clearAnimation();
        ivMode_4.clearAnimation();
        ivMode_5.clearAnimation();

        // A mode outside 0 to 4 matches no case, so the highlight animation runs on ivMode_1 and
        // no image is changed.
        ImageView ivTarget =this.ivMode_1;
        switch (PuzzleMode) {
            case Mode_1:
                ivTarget =ivMode_1;
                ivTarget.setImageResource(R.drawable.btn_level_1);
                break;
            case Mode_2:
                ivTarget =ivMode_2;
                ivTarget.setImageResource(R.drawable.btn_level_2);
                break;
            case Mode_3:
                ivTarget =ivMode_3;
                ivTarget.setImageResource(R.drawable.btn_level_3);
                break;
            case Mode_4:
                ivTarget =ivMode_4;
                ivTarget.setImageResource(R.drawable.btn_level_4);
                break;
            case Mode_5:

                ivTarget =ivMode_5;
                ivTarget.setImageResource(R.drawable.btn_level_5);
                break;
        }

        Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.puzzle_mode_selected);
        myAnim.setFillEnabled(true);
        // Fill-after keeps the animation's final state on the selected button after it ends, until
        // the next clearAnimation.
        myAnim.setFillAfter(true);
        ivTarget.startAnimation(myAnim);

        for(int i=0;i<PuzzleModesEnabled.length;i++){
            // Entry i controls the view whose id name is ivMode_(i+1), looked up by resource name.
            View v = llRoot.findViewById(MyTools.getResourceIdByName(mContext,"id","ivMode_" + (i+1)));
            if(PuzzleModesEnabled[i] == 1){
                v.setVisibility(View.VISIBLE);
            }else{
                v.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setClickable(boolean isClickable){
        ivMode_1.setClickable(isClickable);
        ivMode_2.setClickable(isClickable);
        ivMode_3.setClickable(isClickable);
        ivMode_4.setClickable(isClickable);
        ivMode_5.setClickable(isClickable);

    }

}
