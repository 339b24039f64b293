/*
 * Keeps the board model in aryCards and draws it with one view cell per shown grid position. Each
 * cell's tag holds its model row and column, and Refresh redraws every cell from the model. Deal
 * fills the model, builds the views and optionally previews the faces before Ready unlocks taps.
 * CardClick turns cards and collects them in aryOpen. Bomb, miss and match outcomes run as delayed
 * steps on the handler h, and isLocked blocks taps until each step ends. Stop and the next Deal
 * drop any pending steps.
 */
package my.card.lib.game.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

/**
 * The memory-game board. Lays out a LevelData grid: the cards of one group ("A", "B", "C" up to
 * Matchs) show the same data item, "M" is a bomb, anything else is no card. A tap turns a card;
 * Matchs open cards of one item leave the board (the cards above fall when isFallDown), a
 * different item turns the open cards back. Lives, time and the result are the activity's job,
 * told through OnPuzzleListener.
 */
public class Puzzle_Memory2 extends LinearLayout {

    /**
     * The colours of a face-down card, an open data card and an open bomb.
     */
    static final int COLOR_BACK = 0xFF3F51B5;
    static final int COLOR_FACE = Color.WHITE;
    static final int COLOR_BOMB = 0xFFE53935;

    public boolean isIdReplaceImg = false;  // show onGetCardName as text instead of the picture
    public boolean isShowCardName2 = false; // add onGetCardName2 under the face
    /**
     * Starts true, so taps before the first Ready are ignored.
     */
    public boolean isLocked = true;         // taps are ignored while true

    public LevelData mLevel;
    /**
     * FallDown moves cards inside this array, so a view cell's tag names a fixed grid position,
     * not a fixed card.
     */
    public Card[][] aryCards; // [row][column], null = no card
    public int ShownRows;     // the bottom rows on screen; with isFallDown only VisibleRows of them

    Context mContext;
    GlobalVariable gv;
    /**
     * Created on the constructing thread's looper. The preview end and the bomb, miss and match
     * steps are all posted here.
     */
    Handler h = new Handler();
    /**
     * The cards turned in the current attempt. They all share one pos, because a card with a
     * different pos ends the attempt.
     */
    ArrayList<Card> aryOpen = new ArrayList<>();

    public class Card {
        /**
         * Cards of one group share this value, one card for each group member type.
         */
        public int pos;         // index into the data array
        /**
         * A bomb card keeps the default pos of 0, which is never used for it.
         */
        public boolean isBomb;
        public boolean isOpen;
    }

    public interface OnPuzzleDataListener {
        String onGetCardSpeechPathFile(int pos);
        String onGetCardName2(int pos);
        String onGetCardName(int pos);
        String onGetCardImgPathFile(int pos);
    }

    public interface OnPuzzleListener {
        void onReady();   // play starts (after the preview)
        void onMatch();
        void onMiss();
        void onBomb();
        void onSuccess(); // every card matched
    }

    OnPuzzleDataListener onPuzzleDataListener;
    OnPuzzleListener onPuzzleListener;

    public void setOnPuzzleDataListener(OnPuzzleDataListener l) {
        onPuzzleDataListener = l;
    }

    public void setOnPuzzleListener(OnPuzzleListener l) {
        onPuzzleListener = l;
    }

