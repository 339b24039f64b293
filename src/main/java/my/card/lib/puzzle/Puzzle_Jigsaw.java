/*
 * Turns one bitmap into a Rows by Columns swap puzzle shown in a DragGridView, where
 * aryPieceData[position] holds the index of the original piece drawn in that cell and the puzzle
 * is solved when every cell holds its own index. Callers run SetupPuzzle, then StartPuzzle, which
 * builds the grid and moves the state to Init; StartPuzzle2 runs on window focus once the grid has
 * a measured size, composes FinalBitmap, attaches ItemAdapter and moves the state to Start. Each
 * drag swap updates the array, counts the move, checks for completion and re-arms a delayed hint.
 * Progress is stored in gv.myDB under SaveKey as a comma-joined string.
 */
package my.card.lib.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyTools;
import my.card.lib.ui.DragGridView;

public class Puzzle_Jigsaw extends RelativeLayout {

    /**
     * Once this many or fewer cells are out of place, ProcHint schedules the flashing hint.
     */
    final int CloseToFinish_RemainPieces = 2; //剩下未歸位的片數
    /**
     * Delay in milliseconds before the near-finish hint appears.
     */
    final int CloseToFinish_DetectTime = 5000;

    public enum PuzzleState {Null, Init, Start, Pause, Finish}

    private Context mContext;
    GlobalVariable gv;
    /**
     * Piece index p sits at column p % Columns and row p / Columns of FinalBitmap.
     */
    Integer[] aryPieceData;
    public Bitmap FinalBitmap; //已摻疊前後景版
    public Bitmap BackgroundBitmap; //背景圖  不切圖
    public Bitmap ForegroundBitmap; //前景圖  不切圖
    public int BackgroundResId;
    private Bitmap TargetBmp; //有塊狀拼圖的圖

    private int Rows = 3;
    private int Columns = 3;
    /**
     * Must equal Rows * Columns; SetupPuzzle keeps the three in step.
     */
    private int TotalPieces = 3 * 3;

    DragGridView mDragGridView;
    public BaseAdapter DataAdapter;

    public int MoveCardCount_Total = 0;

    public int RoundCorner = 25;
    public int VerticalSpacing = 0;
    public int HorizontalSpacing = 0;

    public boolean isPlayStartAnim;
    public boolean StartAnimDelay = false;
    public boolean isTestMode = false;

    public boolean isAutoSize = false;
    /**
     * In auto-size mode the view is clamped to this height-to-width ratio.
     */
    public float auto_wh_ratio = 1.4f; //高除以寬
    public float shrink_ratio = 1; //縮小比例
    public float scale_ratio = 1; //放大比例
    public boolean isLandscape = false; //true:橫式圖片
    /**
     * Zero means StartPuzzle2 takes the grid's measured size; a value left from an earlier run is
     * reused.
     */
    int PuzzleViewWidth = 0; //依比例縮放後的大小
    int PuzzleViewHeight = 0; //依比例縮放後的大小

    private OnPuzzleListener onPuzzleListener;
    public interface OnPuzzleListener {
        void onReady();
        void onMove(int count);
        void onSuccess();
    }
    public void setOnPuzzleListener(OnPuzzleListener onPuzzleListener) {
        this.onPuzzleListener = onPuzzleListener;
    }

    /**
     * An empty key turns off SaveData, RestoreData and RemoveData.
     */
    public String SaveKey = "key_for_save_puzzle_data";

    public PuzzleState mPuzzleState = PuzzleState.Null;
    /**
     * Gates the swap listener; it turns true only when the start animation ends or when no
     * animation is played.
     */
    boolean isEnabled = false;

    public boolean isHintEnabled = true; //提示開關
    /**
     * Set by rSetHintDelay and read by getView to flash misplaced cells; each move clears it.
     */
    boolean isShowHintNow = false;
    Handler hSetHintDelay = new Handler();
    /**
     * While true, getView blanks cells instead of slicing FinalBitmap; StartPuzzle2 clears it.
     */
    boolean DisposeFlag = false;

    TranslateAnimation StartAnimL;
    TranslateAnimation StartAnimR;

    public Puzzle_Jigsaw(Context context) {
        super(context);
        mContext = context;
    }

