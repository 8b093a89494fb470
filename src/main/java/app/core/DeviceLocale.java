/*
 * Caches the device's language and country codes in static fields. A static initializer fills them
 * once, when the class is first used, so AppContext must already hold a Context by then.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceLocale
{
	public static String countryCode = "";
	public static String languageCode = "";
	public static String appName = "easycut";

	static
	{
		// Debuggable flag; the value is read but not used
		int debuggable = AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
		initLanguageCode();
		initCountryCode();
	}

	public static void initCountryCode()
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null)
			{
				// Without a TelephonyManager, countryCode keeps its initial empty string.
				return;
			}
			countryCode = tm.getSimCountryIso().toUpperCase();

			// Uses the SIM's ISO country code, upper-cased, and falls back to the default locale's
			// country when the SIM code is empty. Any exception leaves the earlier value in place.
			countryCode = TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry().toUpperCase() : countryCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void initLanguageCode()
	{
		languageCode = AppContext.getContext().getResources().getConfiguration().locale.getLanguage();
		// An empty language falls back to "en".
		if (TextUtils.isEmpty(languageCode))
		{
			languageCode = "en";
		}
	}
}
