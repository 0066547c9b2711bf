/*
 * Downloads a JSON array of ad entries on a background thread and hands each entry's fields to the
 * given AdsDialog on the UI thread. loadAds starts a readAdsTask. Its doInBackground fetches and
 * parses the array through readJsonFromUrl and readAll. Its onPostExecute then copies each entry's
 * keys into the task's fields before passing them to the dialog.
 */
package com.lornerex.util;

import android.os.AsyncTask;
import android.util.Log;

import com.lornerex.activity.MainActivity;
import com.lornerex.dialog.AdsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdsUtils {
	private static final String TAG_ADS_VERSION = "ver";
	private static final String TAG_ADS_BANNER_LINK = "banner_link";
	private static final String TAG_ADS_IMAGE_LINK = "image_link";
	private static final String TAG_ADS_CONTENT = "detail";
	private static final String TAG_ADS_NAME = "name";
	private static final String TAG_ADS_DEVELOPER = "developer";
	private static final String TAG_ADS_PACKAGE = "package";
	private static final String TAG_ADS_STICK = "stick";
	private static final String TAG_ADS_ON_OFF = "enable";
	
	private static class readAdsTask extends AsyncTask<Void, Void, JSONArray> {
		private AdsDialog mAdsDialog;
		/**
		 * Per-entry values copied from the current JSON object; onPostExecute overwrites them as
		 * it walks the array.
		 */
		int version;
		String strBannerLink;
		String strIconLink;
		String strContent;
		String strDeveloper;
		String strPackage;
		String strTitle;
		boolean isAdsOn;
		boolean isAdsStick;
		public readAdsTask(AdsDialog dialog) {
			mAdsDialog = dialog;
		}
		
		@Override
		protected JSONArray doInBackground(Void... params) {
			try {
				JSONArray mJsonArray = readJsonFromUrl("https://ads.example/ads/ads_data_array.txt");
				return mJsonArray;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Either failure yields null, which onPostExecute then receives in place of the array.
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			try {
				// A null result makes this length call throw, so the empty catch below ends the
				// method and the dialog receives nothing.
				for (int count = 0; count < result.length(); count++) {
					JSONObject jsonResult = result.getJSONObject(count);
					// A null entry ends processing of the whole rest of the array, not just this
					// entry.
					if (jsonResult == null)
						return;
					// Fields are reset for each entry, so a key missing from one entry is not
					// taken from an earlier entry.
					strTitle = strDeveloper = strContent = strPackage = strIconLink = strBannerLink = null;
					if (jsonResult.has(TAG_ADS_ON_OFF))
						this.isAdsOn = jsonResult.getBoolean(TAG_ADS_ON_OFF);
					if (jsonResult.has(TAG_ADS_NAME))
						this.strTitle = jsonResult.getString(TAG_ADS_NAME);
					if (jsonResult.has(TAG_ADS_DEVELOPER))
						this.strDeveloper = jsonResult.getString(TAG_ADS_DEVELOPER);
					if (jsonResult.has(TAG_ADS_CONTENT))
						this.strContent = jsonResult.getString(TAG_ADS_CONTENT);
					if (jsonResult.has(TAG_ADS_PACKAGE))
						this.strPackage = jsonResult.getString(TAG_ADS_PACKAGE);
					if (jsonResult.has(TAG_ADS_IMAGE_LINK))
						this.strIconLink = jsonResult.getString(TAG_ADS_IMAGE_LINK);
					if (jsonResult.has(TAG_ADS_IMAGE_LINK))
						this.strIconLink = jsonResult.getString(TAG_ADS_IMAGE_LINK);
					if (jsonResult.has(TAG_ADS_BANNER_LINK))
						this.strBannerLink = jsonResult.getString(TAG_ADS_BANNER_LINK);
					
					// The first entry fills the ads dialog, the others the main banner
					if (this.strPackage != null) {
						if (count == 0 && mAdsDialog != null)
							mAdsDialog.setAdsInfo(isAdsOn, strIconLink, strBannerLink, strTitle, strDeveloper, strContent, strPackage);
						else
							mAdsDialog.setMainBannerAdsInfo(strBannerLink, strPackage, strTitle, strContent);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Only the dialog reaches the task, and the call returns at once. The results reach the dialog
	 * later, on the UI thread.
	 */
	public static void loadAds(MainActivity mMainActivity, AdsDialog mAdsDialog) {
		new readAdsTask(mAdsDialog).execute();
	}
	
	/**
	 * The body is decoded as UTF-8 and must be one top-level JSON array, or JSONException is
	 * thrown. The finally block closes the stream on success and on failure.
	 */
	private static JSONArray readJsonFromUrl(String url) throws IOException, JSONException {
		InputStream is = new URL(url).openStream();
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String jsonText = readAll(rd);
			Log.e("XXXXXXXX", "Read "+jsonText);
			JSONArray json = new JSONArray(jsonText);
			Log.e("XXXXXXXX", "Read "+json.length());
			return json;
		} finally {
			is.close();
		}
	}

	private static String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		// read returns -1 at end of stream. Each UTF-16 char is appended as it is read, one call
		// per character.
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		return sb.toString();
	}
}