    public Puzzle_Jigsaw(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Puzzle_Jigsaw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * StartAnimDelay must be set before this call, because the start offsets are read here. It
     * must also run before StartPuzzle, since RestoreData compares the saved piece count with
     * TotalPieces.
     */
    public void SetupPuzzle(int rows, int columns, Bitmap targetBmp) {
        Rows = rows;
        Columns = columns;
        TotalPieces = rows * columns;
        TargetBmp = targetBmp;

        // RELATIVE_TO_SELF means each cell starts shifted by 1.1 widths per column, so with 3
        // columns a cell starts 3.3 of its own widths away, outside the grid.
        float ix = columns * 1.1f;
        StartAnimL = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -ix,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        StartAnimL.setInterpolator(new DecelerateInterpolator());
        StartAnimL.setFillBefore(true); //動畫開始前套用起始狀態
        StartAnimL.setFillAfter(true);  //動畫結束後保持最後狀態
        StartAnimL.setFillEnabled(true);
        StartAnimL.setStartOffset(StartAnimDelay ? 500 : 100); //延遲開始的時間
        StartAnimL.setDuration(700);  //每個動畫持續時間

        StartAnimR = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, ix,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        StartAnimR.setInterpolator(new DecelerateInterpolator());
        StartAnimR.setFillBefore(true); //動畫開始前套用起始狀態
        StartAnimR.setFillAfter(true);  //動畫結束後保持最後狀態
        StartAnimR.setFillEnabled(true);
        // The right-hand animation starts 50 ms before the left one and lasts as long, so the left
        // one ends last; PlayStartAnim listens only to it.
        StartAnimR.setStartOffset(StartAnimDelay ? 450 : 50); //延遲開始的時間
        StartAnimR.setDuration(700);  //每個動畫持續時間
    }

    public void StartPuzzle() {
        // gv must be set before Init, because RestoreData reads gv.myDB.
        gv = (GlobalVariable) mContext.getApplicationContext();

        if (TargetBmp == null) {
            // Without a target image the state is left as it was, so StartPuzzle2 does not proceed
            // unless it was already Init.
            return;
        }
        Init();
        ProcEvent();
    }

    void Init() {
        hSetHintDelay = new Handler();
        MoveCardCount_Total = 0;
        isShowHintNow = false;
        // Restoring first lets a saved order win; any non-null aryPieceData, restored or kept from
        // the last game, skips GenPuzzleData below.
        RestoreData();
        setClipChildren(false);
        setClipToPadding(false);
        // Drops any earlier grid, so every start builds a fresh DragGridView.
        this.removeAllViews();

        mDragGridView = new DragGridView(mContext);
        mDragGridView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(mDragGridView);

        mDragGridView.setClipToPadding(false);
        mDragGridView.setClipChildren(false);
        mDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mDragGridView.setNumColumns(Columns);
        mDragGridView.setVerticalSpacing(VerticalSpacing); //格子的垂直間距
        mDragGridView.setHorizontalSpacing(HorizontalSpacing); //格子的水平間距

        // Dragging swaps two cells, which matches the two-entry swap done in the change listener.
        mDragGridView.myDragType = DragGridView.DragType.TwoItemExchange;
        mDragGridView.DragItemAlpha = 1.0f;

        // Test mode always starts solved, with identity order 0, 1, 2 and so on.
        if (isTestMode) {
            aryPieceData = new Integer[TotalPieces];
            for (int f = 0; f < TotalPieces; f++) {
                aryPieceData[f] = f;
            }
        } else {
            if (aryPieceData == null) {
                GenPuzzleData();
            }
        }
        mPuzzleState = PuzzleState.Init;
    }

    void GenPuzzleData() {
        // Only an array whose entries all equal their own index is redrawn. For 2x2, [0,1,3,2]
        // stops counting at index 2 with c = 2 and is kept.
        aryPieceData = MyTools.GetRandomArray(0, TotalPieces - 1, TotalPieces, null);
        int c = 0;
        for (int f = 0; f < aryPieceData.length; f++) {
            if (aryPieceData[f] == f) {
                c++;
                continue;
            }
            break;
        }
        if (c == aryPieceData.length) {
            GenPuzzleData();
        }
    }

    /**
     * Clears images and order without recycling the bitmaps, unlike Dispose. The next StartPuzzle
     * therefore restores or regenerates the order and plays the start animation again.
     */
    public void Reset() {
        //重新開始
        DisposeFlag = true;
        BackgroundResId = 0;
        BackgroundBitmap = null;
        ForegroundBitmap = null;
        FinalBitmap = null;
        TargetBmp = null;

        if (hSetHintDelay != null) {
            hSetHintDelay.removeCallbacksAndMessages(null);
        }

        if (mDragGridView != null) {
            // The refresh is requested while DisposeFlag is true, so redrawn cells take the
            // blanking branch in getView.
            ItemAdapter adapter = (ItemAdapter) mDragGridView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (mDragGridView != null) {
            mDragGridView.Dispose();
        }

        isPlayStartAnim = true;
        DataAdapter = null;
        aryPieceData = null;
    }

    /**
     * Recycles all four bitmaps and drops the handler, so ProcHint returns early until Init
     * creates a new Handler.
     */
    public void Dispose() {
        if (hSetHintDelay != null) {
            hSetHintDelay.removeCallbacksAndMessages(null);
            hSetHintDelay = null;
        }
        DisposeFlag = true;

        if (mDragGridView != null) {
            ItemAdapter adapter = (ItemAdapter) mDragGridView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (TargetBmp != null) {
            TargetBmp.recycle();
            TargetBmp = null;
        }

        if (BackgroundBitmap != null) {
            BackgroundBitmap.recycle();
            BackgroundBitmap = null;
        }

        if (ForegroundBitmap != null) {
            ForegroundBitmap.recycle();
            ForegroundBitmap = null;
        }

        if (FinalBitmap != null) {
            FinalBitmap.recycle();
            FinalBitmap = null;
        }

        if (mDragGridView != null) {
            mDragGridView.Dispose();
        }

        DataAdapter = null;
        System.gc();
    }

    void ProcEvent() {
        // from and to are grid positions; the listener mirrors the grid's swap in aryPieceData so
        // the array keeps matching what is shown.
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                if (!isEnabled) {
                    return;
                }

                // Out-of-range or negative indices, or a missing array, are only logged, and the
                // move count is unchanged.
                if (aryPieceData != null && from >= 0 && to >= 0 && to < aryPieceData.length && from < aryPieceData.length) {
                    int temp = aryPieceData[to];
                    aryPieceData[to] = aryPieceData[from];
                    aryPieceData[from] = temp;
                    MoveCardCount_Total++;
                    if (onPuzzleListener != null) {
                        onPuzzleListener.onMove(MoveCardCount_Total);
                    }

                    // For example, 3x3 with aryPieceData equal to 0 through 8 in order is
                    // finished; a single misplaced entry is not.
                    if (isFinish()) {
                        setEnabled(false);
                        mPuzzleState = PuzzleState.Finish;
                        // Removing the saved order keeps a finished layout from being restored
                        // next time.
                        gv.myDB.remove(SaveKey);
                        if (onPuzzleListener != null) {
                            onPuzzleListener.onSuccess();
                        }
                    } else {
                        ProcHint();
                    }

                    ((ItemAdapter) mDragGridView.getAdapter()).notifyDataSetChanged();
                } else {
                    Log.d("from:to", from + ",to=" + to);
                }
            }
        });
    }


