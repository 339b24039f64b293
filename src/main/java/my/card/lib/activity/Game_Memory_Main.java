/*
 * Shows the memory game's custom packs as pages in a horizontal gallery, one page per pack, with
 * up to 16 level buttons on each page. Init loads the speech-language paths, prepares the app
 * data, binds views and attaches CustPageAdapter; ProcEvent then wires the buttons. GetPageView
 * binds each page and calls ProcLvItem, which tags every level button with "pack-level" and gives
 * it LvItemClick. A level click parses that tag and GotoLevel starts a play activity with the
 * pack, the level, the preview flag and the chosen language path. The language index is restored
 * from, and saved to, gv.myDB.
 */
package my.card.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.R;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.dialog.PickSpeechLangDialog;
import my.card.lib.game.memory.LevelDataBase;
import my.card.lib.game.memory.Memory_LevelItem;
import my.card.lib.ui.AutofitTextView;
import my.card.lib.ui.MyGallery2;

public class Game_Memory_Main extends MyActivity
{
	MyGallery2 mgyCustLevels;	
	ImageButton ibPreview , ib_Prev,ib_Next;
	AutofitTextView tvLang;
	ImageView ivReset,ivBackButton,ivLangArea;
	
	PickSpeechLangDialog dlgLang;
	
	
	/**
	 * 遊戲選取語音
	 */	
	public FrameLayout flLang;	
	/**
	 * Speech-language paths from the SpeechLangPaths array, indexed by curGameLangIdx.
	 */
	String[] aryLangPaths;
	
	/**
	 * Zero means the paths are not loaded yet; Init fills them only then.
	 */
	public int LangLens = 0;
	
	int TotalPacks=0;
	int curGameLangIdx = 0;
	/**
	 * Starts true and flips on each ibPreview click; sent as the "Preview" extra.
	 */
	boolean isPreview = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ContentLayoutId = R.layout.act_memory_main;
		super.onCreate(savedInstanceState);
		setContentView(ContentLayoutId);
		
		// Init must run before ProcEvent, because ProcEvent sets listeners on the views that Init
		// finds.
		Init();
	
