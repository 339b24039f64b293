/*
 * Builds a menu panel where the user picks a first speech language and an optional second one for
 * cards. For each language whose path contains tw, cn or ja, the user also picks a reading aid:
 * phonetic, pinyin or none. Each constructor reads the application-wide GlobalVariable, creates
 * the radio listeners, inflates and looks up the views, then attaches click handlers. Language
 * choices go to gv.objAppData through PickSpeechLangDialog. The six aid modes live in fields that
 * RestoreData loads from, and SaveData writes to, the SharedPreferences named by R.string.cid.
 * Changes are reported to the host through OnCardMenuChangeListener.
 */
package my.card.lib.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.LangLib;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.dialog.PickSpeechLangDialog;

public class CardMenu4 extends CardMenuDef
{	
	/**
	 * Keys ending in 1 belong to the first-language row, and the three keys without the suffix
	 * belong to the second-language row. Each key stores a ShowMode ordinal.
	 */
	public static final String PREF_CARD_MENU_TW_TEXT_EXTRA1 = "CardMenuTWTextExtra1";
	public static final String PREF_CARD_MENU_CN_TEXT_EXTRA1 = "CardMenuCNTextExtra1";
	public static final String PREF_CARD_MENU_JA_TEXT_EXTRA1 = "CardMenuJATextExtra1";
	public static final String PREF_CARD_MENU_TW_TEXT_EXTRA = "CardMenuTWTextExtra";
	public static final String PREF_CARD_MENU_CN_TEXT_EXTRA = "CardMenuCNTextExtra";
	public static final String PREF_CARD_MENU_JA_TEXT_EXTRA = "CardMenuJATextExtra";
	
    public SlidingPanel mainPanel;
    public ImageButton ibtnCollection = null;
    public ImageButton ibtnMoreApp = null;
    public ImageButton ibtnGoHome = null;
    public ImageButton ibtnRateUs = null;

    public String LangCode;             // 本地語言代碼
    LinearLayout llFirstLang;
    LinearLayout llSecLang;
    AutofitTextView tvLang1;
    AutofitTextView tvLang2;
    public ImageView ivLang1;
    public ImageView ivLang2;

    /**
     * Aid modes per script and row: the fields ending in 1 belong to the first language and those
     * ending in 2 to the second. RestoreData replaces these initial values during Init.
     */
    public ShowMode showMode_LangTW1 = ShowMode.Phonetic;
    public ShowMode showMode_LangCN1 = ShowMode.PinYin;
    public ShowMode showMode_LangJA1 = ShowMode.PinYin;
    
    public ShowMode showMode_LangTW2 = ShowMode.Phonetic;
    public ShowMode showMode_LangCN2 = ShowMode.PinYin;
    public ShowMode showMode_LangJA2 = ShowMode.PinYin;

    public boolean Visibleable=true;

    Context mContext;
    GlobalVariable gv;
    
    /**
     * Kept so that a second tap on a language row can see its dialog is still showing and not open
     * another one.
     */
    PickSpeechLangDialog dlgLang1;
    PickSpeechLangDialog dlgLang2;

    /**
     * Every constructor runs the same steps. gv is assigned first because Init reads gv.objAppData
     * directly and the listeners read gv later.
     */
    public CardMenu4(Context context) {
        super(context);
        mContext=context;
        gv=(GlobalVariable)mContext.getApplicationContext();

        PreProcEvent();
        Init();
        ProcEvent();
    }

    public CardMenu4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        gv=(GlobalVariable)mContext.getApplicationContext();

