/*
 * Queries the Play install referrer once, over an asynchronous InstallReferrerClient connection,
 * and reports the result to StatisticsManager. The listener handles the setup result code: it
 * reports the referrer and its utm_source channel on OK, and logs an error when the service is
 * unsupported or unavailable. It then closes the connection.
 */
package app.core;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.Logger2;
import app.statistics.StatisticsManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerTracker
{
	public static void trackInstallReferrer()
	{
		try
		{
			final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(AppContext.getContext()).build();
			installReferrerClient.startConnection(new InstallReferrerStateListener()
			{
				@Override
				public void onInstallReferrerSetupFinished(int responseCode)
				{
					switch (responseCode)
					{
						case InstallReferrerClient.InstallReferrerResponse.OK:
							ReferrerDetails response = null;
							try
							{
								response = installReferrerClient.getInstallReferrer();
							}
							catch (RemoteException e)
							{
								e.printStackTrace();
							}
							// The response stays null if getInstallReferrer threw, and then
							// nothing is reported.
							if (response != null)
							{
								String installReferrer = response.getInstallReferrer();
								Logger2.logDebugArgs("InstallReferrer", "installReferrer =" + installReferrer);
								// The raw referrer is reported before parsing, so it is sent even
								// when no channel is found.
								StatisticsManager.getInstance().sendNormalEx1Flagged("app_env", "new_install_referrer", installReferrer, false);
								// The referrer arrives as a bare query string, so a '?' is
								// prepended for Uri to parse it. For example,
								// "utm_source=abc&utm_medium=x" yields the channel "abc".
								String channel = Uri.parse("?" + installReferrer).getQueryParameter("utm_source");
								Logger2.logInfo("InstallReferrer", "onReceive channel " + channel);
								if (TextUtils.isEmpty(channel))
								{
									// This break leaves only the switch, so endConnection below
									// still runs.
									break;
								}
								StatisticsManager.getInstance().sendNormalEx1Flagged("app_env", "new_install_channel", channel, true);
							}
							break;
						case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
							// API not available in the current Play Store app.
							Logger2.logError("InstallReferrer", "API not available on the current Play Store app");
							break;
						case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
							// Connection couldn't be established.
							Logger2.logError("InstallReferrer", "Connection could not be established");
							break;
					}
					// Runs after every response code, including codes not listed above.
					installReferrerClient.endConnection();
				}

				@Override
				public void onInstallReferrerServiceDisconnected()
				{
				}
			});
		}
		catch (Exception e)
		{
			// Failures in building the client or starting the connection are printed and otherwise
			// ignored.
			e.printStackTrace();
		}
	}
}
