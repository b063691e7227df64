/*
 * Holds a static list of open QBaseActivity instances in the order they were added, with the last
 * one as the top; the bulk methods finish either all of them or all but the top.
 */
package com.Nornetec.utils;

import com.Nornetec.base.QBaseActivity;
import com.Nornetec.collect.ListUtils;

import java.util.ArrayList;

public class ActivityStackManager {

	private static ArrayList<QBaseActivity> task;

	public static void addTask(QBaseActivity activity) {
		if (task == null) {
			task = new ArrayList<QBaseActivity>();
		}
		task.add(activity);
	}

	public static void removeTask(QBaseActivity activity) {
		if (task != null) {
			try {
				task.remove(activity);
			} catch (Exception e) {
			}
		}
	}

	public static void cleanTask() {
		if (task != null) {
			int count = task.size();
			for (int i = 0; i < count; i++) {
				ListUtils.<QBaseActivity>getClampedItem(task,i).finish();
			}
			task.clear();
		}
	}

	public static void removeOtherTask() {
		if (task != null) {
			// Walking down from the second-to-last index keeps the lower indices valid after each
			// remove; with four entries, indices 2, 1 and 0 go, and the old index 3 is left at
			// index 0.
			for (int i = task.size() - 2; i >= 0; i--) {
				ListUtils.<QBaseActivity>getClampedItem(task,i).finish();
				task.remove(i);
			}
		}
	}

	/**
	 * 获取当前栈大小
	 */
	public static int stackSize() {
		return task == null ? 0 : task.size();
	}

	/**
	 * @return 获取当前任务栈顶
	 */
	public static QBaseActivity getTopTask() {
		if (task != null && task.size() != 0) {
			return ListUtils.<QBaseActivity>getClampedItem(task,task.size() - 1);
		}
		return null;
	}

}
