/*
 * Shows a line of text as a horizontal row of word cells, each inflated from the tw_word layout
 * with a word view and a phonetic view, or as a single CNText child in PinYin mode. The
 * constructors fill the text, color and size fields from XML attributes or arguments and then call
 * Init, which rebuilds every child; SetTextData swaps the text and rebuilds the same way. Fonts
 * are kept in a static array shared by all instances and loaded only in Phonetic mode. Click
 * listeners are kept privately and fired from the touch and key dispatch overrides.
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

public class TWText extends LinearLayout {
    private Context mContext;
    public CardMenuDef.ShowMode showMode;

    public String PhoneticText = "";
    public String NormalText = "";
    public int TextColor = 0;
    public float TextSize = 0;
    public int PinYin_TextColor = 0;
    public float PinYin_TextSize = 0;
    public int Phonetic_TextColor = 0;
    public float Phonetic_TextSize = 0;

    /**
     * Word-count threshold for Phonetic mode: normal text that splits into 6 or more words gets
     * the small sizes, while 5 words keep the normal sizes.
     */
    public static int SetSamllSize_WordLength = 6;

    /**
     * Slot 0 is the default phonetic font and slots 1 and 2 are picked by a leading '1' or '2' on
     * a phonetic word; being static, a font loaded by one instance is reused by all.
     */
    public static Typeface[] myFont_tw = new Typeface[3];

    /**
     * Each slot is loaded only while it is still null and the mode is Phonetic, so other modes
     * never touch the assets; a failed load leaves the slot null and the next Init tries again.
     */
    void InitFont() {
        if (myFont_tw[0] == null && showMode == CardMenuDef.ShowMode.Phonetic) {
            try {
                myFont_tw[0] = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/FONT00.TTF");
            } catch (Exception e) {
            }
        }
        if (myFont_tw[1] == null && showMode == CardMenuDef.ShowMode.Phonetic) {
            try {
                myFont_tw[1] = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/FONT01.TTF");
            } catch (Exception e) {
            }
        }
        if (myFont_tw[2] == null && showMode == CardMenuDef.ShowMode.Phonetic) {
            try {
                myFont_tw[2] = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/FONT02.TTF");
            } catch (Exception e) {
            }
        }
    }

    public TWText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray a = this.mContext.obtainStyledAttributes(attrs, R.styleable.MY_TWText);

        // The attribute holds the enum ordinal and defaults to Phonetic when absent.
        showMode = CardMenuDef.ShowMode.values()[a.getInt(R.styleable.MY_TWText_ShowMode, CardMenuDef.ShowMode.Phonetic.ordinal())];
        // A missing attribute makes getString return null, which is kept as an empty string.
        NormalText = Objects.toString(a.getString(R.styleable.MY_TWText_NormalText), "");
        PhoneticText = Objects.toString(a.getString(R.styleable.MY_TWText_PhText), "");
        TextColor = a.getColor(R.styleable.MY_TWText_TextColor, Color.WHITE);
        // Unset sizes fall back to dimension resources: Name_TW_Size_A for the word text and
        // Name_TW_Size_B for both annotation sizes.
        TextSize = a.getDimension(R.styleable.MY_TWText_TextSize, getResources().getDimension(R.dimen.Name_TW_Size_A));

        PinYin_TextColor = a.getColor(R.styleable.MY_TWText_PinYin_TextColor, Color.WHITE);
        PinYin_TextSize = a.getDimension(R.styleable.MY_TWText_PinYin_TextSize, getResources().getDimension(R.dimen.Name_TW_Size_B));

        Phonetic_TextColor = a.getColor(R.styleable.MY_TWText_Phonetic_TextColor, Color.WHITE);
        Phonetic_TextSize = a.getDimension(R.styleable.MY_TWText_Phonetic_TextSize, getResources().getDimension(R.dimen.Name_TW_Size_B));
        a.recycle();
        Init();
    }

    public TWText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray a = this.mContext.obtainStyledAttributes(attrs, R.styleable.MY_TWText);

        showMode = CardMenuDef.ShowMode.values()[a.getInt(R.styleable.MY_TWText_ShowMode, CardMenuDef.ShowMode.Phonetic.ordinal())];
        NormalText = Objects.toString(a.getString(R.styleable.MY_TWText_NormalText), "");
        PhoneticText = Objects.toString(a.getString(R.styleable.MY_TWText_PhText), "");
        TextColor = a.getColor(R.styleable.MY_TWText_TextColor, Color.WHITE);
        TextSize = a.getDimension(R.styleable.MY_TWText_TextSize, getResources().getDimension(R.dimen.Name_TW_Size_A));

        PinYin_TextColor = a.getColor(R.styleable.MY_TWText_PinYin_TextColor, Color.WHITE);
        PinYin_TextSize = a.getDimension(R.styleable.MY_TWText_PinYin_TextSize, getResources().getDimension(R.dimen.Name_TW_Size_B));

        Phonetic_TextColor = a.getColor(R.styleable.MY_TWText_Phonetic_TextColor, Color.WHITE);
        Phonetic_TextSize = a.getDimension(R.styleable.MY_TWText_Phonetic_TextSize, getResources().getDimension(R.dimen.Name_TW_Size_B));
        a.recycle();
        Init();
    }

    /**
     * Colors and sizes stay 0 here, so Init keeps whatever the tw_word layout defines, because
     * zero counts as unset.
     */
    public TWText(Context context, String normalText, String phoneticText, CardMenuDef.ShowMode _showMode) {
        super(context);
        this.mContext = context;
        this.NormalText = normalText;
        this.PhoneticText = phoneticText;
        this.showMode = _showMode;
        Init();
    }

    /**
     * Every call discards the existing children and rebuilds them from the new text.
     */
    public void SetTextData(String normalText, String phoneticText) {
        this.NormalText = normalText;
        this.PhoneticText = phoneticText;
        Init();
    }

    public void Init() {
        // Clearing first keeps repeated Init calls from piling up duplicate cells.
        removeAllViews();

        // In PinYin mode the main and PinYin colors and sizes are copied to one CNText child; the
        // Phonetic_ fields are not used on this path.
        if (showMode == CardMenuDef.ShowMode.PinYin) {
            CNText cnText = new CNText(this.mContext, NormalText, PhoneticText, showMode);
            cnText.TextColor = TextColor;
            cnText.TextSize = TextSize;
            cnText.PinYin_TextColor = PinYin_TextColor;
            cnText.PinYin_TextSize = PinYin_TextSize;
            cnText.Init();
            addView(cnText);
            return;
        }
        InitFont();

        // With empty normal text the view keeps no children, though fonts were already loaded
        // above.
        if (NormalText.isEmpty())
            return;
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Words are split on single spaces and matched to phonetic words by index, so "ab cd" with
        // phonetic "x" makes two cells and the second, having no phonetic word, hides its phonetic
        // view.
        String[] twWords = NormalText.split("\\ ");
        String[] phWords = PhoneticText.split("\\ ");

        LinearLayout wordLayout = null;
        for (int i = 0; i < twWords.length; i++) {
            wordLayout = (LinearLayout) View.inflate(this.mContext, R.layout.tw_word, null);

            TextView tvTWWord = wordLayout.findViewById(R.id.tvTWWord);
            TextView tvPhWord = wordLayout.findViewById(R.id.tvPhWord);

            // A zero color or size means unset, and the layout's value stays.
            if (TextColor != 0)
                tvTWWord.setTextColor(TextColor);
            // Sizes are pixels, as getDimension returns them.
            if (TextSize != 0)
                tvTWWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
            if (Phonetic_TextColor != 0)
                tvPhWord.setTextColor(Phonetic_TextColor);
            if (Phonetic_TextSize != 0)
                tvPhWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, Phonetic_TextSize);

            tvTWWord.setText(twWords[i]);

            // The phonetic view is filled only in Phonetic mode and only when a phonetic word
            // exists at the same index.
            if (showMode == CardMenuDef.ShowMode.Phonetic && i < phWords.length) {
                // A leading marker decides the output: '-' empty, '@' a blank, '1'/'2' select an alternate font
                if (phWords[i].startsWith("-")) {
                    tvPhWord.setText("");
                } else if (phWords[i].startsWith("@")) {
                    tvPhWord.setText(" ");
                } else if (phWords[i].startsWith("1")) {
                    // substring(1) drops the marker, so "1abc" shows "abc" in font slot 1.
                    tvPhWord.setText(phWords[i].substring(1));
                    tvPhWord.setTypeface(myFont_tw[1]);
                } else if (phWords[i].startsWith("2")) {
                    tvPhWord.setText(phWords[i].substring(1));
                    tvPhWord.setTypeface(myFont_tw[2]);
                } else {
                    tvPhWord.setText(phWords[i]);
                    tvPhWord.setTypeface(myFont_tw[0]);
                }
            } else {
                // Reached in modes other than Phonetic, or when the phonetic text has fewer words;
                // the word gets horizontal padding in place of the hidden annotation.
                tvPhWord.setVisibility(View.GONE);
                int padding = getResources().getDimensionPixelSize(R.dimen.Name_TW_CN_Padding);
                tvTWWord.setPadding(padding, 0, padding, 0);
            }

            // Applied after the custom sizes, so for long texts the small dimensions override any
            // size set by attribute or field.
            if (showMode == CardMenuDef.ShowMode.Phonetic && twWords.length >= SetSamllSize_WordLength) {
                tvTWWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.Name_TW_Size_A_Small));
                tvPhWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.Name_TW_Size_B_Small));
            }

            wordLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.addView(wordLayout);
        }
    }

    /**
     * The stored listener fires on every ACTION_UP reaching this view, before the event goes on to
     * the children through super, whose result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null)
                listener.onClick(this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of DPAD center or Enter fires the listener; every key event is still
        // passed on to super.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (listener != null)
                    listener.onClick(this);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set only through the override below and read by both dispatch methods.
     */
    private OnClickListener listener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }
}
