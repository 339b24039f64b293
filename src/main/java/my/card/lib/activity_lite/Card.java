/*
 * Card screen that sets isSupportJaMode2 before the base onCreate runs, so the base already sees
 * it set.
 */
package my.card.lib.activity_lite;

import android.os.Bundle;

public class Card extends my.card.lib.activity.Card {
	    
	  @Override
	    public void onCreate(Bundle savedInstanceState) {

	    	isSupportJaMode2=true;
		    super.onCreate(savedInstanceState);
	    }
}
