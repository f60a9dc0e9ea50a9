package com.renralia.elauncher.salf_liuliang.service;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.model.DataHolder;
import com.renralia.elauncher.salf_liuliang.store.OperatorTrafficParser;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.TrafficDatabase;
import com.renralia.elauncher.salf_liuliang.store.TrafficParser;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

/**
 * On any SMS change, schedules parsing 10 ms later, but only once a number location is known.
 */
class SmsObserver extends ContentObserver {

	Context context;

	private String number;

	private Timer timer;
	
	public SmsObserver(Handler handler,Context context, String number) {
		super(handler);
		this.context = context;
		this.number = number;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		//定时器
		if (!PrefsUtils.getString(context, Constants.NUMBER_LOCATION).equals("")) {
			if (timer == null) {
				timer = new Timer(true);
			}
			timer.schedule(new NumberLocationTask(this), 10);
		}

	}
	
	/**
	 * Parse an incoming SMS body for traffic balance information
	 * and update stored usage values.
	 *
	 * @param body       the SMS message body
	 * @param ctx        application context
	 */
	void updateUsageFromSms(String body, Context ctx) throws UnsupportedEncodingException {
		int totalTraffic = 0;
		float usedDelta = 0;
		float surplus = 0;
		String serviceNumber = OperatorTrafficParser.getServiceNumber(ctx);
		String location = PrefsUtils.getString(context, Constants.NUMBER_LOCATION);

		// Look up the parsing keys for this service number and location
		DataHolder holder = new DataHolder();
		holder = TrafficDatabase.queryTrafficInfo(ctx, serviceNumber, location);

		if (holder == null || holder.commonKey == null) {
			return;
		}

		// Parse total traffic allowance
		if (isNonEmpty(holder.allKey)) {
			totalTraffic = TrafficParser.parseTrafficInt(body, holder.commonKey, holder.allKey.toString());
		}

		// Parse used traffic
		if (isNonEmpty(holder.usedKey)) {
			usedDelta = TrafficParser.parseTrafficFloat(body, holder.commonKey.toString(), holder.usedKey.toString());
		}

		com.renralia.elauncher.log.Logger.log("used1", usedDelta + "");

		// Parse balance / remaining amount
		if (isNonEmpty(holder.surplusKey)) {
			com.renralia.elauncher.log.Logger.log("mSurplusKey", holder.surplusKey + "");
			surplus = TrafficParser.parseTrafficAmount(body, holder.commonKey, holder.surplusKey);
			// For example, a total of 500 with 120.5 remaining gives 379.5 used.
			if (totalTraffic > 1) {
				// With a known total, used = total - remaining
				usedDelta = totalTraffic - surplus;
				com.renralia.elauncher.log.Logger.log("used2", usedDelta + "");
			}
		}

		// A total of 1 or less counts as unknown, because 1 marks a used-up plan. For example, 300
		// used plus 200 remaining gives 500.
		if (totalTraffic <= 1) {
			totalTraffic = (int) (usedDelta + surplus);
		}

		com.renralia.elauncher.log.Logger.log("total", totalTraffic + "");
		com.renralia.elauncher.log.Logger.log("used", usedDelta + "");

		if (totalTraffic > 1) {
			PrefsUtils.setInt(ctx, Constants.TOTAL_TRAFFIC, totalTraffic);
			// Used is capped at the total.
			if (usedDelta > totalTraffic) {
				PrefsUtils.setFloat(ctx, Constants.USED_TRAFFIC, totalTraffic);
			} else {
				PrefsUtils.setFloat(ctx, Constants.USED_TRAFFIC, usedDelta);
			}
		} else if (holder.overKey != null && !holder.overKey.equals("")) {
			boolean matched = TrafficParser.hasTrafficMatch(body, holder.overKey);
			int stored = PrefsUtils.getInt(ctx, Constants.TOTAL_TRAFFIC);
			if (matched) {
				if (stored > 2) {
					PrefsUtils.setFloat(ctx, Constants.USED_TRAFFIC, stored);
				} else {
					String allKey = holder.allKey == null ? "asdasdasda" : holder.allKey.toString();
					int newTotal = TrafficParser.parseTrafficInt(body, holder.overKey, allKey);
					if (newTotal > 0) {
						PrefsUtils.setInt(ctx, Constants.TOTAL_TRAFFIC, newTotal);
						PrefsUtils.setFloat(ctx, Constants.USED_TRAFFIC, newTotal);
					} else {
						PrefsUtils.setInt(ctx, Constants.TOTAL_TRAFFIC, 1);
						PrefsUtils.setFloat(ctx, Constants.USED_TRAFFIC, 1);
					}
				}
			}
		}
	}

	/**
	 * Map region-specific SMS numbers to their correct carrier numbers.
	 *
	 * @param region  the province / region name
	 * @param number  the carrier SMS number
	 * @return the mapped number
	 */
	String mapNumberForRegion(String region, String number) {
		if (region.equals("海南") && number.equals("10086")) {
			return "1008610600";
		} else if (region.equals("天津") && number.equals("10086")) {
			return "100869770";
		}
		return number;
	}

	/**
	 * Null and "" both count as empty.
	 */
	private boolean isNonEmpty(String s) {
		return s != null && !s.equals("");
	}
}