        PreProcEvent();
        Init();
        ProcEvent();
    }

    public CardMenu4(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        gv=(GlobalVariable)mContext.getApplicationContext();

        // PreProcEvent must run before Init so SetLangAid can reattach a non-null listener, and
        // ProcEvent must run after Init because it uses the views Init looks up.
        PreProcEvent();
        Init();
        ProcEvent();
    }

    /**
     * LangCode must be set before RestoreData, which uses it to choose the Japanese default. The
     * inflated layout is added as a full-size child, so the later findViewById calls on this view
     * search that layout.
     */
    public void Init() {
        LangCode = LangLib.GetLanguageId(mContext).toLowerCase();

        RestoreData();

        mainPanel = (SlidingPanel) View.inflate(mContext, R.layout.card_menu3, null);
        mainPanel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        this.addView(mainPanel);

        ibtnCollection = findViewById(R.id.ibtnCollection);
        ibtnMoreApp = findViewById(R.id.ibtnMoreApp);
        ibtnGoHome = findViewById(R.id.ibtnGoHome);
        ibtnRateUs = findViewById(R.id.ibtnRateUs);

        llFirstLang=findViewById(R.id.llFirstLang);
        llSecLang=findViewById(R.id.llSecLang);

        tvLang1=findViewById(R.id.tvLang1);
        tvLang2=findViewById(R.id.tvLang2);
        ivLang1=findViewById(R.id.ivLang1);
        ivLang2=findViewById(R.id.ivLang2);

        tvLang1.setText(gv.objAppData.getCardSpeechLangName1(mContext));
        // An empty second-language path means no second language is chosen, so the row shows a
        // placeholder in dark gray with a grayscale icon. Otherwise it shows the language name in
        // orange and restores the icon's colors. The dialog handler in ProcEvent repeats this same
        // styling.
        if (gv.objAppData.getSecLangPath().equals("")) {
            tvLang2.setText(getResources().getString(R.string.PickEmptyLang));
            tvLang2.setTextColor(getResources().getColor(R.color.DKGRAY));
            MyTools.SetImageViewToGrayscale(ivLang2);
        }
        else {
            tvLang2.setText(gv.objAppData.getCardSpeechLangName2(mContext));
            tvLang2.setTextColor(getResources().getColor(R.color.orange));
            MyTools.SetImageViewToOrg(ivLang2);
        }

        MyTools.addClickEffectToImageView(ibtnCollection);
        MyTools.addClickEffectToImageView(ibtnMoreApp);
        MyTools.addClickEffectToImageView(ibtnGoHome);
        MyTools.addClickEffectToImageView(ibtnRateUs);

        // Runs last because it needs the aid rows from the inflated layout and the paths already
        // held in app data.
        SetLangAid();
    }

    public void setLangEnabled(Boolean enabled){
        setLang1Enabled(enabled);
        setLang2Enabled(enabled);
    }

    /**
     * Disabling a row disables its child views and shows the mask image over it. Enabling it hides
     * the mask with GONE so it takes no space.
     */
    public void setLang1Enabled(Boolean enabled){
        MyTools.SetEnabledToViewGroup(llFirstLang, enabled);
        ImageView ivLang1Mask = findViewById(R.id.ivLang1Mask);
        ivLang1Mask.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public void setLang2Enabled(Boolean enabled){
        MyTools.SetEnabledToViewGroup(llSecLang, enabled);
        ImageView ivLang2Mask = findViewById(R.id.ivLang2Mask);
        ivLang2Mask.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only whether the row reacts to taps. Unlike setLang1Enabled, it leaves the child
     * views and the mask untouched.
     */
    public void setLang1Selectable(Boolean enabled) {
        llFirstLang.setClickable(enabled);
    }

    public void setLang2Selectable(Boolean enabled) {
        llSecLang.setClickable(enabled);
    }

    /**
     * Created once in PreProcEvent and reattached by SetLangAid after each programmatic check.
     */
    RadioGroup.OnCheckedChangeListener onLangAid1Change;
    RadioGroup.OnCheckedChangeListener onLangAid2Change;

    /**
     * Rebuilds both aid rows from the current language paths and the stored modes. Both rows start
     * hidden and appear only when their path contains tw, cn or ja. The tests run in that order,
     * so a path matching several is handled by the first match.
     */
    public void SetLangAid() {

        String pathFirst = gv.objAppData.getFirstLangPath();
        String pathSecond = gv.objAppData.getSecLangPath();

        LinearLayout llLangAid1 = findViewById(R.id.llLangAid1);
        LinearLayout llLangAid2 = findViewById(R.id.llLangAid2);

        llLangAid1.setVisibility(View.GONE);
        llLangAid2.setVisibility(View.GONE);

        if (pathFirst.contains("tw") || pathFirst.contains("cn") || pathFirst.contains("ja")) {

            llLangAid1.setVisibility(View.VISIBLE);

            // Both aid rows reuse the same child ids, so each lookup is scoped to its own
            // container.
            RadioGroup rgpLangAid1 = llLangAid1.findViewById(R.id.rgpLangAid);
            RadioButton rbLangAid1_1 = rgpLangAid1.findViewById(R.id.rbLangAid1);
            RadioButton rbLangAid1_2 = rgpLangAid1.findViewById(R.id.rbLangAid2);

            // The phonetic button stays hidden unless the path contains tw.
            rbLangAid1_1.setVisibility(View.GONE);

            // Detaching the listener keeps the check() calls below from playing a sound, saving
            // and notifying the host as if the user had tapped.
            rgpLangAid1.setOnCheckedChangeListener(null);
            if (pathFirst.contains("tw")) {
                rbLangAid1_2.setText("P");
                rbLangAid1_1.setVisibility(View.VISIBLE);
                switch (showMode_LangTW1) {
                    case Phonetic:
                        rgpLangAid1.check(R.id.rbLangAid1);
                        break;
                    case PinYin:
                        rgpLangAid1.check(R.id.rbLangAid2);
                        break;
                    default:
                        rgpLangAid1.check(R.id.rbLangAid3);
                        break;
                }
            } else if (pathFirst.contains("cn")) {
                // For cn and ja only the second and third buttons are visible. Any mode other than
                // PinYin, including Phonetic, therefore selects rbLangAid3.
                rbLangAid1_2.setText("P");
                switch (showMode_LangCN1) {
                    case PinYin:
                        rgpLangAid1.check(R.id.rbLangAid2);
                        break;
                    default:
                        rgpLangAid1.check(R.id.rbLangAid3);
                        break;
                }
            } else if (pathFirst.contains("ja")) {
                rbLangAid1_2.setText("a");
                switch (showMode_LangJA1) {
                    case PinYin:
                        rgpLangAid1.check(R.id.rbLangAid2);
                        break;
                    default:
                        rgpLangAid1.check(R.id.rbLangAid3);
                        break;
                }
            }
            rgpLangAid1.setOnCheckedChangeListener(onLangAid1Change);
        }

        // Mirrors the first row, using the second-language path and the modes ending in 2.
        if (pathSecond.contains("tw") || pathSecond.contains("cn")||pathSecond.contains("ja")) {

            llLangAid2.setVisibility(View.VISIBLE);

            RadioGroup rgpLangAid2 = llLangAid2.findViewById(R.id.rgpLangAid);
            RadioButton rbLangAid2_1 = rgpLangAid2.findViewById(R.id.rbLangAid1);
            RadioButton rbLangAid2_2 = rgpLangAid2.findViewById(R.id.rbLangAid2);

            rbLangAid2_1.setVisibility(View.GONE);

            rgpLangAid2.setOnCheckedChangeListener(null);
            if (pathSecond.contains("tw")) {
                rbLangAid2_2.setText("P");
                rbLangAid2_1.setVisibility(View.VISIBLE);
                switch (showMode_LangTW2) {
                    case Phonetic:
                        rgpLangAid2.check(R.id.rbLangAid1);
                        break;
                    case PinYin:
                        rgpLangAid2.check(R.id.rbLangAid2);
                        break;
                    default:
                        rgpLangAid2.check(R.id.rbLangAid3);
                        break;
                }
            } else if (pathSecond.contains("cn")) {
                rbLangAid2_2.setText("P");
                switch (showMode_LangCN2) {
                    case PinYin:
                        rgpLangAid2.check(R.id.rbLangAid2);
                        break;
                    default:
                        rgpLangAid2.check(R.id.rbLangAid3);
                        break;
                }
            } else if (pathSecond.contains("ja")) {
                rbLangAid2_2.setText("a");
                switch (showMode_LangJA2) {
                    case PinYin:
                        rgpLangAid2.check(R.id.rbLangAid2);
                        break;
                    default:
                        rgpLangAid2.check(R.id.rbLangAid3);
                        break;
                }
            }
            rgpLangAid2.setOnCheckedChangeListener(onLangAid2Change);
        }
    }

    /**
     * Callbacks to the host. Every call site checks for a null listener first, so leaving it unset
     * simply drops the events.
     */
    public interface OnCardMenuChangeListener {
        public void onCardConfigChange();

        public void onOpenCollection();

        public void onOpenMoreApp();

        public void onGoHome();

        public void onRateUs();
    }

    private OnCardMenuChangeListener onCardMenuChangeListener;

    public void setOnCardMenuChangeListener(OnCardMenuChangeListener onCardMenuChangedListener) {
        this.onCardMenuChangeListener = onCardMenuChangedListener;
    }

    public OnCardMenuChangeListener getOnCardMenuChangeListener() {
        return onCardMenuChangeListener;
    }

    /**
     * Each listener maps the checked button to a mode for the script its row's path matches, saves
     * all six modes and reports a config change. Example: with a cn first path, checking
     * rbLangAid3 sets showMode_LangCN1 to None. Checking rbLangAid1 there changes nothing, because
     * that branch handles only tw, but it still saves and notifies.
     */
    public void PreProcEvent(){
        onLangAid1Change=new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId){
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // The path is read at event time, so the new mode goes to whichever script the row
                // currently shows.
                String pathLangFirst=gv.objAppData.getFirstLangPath();
                if (checkedId == R.id.rbLangAid1) {     //注
                    if (pathLangFirst.contains("tw")) showMode_LangTW1 = ShowMode.Phonetic;
                } else if (checkedId == R.id.rbLangAid2) {      //拼
                    if (pathLangFirst.contains("tw")) showMode_LangTW1 = ShowMode.PinYin;
                    else if (pathLangFirst.contains("cn")) showMode_LangCN1 = ShowMode.PinYin;
                    else if(pathLangFirst.contains("ja")) showMode_LangJA1 = ShowMode.PinYin;
                }

                if (checkedId == R.id.rbLangAid3) {     //無
                    if (pathLangFirst.contains("tw")) showMode_LangTW1 = ShowMode.None;
                    else if (pathLangFirst.contains("cn")) showMode_LangCN1 = ShowMode.None;
                    else if(pathLangFirst.contains("ja")) showMode_LangJA1 = ShowMode.None;
                }

                SaveData();

                if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();

            }
        };

        // Same mapping as the first listener, applied to the second-language path and the fields
        // ending in 2.
        onLangAid2Change=new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId){
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                String pathLangSecond=gv.objAppData.getSecLangPath();
                if (checkedId == R.id.rbLangAid1) {     //注
                    if (pathLangSecond.contains("tw")) showMode_LangTW2 = ShowMode.Phonetic;
                } else if (checkedId == R.id.rbLangAid2) {      //拼
                    if (pathLangSecond.contains("tw")) showMode_LangTW2 = ShowMode.PinYin;
                    else if (pathLangSecond.contains("cn")) showMode_LangCN2 = ShowMode.PinYin;
                    else if(pathLangSecond.contains("ja")) showMode_LangJA2 = ShowMode.PinYin;
                }

                if (checkedId == R.id.rbLangAid3) {     //無
                    if (pathLangSecond.contains("tw")) showMode_LangTW2 = ShowMode.None;
                    else if (pathLangSecond.contains("cn")) showMode_LangCN2 = ShowMode.None;
                    else if(pathLangSecond.contains("ja")) showMode_LangJA2 = ShowMode.None;
                }

                SaveData(); //儲存

                if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();
            }
        };
    }

    /**
     * Needs the views that Init looks up. Each language row opens a PickSpeechLangDialog for slot
     * 1 or 2. A pick updates app data and the label at once, but SetLangAid rebuilds the aid row
     * only when the dialog closes.
     */
    public void ProcEvent() {

        llFirstLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps while this row's dialog is already on screen, so each row has at
                // most one open dialog.
                if((dlgLang1!=null)&&(dlgLang1.mDialog.isShowing())) return;

                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                dlgLang1=new PickSpeechLangDialog(getContext(),1);
                dlgLang1.setOnSpeechLangDialogListener(new PickSpeechLangDialog.OnSpeechLangDialogListener(){
                    @Override
                    public void onLangSelected(int langIndex) {
                        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                        // Only onCardConfigChange is sent here; the aid row for the new language
                        // is rebuilt later, in onClosed.
                        gv.objAppData.setFirstLangPath(langIndex);
                        tvLang1.setText(gv.objAppData.getCardSpeechLangName1(mContext));
                        tvLang1.setSizeToFit();
                        if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();
                    }

                    @Override
                    public void onClosed() {
                        SetLangAid();
                    }
                });
                dlgLang1.ShowDialog();
            }
        });

        llSecLang.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if((dlgLang2!=null)&&(dlgLang2.mDialog.isShowing())) return;

                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                dlgLang2=new PickSpeechLangDialog(getContext(),2);
                dlgLang2.setOnSpeechLangDialogListener(new PickSpeechLangDialog.OnSpeechLangDialogListener(){
                    @Override
                    public void onLangSelected(int langIndex) {
                        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                        // In the second-language dialog, index 0 is the empty choice. Every other
                        // index is shifted down by one before it is stored; for example, langIndex
                        // 3 is passed on as 2.
                        if(langIndex==0) {
                            gv.objAppData.setSecLangPath("");
                            tvLang2.setText(getResources().getString(R.string.PickEmptyLang));
                            tvLang2.setTextColor(getResources().getColor(R.color.DKGRAY));
                            MyTools.SetImageViewToGrayscale(ivLang2);
                        }
                        else {
                            gv.objAppData.setSecLangPath(langIndex-1);
                            tvLang2.setText(gv.objAppData.getCardSpeechLangName2(mContext));
                            tvLang2.setTextColor(getResources().getColor(R.color.orange));
                            MyTools.SetImageViewToOrg(ivLang2);
                        }

                        // Refits the label after its text changed, as the first row does.
                        tvLang2.setSizeToFit();
                        if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();
                    }

                    @Override
                    public void onClosed() {
                        SetLangAid();
                    }
                });
                dlgLang2.ShowDialog();
            }
        });

        ibtnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardMenuChangeListener != null) onCardMenuChangeListener.onOpenCollection();
            }
        });

        ibtnMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disables the button for 1000 ms so rapid taps do not call onOpenMoreApp
                // repeatedly. The runnable that re-enables it is posted on this view.
                ibtnMoreApp.setEnabled(false);
                postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        ibtnMoreApp.setEnabled(true);
                    };
                }, 1000);
                if (onCardMenuChangeListener != null) onCardMenuChangeListener.onOpenMoreApp();
            }
        });

        ibtnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardMenuChangeListener != null) onCardMenuChangeListener.onGoHome();
            }
        });

        ibtnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardMenuChangeListener != null) onCardMenuChangeListener.onRateUs();
            }
        });
    }

    /**
     * Writes all six modes as enum ordinals (None 0, Phonetic 1, PinYin 2), each through its own
     * editor with a synchronous commit. A change in one row therefore rewrites the other row's
     * values as well.
     */
    public void SaveData()
    {
        String dbName = mContext.getString(R.string.cid);
        final SharedPreferences appPrefs = mContext.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        appPrefs.edit().putInt(PREF_CARD_MENU_TW_TEXT_EXTRA1, showMode_LangTW1.ordinal()).commit();
        appPrefs.edit().putInt(PREF_CARD_MENU_CN_TEXT_EXTRA1, showMode_LangCN1.ordinal()).commit();
        appPrefs.edit().putInt(PREF_CARD_MENU_JA_TEXT_EXTRA1, showMode_LangJA1.ordinal()).commit();

        appPrefs.edit().putInt(PREF_CARD_MENU_TW_TEXT_EXTRA, showMode_LangTW2.ordinal()).commit();
        appPrefs.edit().putInt(PREF_CARD_MENU_CN_TEXT_EXTRA, showMode_LangCN2.ordinal()).commit();
        appPrefs.edit().putInt(PREF_CARD_MENU_JA_TEXT_EXTRA, showMode_LangJA2.ordinal()).commit();
    }

    /**
     * Turns stored ordinals back into ShowMode by indexing values(). The enum order in CardMenuDef
     * must not change, or saved settings will map to different modes.
     */
    public void RestoreData() {
        String dbName = mContext.getString(R.string.cid);
        final SharedPreferences appPrefs = mContext.getSharedPreferences(dbName, Context.MODE_PRIVATE);

        // The tw keys use -1 to mean nothing is stored and fall back to Phonetic; a stored 2, for
        // example, becomes PinYin.
        int dwTextExtraTW1 = appPrefs.getInt(PREF_CARD_MENU_TW_TEXT_EXTRA1, -1);
        int dwTextExtraTW2 = appPrefs.getInt(PREF_CARD_MENU_TW_TEXT_EXTRA, -1);

        if (dwTextExtraTW1 == -1) showMode_LangTW1 = ShowMode.Phonetic;
        else showMode_LangTW1 = ShowMode.values()[dwTextExtraTW1];

        if (dwTextExtraTW2 == -1) showMode_LangTW2 = ShowMode.Phonetic;
        else showMode_LangTW2 = ShowMode.values()[dwTextExtraTW2];

        showMode_LangCN1 =ShowMode.values()[appPrefs.getInt(PREF_CARD_MENU_CN_TEXT_EXTRA1,
                ShowMode.PinYin.ordinal())];

        showMode_LangCN2 =ShowMode.values()[appPrefs.getInt(PREF_CARD_MENU_CN_TEXT_EXTRA,
                ShowMode.PinYin.ordinal())];

        // The Japanese aid defaults to PinYin, or to None when the device language code contains
        // ja. Stored values still take precedence.
        ShowMode enuDefJA=ShowMode.PinYin;
        if(LangCode.contains("ja")) enuDefJA=ShowMode.None;

        showMode_LangJA1 =ShowMode.values()[appPrefs.getInt(PREF_CARD_MENU_JA_TEXT_EXTRA1,
                enuDefJA.ordinal())];

        showMode_LangJA2 =ShowMode.values()[appPrefs.getInt(PREF_CARD_MENU_JA_TEXT_EXTRA,
                enuDefJA.ordinal())];
    }
}
