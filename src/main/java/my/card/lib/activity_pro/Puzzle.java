package my.card.lib.activity_pro;

import android.os.Bundle;

public class Puzzle extends my.card.lib.activity.Puzzle {
	    
	  @Override
	    public void onCreate(Bundle savedInstanceState) {

		  // Flip mode is turned off before super.onCreate so the base setup sees it disabled.
		  isFlipModeEnabled=false;
		  super.onCreate(savedInstanceState);
	    }
}
