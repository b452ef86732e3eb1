package com.evveza.yuepai.base;

import android.app.Activity;

import java.util.Stack;

/** Keeps the stack of open activities so that the whole app can be closed at once. */
public class ActivityManagerApp {
	private static ActivityManagerApp instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivityManagerApp getInstance() {
		if (instance == null) {
			instance = new ActivityManagerApp();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void exit() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
