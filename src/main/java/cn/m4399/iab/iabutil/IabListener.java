package cn.m4399.iab.iabutil;

/**
 * Callbacks of the IAB module check and upgrade.
 */
public interface IabListener {

	interface OnIabUpgradeFinishedListener {
		void onIabUpgradeFinished(IabResult result);
	}

	/**
	 * What IabCheckController reports to its upgrade dialog.
	 */
	interface IabUpgradeListener {
		void onCheckFinished(IabResult result);

		void onDownloadStart();

		void onDownloading(int currentByte, int totalByte);

		void onDownloadFinished();

		void onError(String reason);
	}
}