    public Puzzle_Memory2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        gv = (GlobalVariable) context.getApplicationContext();
        setOrientation(VERTICAL);
    }

    /**
     * Deals a new board from the level and the data array. With previewMs > 0 all cards show face
     * up for that long first.
     */
    public void Deal(LevelData lv, String[] aryData, int previewMs) {
        // Drops steps still pending from an earlier board, so an old preview end or match cannot
        // act on the new grid.
        h.removeCallbacksAndMessages(null);
        mLevel = lv;
        aryOpen.clear();
        int rows = lv.CardTypeXY.length;
        // Takes the column count from row 0, so CardTypeXY needs at least one row.
        int cols = lv.CardTypeXY[0].length;
        aryCards = new Card[rows][cols];

        // The cells of each group member type; the k-th cell of every type forms group k.
        ArrayList<ArrayList<int[]>> cells = new ArrayList<>();
        // One cell list for each type index in use, with A as 0, B as 1 and C as 2, up to Matchs.
        for (int t = 0; t < lv.Matchs; t++)
            cells.add(new ArrayList<int[]>());
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                String tp = lv.CardTypeXY[r][c];
                // indexOf also finds multi-letter or empty strings (an empty string gives 0), so
                // the length check below is what limits types to single letters.
                int t = "ABC".indexOf(tp);
                if (tp.equals("M")) {
                    aryCards[r][c] = new Card();
                    aryCards[r][c].isBomb = true;
                } else if (tp.length() == 1 && t >= 0 && t < lv.Matchs) {
                    cells.get(t).add(new int[]{r, c});
                }
            }
        }
        // The group count is the fewest cells of any used type, capped by the data count. Example:
        // Matchs 2, five A cells, four B cells and 10 items give 4 groups, and the fifth A cell
        // stays empty.
        int groups = Integer.MAX_VALUE;
        for (ArrayList<int[]> l : cells)
            groups = Math.min(groups, l.size());
        groups = Math.min(groups, aryData.length);
        if (groups > 0) {
            // picks[g] is the data index that every card of group g shows.
            Integer[] picks = MyTools.GetRandomArray(0, aryData.length - 1, groups, null);
            for (ArrayList<int[]> l : cells) {
                // The shuffle makes each type's g-th cell random, so the members of a group end up
                // in scattered places.
                Collections.shuffle(l);
                for (int g = 0; g < groups; g++) {
                    Card cd = new Card();
                    cd.pos = picks[g];
                    aryCards[l.get(g)[0]][l.get(g)[1]] = cd;
                }
            }
        }

        // Only the bottom rows get views. With isFallDown the rows above them hold cards that fall
        // into view later.
        ShownRows = lv.isFallDown ? Math.min(lv.VisibleRows, rows) : rows;
        // Must come after aryCards is filled, because the cell tags are worked out from its row
        // count.
        BuildViews(cols);

        if (previewMs > 0) {
            isLocked = true;
            // Locked during the preview. After previewMs every card turns back and play starts.
            SetAllOpen(true);
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SetAllOpen(false);
                    Ready();
                }
            }, previewMs);
        } else {
            // Without a preview, the backs are drawn and taps unlock at once.
            Refresh();
            Ready();
        }
    }

    void Ready() {
        isLocked = false;
        // Called without a null check, so onPuzzleListener must be set before Deal.
        onPuzzleListener.onReady();
    }

    void SetAllOpen(boolean open) {
        for (Card[] row : aryCards)
            for (Card cd : row)
                if (cd != null) cd.isOpen = open;
        Refresh();
    }

    public void Stop() {
        h.removeCallbacksAndMessages(null);
        isLocked = true;
    }

    /**
     * Bombs are not counted, so leftover bombs do not block success.
     */
    public int getRemainCards() {
        int n = 0;
        for (Card[] row : aryCards)
            for (Card cd : row)
                if (cd != null && !cd.isBomb) n++;
        return n;
    }

    void BuildViews(int cols) {
        removeAllViews();
        // The margin in pixels around every cell.
        int m = 4;
        for (int i = 0; i < ShownRows; i++) {
            LinearLayout row = new LinearLayout(mContext);
            // Weight 1 with zero height gives every shown row an equal share of the height.
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            for (int c = 0; c < cols; c++) {
                FrameLayout cell = new FrameLayout(mContext);
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                TextView tv = new TextView(mContext);
                tv.setTextSize(24);
                cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cell.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(m, m, m, m);
                row.addView(cell, lp);
                // View row i maps to model row aryCards.length - ShownRows + i, so the views show
                // the bottom of the grid. Example: 6 rows with 4 shown map view rows 0..3 to model
                // rows 2..5.
                cell.setTag(new int[]{aryCards.length - ShownRows + i, c});
                cell.setOnClickListener(CardClick);
            }
        }
    }

    /**
     * Draws the shown rows from the model.
     */
    public void Refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int c = 0; c < row.getChildCount(); c++) {
                FrameLayout cell = (FrameLayout) row.getChildAt(c);
                ImageView iv = (ImageView) cell.getChildAt(0);
                TextView tv = (TextView) cell.getChildAt(1);
                int[] rc = (int[]) cell.getTag();
                Card cd = aryCards[rc[0]][rc[1]];
                // Each cell is cleared first because the views are reused and a cell may hold an
                // earlier card's image or text.
                iv.setImageDrawable(null);
                tv.setText("");
                if (cd == null) {
                    // INVISIBLE keeps the cell's space, so the other cells do not shift when a
                    // card leaves.
                    cell.setVisibility(View.INVISIBLE);
                    continue;
                }
                cell.setVisibility(View.VISIBLE);
                if (!cd.isOpen) {
                    cell.setBackgroundColor(COLOR_BACK);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.WHITE);
                    tv.setText("?");
                } else if (cd.isBomb) {
                    cell.setBackgroundColor(COLOR_BOMB);
                    iv.setImageResource(R.drawable.bomb_a);
                } else {
                    cell.setBackgroundColor(COLOR_FACE);
                    tv.setTextColor(Color.BLACK);
                    // A null bitmap, either from isIdReplaceImg or from an empty image path, makes
                    // the card show its name as text.
                    Bitmap bmp = isIdReplaceImg ? null : getCardBitmap(cd.pos);
                    String txt = "";
                    if (bmp != null)
                        iv.setImageBitmap(bmp);
                    else
                        txt = onPuzzleDataListener.onGetCardName(cd.pos);
                    if (isShowCardName2)
                        txt = (txt.isEmpty() ? "" : txt + "\n") + onPuzzleDataListener.onGetCardName2(cd.pos);
                    // Text sits at the bottom under a picture and is centred when there is no
                    // picture.
                    tv.setGravity(bmp == null ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    tv.setText(txt);
                }
            }
        }
    }

    Bitmap getCardBitmap(int pos) {
        String path = onPuzzleDataListener.onGetCardImgPathFile(pos);
        return path.isEmpty() ? null : gv.objAppData.getAssetBitmap(path);
    }

    /**
     * Only turns the cards back; the caller does the Refresh.
     */
    void CloseOpenCards() {
        for (Card cd : aryOpen)
            cd.isOpen = false;
        aryOpen.clear();
    }

    /**
     * With isFallDown every column drops its cards to the bottom.
     */
    void FallDown() {
        if (!mLevel.isFallDown) return;
        for (int c = 0; c < aryCards[0].length; c++) {
            // w is the next free row from the bottom. Example: a column of X, empty, Y, empty from
            // the top becomes empty, empty, X, Y. The cell is cleared before the write, so a card
            // that stays in place is not erased.
            int w = aryCards.length - 1;
            for (int r = aryCards.length - 1; r >= 0; r--) {
                Card cd = aryCards[r][c];
                if (cd == null) continue;
                aryCards[r][c] = null;
                aryCards[w--][c] = cd;
            }
        }
    }

    View.OnClickListener CardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLocked) return;
            final int[] rc = (int[]) v.getTag();
            Card cd = aryCards[rc[0]][rc[1]];
            // Ignores empty cells and cards already open, so a second tap on the same card does
            // not count as a second card.
            if (cd == null || cd.isOpen) return;

            cd.isOpen = true;
            Refresh();

            if (cd.isBomb) {
                // The bomb locks the board. After 800ms the bomb cell is emptied, every other open
                // card turns back, cards fall and onBomb is reported.
                isLocked = true;
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_ONBOBM);
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_BOBM);
                        aryCards[rc[0]][rc[1]] = null;
                        CloseOpenCards();
                        FallDown();
                        isLocked = false;
                        Refresh();
                        onPuzzleListener.onBomb();
                    }
                }, 800);
                return;
            }

            if (mLevel.isSpeech) {
                String path = onPuzzleDataListener.onGetCardSpeechPathFile(cd.pos);
                if (!path.isEmpty()) gv.mSoundManager.playSound2(mContext, path);
            }

            aryOpen.add(cd);
            // Only the first open card is compared, since every card in aryOpen shares its pos. A
            // mismatch turns all open cards back after 1000ms and reports onMiss.
            if (aryOpen.get(0).pos != cd.pos) {
                isLocked = true;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloseOpenCards();
                        isLocked = false;
                        Refresh();
                        onPuzzleListener.onMiss();
                    }
                }, 1000);
            } else if (aryOpen.size() == mLevel.Matchs) {
                isLocked = true;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // contains compares by reference because Card does not override equals, so
                        // only the open cards themselves are removed.
                        for (int r = 0; r < aryCards.length; r++)
                            for (int c = 0; c < aryCards[r].length; c++)
                                if (aryOpen.contains(aryCards[r][c])) aryCards[r][c] = null;
                        aryOpen.clear();
                        FallDown();
                        isLocked = false;
                        Refresh();
                        onPuzzleListener.onMatch();
                        // onSuccess follows onMatch, and the board stays locked after it.
                        if (getRemainCards() == 0) {
                            isLocked = true;
                            onPuzzleListener.onSuccess();
                        }
                    }
                }, 500);
            }
        }
    };
}
