package my.card.lib.myappbar;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Plain stand-in for the promoted-apps bar and new-version check: it loads, shows and sends
 * nothing. Nothing in this app creates one (gv.myAppBar stays null).
 */
public class MyAppBar {

    public String MyAppBarPage = "";
    public boolean CheckNewVersion = false;
    public AdapterView.OnItemClickListener AppItemClickListener = null;

    /** Stand-in: does nothing. */
    public void Start() {
    }

    /** Stand-in: an empty list. */
    public ListAdapter GetMyPromoteAppsGridViewAdapter(Context ctx, boolean flag) {
        // Always a new empty adapter, never null; flag is not read.
        return new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }
}
