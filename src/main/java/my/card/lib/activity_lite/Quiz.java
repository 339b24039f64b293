/*
 * Quiz screen built on Quiz_Type_C, whose onCreate and Init only delegate to that base.
 */
package my.card.lib.activity_lite;

import android.os.Bundle;

import my.card.lib.activity.Quiz_Type_C;

public class Quiz extends Quiz_Type_C {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {

		super.Init();
	}
}
