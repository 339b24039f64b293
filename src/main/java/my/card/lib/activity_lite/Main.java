/*
 * Main screen that adds nothing to the base activity; onCreate only delegates.
 */
package my.card.lib.activity_lite;

import android.os.Bundle;

public class Main extends my.card.lib.activity.Main {
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {

	    	super.onCreate(savedInstanceState);
	    }	    	    
}
