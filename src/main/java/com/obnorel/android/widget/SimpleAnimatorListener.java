package com.obnorel.android.widget;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks; subclasses override only the events they need.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {

}
