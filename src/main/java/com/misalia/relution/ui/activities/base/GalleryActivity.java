/*
 * Shows gallery items in a snapping list and reports a chosen item position back to the caller.
 * onCreate takes the start position from saved state or the launching intent and sets up the list,
 * and each onResume asks the subclass for a provider through requestProvider. The provider
 * callback either builds the adapter and scrolls to the stored position or closes the screen.
 * selectedPosition is the one shared value: it is written on click, saved with the instance state
 * and sent in every finish result.
 */
package com.misalia.relution.ui.activities.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.kiosk2.BaseActivity;
import com.misalia.relution.R;
import com.misalia.relution.helpers.recycler.DividerItemDecoration;
import com.misalia.relution.model.entities.app.GalleryProvider;
import com.misalia.relution.model.entities.app.GalleryProviderCallback;
import com.misalia.relution.ui.adapters.GalleryRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class GalleryActivity extends BaseActivity implements GalleryRecyclerAdapter.OnScreenshotClickListener, GalleryProviderCallback {

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;

	/**
	 * Changes only on create and on click, not while the user scrolls.
	 */
	private int selectedPosition;

	/**
	 * Saved state wins over the intent so a recreated screen keeps its position; with neither
	 * present the result is 0.
	 */
	private int readPosition(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return getIntent().getIntExtra("com.misalia.relution.constants.EXTRA_POSITION", 0);
		}
		else {
			return savedInstanceState.getInt("com.misalia.relution.constants.EXTRA_POSITION");
		}
	}

	@Override
	public void onItemClick(int position) {
		// The clicked position is stored, so the result carries the selected position.
		selectedPosition = position;
		finish();
	}

	@Override
	public void finish() {
		// Every close, including back and the unavailable provider, reports RESULT_OK with the
		// current position.
		Intent data = new Intent();
		data.putExtra("com.misalia.relution.constants.EXTRA_POSITION", selectedPosition);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		ButterKnife.bind(this);
		selectedPosition = readPosition(savedInstanceState);

		DividerItemDecoration decoration = new DividerItemDecoration(ImageLoader.getInstance(), false, true);

		recyclerView.addItemDecoration(decoration);
		// Each fling settles on a single item.
		new PagerSnapHelper().attachToRecyclerView(recyclerView);
	}

	@Override
	public void onGalleryProviderLoaded(GalleryProvider galleryProvider) {
		GalleryRecyclerAdapter adapter = createAdapter(galleryProvider);
		adapter.setListener(this);

		recyclerView.setAdapter(adapter);
		recyclerView.scrollToPosition(selectedPosition);
	}

	@Override
	public void onGalleryProviderUnavailable() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestProvider(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.misalia.relution.constants.EXTRA_POSITION", selectedPosition);
	}

	protected abstract void requestProvider(GalleryProviderCallback callback);

	private GalleryRecyclerAdapter createAdapter(GalleryProvider galleryProvider) {
		return new GalleryRecyclerAdapter(galleryProvider, R.layout.item_gallery_activity);
	}

}
