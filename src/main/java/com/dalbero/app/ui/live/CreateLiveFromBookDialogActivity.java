/*
 * Lists the booked lives passed in the intent. A tap on one opens NCreateLiveActivity with that
 * booking's id, cover and title. The "new" button opens it with no extras, and cancel just closes.
 */
package com.dalbero.app.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.live.adapter.LiveBooksTxtListAdapter;

import java.util.List;

/**
 * Dialog-style chooser shown when starting a live while lives are booked ("bundle_attar_value"):
 * a booked live starts with its id, cover and title; "new" starts a live from scratch.
 */
public class CreateLiveFromBookDialogActivity extends Activity implements View.OnClickListener {

	private List<VideoLiveVideos> bookedLives;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_live_from_book_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// This is an unchecked cast of the serialized extra. The same list feeds the adapter and
		// the click lookup, so positions match.
		bookedLives = (List<VideoLiveVideos>) getIntent().getSerializableExtra("bundle_attar_value");
		ListView bookList = (ListView) findViewById(R.id.create_live_book_lv);
		bookList.setAdapter(new LiveBooksTxtListAdapter(this, bookedLives));
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into bookedLives, which is the list the adapter
				// shows.
				VideoLiveVideos book = bookedLives.get(position);
				Intent intent = new Intent(CreateLiveFromBookDialogActivity.this, NCreateLiveActivity.class);
				intent.putExtra(NCreateLiveActivity.EXTRA_BOOK_ID, book.get_id());
				intent.putExtra(NCreateLiveActivity.EXTRA_COVER_PIC, book.getPic());
				intent.putExtra(NCreateLiveActivity.EXTRA_TITLE, book.getTitle());
				startActivity(intent);
				// Finishing here keeps this chooser out of the back stack behind the new screen.
				finish();
			}
		});
		((TextView) findViewById(R.id.create_live_new_tv)).setOnClickListener(this);
		((TextView) findViewById(R.id.create_live_cancel_tv)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other click, which means cancel, only closes the dialog.
		if (v.getId() == R.id.create_live_new_tv) {
			startActivity(new Intent(this, NCreateLiveActivity.class));
		}
		finish();
	}
}
