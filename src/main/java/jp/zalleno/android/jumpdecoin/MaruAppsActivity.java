/*
 * Shows a scrolling vertical list with a row for each item the icon loader delivers. onCreate
 * registers this activity as the handler for every index of the loader's static inventory and then
 * starts loading. Each delivery then appends a row holding the icon and the title. A tap on a row
 * hands its id back to the loader through processTouch.
 */
package jp.zalleno.android.jumpdecoin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconHandler;
import jp.maru.mrd.IconLoader;

/**
 * The "other apps" screen: one row, icon and title, for each recommended app the icon loader
 * serves; a tap on a row opens that app. Back closes it.
 */
public class MaruAppsActivity extends Activity implements IconHandler<Integer> {
	private IconLoader<Integer> _IconLoader;
	private LinearLayout _List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_List = new LinearLayout(this);
		_List.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(_List);
		setContentView(scrollView);

		_IconLoader = new IconLoader<Integer>("jumpdecoin_apps", getApplicationContext());
		// Handlers are registered for the inventory size at this moment, so an empty inventory
		// means no row can ever appear.
		for (int i = 0; i < IconLoader.INVENTORY.size(); i++) {
			_IconLoader.putIconHandler(i, this);
		}
		_IconLoader.startLoading();
	}

	@Override
	public void iconLoaderDidReceiveContent(IconLoader<Integer> loader, final Integer id, IconContent content) {
		LinearLayout row = new LinearLayout(this);
		ImageView icon = new ImageView(this);
		icon.setImageBitmap(content.getIcon());
		row.addView(icon);
		TextView title = new TextView(this);
		title.setText(content.getTitle());
		row.addView(title);
		// The listener keeps the row's id, so the loader knows which item was touched.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_IconLoader.processTouch(id);
			}
		});
		_List.addView(row);
	}

	@Override
	public void iconLoaderDidFailToLoad(IconLoader<Integer> loader, Integer id) {
	}

	@Override
	public void iconLoaderClearContent(IconLoader<Integer> loader, Integer id) {
	}
}
