/*
 * Builds one controller per quick-setting feature around a single service and keeps the toggle
 * items that service shows in step with device state. Each refresh method either reads the live
 * state (from its sub-controller, the settings provider or the master sync flag) or flips the
 * item's stored 0/1 value. It then hands the same item back to the service's refreshAll. Getters
 * expose the sub-controllers so callers can drive each feature directly, and the last two methods
 * open system settings screens from the service.
 */
package com.lornerex.controller;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.LorneRexService;

public class Controller {
	private SoundModeController soundModeController;
	private WifiController wifiController;
	private BlueToothController blueToothController;
	private LocationController locationController;
	private AirPlaneModeController airPlaneModeController;
	private RotateController rotateController;
	private ClearRamController clearRamController;
	/**
	 * Typed by the interface, so callers of getFlashlightController see only FlashLightInterface,
	 * whatever class the constructor picks.
	 */
	private FlashLightInterface flashlightController;
	private LaunchAppController lauchAppController;
	private HomePressController homePressController;
	private ExpandNotificationController expandNotificationController;
	private BrightnessController brightnessController;

	/**
	 * The same service is passed to every sub-controller, receives every refreshed item, and is
	 * the context used to start the settings activities.
	 */
	private LorneRexService mContext;

	/**
	 * All twelve sub-controllers are assigned here and never reassigned, so each getter returns
	 * the same instance for the life of this object.
	 */
	public Controller(LorneRexService context) {
		this.mContext = context;
		soundModeController = new SoundModeController(context);
		wifiController = new WifiController(context);
		blueToothController = new BlueToothController(context);
		locationController = new LocationController(context);
		airPlaneModeController = new AirPlaneModeController(context);
		rotateController = new RotateController(context);
		clearRamController = new ClearRamController(context);
		flashlightController = new FlashlightController_v23(context);
		lauchAppController = new LaunchAppController(context);
		homePressController = new HomePressController(context);
		expandNotificationController = new ExpandNotificationController(context);
		brightnessController = new BrightnessController(context);
	}

	/**
	 * There is no toggle branch here: the item always takes the ringer mode value exactly as the
	 * sound controller reports it, without mapping it to 0 or 1.
	 */
	public void refreshSoundMode(ActionItem currentAction) {
		if (currentAction != null) {
			currentAction.setChecked(soundModeController.getRingerMode());
			mContext.refreshAll(currentAction);
		}
	}

	public void refreshWifi(ActionItem currentAction, boolean isCheck) {
		if (currentAction != null) {
			if (isCheck) {
				currentAction.setChecked(wifiController.isWifiEnable());
			} else {
				// When isCheck is false the device is not queried and the stored flag is flipped
				// instead, so 0 becomes 1 and 1 becomes 0 (a stray 2 would give 1). Every refresh
				// method below repeats this step.
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);
			}
			mContext.refreshAll(currentAction);
		}

	}

	public void refreshBluetooth(ActionItem currentAction, boolean isCheck) {
		if (currentAction != null) {
			if (isCheck) {
				currentAction.setChecked(blueToothController
						.isBluetoothEnable());
			} else {
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);
			}
			mContext.refreshAll(currentAction);
		}
	}

	public void refreshRotate(ActionItem currentAction, boolean isCheck) {
		if (currentAction != null) {
			if (isCheck) {
				currentAction.setChecked(rotateController.isRotate());
			} else {
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);
			}
			mContext.refreshAll(currentAction);
		}
	}

	public void refreshLocation(ActionItem currentAction, boolean isCheck) {

		if (currentAction != null) {
			if (isCheck) {
				currentAction.setChecked(locationController.isLocation());
			} else {
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);
			}
			mContext.refreshAll(currentAction);
		}

	}

	/**
	 * Unlike the Wi-Fi, Bluetooth, rotate and location checks, the airplane, flashlight and
	 * auto-sync checks get a boolean and map it to 1 or 0 here.
	 */
	public void refreshAirplane(ActionItem currentAction, boolean isCheck) {
		if (currentAction != null) {
			if (isCheck) {
				currentAction
						.setChecked(airPlaneModeController.isAirplane() ? 1
								: 0);
			} else {
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);
			}
			mContext.refreshAll(currentAction);
		}

	}

	public void refreshFlashlight(ActionItem currentAction, boolean isCheck) {

		if (currentAction != null) {
			if (isCheck) {
				Log.d("TEST", "start flash " + flashlightController.isFlashOn());
				currentAction.setChecked(flashlightController.isFlashOn() ? 1
						: 0);

			} else {
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);

			}
			mContext.refreshAll(currentAction);
		}

	}

	public void refreshAutoSync(ActionItem currentAction, boolean isCheck) {
		if (currentAction != null) {
			if (isCheck) {
				currentAction.setChecked(isAutoSync() ? 1 : 0);
			} else {
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);
			}
			mContext.refreshAll(currentAction);
		}

	}

	/**
	 * The brightness mode is read with manual (0) as the default, so a device with no stored mode
	 * shows the item unchecked.
	 */
	public void refreshBrightness(ActionItem currentAction, boolean isCheck) {
		if (currentAction != null) {
			if (isCheck) {
				// Checked in automatic brightness mode, as the panel's auto box shows it.
				currentAction.setChecked(Settings.System.getInt(mContext.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL));
			} else {
				currentAction.setChecked((currentAction.isChecked() + 1) % 2);
			}
			mContext.refreshAll(currentAction);
		}
	}

	public SoundModeController getSoundModeController() {
		return soundModeController;
	}

	public WifiController getWifiController() {
		return wifiController;
	}

	public BlueToothController getBlueToothController() {
		return blueToothController;
	}

	public LocationController getLocationController() {
		return locationController;
	}

	public AirPlaneModeController getAirPlaneModeController() {
		return airPlaneModeController;
	}

	public RotateController getRotateController() {
		return rotateController;
	}

	public ClearRamController getClearRamController() {
		return clearRamController;
	}

	public FlashLightInterface getFlashlightController() {
		return flashlightController;
	}

	public LaunchAppController getLauchAppController() {
		return lauchAppController;
	}

	public HomePressController getHomePressController() {
		return homePressController;
	}

	public ExpandNotificationController getExpandNotificationController() {
		return expandNotificationController;
	}

	public BrightnessController getBrightnessController() {
		return brightnessController;
	}

	/*
	 * Auto sync
	 */
	public void setAutoSync() {
		// Reads and then writes the global master sync flag, so each call inverts it and two calls
		// in a row restore it. A change made elsewhere between the read and the write is
		// overwritten.
		ContentResolver.setMasterSyncAutomatically(!isAutoSync());
	}

	public boolean isAutoSync() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public void gotoSetting() {
		Intent i = new Intent(Settings.ACTION_SETTINGS);
		// A service has no activity task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK to
		// start an activity from it. Without the flag, startActivity throws.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	public void gotoMobileDataSetting() {
		Intent i = new Intent();
		// Targets the data usage screen by explicit package and class name rather than by an
		// action, so it only opens on devices whose settings app has an activity under exactly
		// that name.
		i.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.Settings$DataUsageSummaryActivity"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
