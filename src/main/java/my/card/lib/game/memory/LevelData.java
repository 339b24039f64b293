/*
 * Builds one memory level from a pipe-separated record in the app data. The record gives the grid
 * layout, match count, card types, fall-down and speech flags, game mode, score values, and an
 * optional bomb count and preview time. The layout is either a custom JSON grid, chosen when the
 * layout field starts with "C", or a rows-by-columns grid filled with shuffled types. GenBomb may
 * then turn some cells into "M". Everything is computed in the constructor, in an order where
 * TotalCards and CardTypeXY depend on each other.
 */
package my.card.lib.game.memory;

import android.content.Context;

import java.util.ArrayList;

import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyTools;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelData extends LevelDataBase
{
    public enum GameMode {Life, Time};

    /**
     * Marks a hole in a custom layout; getTotalCards skips such cells.
     */
    public String EmptyCardFlag = " ";
    public int ThemeIdx = 0;
    public String ThemeID = "";
    String[] aryLevelData;

    /**
     * Positions of the fields in the split record; positions 8 and 9 are read only when the record
     * is long enough.
     */
    final int xml_LevelNo_Idx = 0;
    final int xml_CardThemeID_Idx = 1;
    final int xml_ColumnsRows = 2;
    final int xml_MatchsData = 3;
    final int xml_FallDown = 4;
    final int xml_Speech = 5;
    final int xml_GameMode = 6;
    final int xml_ScoreData = 7;
    final int xml_BombMatchs = 8;
    final int xml_PreviewSec = 9;

    public String ColRowInfo = "";
    public int Columns = 3;
    public int Rows = 4;
    public int TotalCards = 0;
    public int TotalBoxs = 0;
    public int Matchs = 2;
    public String[] aryCardType;
    public boolean isFallDown = false;
    public boolean isSpeech = true;
    public GameMode gameMode = GameMode.Life;
    public Integer[] aryScoreRanger;
    public int BombMatchs = 0;
    public int PreviewSec = 0;
    public int LimitSec = 0;
    public int VisibleRows = Rows;

    /**
     * Indexed as [row][column].
     */
    public String[][] CardTypeXY; //Real CardType Array

    public LevelData(Context context, int pack_idx, int level_idx)
    {
        super(context, pack_idx, level_idx);
        gv = (GlobalVariable) ctx.getApplicationContext();
        aryLevelData = gv.objAppData.getPackLevelDataArray(PackIdx)[LevelIdx].split("\\|");

        LevelNo = LevelIdx + 1;
        ThemeID = aryLevelData[xml_CardThemeID_Idx];

        // The match field is "count:types", e.g. "2:A-B" gives Matchs 2 and aryCardType {"A","B"}.
        String[] matchs_ary = aryLevelData[xml_MatchsData].split("\\:");
        Matchs = Integer.parseInt(matchs_ary[0]);
        aryCardType = matchs_ary[1].split("\\-");
        isFallDown = aryLevelData[xml_FallDown].equals("1");
        isSpeech = aryLevelData[xml_Speech].equals("1");
        // Any mode value ending in "T" selects Time; anything else selects Life.
        gameMode = aryLevelData[xml_GameMode].endsWith("T") ? GameMode.Time : GameMode.Life;
        aryScoreRanger = MyTools.ConvertStringArrayToIntegerArray(aryLevelData[xml_ScoreData].split("\\-"));

        if (gameMode == GameMode.Time) {
            // In Time mode the third score value becomes LimitSec, so that field then needs at
            // least three numbers.
            LimitSec = aryScoreRanger[2];
        }

        if (aryLevelData.length > xml_BombMatchs) {
            BombMatchs = Integer.parseInt(aryLevelData[xml_BombMatchs]);
        }

        if (aryLevelData.length > xml_PreviewSec) {
            PreviewSec = Integer.parseInt(aryLevelData[xml_PreviewSec]);
        }

        // Layout field format is "layout[:visibleRows]"; for example "4x3:2" gives Columns 4, Rows
        // 3, TotalCards 12 and VisibleRows 2.
        ColRowInfo = aryLevelData[xml_ColumnsRows].trim();
        String[] ary = ColRowInfo.split("\\:");

        if (ary[0].startsWith("C")) {
            // The custom id must resolve to a grid here, because its length and first row are read
            // straight away. Columns come from the first row only.
            CardTypeXY = getCustomCardTypeArray(ary[0]);
            Rows = CardTypeXY.length;
            Columns = CardTypeXY[0].length;
            // Set after CardTypeXY is assigned, so getTotalCards counts the non-empty cells.
            TotalCards = getTotalCards();

        } else {
            Columns = Integer.parseInt(ary[0].split("x")[0]);
            Rows = Integer.parseInt(ary[0].split("x")[1]);
            // TotalCards must be set before getRandCardTypeArray, which sizes its shuffle from it;
            // every cell is filled, so it equals Rows times Columns.
            TotalCards = Columns * Rows;
            CardTypeXY = getRandCardTypeArray();
        }

        if (ary.length > 1) {
            VisibleRows = Integer.parseInt(ary[1]);
        } else {
            VisibleRows = Rows;
        }

        //Generate the Bomb card if enable BombMatchs function
        if (BombMatchs > 0) {
            GenBomb();
        }

        // Counts every grid position, including empty ones, unlike TotalCards.
        TotalBoxs = Columns * Rows;
    }

    /**
     * For each position i in aryCardType, walks the cells in random order and turns up to
     * BombMatchs cells of letter A, B or C (for i = 0, 1, 2) into "M". With BombMatchs 2 and types
     * A and B, two A cells and two B cells become bombs; positions past 2 match no letter.
     */
    public void GenBomb()
    {
        //No bomb cards when the layout info contains [M]
        if (ColRowInfo.contains("[M]")) {
            // Also skipped when the layout text contains "[M]".
            return;
        }

        for (int i = 0; i < aryCardType.length; i++) {

            // A fresh random index list for each type; index 6 in a 4-wide grid maps to row 1,
            // column 2 below.
            ArrayList<Integer> GenArray = MyTools.GetRandomArrayList(0, TotalCards - 1, TotalCards, null, null);
            int cnt = 0;

            // The loop also ends when the list runs out, so a type with fewer cells than
            // BombMatchs gets fewer bombs.
            while (cnt < BombMatchs && !GenArray.isEmpty()) {

                int RndIdx = GenArray.get(0);
                GenArray.remove(0);
                int m = RndIdx / CardTypeXY[0].length;
                int n = RndIdx % CardTypeXY[0].length;
                String cardtype = CardTypeXY[m][n];

                if ((i == 0 && cardtype.equals("A")) || (i == 1 && cardtype.equals("B")) || (i == 2 && cardtype.equals("C"))) {
                    CardTypeXY[m][n] = "M";
                    cnt += 1;
                }
            }
        }
    }

    public String getThemeID() {
        return ThemeID;
    }

    public void setThemeID(String value) {
        ThemeID = value;
    }

    /**
     * With a grid, counts non-empty cells. Without one, rounds Rows times Columns down to a
     * multiple of Matchs, e.g. 5x3 = 15 with Matchs 2 gives 14.
     */
    public int getTotalCards()
    {
        if (CardTypeXY != null) {
            int total = 0;
            for (int m=0; m < CardTypeXY.length; m++) {
                for (int n=0; n < CardTypeXY[m].length; n++) {
                    if (! CardTypeXY[m][n].equals(EmptyCardFlag)) {
                        total++;
                    }
                }
            }
            return total;
        } else {
            int total = Rows * Columns;
            int over = total % Matchs;
            return total - over;
        }
    }

    public String[][] getRandCardTypeArray()
    {
        // The shuffle covers TotalCards values but fills Rows times Columns cells, so the two must
        // be equal, as the constructor ensures.
        Integer[] GenRnd = MyTools.GetRandomArray(0, TotalCards-1, TotalCards, null);
        String arr[][]= new String[Rows][Columns];
        int cnt = 0;
        // Only three letters exist, so Matchs must be between 1 and 3 for the modulo to stay in
        // range.
        String cardType[] = {"A", "B", "C"};

        for (int m=0; m<Rows; m++) {
            for (int n=0; n<Columns; n++) {
                // Taking a shuffled index modulo Matchs spreads types evenly, for example Matchs 2
                // gives 6 A and 6 B in random cells of 12.
                arr[m][n] = cardType[GenRnd[cnt++] % Matchs];
            }
        }

        return arr;
    }

    /**
     * Needs an id longer than two characters. Its first two characters, lowercased, name the raw
     * resource "level_custom_data_xx". The entry whose "id" equals the full id supplies the rows,
     * which may differ in length. Returns null for a short id, a missing resource, no matching
     * entry, or any parse error.
     */
    public String[][] getCustomCardTypeArray(String card_theme_id)
    {
        String arr[][] = null;

        if (card_theme_id.length() <= 2)
            return arr;

        int resid = MyTools.getResourceIdByName(ctx, "raw", "level_custom_data_" + card_theme_id.toLowerCase().substring(0, 2));

        if (resid <= 0) {
            return arr;
        }

        try {
            JSONArray json_ary = MyTools.getJsonDataFromRaw(ctx, resid);

            for (int idx = 0; idx<json_ary.length(); idx++) {

                JSONObject json_obj = json_ary.getJSONObject(idx);
                String theme_id = json_obj.getString("id");

                if (theme_id.equals(card_theme_id)) {
                    JSONArray ary = json_obj.getJSONArray("ary");

                    arr= new String[ary.length()][];
                    for (int m = 0; m < ary.length(); m++) {
                        JSONArray json_ary2 = ary.getJSONArray(m);
                        arr[m] = new String[json_ary2.length()];

                        for (int n = 0; n < json_ary2.length(); n++) {
                            arr[m][n] = json_ary2.getString(n);
                        }
                    }

                    return arr;
                }
            }

        } catch (Exception e) {
            return null;
        }

        return  arr;
    }

    public String getCustBestRec()
    {
        // Best records are kept per pack ID and level index.
        return gv.objAppData.GetCustPackLevelRec(PackID, LevelIdx);
    }

    public void setCustBestRec(String str)
    {
        gv.objAppData.SetCustPackLevelRec(PackID, LevelIdx, str);
    }
}
