/*
 * Memory game start screen that adds no behaviour; onCreate and Init only delegate to the base.
 */
package my.card.lib.activity_pro;

import android.os.Bundle;

public class Game_Memory_Main extends my.card.lib.activity.Game_Memory_Main {

    
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
    }


     @Override
      public void Init() {
      
        super.Init();
   
        
    }    

    
}
