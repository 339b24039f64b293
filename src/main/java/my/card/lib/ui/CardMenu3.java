/*
 * Builds a card-screen menu panel that lets the user pick a first and an optional second speech
 * language and, for Chinese paths, a reading aid for each. The constructors run PreProcEvent, Init
 * and ProcEvent in that order. PreProcEvent creates the radio-group handlers, Init inflates the
 * panel, restores saved aid modes and fills the views, and ProcEvent wires the clicks. The four
 * ShowMode fields are the shared state: SetLangAid reads them into the radio groups, the handlers
 * write them back and persist them through SaveData, and RestoreData reloads them. Button taps and
 * config changes are forwarded to an optional OnCardMenuChangeListener.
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

public class CardMenu3 extends CardMenuDef {
	/**
	 * Root view inflated from card_menu3 in Init; it is the only child this view adds itself.
	 */
	public SlidingPanel mainPanel;

	// language 1 & 2
	LinearLayout llFirstLang;
	LinearLayout llSecLang;
	/**
	 * Kept between clicks so a second tap on the row can see whether its dialog is still open and
	 * skip opening another.
	 */
	PickSpeechLangDialog dlgLang1;
	PickSpeechLangDialog dlgLang2;
	AutofitTextView tvLang1;
	AutofitTextView tvLang2;
	public ImageView ivLang1;
	public ImageView ivLang2;

	// Button
	public ImageButton ibtnCollection = null;
	public ImageButton ibtnMoreApp = null;
	public ImageButton ibtnGoHome = null;
	public ImageButton ibtnRateUs = null;

	// status
	public ShowMode showMode_LangTW1 = ShowMode.Phonetic;
	/**
	 * These initial values are replaced by RestoreData during Init, so they only hold until
	 * construction finishes.
	 */
	public ShowMode showMode_LangCN1 = ShowMode.PinYin;
	public ShowMode showMode_LangTW2 = ShowMode.Phonetic;
	public ShowMode showMode_LangCN2 = ShowMode.PinYin;

	public boolean   Visibleable = true;

	// variable
	Context mContext;
	GlobalVariable gv;
	public String LangCode;

	/**
	 * Optional; every callback site checks it for null, so the menu works with no listener set.
	 */
	private OnCardMenuChangeListener onCardMenuChangeListener;
	/**
	 * Callbacks fired from button clicks and from any change to the languages or reading-aid
	 * modes.
	 */
	public interface OnCardMenuChangeListener {
		public void onGoHome();
		public void onOpenCollection();
		public void onOpenMoreApp();
		public void onCardConfigChange();
		public void onRateUs();
	}

	// const
	public static final String	PREF_CARD_MENU_TW_TEXT_EXTRA 	= "CardMenuTWTextExtra";
	public static final String	PREF_CARD_MENU_CN_TEXT_EXTRA 	= "CardMenuCNTextExtra";
	/**
	 * Keys ending in 1 store the first language's modes; the unsuffixed keys above store the
	 * second language's modes.
	 */
	public static final String	PREF_CARD_MENU_TW_TEXT_EXTRA1 	= "CardMenuTWTextExtra1";
	public static final String	PREF_CARD_MENU_CN_TEXT_EXTRA1 	= "CardMenuCNTextExtra1";


	// Constructor
	public CardMenu3(Context context) {
		// The same three-step setup follows in every constructor. PreProcEvent must come first
		// because Init ends in SetLangAid, which attaches onLangAid1Change and onLangAid2Change.
		// ProcEvent must come last because it attaches listeners to views that Init looks up.
		super(context);
		this.mContext = context;
		gv  = (GlobalVariable)mContext.getApplicationContext();
		PreProcEvent();
		Init();
		ProcEvent();
	}

	public CardMenu3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		gv  = (GlobalVariable)mContext.getApplicationContext();
		PreProcEvent();
		Init();
		ProcEvent();
	}

	public CardMenu3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		gv  = (GlobalVariable)mContext.getApplicationContext();
		PreProcEvent();
		Init();
		ProcEvent();
	}

	// Local Method
	public void Init() {
		// Stored lowercased.
		LangCode = LangLib.GetLanguageId(mContext).toLowerCase();

		// Restores the modes before SetLangAid runs, so the radio groups open on the saved
		// choices.
		RestoreData();

		// components
		mainPanel = (SlidingPanel)inflate(mContext, R.layout.card_menu3, null);
		mainPanel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mainPanel);

		// find components
		ibtnCollection = findViewById(R.id.ibtnCollection);
		ibtnMoreApp = findViewById(R.id.ibtnMoreApp);
		ibtnGoHome = findViewById(R.id.ibtnGoHome);
		ibtnRateUs = findViewById(R.id.ibtnRateUs);

		llFirstLang = findViewById(R.id.llFirstLang);
		llSecLang = findViewById(R.id.llSecLang);
		tvLang1 = findViewById(R.id.tvLang1);
		tvLang2 = findViewById(R.id.tvLang2);
		ivLang1 = findViewById(R.id.ivLang1);
		ivLang2 = findViewById(R.id.ivLang2);

		tvLang1.setText(gv.objAppData.getCardSpeechLangName1(mContext));
		// An empty second-language path means no second language is set: the label shows the
		// empty-choice text in dark gray and the flag image is grayed. The second-language picker
		// uses the same three steps when the user chooses position 0.
		if (gv.objAppData.getSecLangPath().equals("")) {
			tvLang2.setText(getResources().getString(R.string.PickEmptyLang));
			tvLang2.setTextColor(getResources().getColor(R.color.DKGRAY));
			MyTools.SetImageViewToGrayscale(ivLang2);
		} else {
			tvLang2.setText(gv.objAppData.getCardSpeechLangName2(mContext));
			tvLang2.setTextColor(getResources().getColor(R.color.orange));
			MyTools.SetImageViewToOrg(ivLang2);
		}

		// set image view button click effect
		MyTools.addClickEffectToImageView(ibtnCollection);
		MyTools.addClickEffectToImageView(ibtnMoreApp);
		MyTools.addClickEffectToImageView(ibtnGoHome);
		MyTools.addClickEffectToImageView(ibtnRateUs);

		// Shows and fills the reading-aid rows for the languages just loaded.
		SetLangAid();
	}

	// for card start
	public void setLangEnabled(Boolean enabled) {
		// Applies the same state to both language rows.
		setLang1Enabled(enabled);
		setLang2Enabled(enabled);
	}

	public void setLang1Enabled(Boolean enabled) {
		// Enables or disables the row's children, and shows a mask image over the row while it is
		// disabled.
		MyTools.SetEnabledToViewGroup(llFirstLang, enabled);
		if (enabled) {
			findViewById(R.id.ivLang1Mask).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ivLang1Mask).setVisibility(View.VISIBLE);
		}
	}

	public void setLang2Enabled(Boolean enabled) {
		MyTools.SetEnabledToViewGroup(llSecLang, enabled);
		if (enabled) {
			findViewById(R.id.ivLang2Mask).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ivLang2Mask).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds both reading-aid rows from the current language paths. A row is shown only when its
	 * path contains "tw" or "cn". A path containing both is treated as "tw", because that test
	 * comes first.
	 */
	public void SetLangAid() {
		String langPath1 = gv.objAppData.getFirstLangPath();
		String langPath2 = gv.objAppData.getSecLangPath();

		LinearLayout llLangAid1 = findViewById(R.id.llLangAid1);
		LinearLayout llLangAid2 = findViewById(R.id.llLangAid2);

		// set hide
		llLangAid1.setVisibility(View.GONE);
		llLangAid2.setVisibility(View.GONE);

		if (langPath1.contains("tw") || langPath1.contains("cn")) {
			llLangAid1.setVisibility(View.VISIBLE);
			RadioGroup rgpLangAid1 = llLangAid1.findViewById(R.id.rgpLangAid);
			RadioButton rbLangAid1_1 = rgpLangAid1.findViewById(R.id.rbLangAid1);
			// The first radio button is hidden by default and shown only for "tw" paths. A "cn"
			// row therefore offers only the second and third choices.
			rbLangAid1_1.setVisibility(View.GONE);
			// The handler is detached before check() so that selecting the saved mode does not run
			// it. Otherwise it would play a sound, rewrite preferences and fire onCardConfigChange
			// during setup.
			rgpLangAid1.setOnCheckedChangeListener(null);

			if (langPath1.contains("tw")) {
				rbLangAid1_1.setVisibility(View.VISIBLE);

				switch (showMode_LangTW1) {
					case Phonetic: rgpLangAid1.check(R.id.rbLangAid1); break;
					case PinYin: rgpLangAid1.check(R.id.rbLangAid2); break;
					case None: default: rgpLangAid1.check(R.id.rbLangAid3); break;
				}
			} else if (langPath1.contains("cn")) {
				switch (showMode_LangCN1) {
					// On a "cn" path the first button is hidden, so a stored Phonetic mode selects
					// the third button instead.
					case Phonetic: rgpLangAid1.check(R.id.rbLangAid3); break;
					case PinYin: rgpLangAid1.check(R.id.rbLangAid2); break;
					case None: default: rgpLangAid1.check(R.id.rbLangAid3); break;
				}
			}
			// Reattached only after the saved choice is checked, so only user taps reach the
			// handler.
			rgpLangAid1.setOnCheckedChangeListener(onLangAid1Change);
		}

		if (langPath2.contains("tw") || langPath2.contains("cn")) {
			llLangAid2.setVisibility(View.VISIBLE);

			RadioGroup rgpLangAid2 = llLangAid2.findViewById(R.id.rgpLangAid);
			RadioButton rbLangAid2_1 = rgpLangAid2.findViewById(R.id.rbLangAid1);
			rbLangAid2_1.setVisibility(View.GONE);
			// Same detach, check and reattach order as the first row, for the same reason.
			rgpLangAid2.setOnCheckedChangeListener(null);

			if (langPath2.contains("tw")) {
				rbLangAid2_1.setVisibility(View.VISIBLE);

				switch (showMode_LangTW2) {
					case Phonetic: rgpLangAid2.check(R.id.rbLangAid1); break;
					case PinYin: rgpLangAid2.check(R.id.rbLangAid2); break;
					case None: default: rgpLangAid2.check(R.id.rbLangAid3); break;
				}
			} else if (langPath2.contains("cn")) {
				switch (showMode_LangCN2) {
					case Phonetic: rgpLangAid2.check(R.id.rbLangAid3); break;
					case PinYin: rgpLangAid2.check(R.id.rbLangAid2); break;
					case None: default: rgpLangAid2.check(R.id.rbLangAid3); break;
				}
			}

			rgpLangAid2.setOnCheckedChangeListener(onLangAid2Change);
		}
	}

	// for listener
	public void setOnCardMenuChangeListener(OnCardMenuChangeListener l){
		this.onCardMenuChangeListener = l;
	}

	public OnCardMenuChangeListener getOnCardMenuChangeListener(){
		return this.onCardMenuChangeListener;
	}

	RadioGroup.OnCheckedChangeListener onLangAid1Change;
	RadioGroup.OnCheckedChangeListener onLangAid2Change;
	/**
	 * Creates the two radio handlers and stores them in fields, so SetLangAid can detach and
	 * reattach the same instances each time it rebuilds.
	 */
	public void PreProcEvent() {
		onLangAid1Change = new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

				// The path is read again at tap time, so the mode is written to the field that
				// matches the current language. The first button only changes the "tw" mode
				// because it is hidden on "cn" rows.
				String langPath = gv.objAppData.getFirstLangPath();
				if (checkedId == R.id.rbLangAid1) {					// phonetic
					if (langPath.contains("tw")) { showMode_LangTW1 = ShowMode.Phonetic; }
				} else if (checkedId == R.id.rbLangAid2) {		// pinyin
					if (langPath.contains("tw")) { showMode_LangTW1 = ShowMode.PinYin; }
					else if (langPath.contains("cn")) { showMode_LangCN1 = ShowMode.PinYin; }
				}

				if (checkedId == R.id.rbLangAid3) {					// none
					if (langPath.contains("tw")) { showMode_LangTW1 = ShowMode.None; }
					else if (langPath.contains("cn")) { showMode_LangCN1 = ShowMode.None; }
				}
				// Every change, including a tap that leaves the mode unchanged, saves all four
				// modes and notifies the listener.
				SaveData();
				if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();
			}
		};

		onLangAid2Change = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

				// Mirrors the first handler, but reads the second language path and writes the
				// second-language mode fields.
				String langPath = gv.objAppData.getSecLangPath();
				if (checkedId == R.id.rbLangAid1) {					// phonetic
					if (langPath.contains("tw")) { showMode_LangTW2 = ShowMode.Phonetic; }
				} else if (checkedId == R.id.rbLangAid2) {		// pinyin
					if (langPath.contains("tw")) { showMode_LangTW2 = ShowMode.PinYin; }
					else if (langPath.contains("cn")) { showMode_LangCN2 = ShowMode.PinYin; }
				}

				if (checkedId == R.id.rbLangAid3) {					// none
					if (langPath.contains("tw")) { showMode_LangTW2 = ShowMode.None; }
					else if (langPath.contains("cn")) { showMode_LangCN2 = ShowMode.None; }
				}
				SaveData();
				if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();
			}
		};
	}
	/**
	 * Wires the two language rows to picker dialogs and the four buttons to the listener. It
	 * relies on Init having found the views first.
	 */
	public void ProcEvent() {
		llFirstLang.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Ignores the tap while this row's dialog is still showing, so repeated taps
				// cannot stack dialogs.
				if (dlgLang1 != null && dlgLang1.mDialog.isShowing()) return;

				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				dlgLang1 = new PickSpeechLangDialog(getContext(), 1);
				dlgLang1.setOnSpeechLangDialogListener(new PickSpeechLangDialog.OnSpeechLangDialogListener() {
					@Override public void onLangSelected(int pos) {
						gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

						gv.objAppData.setFirstLangPath(pos);
						tvLang1.setText(gv.objAppData.getCardSpeechLangName1(mContext));
						// Refits the label text after the language name changes.
						tvLang1.setSizeToFit();

						if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();
					}
					@Override public void onClosed() {
						// Reading-aid rows depend on the language path, so they are rebuilt once
						// the dialog closes.
						SetLangAid();
					}
				});
				dlgLang1.ShowDialog();
			}
		});

		llSecLang.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (dlgLang2 != null && dlgLang2.mDialog.isShowing()) return;

				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				dlgLang2 = new PickSpeechLangDialog(getContext(), 2);
				dlgLang2.setOnSpeechLangDialogListener(new PickSpeechLangDialog.OnSpeechLangDialogListener() {
					@Override public void onLangSelected(int pos) {
						gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

						// In the second-language list, position 0 is the empty choice, so real
						// languages are shifted by one. For example, pos 3 stores language index
						// 2.
						if (pos == 0) {
							gv.objAppData.setSecLangPath("");
							tvLang2.setText(getResources().getString(R.string.PickEmptyLang));
							tvLang2.setTextColor(getResources().getColor(R.color.DKGRAY));
							MyTools.SetImageViewToGrayscale(ivLang2);

						} else {
							gv.objAppData.setSecLangPath(pos - 1);
							tvLang2.setText(gv.objAppData.getCardSpeechLangName2(mContext));
							tvLang2.setTextColor(getResources().getColor(R.color.orange));
							MyTools.SetImageViewToOrg(ivLang2);
						}
						tvLang2.setSizeToFit();

						if (onCardMenuChangeListener != null) onCardMenuChangeListener.onCardConfigChange();
					}
					@Override public void onClosed() {
						SetLangAid();
					}
				});
				dlgLang2.ShowDialog();
			}
		});

		ibtnCollection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCardMenuChangeListener != null) onCardMenuChangeListener.onOpenCollection();
			}
		});
		ibtnMoreApp.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Disables the button for 1000 ms so a quick double tap sends only one
				// onOpenMoreApp.
				ibtnMoreApp.setEnabled(false);
				postDelayed(new Runnable() {
					@Override public void run() { ibtnMoreApp.setEnabled(true); }
				}, 1000);

				if (onCardMenuChangeListener != null) onCardMenuChangeListener.onOpenMoreApp();
			}
		});
		ibtnGoHome.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (onCardMenuChangeListener != null) onCardMenuChangeListener.onGoHome();
			}
		});
		ibtnRateUs.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (onCardMenuChangeListener != null) onCardMenuChangeListener.onRateUs();
			}
		});
	}

	// for show mode start
	public void SaveData() {
		// Preferences live in a file named by the cid string resource; RestoreData reads the same
		// file.
		final String cid = mContext.getString(R.string.cid);
		SharedPreferences mycs = mContext.getSharedPreferences(cid, Context.MODE_PRIVATE);
		// Each mode is stored as its enum ordinal, so reordering ShowMode constants would change
		// what stored values mean. Each line commits its own synchronous edit.
		mycs.edit().putInt(PREF_CARD_MENU_TW_TEXT_EXTRA1, showMode_LangTW1.ordinal()).commit();
		mycs.edit().putInt(PREF_CARD_MENU_CN_TEXT_EXTRA1, showMode_LangCN1.ordinal()).commit();
		mycs.edit().putInt(PREF_CARD_MENU_TW_TEXT_EXTRA, showMode_LangTW2.ordinal()).commit();
		mycs.edit().putInt(PREF_CARD_MENU_CN_TEXT_EXTRA, showMode_LangCN2.ordinal()).commit();
	}
	public void RestoreData() {
		final String cid = mContext.getString(R.string.cid);
		SharedPreferences mycs = mContext.getSharedPreferences(cid, Context.MODE_PRIVATE);

		// -1 marks a missing key, and the "tw" modes then default to Phonetic. Any other stored
		// value is used directly as an index into ShowMode.values(), so it must be an ordinal
		// written by SaveData.
		int i_showMode_LangTW1 = mycs.getInt(PREF_CARD_MENU_TW_TEXT_EXTRA1, -1);
		int i_showMode_LangTW2 = mycs.getInt(PREF_CARD_MENU_TW_TEXT_EXTRA, -1);
		if (i_showMode_LangTW1 == -1) { showMode_LangTW1 = ShowMode.Phonetic; }
		else { showMode_LangTW1 = ShowMode.values()[i_showMode_LangTW1]; }
		if (i_showMode_LangTW2 == -1) { showMode_LangTW2 = ShowMode.Phonetic; }
		else { showMode_LangTW2 = ShowMode.values()[i_showMode_LangTW2]; }

		// The "cn" modes default to the PinYin ordinal when no value has been saved yet.
		showMode_LangCN1 = ShowMode.values()[mycs.getInt(PREF_CARD_MENU_CN_TEXT_EXTRA1, ShowMode.PinYin.ordinal())];
		showMode_LangCN2 = ShowMode.values()[mycs.getInt(PREF_CARD_MENU_CN_TEXT_EXTRA, ShowMode.PinYin.ordinal())];
	}
	// for show mode end
}
