/*
 * Coll screen that adds nothing to the base activity; onCreate only delegates.
 */
package my.card.lib.activity_pro;

import android.os.Bundle;

public class Coll extends my.card.lib.activity.Coll {
   
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        
    }
  
    
    
  
  
}
