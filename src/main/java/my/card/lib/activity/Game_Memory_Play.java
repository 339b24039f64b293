/*
 * Plays one memory-game level. onCreate reads the extras, Init finds the views, ProcEvent wires
 * the board and countdown listeners, and StartGame is posted so it runs after subclass setup,
 * building the LevelData and dealing the cards. Board events lead to AddMiss or Win, while Lose
 * comes from reaching the miss limit in Life mode or from the countdown finishing during play. Win
 * and Lose each clear isPlaying, pause the timer, stop the board and show a result dialog offering
 * retry or back. isPlaying decides whether the countdown may end the game and whether onResume
 * restarts the timer.
 */
package my.card.lib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import my.card.lib.R;
import my.card.lib.common.MyActivity;
import my.card.lib.common.SoundManager;
import my.card.lib.game.memory.LevelData;
import my.card.lib.game.memory.Puzzle_Memory2;
import my.card.lib.ui.Game_CountDownProgressBar;
import my.card.lib.ui.Game_ScoreInfo;

/**
 * One level of the memory game, from the extras PackIdx, LevelPos and Preview.
 * aryScoreRanger "a-b-c" grades the result: in Life mode by mistakes (c mistakes end the game),
 * in Time mode by seconds used (c is the time limit); up to a gives 3 stars, up to b 2, else 1.
 * The best record is the stars as text ("\u2605" each), as the level menu shows it.
 */
public class Game_Memory_Play extends MyActivity {

    public Puzzle_Memory2 objPuzzle;
    public Game_CountDownProgressBar cdpbTime;
    public Game_ScoreInfo gsiScore;
    public TextView tvLevel, tvLife;

    // Set by subclasses after Init, with the board's data listener after ProcEvent: the data
    // items the cards show (the board's pos indexes it).
    public String[] aryCardsData;
    public boolean isWordListImgText = true; // set by subclasses; this screen shows no word list

    public int PackIdx = 0;
    public int LevelPos = 0;
    public boolean isPreview = false;

    public LevelData objLevel;
    public int MissCount = 0;
    public boolean isPlaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (ContentLayoutId == 0)
            ContentLayoutId = R.layout.act_memory_play;

        super.onCreate(savedInstanceState);

        // When MyActivity has flagged a forced finish, Init never runs and the views stay unset,
        // so onDestroy checks the same flag before touching objPuzzle.
        if (isFroceFinishCardActivty)
            return;

        PackIdx = getIntent().getIntExtra("PackIdx", 0);
        LevelPos = getIntent().getIntExtra("LevelPos", 0);
        isPreview = getIntent().getBooleanExtra("Preview", false);

        Init();
        ProcEvent();

