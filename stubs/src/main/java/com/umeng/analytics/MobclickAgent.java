/*
 * Stand-in for the analytics service's MobclickAgent, written from StatUtils' calls: no network.
 * Each event is logged and recorded as "id" or "id/item"; a matched begin/end pair is recorded
 * with the stay time between them, as "id/item/ms".
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobclickAgent {
	public static final List<String> events = new ArrayList<String>();
	private static final HashMap<String, Long> begun = new HashMap<String, Long>();

	public static void onEvent(Context context, String eventId){
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, String item){
		record(eventId + "/" + item);
	}

	public static void onEventBegin(Context context, String eventId, String item){
		begun.put(eventId + "/" + item, SystemClock.elapsedRealtime());
	}

	public static void onEventEnd(Context context, String eventId, String item){
		Long start = begun.remove(eventId + "/" + item);
		if(start != null){
			record(eventId + "/" + item + "/" + (SystemClock.elapsedRealtime() - start));
		}
	}

	private static void record(String event){
		events.add(event);
		Log.i("MobclickAgent", event);
	}
}
