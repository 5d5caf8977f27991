/*
 * Holds four shared horizontal slide animations: in from the left, out to the left, in from the
 * right and out to the right. init builds them lazily, so callers must call it before reading the
 * static fields, which stay null until then. Each slide moves by one full width of the animated
 * view, takes 500 ms with an accelerating interpolator, and keeps its end state.
 */
package com.talbenia.contact.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class InOrOutAnimation {
	/**
	 * Duration of every slide in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 500;
	public static AnimationSet mLeft_InAnimation = null;
	public static AnimationSet mLeft_OutAnimation = null;
	public static AnimationSet mRight_InAnimation = null;
	public static AnimationSet mRight_OutAnimation = null;

	/**
	 * Only the left-in field is checked here as the sign that nothing has been built yet;
	 * createAnimations then checks each field on its own.
	 */
	public static void init() {
		if (mLeft_InAnimation == null) {
			createAnimations();
		}
	}

	private static void createAnimations() {
		// 按自身宽度的比例水平平移，实现左右滑入滑出
		if (mLeft_InAnimation == null) {
			mLeft_InAnimation = new FastAnimationSet();
			mLeft_InAnimation.setInterpolator(new AccelerateInterpolator());
			// The X offsets are fractions of the view's own width: -1.0 to 0 means a
			// 400-pixel-wide view starts 400 pixels to the left and ends in place. The Y type 0 is
			// ABSOLUTE with both offsets 0, so there is no vertical movement.
			mLeft_InAnimation.addAnimation(new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 0, 0.0f, 0, 0.0f));
			// fillAfter keeps the final transform, so a view stays in place after sliding in and
			// stays off its slot after sliding out.
			mLeft_InAnimation.setFillAfter(true);
			mLeft_InAnimation.setDuration(ANIMATION_DURATION);
		}
		if (mLeft_OutAnimation == null) {
			mLeft_OutAnimation = new FastAnimationSet();
			mLeft_OutAnimation.setInterpolator(new AccelerateInterpolator());
			mLeft_OutAnimation.addAnimation(new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f, 0, 0.0f, 0, 0.0f));
			mLeft_OutAnimation.setFillAfter(true);
			mLeft_OutAnimation.setDuration(ANIMATION_DURATION);
		}
		if (mRight_InAnimation == null) {
			mRight_InAnimation = new FastAnimationSet();
			mRight_InAnimation.setInterpolator(new AccelerateInterpolator());
			mRight_InAnimation.addAnimation(new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 0, 0.0f, 0, 0.0f));
			mRight_InAnimation.setFillAfter(true);
			mRight_InAnimation.setDuration(ANIMATION_DURATION);
		}
		if (mRight_OutAnimation == null) {
			mRight_OutAnimation = new FastAnimationSet();
			mRight_OutAnimation.setInterpolator(new AccelerateInterpolator());
			mRight_OutAnimation.addAnimation(new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f, 0, 0.0f, 0, 0.0f));
			mRight_OutAnimation.setFillAfter(true);
			mRight_OutAnimation.setDuration(ANIMATION_DURATION);
		}
	}

	/**
	 * An AnimationSet created with shareInterpolator false that tells the framework it changes
	 * only the transformation matrix and never the view bounds, which fits pure translations.
	 */
	private static class FastAnimationSet extends AnimationSet {
		FastAnimationSet() {
			super(false);
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	}

 
}