    /**
     * Each move cancels any pending hint and hides the current one, then counts misplaced cells.
     * For 3x3 with only positions 4 and 7 swapped, the count is 2, so the hint fires after 5000 ms
     * unless another move comes first.
     */
    void ProcHint() {
        if (!isHintEnabled || hSetHintDelay == null || rSetHintDelay == null || aryPieceData == null) {
            return;
        }
        isShowHintNow = false;
        hSetHintDelay.removeCallbacks(rSetHintDelay);
        List<Integer> aryTmp = new ArrayList<>();
        for (int f = 0; f < aryPieceData.length; f++) {
            if (f != aryPieceData[f]) {
                aryTmp.add(f);
            }
        }
        if (aryTmp.size() <= CloseToFinish_RemainPieces) {
            //快完成時，延遲一段時間後提示剩下的。
            hSetHintDelay.postDelayed(rSetHintDelay, CloseToFinish_DetectTime);
        }
    }

    /**
     * Turns the hint on and redraws, so getView adds the flashing border to each cell whose piece
     * is out of place.
     */
    Runnable rSetHintDelay = new Runnable() {
        @Override
        public void run() {
            Log.d("rSetHintDelay", "run");
            isShowHintNow = true;
            if (mDragGridView != null && mDragGridView.getAdapter() != null) {
                ((ItemAdapter) mDragGridView.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    /**
     * Expects a non-null aryPieceData; its only caller checks that first.
     */
    boolean isFinish() {
        for (int f = 0; f < aryPieceData.length; f++) {
            if (f != aryPieceData[f]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus means layout has run, so the grid's width and height are real; later focus
        // events are ignored once the state has left Init.
        if (hasFocus) {
            StartPuzzle2();
        }
    }

    //已經拿到最後顯示的長寬
    public void StartPuzzle2() {
        // Runs at most once per Init, because success moves the state to Start.
        if (mPuzzleState != PuzzleState.Init) {
            return;
        }
        DisposeFlag = false;

        try {
            if (PuzzleViewWidth <= 0) {
                PuzzleViewWidth = mDragGridView.getWidth();
            }
            if (PuzzleViewHeight <= 0) {
                PuzzleViewHeight = mDragGridView.getHeight();
            }

            Log.d("StartPuzzle2", PuzzleViewWidth + "x" + PuzzleViewHeight);

            int max_dis_width = PuzzleViewWidth;
            int max_dis_height = PuzzleViewHeight;

            Bitmap singleBmp = null;
            // Trims to whole pieces. Width 1000 with 3 columns becomes 999, so each piece is
            // exactly 333 pixels.
            max_dis_width -= max_dis_width % Columns;
            max_dis_height -= max_dis_height % Rows;

            if (!isAutoSize) {
                if (BackgroundBitmap == null) {
                    singleBmp = MyTools.resizeBitmap(TargetBmp, max_dis_width, max_dis_height);
                } else {
                    singleBmp = MyTools.resizeBitmapFitXY(TargetBmp, max_dis_width, max_dis_height, scale_ratio, 1);
                }
            } else {
                // Height divided by width. A 1000x1600 view gives 1.6 ≥ 1.4, so the height becomes
                // round(1.4*1000)=1400; a 1000x1200 view gives 1.2, so the width becomes
                // round(1200/1.4)=857.
                float window_wh = (float)PuzzleViewHeight / (float)PuzzleViewWidth; // 依窗口的長寬比例
                if (BackgroundBitmap == null) {
                    // With no background the padding below works out to 0.
                    shrink_ratio = 1;
                    scale_ratio = 1;
                }
                if (window_wh >= auto_wh_ratio) {  //長寬比例超過了原始
                    PuzzleViewHeight = Math.round(auto_wh_ratio * PuzzleViewWidth);
                } else {
                    PuzzleViewWidth = Math.round(PuzzleViewHeight / auto_wh_ratio);
                }

                if (isLandscape) {
                    // Side padding is the part of the width taken away by shrink_ratio. With width
                    // 857 and shrink 0.8, padding is (int)171.4=171, each side gets 85, and 686 is
                    // trimmed to 684 for 3 columns.
                    int padding = (int)((PuzzleViewWidth) * (1f - shrink_ratio));
                    mDragGridView.setPadding(padding / 2, 0, padding / 2, 0);
                    max_dis_width = PuzzleViewWidth - padding;
                    max_dis_width -= max_dis_width % Columns;
                    max_dis_height = PuzzleViewHeight;
                    max_dis_height -= max_dis_height % Rows;
                    if (BackgroundBitmap == null) {
                        singleBmp = MyTools.resizeBitmap(TargetBmp, max_dis_width, max_dis_height);
                    } else {
                        singleBmp = MyTools.resizeBitmapFitXY(TargetBmp, PuzzleViewWidth, PuzzleViewHeight, scale_ratio, 1);
                        singleBmp = MyTools.shrinkBitmapByRatio(singleBmp, shrink_ratio, 1);
                    }
                } else {
                    // Same as the landscape case, but the shrink is applied to the height, with
                    // top and bottom padding.
                    int padding = (int)((PuzzleViewHeight) * (1f - shrink_ratio));
                    mDragGridView.setPadding(0, padding / 2, 0, padding / 2);
                    max_dis_width = PuzzleViewWidth;
                    max_dis_width -= max_dis_width % Columns;
                    max_dis_height = PuzzleViewHeight - padding;
                    max_dis_height -= max_dis_height % Rows;

                    if (BackgroundBitmap == null) {
                        singleBmp = MyTools.resizeBitmap(TargetBmp, max_dis_width, max_dis_height);
                    } else {
                        singleBmp = MyTools.resizeBitmapFitXY(TargetBmp, PuzzleViewWidth, PuzzleViewHeight, scale_ratio, 1);
                        singleBmp = MyTools.shrinkBitmapByRatio(singleBmp, 1, shrink_ratio );
                    }
                }
            }

            // The background is scaled to the trimmed size and passed first to OverlayTwoBitmaps,
            // so the puzzle image lies over it; both inputs are recycled once merged.
            if (BackgroundBitmap != null) {
                //把最後一層背景疊上去
                Bitmap tmp = Bitmap.createScaledBitmap(BackgroundBitmap, max_dis_width, max_dis_height, false);
                Bitmap overlaid = MyTools.OverlayTwoBitmaps(tmp, singleBmp, 1);
                if (tmp != null) tmp.recycle();
                if (singleBmp != null) singleBmp.recycle();
                singleBmp = overlaid;
            }

            // The foreground is passed second, so it covers the merged image; it becomes
            // FinalBitmap only when present.
            if (ForegroundBitmap != null) {
                //把最後一層前景疊上去
                Bitmap tmp = Bitmap.createScaledBitmap(ForegroundBitmap, max_dis_width, max_dis_height, false);
                Bitmap overlaid = MyTools.OverlayTwoBitmaps(singleBmp, tmp, 1);
                if (tmp != null) tmp.recycle();
                if (singleBmp != null) singleBmp.recycle();
                FinalBitmap = overlaid;
            } else {
                //只有單張相片
                FinalBitmap = singleBmp;
            }

            // A kept adapter keeps the piece size it computed from the FinalBitmap of its own
            // time.
            if (DataAdapter == null) {
                DataAdapter = new ItemAdapter();
            }

            mDragGridView.setAdapter(DataAdapter);
            mPuzzleState = PuzzleState.Start;

            //與windows大小同步
            mDragGridView.setLayoutParams(new RelativeLayout.LayoutParams(PuzzleViewWidth, PuzzleViewHeight));

            // With the animation, input and onReady wait until the left animation ends; without it
            // they happen at once.
            if (isPlayStartAnim) {
                PlayStartAnim();
            } else {
                isEnabled = true;
                if (onPuzzleListener != null) {
                    onPuzzleListener.onReady();
                }
            }
        } catch (Exception e) {
            // An exception before the state moves to Start leaves it at Init, so the next focus
            // gain tries again.
            e.printStackTrace();
        }
    }

    public void PlayStartAnim() {
        // getView has already attached these shared animations to the cells, and startNow begins
        // them together. When the later-ending left animation finishes, both are dropped, the
        // cells are redrawn without animation, input is enabled and onReady fires.
        StartAnimL.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                StartAnimR = null;
                StartAnimL = null;
                isPlayStartAnim = false;
                ((ItemAdapter) mDragGridView.getAdapter()).notifyDataSetChanged();
                isEnabled = true;
                if (onPuzzleListener != null) {
                    onPuzzleListener.onReady();
                }
            }
        });
        StartAnimL.startNow();
        StartAnimR.startNow();
    }


    /**
     * Each grid position gets one cell showing the FinalBitmap slice for the piece held at that
     * position.
     */
    public class ItemAdapter extends BaseAdapter {

        /**
         * Piece size in pixels, fixed when the adapter is built.
         */
        int width_pieces = 0;
        int height_pieces = 0;

        public ItemAdapter() {
            int width = FinalBitmap.getWidth();
            int height = FinalBitmap.getHeight();
            // Integer division truncates: any remainder pixels on the right or bottom edge are
            // never shown. StartPuzzle2 trims the target size to a multiple of Columns and Rows
            // for this reason.
            width_pieces = width / Columns;
            height_pieces = height / Rows;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return TotalPieces;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout rlGridItemRoot;
            ImageView ivItem;
            View targetView;
            // With Columns 3, pieces of 200x300 and piece 5 held at this position, the piece's
            // column is 2 and row 1, so x=400 and y=300.
            int x = (aryPieceData[position] % Columns) * width_pieces;
            int y = (aryPieceData[position] / Columns) * height_pieces;
            // New views get a ViewHolder through setTag, and recycled views reuse it, so no
            // findViewById runs on redraw.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                targetView = View.inflate(mContext, R.layout.jigsaw_grid_item, null);
                targetView.setLayoutParams(new AbsListView.LayoutParams(width_pieces, height_pieces)); //Cell Height
                rlGridItemRoot = targetView.findViewById(R.id.rlGridItemRoot);
                ivItem = targetView.findViewById(R.id.ivGridItem);
                targetView.setTag(holder);
                holder.rlGridItemRoot = rlGridItemRoot;
                holder.ivItem = ivItem;
            } else {
                targetView = convertView;
                ViewHolder holder = (ViewHolder) convertView.getTag();
                rlGridItemRoot = holder.rlGridItemRoot;
                ivItem = holder.ivItem;
            }

            // The holder is read again so both branches store the current position.
            ViewHolder holder = (ViewHolder) targetView.getTag();
            holder.position = position;

            // Returns before slicing, since the bitmaps may already be recycled.
            if (DisposeFlag) {
                ivItem.setImageBitmap(null);
                holder.rlGridItemRoot = null;
                return targetView;
            }

            if (FinalBitmap == null) {
                //for Reset
                return targetView;
            }

            // A new slice is cut on every call, so each redraw allocates a fresh bitmap per cell.
            Bitmap bitmap = Bitmap.createBitmap(FinalBitmap, x, y, width_pieces, height_pieces);

            ivItem.clearAnimation(); //避免重繪時，有暫停
            // Clearing the background first removes any border left from an earlier hint redraw.
            rlGridItemRoot.setBackground(null);
            if (isShowHintNow && aryPieceData[position] != position) {
                MyTools.addFlashBorderAnimation(mContext, rlGridItemRoot, 600);
            }

            if (isPlayStartAnim) {
                targetView.setVisibility(View.INVISIBLE);
                // Even rows slide in from the left and odd rows from the right; with 3 columns,
                // position 4 is in row 1 and uses StartAnimR.
                if (((position / Columns) % 2) == 0) {
                    rlGridItemRoot.setAnimation(StartAnimL);
                } else {
                    rlGridItemRoot.setAnimation(StartAnimR);
                }
            } else {
                rlGridItemRoot.clearAnimation();
                targetView.setVisibility(View.VISIBLE);
            }

            if (RoundCorner > 0) {
                ivItem.setImageBitmap(MyTools.RoundCornerImage(bitmap, RoundCorner));
                // The slice is recycled once the rounded image has been made from it, and only the
                // rounded image is shown.
                bitmap.recycle();
            } else {
                ivItem.setImageBitmap(bitmap);
            }
            return targetView;
        }
    }

    /**
     * Cached on each cell view through setTag.
     */
    public class ViewHolder {
        public RelativeLayout rlGridItemRoot;
        public ImageView ivItem;
        public int position;
    }

    /**
     * Needs gv from StartPuzzle. For example, an unfinished 2x2 order is stored as "2,0,3,1"; a
     * finished one deletes the key instead.
     */
    public void SaveData() {
        if (isTestMode) return;
        if (SaveKey.isEmpty()) return;

        if (mPuzzleState == PuzzleState.Finish) {
            gv.myDB.remove(SaveKey);
        } else {
            gv.myDB.putString(SaveKey, MyTools.JoinString(aryPieceData, ","));
        }
    }

    /**
     * Needs gv to be set, which StartPuzzle does before Init. An empty stored string, or one saved
     * for another number of pieces, leaves aryPieceData unchanged.
     */
    public void RestoreData() {
        if (SaveKey.isEmpty()) return;

        String SaveStr = gv.myDB.getString(SaveKey, "");
        if (SaveStr.isEmpty()) return;
        // split takes a regex, and the escaped comma matches the plain comma that SaveData joins
        // with.
        String[] tmp_ary = SaveStr.split("\\,");
        if (tmp_ary.length == TotalPieces)
            aryPieceData = MyTools.ConvertStringArrayToIntegerArray(tmp_ary);
    }

    public void RemoveData() {
        if (SaveKey.isEmpty()) return;

        // Needs gv, which StartPuzzle sets.
        gv.myDB.remove(SaveKey);
    }

    /**
     * Disabling stops swaps through the isEnabled gate and the grid itself.
     */
    public void Pause() {
        mPuzzleState = PuzzleState.Pause;
        setEnabled(false);
    }

    /**
     * Moves to Start and enables input whatever the earlier state was.
     */
    public void Conutine() {
        mPuzzleState = PuzzleState.Start;
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Requires mDragGridView, which exists only after StartPuzzle has run Init.
        isEnabled = enabled;
        mDragGridView.setEnabled(enabled);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending hint so it does not run while the view is detached.
        if (hSetHintDelay != null) {
            hSetHintDelay.removeCallbacksAndMessages(null);
        }
        Log.d("onDetachedFromWindow", "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the hint after reattachment, but only once the puzzle image has been built.
        if (FinalBitmap != null) {
            ProcHint();
        }
        Log.d("onAttachedToWindow", "onAttachedToWindow");
    }



}
