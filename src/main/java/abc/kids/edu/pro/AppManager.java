/*
 * Keeps the card data and builds the asset paths for images and speech that the screens of this
 * package share, all through static fields and methods. Card ids and the three word lists are read
 * from string-array resources on first use and cached. Word entries are '|'-separated, and their
 * first field is the word. gameMode and MemoryGameDataAry are set by Game_Main before the memory
 * game starts, and the game path methods read both. curCardWordImgIdx picks the word list that
 * getCardWordText reads.
 */
package abc.kids.edu.pro;

import android.content.Context;
import android.graphics.Bitmap;

import my.card.lib.common.MyTools;

public class AppManager {
	/**
	 * ImageMode builds paths from word entries; the two text modes build them from card ids with
	 * the upper- or lower-case image format.
	 */
	public enum GameMode{
		ImageMode,TextMode_UpCase,TextMode_LowCase
	}
	public static GameMode gameMode = GameMode.ImageMode;
	

	public static String[] aryCardData;
	/**
	 * Stays null until Game_Main.ProcMemoryData fills it, so the game path methods throw if they
	 * run before that.
	 */
	public static  String[] MemoryGameDataAry=null;
	public static String[] aryAllCardWords,aryAllCardWordsOnly;
	/**
	 * One slot for each word resource (w1, w2, w3), each loaded separately when it is null or
	 * empty.
	 */
	public static String[][] aryCardsDataWord=new String[3][];
	
	/**
	 * Together with isClickBtnBS this picks the card image format: neither flag gives CardA_Up, AB
	 * alone gives CardB_Up, BS alone gives CardA_Down, and both give CardB_Down.
	 */
	public static boolean isClickBtnAB=false;
	public static boolean isClickBtnBS=false;
	/**
	 * Must stay between 0 and 2, since it indexes aryCardsDataWord.
	 */
	public static int curCardWordImgIdx=0; 
	
	static enum GameDataAryPosDef{ id, Word}
	/**
	 * Each ordinal is a field index in a '|'-split word entry, so EnWord is field 0 and DeWord is
	 * field 7.
	 */
	static enum DataAryPosDef{EnWord, FunCode, TwWord, CnWord, JaWord, EsWord, KoWord,DeWord}
	public static boolean hasShowClickHint=false;
	public static String[] getCardDataArray(Context con){
		if(aryCardData==null||aryCardData.length==0)
			aryCardData=con.getResources().getStringArray(R.array.cards_data_s02);
		return aryCardData;
	}
	public static String[] getPuzzzleDataArray(Context con){
			return con.getResources().getStringArray(R.array.cards_data2_s02_c);
	}

	static String[][] getCardWordArrays(Context con){
		// Only a slot that is still empty is reloaded, so slots filled earlier are kept.
		if(aryCardsDataWord[0]==null||aryCardsDataWord[0].length==0)
			aryCardsDataWord[0]=con.getResources().getStringArray(R.array.cards_data_w1);
		if(aryCardsDataWord[1]==null||aryCardsDataWord[1].length==0)
			aryCardsDataWord[1]=con.getResources().getStringArray(R.array.cards_data_w2);
		if(aryCardsDataWord[2]==null||aryCardsDataWord[2].length==0)
			aryCardsDataWord[2]=con.getResources().getStringArray(R.array.cards_data_w3);
		return aryCardsDataWord;
	}

	public static String getCardWordText(Context con,int idx,boolean isWordOnly){
		// When the current slot is missing, all three slots are checked and any empty ones are
		// loaded before indexing.
		if(aryCardsDataWord[curCardWordImgIdx]==null||idx>aryCardsDataWord[curCardWordImgIdx].length)
			getCardWordArrays(con);
		if(isWordOnly) return GetWordOnly(aryCardsDataWord[curCardWordImgIdx][idx]);
		else 		   return aryCardsDataWord[curCardWordImgIdx][idx];
	}
	
	// text before the first '|'
	static String GetWordOnly(String strInfo){
		// For "cat|x" this returns "cat". If there is no '|', indexOf gives -1 and substring
		// throws.
		return strInfo.substring(0, strInfo.indexOf("|"));
	}
	public static String[] getQuizCardWordArray(Context con){
		if(aryAllCardWords==null||aryAllCardWords.length==0)
		{
			String[][] aryTmp= getCardWordArrays(con);
			// The three word lists are merged with MyTools.JoinArray and cached, so later calls
			// skip the resource reads.
			aryAllCardWords=MyTools.JoinArray(aryTmp[0], aryTmp[1]);
			aryAllCardWords=MyTools.JoinArray(aryAllCardWords, aryTmp[2]);
		}
		return aryAllCardWords;
	}
	public static String getQuizCardWord(Context con,int idx){
		return  GetWordOnly(getQuizCardWordArray(con)[idx]);
	}
	
	public static String getQuizCardWordSpeechPath(Context con,String strCate,int idx){
		return getCardWordSpeechPath(con, strCate, getQuizCardWord(con, idx));
	}

