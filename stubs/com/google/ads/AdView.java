/*
 * Stand-in for the outside ad service's banner view, which is not rebuilt here: it holds the
 * banner's place in the layouts (@id/ad) and loads no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/**
	 * Ignores the layout's ad unit and size attributes, which the AdMob SDK view reads.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