		ProcEvent();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		// Back from a level: the page shows its new record.
		ProcLvItem(mgyCustLevels.getSelectedItemPosition(), mgyCustLevels.getSelectedView());
	}
	 
	public void Init()
	{
		// If the array were empty, LangLens would stay 0 and the array would be read again on each
		// Init.
		if(LangLens==0)
		{
			aryLangPaths = getResources().getStringArray(R.array.SpeechLangPaths);
			
			LangLens = aryLangPaths.length;
		}

				
		// Runs before aryCustomPackIDs is read, so TotalPacks comes from the prepared data.
		this.gv.objAppData.MrmoryGameInit();
		// currentPagePos is static and outlives earlier instances, so it is reset here and the
		// first page bound is treated as new.
		currentPagePos = -1;
	
		TotalPacks = gv.objAppData.aryCustomPackIDs.length;
				
		ivReset = findViewById(R.id.ivReset);
		ibPreview= findViewById(R.id.ibPreview);
		ivBackButton = findViewById(R.id.ivBackButton);
		flLang= findViewById(R.id.flLang);
		ivLangArea = findViewById(R.id.ivLangArea);
		tvLang = findViewById(R.id.tvLang);
		ib_Next = findViewById(R.id.ib_Next);
		ib_Prev = findViewById(R.id.ib_Prev);
		mgyCustLevels=findViewById(R.id.mgyCustLevels);	
	
		// parseFloat throws NumberFormatException if this string resource is not a number.
		mgyCustLevels.Fling_Dist_Ratio = Float.parseFloat(getString(R.string.Fling_Dist_Ratio));

		MyTools.addClickEffectToImageView(ib_Next);
		MyTools.addClickEffectToImageView(ib_Prev);
		MyTools.addClickEffectToImageView(ivLangArea);
		
		// Sets curGameLangIdx before the label is filled; the label is only set while flLang is
		// visible.
		RestoreGameLangIdx();
		if(flLang.getVisibility() == View.VISIBLE)
			tvLang.setText(getGameLangName());
		
		// The selection listener is attached before the adapter, so the first selection already
		// reaches UpdateUI.
		PreProcEvent();
	
		mgyCustLevels.setVisibility(View.VISIBLE);
		mgyCustLevels.setCallbackDuringFling(false);
		mgyCustLevels.setUnselectedAlpha(1);
		mgyCustLevels.setSpacing(0);		
		mgyCustLevels.setAdapter(new CustPageAdapter(this));	
		
		UpdateUI();
	
	}

	
	
	void PreProcEvent()
	{
		mgyCustLevels.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener()
		{
	
			@Override
			public void onItemSelected( EcoGalleryAdapterView<?> parent, View view, int position, long id)
			{
				
				Log.d("GallerySelected", "pos=" + position);
			
				try
				{
				
					// Clears the skip flag that GetPageView sets when the same page is laid out
					// again, so the next layout pass runs.
					mgyCustLevels.isStopOnLayoutEvent = false;				        		        
					
					UpdateUI();
					
				}
				catch (Exception e) 
				{
				} 
				
				
			}

			@Override
			public void onNothingSelected(EcoGalleryAdapterView<?> parent)
			{
			}
		});
	}
	
	/**
	 * Hides Prev on the first page and Next on the last; for 5 packs, position 4 hides Next. With
	 * one pack both are hidden.
	 */
	void UpdateUI()
	{
		//====更新上下頁鍵
		if(mgyCustLevels.getSelectedItemPosition() == 0)
			ib_Prev.setVisibility(View.INVISIBLE);
		else
			ib_Prev.setVisibility(View.VISIBLE);
		
		if(mgyCustLevels.getSelectedItemPosition() == gv.objAppData.aryCustomPackIDs.length-1)
			ib_Next.setVisibility(View.INVISIBLE);
		else
			ib_Next.setVisibility(View.VISIBLE);
	}
	
	
	public void ProcEvent()
	{
		
		ib_Next.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_TURN_PAGE);
				
				// Clamps at the last page; with 5 packs at position 4, min(5, 4) keeps it at 4.
				int idx = Math.min(mgyCustLevels.getSelectedItemPosition()+1, TotalPacks-1);
				mgyCustLevels.JumpTo(idx);
				
				UpdateUI();
			}
		});
		
		ib_Prev.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_TURN_PAGE);
				
				// Clamps at the first page, so a click at position 0 stays at 0.
				int idx = Math.max(mgyCustLevels.getSelectedItemPosition()-1, 0);
				mgyCustLevels.JumpTo(idx);		
				
				UpdateUI();
			}
		});
		
		ibPreview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				isPreview = !isPreview;
				((ImageButton)v).setImageResource(isPreview?R.drawable.preview : R.drawable.preview_no);
				
			}
		});
		
		LvItemClick = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String myTag = (String) v.getTag();
				// The tag comes from ProcLvItem; for "3-7" packIdx is 3 and levelIdx is 7.
				String[] aryData = myTag.split("\\-");
				
				int packIdx = Integer.parseInt(aryData[0]);
				
				int levelIdx = Integer.parseInt(aryData[1]);
				
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				GotoLevel(packIdx,levelIdx);
				
				
			}
		};
		
		ivBackButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		flLang.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				// Only one language dialog at a time: a click while it is showing does nothing.
				if (dlgLang != null && dlgLang.mDialog.isShowing())
					return;
				
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);		
				
				dlgLang = new PickSpeechLangDialog(getContext() , 1);
				// Opens with the current language preselected.
				dlgLang.keepSelectedPos = curGameLangIdx;
				
				dlgLang.setOnSpeechLangDialogListener(new PickSpeechLangDialog.OnSpeechLangDialogListener()
				{
					
					@Override
					public void onLangSelected(int langPos)
					{
						gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
						curGameLangIdx = langPos;
						
						// Saves the path, not the index; RestoreGameLangIdx maps it back to an
						// index on the next start.
						SaveGameLangPath(langPos);
						tvLang.setText(getGameLangName());
						
					}
					
					@Override
					public void onClosed()
					{
					}
				});
								
				dlgLang.ShowDialog();
				
			}
		});
	}

	View.OnClickListener LvItemClick;
	
	void GotoLevel(int packIdx, int levelIdx)
	{
		// Without the pro version or test mode, levels from index 2 on need an internet connection
		if(gv.objAppData.isProVersion(this) || gv.objAppData.isTestMode() || MyTools.isInternetConnected(this) || levelIdx < 2)
		{
			
			// The intent carries only extras; StartActivity_PlayPuzzle is where it is sent.
			Intent inPlayPuzzle = new Intent();
			
			Bundle bd = new Bundle();
				
			bd.putInt("PackIdx", packIdx);
			bd.putInt("LevelPos", levelIdx);			
			bd.putBoolean("Preview", isPreview);
			// Always true here, since every level on this screen belongs to a custom pack.
			bd.putBoolean("CustomMode", true);
			// Empty when curGameLangIdx is negative.
			bd.putString("LangPath", getCurGameLangPath());
			inPlayPuzzle.putExtras(bd);

			StartActivity_PlayPuzzle(inPlayPuzzle);			
			
					
		}
		else
		{
			MyTools.ShowDialog2(getContext(), R.string.InfoTitle , R.string.NoInternetConnected);
		}
		
	}
	
	
	
	
	public void StartActivity_PlayPuzzle(Intent intent)
	{
		startActivity(intent);
	}
	
	public void StartActivity_ExpandTheme(Intent intent)
	{
		startActivity(intent);
	}
	
	
	public void StartActivity_SelectLevels(Intent intent)
	{
		startActivity(intent);
		// overridePendingTransition has to come right after startActivity for the slide animation
		// to apply.
		overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
	}

	// ====================================Adaptor Start
	
	

	private class CustPageAdapter extends BaseAdapter
	{
		Context mContext;
		
		public CustPageAdapter(Context context)
		{
			mContext = context;				
		}
		

		/**
		 * Items have no data of their own; the position is the pack index.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{			
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View rtnView = convertView;
			
			Log.d("CustLevelsAdapter" , "getItem:"+position);
			
			try
			{
				// On an exception the error is logged and convertView is returned as is, which is
				// null when there was no view to reuse.
				rtnView = GetPageView(rtnView,  position);				
			}
			catch (Exception e)
			{
				Log.e("Exception" , e.toString());
			}
						
			return rtnView;
		}

		public int getCount()
		{
			// One page per custom pack, counted when Init ran.
			return TotalPacks;
		}		

	}// Adaptor

	
	/**
	 * Cached child views of one page, stored as the page's tag so a reused page skips the
	 * findViewById calls.
	 */
	class ViewHolder
	{
		TextView tvPackNo;
		TextView tvPackSplite2;
		TextView tvPackInfo;
		ImageView ivPackIcon1;
		ImageView ivPackIcon2;
		ImageView ivPackIcon3;
		ImageView ivPackIcon4;
		ImageView ivFall1,ivFall2,ivFall3;
		TableLayout tlLvItems;
		int LevelIdx=0;
		int PackIdx=0;
		
	}// ViewHolder

	static int currentPagePos=-1;
	View GetPageView(View viewFromRecycleBin, int idx)
	{
		// On the reuse path this holder is replaced by the cached one from the tag.
		ViewHolder objHolder = new ViewHolder();
		View tmpView;
		// Same page laid out again: tell the gallery to skip the layout pass
		if(currentPagePos == idx)
		{
			mgyCustLevels.isStopOnLayoutEvent=true; 
		}
		else
		{
			currentPagePos = idx;
		}
		
		
		if(viewFromRecycleBin == null)
		{
			tmpView = getLayoutInflater().inflate(	R.layout.memory_level_page, mgyCustLevels , false);
			
			objHolder.tvPackNo = tmpView.findViewById(R.id.tvPackNo);
			objHolder.tvPackSplite2 = tmpView.findViewById(R.id.tvPackSplite2);
			objHolder.ivPackIcon1 = tmpView.findViewById(R.id.ivPackIcon1);
			objHolder.ivPackIcon2 = tmpView.findViewById(R.id.ivPackIcon2);
			objHolder.ivPackIcon3 = tmpView.findViewById(R.id.ivPackIcon3);
			objHolder.ivPackIcon4 = tmpView.findViewById(R.id.ivPackIcon4);		
			objHolder.ivFall1 = tmpView.findViewById(R.id.ivFall1);
			objHolder.ivFall2 = tmpView.findViewById(R.id.ivFall2);
			objHolder.ivFall3 = tmpView.findViewById(R.id.ivFall3);
			
			objHolder.tlLvItems = tmpView.findViewById(R.id.tlLvItems);
			
			tmpView.setTag(objHolder);
			
		}
		else
		{
			tmpView = viewFromRecycleBin;
			objHolder = (ViewHolder ) tmpView.getTag();
			
		}
			
			objHolder.PackIdx=idx;
			
			// The pack data is split on ':' and the second field on '-', giving two or three
			// tokens, each looked up as a pack icon.
			String packdata = gv.objAppData.getCustPackData(idx);
			
			objHolder.tvPackNo.setText((idx+1) + "/" + gv.objAppData.aryCustomPackIDs.length);						
			
			String[] subdata = packdata.split("\\:");
			
			String[] tkns = subdata[1].split("\\-");
									
			objHolder.ivPackIcon1.setImageResource( gv.objAppData.getPackIconResId(tkns[0]) );
			objHolder.ivPackIcon2.setImageResource( gv.objAppData.getPackIconResId(tkns[1]) );
			
			// A third token shows the second separator and the third icon; with two tokens both
			// are removed from the layout.
			if(tkns.length>2)
			{
				objHolder.tvPackSplite2.setVisibility(View.VISIBLE);
				objHolder.ivPackIcon3.setVisibility(View.VISIBLE);
				objHolder.ivPackIcon3.setImageResource( gv.objAppData.getPackIconResId(tkns[2]) );
			}
			else
			{
				objHolder.tvPackSplite2.setVisibility(View.GONE);
				objHolder.ivPackIcon3.setVisibility(View.GONE);
			}
			
			// Fall markers are first hidden so a reused page does not keep the markers of its
			// previous pack.
			objHolder.ivFall1.setVisibility(View.GONE);
			objHolder.ivFall2.setVisibility(View.GONE);
			objHolder.ivFall3.setVisibility(View.GONE);
			
			// "F" is checked before "M", so when both appear, the fall markers win and no bomb is
			// shown; the search covers the whole data string.
			if(packdata.contains("F"))
			{
				objHolder.ivFall1.setVisibility(View.VISIBLE);
				objHolder.ivFall2.setVisibility(View.VISIBLE);
				objHolder.ivPackIcon4.setVisibility(View.GONE);
				// The third fall marker matches the third icon and only shows when that icon does.
				if(tkns.length>2)
					objHolder.ivFall3.setVisibility(View.VISIBLE);
				
			}
			else if(packdata.contains("M")) 
			{
				objHolder.ivPackIcon4.setVisibility(View.VISIBLE);
				objHolder.ivPackIcon4.setImageResource(R.drawable.bomb_a);
				
			}
			else
			{
				objHolder.ivPackIcon4.setVisibility(View.GONE);
			}
		
		ProcLvItem(idx , objHolder.tlLvItems);
		
		
		return tmpView;
	}
	
	void ProcLvItem(int pageIdx , View parent)
	{		
		
		String[] aryData = gv.objAppData.getPackLevelDataArray(pageIdx);
		
		
		
		// The page layout has 16 fixed slots named liLevel_0 to liLevel_15, so no more than 16
		// levels can be shown per pack.
		for(int lvIdx = 0 ; lvIdx < 16 ; lvIdx++)
		{
			final int rid = MyTools.getResourceIdByName(getContext(), "id", "liLevel_" + lvIdx);
			View btn = parent.findViewById(rid);
			
			btn.setOnClickListener(LvItemClick);
			// Each slot is tagged and given the listener even when hidden, so the tag always
			// matches the page that was bound last.
			btn.setTag(pageIdx + "-" + lvIdx);
			
			if(lvIdx < gv.objAppData.getPackTotalLevels(pageIdx))
			{
				
				TextView tv = btn.findViewById(R.id.tvLevelInfo);
				// Field 2 of the '|'-separated level data is the text shown as the level info.
				tv.setText(aryData[lvIdx].split("\\|")[2]);
				((TextView) btn.findViewById(R.id.tvLevelRec)).setText(gv.objAppData.GetCustPackLevelRec(gv.objAppData.getPackID(pageIdx), lvIdx));
				btn.setVisibility(View.VISIBLE);
				
			}
			else
			{
				// INVISIBLE, not GONE, so unused slots keep their space and the grid does not
				// shift.
				btn.setVisibility(View.INVISIBLE);
			}				
				
		}
		
	}
	
	/**
	 * Lists one pack's levels as Memory_LevelItem views; the level data strings are read once,
	 * when it is built.
	 */
	public class LevelsAdapter extends BaseAdapter
	{
		public int PackIdx;
		String[] aryLevelDatas;
		
		public LevelsAdapter(int packIdx)
		{
			PackIdx = packIdx;
			aryLevelDatas = gv.objAppData.getPackLevelDataArray(PackIdx);
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{

			Memory_LevelItem objView;
			if (convertView == null)
			{
				objView = new Memory_LevelItem(getContext());
			}
			else
			{
				// A reused view is cast back, since this adapter only ever creates
				// Memory_LevelItem views.
				objView = (Memory_LevelItem) convertView;
			}
			
			LevelDataBase LvData = gv.objAppData.getLevelDataBase(PackIdx, position);
			
			// Uses the same '|' field 2 that ProcLvItem shows as the level info.
			LvData.LevelInfo = aryLevelDatas[position].split("\\|")[2];
			
			objView.setLevelData(LvData);

			return objView;
		}

		public int getCount()
		{
			return gv.objAppData.getPackTotalLevels(PackIdx);
		}

	}

	
	
	/**
	 * 遊戲選取語音
	 */
	public int RestoreGameLangIdx()
	{
		// Maps the stored path back to an index; a negative result makes getCurGameLangPath return
		// an empty path.
		curGameLangIdx = gv.objAppData.getLangIdxByPath(RestoreGameLangPath());
		
		return curGameLangIdx;
	}
	
	String RestoreGameLangPath()
	{
		String rt = gv.myDB.getString("SP_MEMORY_GAME_LANG_PATH", "");
		// With nothing stored yet, the first language path is the default.
		if(rt.isEmpty())
			rt = gv.objAppData.getFirstLangPath();
			
		return rt;
	}	
	
	void SaveGameLangPath(int langIdx)
	{
		gv.myDB.putString("SP_MEMORY_GAME_LANG_PATH", aryLangPaths[langIdx]);
	}
	
	public String getCurGameLangPath()
	{	
		return curGameLangIdx >= 0 ? aryLangPaths[curGameLangIdx] : "";
	}
	
	public String getGameLangName()
	{
		return gv.objAppData.getSpeechLangNameByPath(this, getCurGameLangPath());
	}
	
	
}
