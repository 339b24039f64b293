package my.card.lib.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;

import my.card.lib.R;
import my.card.lib.app.Constants;
import my.card.lib.common.MyActivity;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;
import my.card.lib.puzzle.Puzzle_Jigsaw;
import my.card.lib.puzzle.Puzzle_Mode_v2_2;

/**
 * The jigsaw screen opened from a card: the card's picture cut into pieces, and five difficulty
 * buttons. When solved it tells the card screen through gv.PuzzleFinish / PuzzleFinish_CardIDX and
 * closes; Back leaves without that.
 */
public class Puzzle extends MyActivity {

    /**
     * When on, a card whose flip code is "Y" shows its picture mirrored, as the card screen does.
     */
    public boolean isFlipModeEnabled = true;

    public int TargetNo = 0;        // card index, from the extra "CardNo"
    public String CardType = "a";   // from the extra "CardType": the default picture is from the set "cards_" + CardType
    public String CardName = "";    // preset by a subclass, else the card's name
    public String TargetFileName = ""; // asset path of the picture; empty = the card's own picture

    // Read when the puzzle is solved, so a subclass may set them after Init.
    public int Time_DelayClose = 1000; // ms
    public String PlaySoundFile_1 = "";
    public String PlaySoundFile_2 = "";
    public boolean isPlaySound2 = false;
    public boolean isPlaySound2Only = false;

    public Puzzle_Jigsaw objPuzzle;
    public Puzzle_Mode_v2_2 objPuzzleMode;
    public Bitmap bmpTarget;
    public int PuzzleMode = Puzzle_Mode_v2_2.Mode_3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (ContentLayoutId == 0)
            ContentLayoutId = R.layout.act_puzzle;

        super.onCreate(savedInstanceState);

        if (isFroceFinishCardActivty)
            return;

        // Without extras, TargetNo stays 0 and CardType stays "a".
        Bundle b = getIntent().getExtras();
        if (b != null) {
            TargetNo = b.getInt("CardNo", 0);
            CardType = b.getString("CardType", "a");
        }

        Init();
        ProcEvent();
        StartPuzzle();
    }

    public void Init() {
        // Filled only when empty, so a subclass preset made before Init wins.
        if (CardName.isEmpty())
            CardName = gv.objAppData.getCardName(null, TargetNo, false);
        // The first-language speech path, or "" when no first language path is set.
        if (PlaySoundFile_1.isEmpty())
            PlaySoundFile_1 = gv.objAppData.getSpeech1FilePath(null, TargetNo);

        // An empty TargetFileName means the card's picture from the "cards_" + CardType set under
        // gv.CateID.
        if (TargetFileName.isEmpty())
            bmpTarget = gv.objAppData.getCardBitmap(gv.CateID, "cards_" + CardType, CardName);
        else
            bmpTarget = gv.objAppData.getAssetBitmap(TargetFileName);

        // A null picture skips mirroring. getCardFlipCode returns only "Y" or "".
        if (bmpTarget != null && isFlipModeEnabled && gv.objAppData.getCardFlipCode(null, TargetNo).equalsIgnoreCase("Y")) {
            Matrix m = new Matrix();
            // Mirrors left to right. createBitmap moves the result back to the origin, so the size
            // stays the same.
            m.preScale(-1, 1);
            bmpTarget = Bitmap.createBitmap(bmpTarget, 0, 0, bmpTarget.getWidth(), bmpTarget.getHeight(), m, false);
        }

        objPuzzle = findViewById(R.id.objPuzzle);
        objPuzzleMode = findViewById(R.id.objPuzzleMode);

        // The last chosen mode, or the view's default on first use.
        PuzzleMode = gv.myDB.getInt(Constants.PREF_PUZZLE_MODE2, objPuzzleMode.DefaltPuzzleMode);
        objPuzzleMode.SetPuzzleMode(PuzzleMode);
    }

    public void ProcEvent() {
        objPuzzleMode.setOnModeChangeListener(new Puzzle_Mode_v2_2.OnModeChangeListener() {
            @Override
            public void onModeChange(int mode) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                PuzzleMode = mode;
                // Saved on each change, so the next puzzle opens in the same mode.
                gv.myDB.putInt(Constants.PREF_PUZZLE_MODE2, mode);
                // Reset before the new cut, so pieces of the old grid do not remain.
                objPuzzle.Reset();
                StartPuzzle();
            }
        });

        objPuzzle.setOnPuzzleListener(new Puzzle_Jigsaw.OnPuzzleListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onMove(int count) {
            }

            @Override
            public void onSuccess() {
                PuzzleSuccess();
            }
        });
    }

    /**
     * Mode 0..4 cuts the picture into 2x2 .. 6x6 pieces.
     */
    public void StartPuzzle() {
        // Mode 4 gives a 6x6 grid of 36 pieces.
        int n = PuzzleMode + 2;
        objPuzzle.SetupPuzzle(n, n, bmpTarget);
        objPuzzle.StartPuzzle();
        // Cuts the pieces once the board is laid out; window focus does the same, whichever comes first.
        objPuzzle.post(new Runnable() {
            @Override
            public void run() {
                objPuzzle.StartPuzzle2();
            }
        });
    }

    public void PuzzleSuccess() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_YA);
        // isPlaySound2Only skips the first speech. The second plays only when isPlaySound2 is on.
        if (!isPlaySound2Only && !PlaySoundFile_1.isEmpty())
            gv.mSoundManager.playSound2(this, PlaySoundFile_1);
        if (isPlaySound2 && !PlaySoundFile_2.isEmpty())
            gv.mSoundManager.playSound2(this, PlaySoundFile_2);

        // Set before the delayed close, so the card screen finds it on return.
        gv.PuzzleFinish = true;
        gv.PuzzleFinish_CardIDX = TargetNo;
        gv.AddPuzzleFinishCount(1);
        // The card screen reads this key under the card's name (not the word) in VisualMemory mode.
        if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory)
            gv.vm_card.SetCardKeyValue(gv.objAppData.getCardName(null, TargetNo, true), VM_Card2.FinishPuzzle, true);
        if (gv.onPuzzleFinishListener != null)
            gv.onPuzzleFinishListener.onFinish(TargetNo);

        // The close waits Time_DelayClose ms so the sounds can start while the screen is still
        // open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // Slides back the opposite way to how card screens open.
                overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right2);
            }
        }, Time_DelayClose);
    }
}
