/*
 * Shows a work-state screen whose content comes from a fragment declared in the layout, under an
 * orange title bar. Before styling the title bar it hands the fragment a bundle with topColorFlag
 * set to 1 by calling onActivityCreated directly. The left text is hidden and the back image
 * finishes the activity.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;

public class GcWorkStateActivity extends BaseActivity {

    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc_workstate_activity);
        // Found by id in the inflated layout, so this must follow setContentView or it returns
        // null.
        Fragment wf=this.getSupportFragmentManager().findFragmentById(R.id.workStateFragment);
        Bundle b=new Bundle();
        b.putInt("topColorFlag", 1);
        // The flag reaches the fragment only through this direct call, as its saved-state bundle
        // rather than as its arguments.
        wf.onActivityCreated(b);
        
        RelativeLayout customTitlebar=(RelativeLayout) findViewById(R.id.topLayout);
        customTitlebar.setBackgroundColor(getResources().getColor(R.color.orange));
        TextView title=(TextView) findViewById(R.id.leftText);
        title.setVisibility(View.GONE);
        ImageView img_back=(ImageView) findViewById(R.id.leftImg);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        
    }

}
