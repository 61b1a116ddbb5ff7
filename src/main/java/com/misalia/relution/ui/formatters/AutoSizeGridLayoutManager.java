package com.misalia.relution.ui.formatters;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import display.DisplayUtils;

public class AutoSizeGridLayoutManager extends GridLayoutManager
{

	public AutoSizeGridLayoutManager(Context aContext, int columnWidth)
	{
		super(aContext, computeSpanCount(columnWidth));
	}

	/**
	 * Whole columns that fit the screen width (at least one), e.g. 1080 / 300 = 3.6, floored to 3.
	 */
	private static int computeSpanCount(int columnWidth)
	{
		int screenWidth = DisplayUtils.getScreenWidth();

		return Math.max(1, (int)Math.floor((double)screenWidth / columnWidth));
	}
}
