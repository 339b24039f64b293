/*
 * Memory game play screen that adds no behaviour; onCreate, Init and ProcEvent each only delegate
 * to the base Game_Memory_Play.
 */
package my.card.lib.activity_pro;

import android.os.Bundle;

public class Game_Memory_Play extends my.card.lib.activity.Game_Memory_Play {

    
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        
    }
    
    
    @Override
    public void Init() {
        
        super.Init();
    
          
    }
    
    @Override
    public void ProcEvent() {
       
        super.ProcEvent();

        
    }

    
}
