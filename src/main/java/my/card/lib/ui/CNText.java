/*
 * Shows a run of space-separated words as a horizontal row of cells, each inflated from cn_word
 * with the word in one text view and its optional pinyin in another. Text, colors, sizes and show
 * mode come from XML attributes or the plain constructor, and Init rebuilds every cell from them,
 * so it must run again after any change. A static pinyin typeface is loaded once per process by
 * the first instance in PinYin mode and shared by all instances. Click handling goes through the
 * overridden dispatch methods instead of the base view.
 */
package my.card.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import my.card.lib.R;

public class CNText extends LinearLayout {

    /**
     * Word-count threshold: in PinYin mode, a text of this many or more space-separated words
     * switches every cell to the small dimens; for example, "A B C D E F G" splits into 7 words
     * and turns small.
     */
    static public int SetSamllSize_WordLength = 7;

    /**
     * Shared by all instances; it stays null if the asset cannot be loaded, and the pinyin views
     * then keep the layout's typeface.
     */
    static public Typeface myFont_PinYin;

    private Context mContext;

    public CardMenuDef.ShowMode showMode;

    public String PinYinText = "";
    public String NormalText = "";

    /**
     * A value of 0 means "keep the layout's value" in Init, so an explicit transparent color (0)
     * is ignored; the plain constructor leaves all four at 0.
     */
    public int TextColor = 0;
    public float TextSize = 0;

    public int PinYin_TextColor = 0;
    public float PinYin_TextSize = 0;

