/*
 * Reads a product search keyword and passes it to PrdListActivity as the "searchKey" extra.
 */
package com.dorvalin.mobileshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.product.PrdListActivity;

public class SearchActivity extends BaseActivity {
	
	EditText search_all_prd_edt;
	
	 ImageView commen_serch_img;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo);
		
		search_all_prd_edt = (EditText)findViewById(R.id.search_all_prd_edt);
		commen_serch_img = (ImageView)findViewById(R.id.commen_serch_img);
		commen_serch_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String searKey=search_all_prd_edt.getText().toString().trim();
				// Whitespace-only input trims to empty, so the screen shows a prompt and stays
				// open.
				if("".equals(searKey)){
					Toast.makeText(SearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(SearchActivity.this,
							PrdListActivity.class);
					intent.putExtra("searchKey", searKey);
					startActivity(intent);
					// Closing here means back from the product list skips the search screen.
					SearchActivity.this.finish();
				}
				
			}
		});

	}

}