        // Subclasses set the data and the data listener after super.Init/ProcEvent, so deal later.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                StartGame();
            }
        });
    }

    public void Init() {
        objPuzzle = findViewById(R.id.objPuzzle);
        cdpbTime = findViewById(R.id.cdpbTime);
        gsiScore = findViewById(R.id.gsiScore);
        tvLevel = findViewById(R.id.tvLevel);
        tvLife = findViewById(R.id.tvLife);
    }

    public void ProcEvent() {
        objPuzzle.setOnPuzzleListener(new Puzzle_Memory2.OnPuzzleListener() {
            @Override
            public void onReady() {
                isPlaying = true;
                // The limit is converted to milliseconds and ticks once a second, e.g. LimitSec 60
                // starts a 60000 ms countdown.
                if (objLevel.gameMode == LevelData.GameMode.Time)
                    cdpbTime.Start(objLevel.LimitSec * 1000, 1000);
            }

            @Override
            public void onMatch() {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_RIGHT);
            }

            @Override
            public void onMiss() {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WRONG);
                AddMiss();
            }

            @Override
            public void onBomb() {
                // A bomb costs a miss like a wrong pair does, but plays no wrong sound.
                AddMiss();
            }

            @Override
            public void onSuccess() {
                Win();
            }
        });

        cdpbTime.setOnCountDownListener(new Game_CountDownProgressBar.OnCountDownListener() {
            @Override
            public void onTick(int ticktime) {
            }

            @Override
            public void onFinish() {
                // The check stops a countdown that ends after a win or loss from calling Lose
                // again.
                if (isPlaying) Lose();
            }
        });
    }

    public void StartGame() {
        objLevel = new LevelData(this, PackIdx, LevelPos);

        tvLevel.setText(getString(R.string.memory_level, objLevel.LevelNo));
        boolean isTime = objLevel.gameMode == LevelData.GameMode.Time;
        cdpbTime.setVisibility(isTime ? View.VISIBLE : View.GONE);
        tvLife.setVisibility(isTime ? View.GONE : View.VISIBLE);
        UpdateLife();

        objPuzzle.Deal(objLevel, aryCardsData, isPreview ? objLevel.PreviewSec * 1000 : 0);
    }

    int getMaxMiss() {
        // The last range entry is the miss limit, e.g. "3-6-10" gives 10.
        return objLevel.aryScoreRanger[objLevel.aryScoreRanger.length - 1];
    }

    void UpdateLife() {
        // Math.max keeps the shown lives at 0 or more once MissCount passes the limit.
        tvLife.setText(getString(R.string.memory_life, Math.max(getMaxMiss() - MissCount, 0)));
    }

    void AddMiss() {
        MissCount++;
        UpdateLife();
        // In Time mode misses only count toward the grade and the life text; they never end the
        // game.
        if (objLevel.gameMode == LevelData.GameMode.Life && MissCount >= getMaxMiss())
            Lose();
    }

    public void Win() {
        isPlaying = false;
        // The timer is paused before the board stops, so its onFinish cannot fire Lose after this
        // win.
        cdpbTime.Pause();
        objPuzzle.Stop();

        int value = MissCount;
        if (objLevel.gameMode == LevelData.GameMode.Time)
            value = objLevel.LimitSec - cdpbTime.currentValue / 1000;
        Integer[] r = objLevel.aryScoreRanger;
        // Lower values earn more stars, e.g. with ranges {3, 6, 10} a value of 5 fails the first
        // test but passes the second, giving 2 stars; 8 gives 1.
        int stars = value <= r[0] ? 3 : value <= r[1] ? 2 : 1;

        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WIN_1);
        if (stars == 3) gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_STAR_3);

        // The record's length is its star count, so only a better result replaces it. substring(3
        // - stars) keeps that many stars, e.g. 2 stars gives substring(1), two stars.
        if (objLevel.getCustBestRec().length() < stars)
            objLevel.setCustBestRec("\u2605\u2605\u2605".substring(3 - stars));

        if (gv.objAppData.mScoreManager.isScoreFunEnabled()) {
            gv.objAppData.mScoreManager.addScore(stars);
            gsiScore.Refresh();
            gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_GETCOINS);
        }

        ShowResult(getString(R.string.memory_win, stars));
    }

    public void Lose() {
        isPlaying = false;
        // As in Win, pausing first keeps a countdown finish from calling Lose a second time.
        cdpbTime.Pause();
        objPuzzle.Stop();
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_FAIL);
        ShowResult(getString(R.string.memory_lose));
    }

    void ShowResult(String msg) {
        // The dialog cannot be cancelled, so the player must pick retry (reload) or back.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.memory_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reload();
                    }
                })
                .setNegativeButton(R.string.memory_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        cdpbTime.Pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer restarts only mid-game, not before onReady has started play and not after a
        // result.
        if (isPlaying) cdpbTime.Conutine();
    }

    @Override
    public void onDestroy() {
        // Pending turns and the preview must not reach a closed screen.
        if (!isFroceFinishCardActivty) {
            isPlaying = false;
            objPuzzle.Stop();
        }
        super.onDestroy();
    }
}