    public CNText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.MY_CNText);
        // The attribute's integer is used as an index into ShowMode.values(), and PinYin is the
        // default.
        showMode = CardMenuDef.ShowMode.values()[a.getInt(
                R.styleable.MY_CNText_ShowMode, CardMenuDef.ShowMode.PinYin.ordinal())];
        // A missing attribute gives empty text rather than a null reference, so Init never sees
        // null here.
        NormalText = Objects.toString(a.getString(R.styleable.MY_CNText_NormalText), "");
        PinYinText = Objects.toString(a.getString(R.styleable.MY_CNText_PinYinText), "");
        TextColor = a.getColor(R.styleable.MY_CNText_TextColor,
                Color.WHITE);
        TextSize = a.getDimension(R.styleable.MY_CNText_TextSize,
                this.getResources().getDimension(R.dimen.Name_CN_Size));
        PinYin_TextColor = a.getColor(R.styleable.MY_CNText_PinYin_TextColor,
                Color.WHITE);
        PinYin_TextSize = a.getDimension(R.styleable.MY_CNText_PinYin_TextSize,
                this.getResources()
                        .getDimension(R.dimen.Name_PINYIN_Size));
        a.recycle();

        Init();

    }

    public CNText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.MY_CNText);
        showMode = CardMenuDef.ShowMode.values()[a.getInt(
                R.styleable.MY_CNText_ShowMode, CardMenuDef.ShowMode.PinYin.ordinal())];
        NormalText = Objects.toString(a.getString(R.styleable.MY_CNText_NormalText), "");
        PinYinText = Objects.toString(a.getString(R.styleable.MY_CNText_PinYinText), "");
        TextColor = a.getColor(R.styleable.MY_CNText_TextColor,
                Color.WHITE);
        TextSize = a.getDimension(R.styleable.MY_CNText_TextSize,
                this.getResources().getDimension(R.dimen.Name_CN_Size));
        PinYin_TextColor = a.getColor(R.styleable.MY_CNText_PinYin_TextColor,
                Color.WHITE);
        PinYin_TextSize = a.getDimension(R.styleable.MY_CNText_PinYin_TextSize,
                this.getResources()
                        .getDimension(R.dimen.Name_PINYIN_Size));
        a.recycle();

        Init();

    }

    /**
     * Colors and sizes stay 0 here, so the cn_word layout's own styling applies; both strings must
     * be non-null because Init calls isEmpty and split on them.
     */
    public CNText(Context context, String normalText, String pinyinText,CardMenuDef.ShowMode showMode) {
        super(context);
        mContext = context;
        NormalText = normalText;
        PinYinText = pinyinText;
        this.showMode=showMode;
        Init();
    }

    /**
     * Replaces both texts and rebuilds every cell; the show mode and styling are kept.
     */
    public void SetTextData(String normalText, String pinyinText) {
        NormalText = normalText;
        PinYinText = pinyinText;
        Init();
    }

    /**
     * While the shared font is still null, each Init by a PinYin-mode instance tries the asset
     * again; instances in other modes never load it.
     */
    void InitFont() {
        if (myFont_PinYin == null) {
            if (showMode == CardMenuDef.ShowMode.PinYin) {
                try {
                    myFont_PinYin = Typeface.createFromAsset(
                            mContext.getAssets(), "fonts/CCCLPYSTU.TTF");
                } catch (Exception e) {

                }
            }
        }
    }

    public void Init() {
        // Clearing first keeps repeated Init calls from appending duplicate cells; an empty
        // NormalText leaves the view with no children.
        this.removeAllViews();
        if (NormalText.isEmpty())
            return;

        InitFont();

        LinearLayout v;
        {
            this.setOrientation(LinearLayout.HORIZONTAL);

            // Pinyin tokens are matched to words by index; for NormalText "A B C" and PinYinText
            // "x -", word A shows x, word B keeps an empty but visible pinyin row, and word C has
            // no token, so its pinyin row is hidden.
            String normTxts[] = NormalText.split("\\ ");
            String pinYinTxts[] = PinYinText.split("\\ ");

            for (int i = 0; i < normTxts.length; i++) {

                v = (LinearLayout) View.inflate(mContext,
                        R.layout.cn_word, null);
                TextView tv = v.findViewById(R.id.tvCNWord);
                TextView tvPinYin = v.findViewById(R.id.tvPinYin);

                if (TextColor != 0)
                    tv.setTextColor(TextColor);
                // Sizes are pixels, as the XML path reads them with getDimension.
                if (TextSize != 0)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
                tv.setText(normTxts[i]);

                if (PinYin_TextColor != 0)
                    tvPinYin.setTextColor(PinYin_TextColor);
                if (PinYin_TextSize != 0)
                    tvPinYin.setTextSize(TypedValue.COMPLEX_UNIT_PX, PinYin_TextSize);

                // The font is applied only in PinYin mode, even after another instance has loaded
                // it.
                if (myFont_PinYin != null)
                    if (showMode == CardMenuDef.ShowMode.PinYin) {
                        tvPinYin.setTypeface(myFont_PinYin, Typeface.NORMAL);
                    }

                // "-" shows an empty pinyin, "@" a single space
                if (showMode == CardMenuDef.ShowMode.PinYin) {
                    // An empty token, which a double space produces, hides the row just as a
                    // missing token does, while "-" keeps the row's space.
                    if (i < pinYinTxts.length) {
                        if (!pinYinTxts[i].isEmpty()) {

                            if (pinYinTxts[i].equals("-")) {
                                tvPinYin.setText("");
                            } else if (pinYinTxts[i].equals("@")) {
                                tvPinYin.setText(" ");
                            } else {
                                tvPinYin.setText(pinYinTxts[i]);
                            }
                        }
                        else {
                            tvPinYin.setVisibility(GONE);
                        }
                    } else {
                        tvPinYin.setVisibility(GONE);
                    }
                } else {
                    tvPinYin.setVisibility(GONE);
                }

                if (showMode == CardMenuDef.ShowMode.PinYin) {
                    // This runs after the TextSize and PinYin_TextSize settings, so in long texts
                    // it overrides them.
                    if (normTxts.length >= SetSamllSize_WordLength) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                .getDimensionPixelSize(
                                        R.dimen.Name_CN_Size_A_Small));

                        tvPinYin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                .getDimensionPixelSize(
                                        R.dimen.Name_CN_Size_B_Small));
                    }
                }

                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(lp);

                this.addView(v);
            }
        }
    }

    private OnClickListener listener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onClick(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (listener != null) {
                            listener.onClick(this);
                        }
                        break;
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }


}
