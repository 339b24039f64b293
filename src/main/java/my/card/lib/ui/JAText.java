/*
 * Lays out a Japanese word with one character per child view. In PinYin mode each child also holds
 * the matching space-separated reading token. Text, colours and sizes come from XML attributes in
 * the first two constructors, or from code through the third constructor and SetTextData. Init
 * rebuilds all children from those fields. setWordColor recolours one character by its index,
 * which equals its child index. Clicks are reported on any touch release, or on a centre or enter
 * key release, instead of through the View's own click handling.
 */
package my.card.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import my.card.lib.R;
import my.card.lib.common.MyTools;

public class JAText extends LinearLayout{
    private Context mContext;
    public CardMenuDef.ShowMode showMode;
    public String JaText="";//日文
    public String EnText="";//英文
    public int TextColor=0;//日文字顏色
    public float TextSize=0;//日文字大小
    public int En_TextColor=0;//英文字顏色
    public float En_TextSize=0;//英文字大小
    public Typeface ja_FontFamily=null;

    /**
     * Shared by every instance: in PinYin mode a word longer than this, for example 11 characters,
     * uses ja_word2 for each character instead of ja_word.
     */
    public static int MaxLongWordLen=10;//超過這個文字數，改用 ja_word2 版面



    public JAText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MY_JAText);
        // The ShowMode attribute is stored as an enum ordinal and mapped back through values();
        // without the attribute, PinYin is used.
        int EnumIndex = ta.getInt(R.styleable.MY_JAText_ShowMode, CardMenuDef.ShowMode.PinYin.ordinal());
        showMode = CardMenuDef.ShowMode.values()[EnumIndex];
        // Objects.toString turns a missing string attribute into an empty string, so the isEmpty
        // check in Init never sees null.
        JaText = Objects.toString(ta.getString(R.styleable.MY_JAText_NormalText), "");
        EnText = Objects.toString(ta.getString(R.styleable.MY_JAText_PinYinText), "");

        // Colours and sizes default to white and to dimension resources, so XML-built views take
        // these values rather than the item layouts' own.
        TextColor=ta.getColor(R.styleable.MY_JAText_TextColor,Color.WHITE);
        TextSize=ta.getDimension(R.styleable.MY_JAText_TextSize,getResources().getDimension(R.dimen.Name_JA_Size));

        En_TextColor=ta.getColor(R.styleable.MY_JAText_PinYin_TextColor,Color.WHITE);
        En_TextSize=ta.getDimension(R.styleable.MY_JAText_PinYin_TextSize,getResources().getDimension(R.dimen.Name_JA_PINYIN_Size));

        ta.recycle();
        Init();
    }

    public JAText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MY_JAText);
        int EnumIndex = ta.getInt(R.styleable.MY_JAText_ShowMode, CardMenuDef.ShowMode.PinYin.ordinal());
        showMode = CardMenuDef.ShowMode.values()[EnumIndex];
        JaText = Objects.toString(ta.getString(R.styleable.MY_JAText_NormalText), "");
        EnText = Objects.toString(ta.getString(R.styleable.MY_JAText_PinYinText), "");

        TextColor=ta.getColor(R.styleable.MY_JAText_TextColor,Color.WHITE);
        TextSize=ta.getDimension(R.styleable.MY_JAText_TextSize,getResources().getDimension(R.dimen.Name_JA_Size));

        En_TextColor=ta.getColor(R.styleable.MY_JAText_PinYin_TextColor,Color.WHITE);
        En_TextSize=ta.getDimension(R.styleable.MY_JAText_PinYin_TextSize,getResources().getDimension(R.dimen.Name_PINYIN_Size));

        ta.recycle();
        Init();
    }

    /**
     * Unlike the XML constructors, this one does not call Init, so no children exist until
     * SetTextData or Init runs. The colour and size fields stay 0, which keeps the item layouts'
     * own values.
     */
    public JAText(Context context, String ja_name, String en_name,CardMenuDef.ShowMode _showMode) {
        super(context);
        mContext=context;
        JaText=ja_name;
        EnText=en_name;

        showMode=_showMode;
    }

    public void SetTextData(String ja_name, String en_name)
    {
        JaText=ja_name;
        EnText=en_name;
        Init();

    }

    public void Init()
    {

        setGravity(Gravity.CENTER);
        // Children are cleared first so that repeated calls do not stack characters; an empty
        // JaText leaves the view empty.
        removeAllViews();
        if(JaText.isEmpty())return;
        this.setOrientation(HORIZONTAL);



        // Tokens line up with characters by index: JaText "ねこ" with EnText "ne ko" gives ね over ne
        // and こ over ko. Each single space splits, so two spaces in a row produce an empty token.
        String EnText_arr[]=EnText.split("\\ ");


        for(int i=0;i<JaText.length();i++)//日文單字
        {

            LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.ja_word, null);

            if(showMode== CardMenuDef.ShowMode.PinYin&&JaText.length()>MaxLongWordLen) {
                layout = (LinearLayout) View.inflate(mContext, R.layout.ja_word2, null);
            }

            TextView tvJaWord=layout.findViewById(R.id.tvJaWord);
            TextView tvEnWord=layout.findViewById(R.id.tvEnWord);

            if(ja_FontFamily!=null)tvJaWord.setTypeface(ja_FontFamily);


            String ja_word=JaText.substring(i, i+1);


            // A field left at 0 keeps the colour or size set in the item layout.
            if(TextColor!=0)
            tvJaWord.setTextColor(TextColor);

            // Sizes are pixels, as getDimension returns them.
            if(TextSize!=0.0f)
            tvJaWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);

            tvJaWord.setText(ja_word);


            //英文單字
            if(En_TextColor!=0)
            tvEnWord.setTextColor(En_TextColor);

            if(En_TextSize!=0.0f)
            tvEnWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, En_TextSize);

            // A character gets its reading view hidden when EnText has fewer tokens than JaText
            // has characters, and every character does outside PinYin mode.
            if(showMode==CardMenuDef.ShowMode.PinYin&&i<EnText_arr.length)
            {
                // An empty token or "-" leaves the reading blank but still taking up space, unlike
                // the GONE case below; "@" shows a single space.
                if(EnText_arr[i].isEmpty())
                tvEnWord.setText("");
                else if(EnText_arr[i].equals("-"))
                    tvEnWord.setText("");
                else if(EnText_arr[i].equals("@"))//空白
                    tvEnWord.setText(" ");
                else {
                    tvEnWord.setText(EnText_arr[i]);
                }

            }
            else tvEnWord.setVisibility(GONE);




            // Equal weight lets the characters share any spare width evenly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            layout.setLayoutParams(params);


            addView(layout);

        }

    }


    /**
     * colorId is a resource id resolved through MyTools.getColor. An index at or past the child
     * count does nothing, and any exception thrown inside is discarded.
     */
    public void setWordColor(int pos,int colorId)
    {

        try {
            if (getChildCount()>pos) {
                View v = getChildAt(pos);
                TextView tvJaWord = v.findViewById(R.id.tvJaWord);
                TextView tvEnWord = v.findViewById(R.id.tvEnWord);

                int color = MyTools.getColor(mContext, colorId);
                tvJaWord.setTextColor(color);
                tvEnWord.setTextColor(color);
            }
        }catch (Exception e)
        {}

    }





    private View.OnClickListener listener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Fires on every release that reaches this view, including the end of a drag, and still
        // passes the event on to the children.
        if(ev.getAction() == MotionEvent.ACTION_UP)
        {
            if(listener!=null)
            {
                listener.onClick(JAText.this);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if(event.getAction()==KeyEvent.ACTION_UP)
        {
            if((event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER)||(event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
            {
                if(listener!=null)
                {
                    listener.onClick(JAText.this);
                }
            }
        }


        return super.dispatchKeyEvent(event);
    }

    /**
     * The listener is stored here rather than passed to View, so the normal click path never sees
     * it and the two dispatch methods above are its only callers.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
       this.listener=listener;
    }

}