	//词卡--猜字卡
	static String[] getGameCardWordArray(Context con){
		if(aryAllCardWordsOnly!=null&&aryAllCardWordsOnly.length>0)
			return aryAllCardWordsOnly;
		if(aryAllCardWords==null||aryAllCardWords.length==0)
		{
			String[][] aryTmp= getCardWordArrays(con);
			aryAllCardWords=MyTools.JoinArray(aryTmp[0], aryTmp[1]);
			aryAllCardWords=MyTools.JoinArray(aryAllCardWords, aryTmp[2]);
		}
		// Element i of the result is the word part of element i of aryAllCardWords, so both arrays
		// keep the same length and positions.
		int len=aryAllCardWords.length;
		aryAllCardWordsOnly=new String[len];
		for(int i=0;i<len;i++)
			aryAllCardWordsOnly[i]=GetWordOnly(aryAllCardWords[i]);
		return aryAllCardWordsOnly;
	}
	//卡片id
	static String getGameCardId(int idx){
		return MemoryGameDataAry[idx];
	} 
	//卡片的单词
	static String getGameCardWord(int idx){
		return MemoryGameDataAry[idx];
	} 
	static String getGameCardImgPathFile(Context con,String strCate,int idx){
		// An index outside the game data gives an empty path instead of throwing.
		if(idx<0||idx>=MemoryGameDataAry.length) return "";
		// ImageMode uses the lowercased word image, and the text modes use the card-id image in
		// the case that the mode selects.
		return gameMode==GameMode.ImageMode? getCardWordImagePath(con, strCate, getGameCardWord(idx)):getGameCardImagePath(con,strCate,getGameCardId(idx));
	}  
	static String getGameCardImagePath(Context con,String cateid,String strFile)
	{
		String strImageFile_CardA=con.getString(R.string.ImageFile_CardA_Up);  
		// Only TextMode_LowCase picks the Down format; every other mode keeps the Up format.
		strFile=String.format(gameMode==GameMode.TextMode_LowCase?con.getString(R.string.ImageFile_CardA_Down):strImageFile_CardA, strFile);
		return cateid+"/"+strFile;
	}
	
	/*------------------实物卡片---------------*/
	public static String getCardId(Context con,int idx)
	{
		return AppManager.getCardDataArray(con)[idx];
	}
	public static String getCardImagePath(Context con,String cateid,String strFile)
	{
		String strImageFormat=con.getString(R.string.ImageFile_CardA_Up);
		if(isClickBtnAB)
			strImageFormat=con.getString(R.string.ImageFile_CardB_Up); 
		if(isClickBtnBS)
			strImageFormat=con.getString(R.string.ImageFile_CardA_Down); 
		// This check runs last, so when both flags are set CardB_Down replaces the earlier
		// choices.
		if(isClickBtnAB&&isClickBtnBS)
			strImageFormat=con.getString(R.string.ImageFile_CardB_Down); 
		strFile=String.format(strImageFormat, strFile);
		return cateid+"/"+strFile;
	}
	public static Bitmap getCardBitmap(Context con,String cateid,int idx)
	{
		String strImageFile=getCardImagePath(con,cateid,getCardId(con,idx));
		Bitmap bmp=null;
		try{
			bmp=MyTools.getBitmapFromAsset(con, strImageFile);
		}catch(Exception e){}
		return bmp;
	}
	//词卡
	static String getCardWordImagePath(Context con,String cateid,String strFile){
		return  cateid+"/"+String.format(con.getString(R.string.ImageFile_CardW), strFile.toLowerCase());
	}
	public static Bitmap getCardWordBitmap(Context con,String cateid,int idx){
		String strImageFile=getCardWordImagePath(con,cateid,getQuizCardWord(con, idx));
		Bitmap bmp=null;
		try{
			bmp=MyTools.getBitmapFromAsset(con, strImageFile);
		}catch(Exception e){}
		return bmp;
	}
	public static String getCardSpeechPath(Context con,String strCate,int idx){
		return getCardSpeechPath(con,strCate,getCardId(con, idx));
	}
	public static String getCardSpeechPath(Context con,String strCate,String strFile){
		// For example, category C and id "B" give C/<lang path>/b.mp3, because the id is
		// lowercased.
		return strCate +"/"+ con.getString(R.string.CardSpeechLangPath_1) +"/" + strFile.toLowerCase() +".mp3";
	}
	static String getGameCardSpeechPath(Context con,String strCate,int idx){
		if(idx<0||idx>=MemoryGameDataAry.length) return "";
		return gameMode==GameMode.ImageMode? getCardWordSpeechPath(con, strCate, getGameCardWord(idx)):getCardSpeechPath(con, strCate, getGameCardId(idx));
	}
	static String getCardWordSpeechPath(Context con,String strCate,String strfile){
		return strCate +"/"+ String.format(con.getString(R.string.MyCardSpeechLangPath_2), strfile.toLowerCase()) ;
	}
	
	static String getCardCountryWord(Context con,int idx,DataAryPosDef Country){
		// split takes a regex, which is why '|' is escaped. An entry with fewer fields than the
		// ordinal throws ArrayIndexOutOfBoundsException.
		return getCardWordText(con,idx,false).split("\\|")[Country.ordinal()];
	}
}
