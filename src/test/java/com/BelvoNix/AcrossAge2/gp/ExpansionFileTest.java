/*
 * Checks how across2 finds, mounts and reads the main expansion zip, either in the app's files
 * folder or in the obb folder, and what it does without one: the retry dialog, the download path
 * and the storage-full quit.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

public class ExpansionFileTest extends HostTest {

	@Test
	public void startMountsTheZipInTheFilesFolder() throws Exception {
		startMounted();
		// 2 is the mounted state that startMounted waits for.
		assertEquals(2, act.mMountState);
		assertTrue(act.isObbMount());
		byte[] buf = new byte[7];
		// Reads the 5 bytes of "hello" into buf from offset 2 and returns the count.
		assertEquals(5, act.readExpansionFile("data.txt", buf, 2));
		assertEquals("hello", new String(buf, 2, 5, "UTF-8"));
		// 103 matches the version in the file name HostTest writes; after the delete it reads 0.
		assertEquals(103, act.obb_mount_data_get(0, 2));

		act.obb_file_delete();
		assertFalse(filesFolderFile().exists());
		assertEquals(0, act.obb_mount_data_get(0, 2));
	}

	@Test
	public void offlineTheVersionMountedLastIsTakenAsDelivered() throws Exception {
		startMounted();
		assertTrue(act.netWorkCheck() && across2.NetisConnected(act));
		assertFalse(act.expansionFilesDelivered());
		// Clearing the active network makes both checks false. Offline, delivery is judged by the
		// recorded version: 103 matches, and writing 102 breaks the match.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(act.netWorkCheck() || across2.NetisConnected(act));
		assertTrue(act.expansionFilesDelivered());
		act.obb_mount_data_set(0, 102, 2);
		assertFalse(act.expansionFilesDelivered());
	}

	@Test
	public void aFileFoundOnRetryIsMountedFromTheObbFolder() throws Exception {
		start();
		// With no file the state is -1, and because storage is not full, the frame opens the
		// DMODE_ERR Retry dialog.
		assertEquals(-1, act.mMountState);
		startedDialog();
		assertFalse(act.isStorageFreeSizeEmpty());
		assertEquals(spcAlertDialog.DMODE_ERR, act.dialog_b_mod);
		zip(obbFolderFile(), "data.txt", "hello");
		// Retry mounts the zip placed in the obb folder meanwhile and reports that path.
		click(DialogInterface.BUTTON_POSITIVE);
		until(() -> act.mMountState == 2);
		assertEquals(2, act.mMountState);
		assertEquals(obbFolderFile().getPath(), act.getObbFilesMountPath(0));
	}

	@Test
	public void retryRunsTheDownloadWhichTheLicenceServerRefuses() throws Exception {
		// Retry with no file at all falls through to the downloader, whose failure text lands in
		// mDownStatText.
		retryWithoutFileShows("Download failed because you may not have purchased this app");
		assertEquals("", across2.getPublicKey());

		// a finished download is verified and mounted
		zip(filesFolderFile(), "data.txt", "hello");
		// With the zip now present, this download state change leads to a mount.
		act.onDownloadStateChanged(5);
		until(() -> act.mMountState == 2);
		assertEquals(2, act.mMountState);
	}

	@Test
	@Config(qualifiers = "ja")
	public void downloadStatesAreShownInJapanese() throws Exception {
		retryWithoutFileShows(app.getString(R.string.text_download_error));
	}

	@Test
	public void withoutFreeStorageTheDialogOnlyOffersToQuit() {
		// With no SD card, storage counts as full, so the dialog is DMODE_ERR_EX_MEM and its
		// positive button quits.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		startedDialog();
		assertTrue(act.isStorageFreeSizeEmpty());
		assertEquals(spcAlertDialog.DMODE_ERR_EX_MEM, act.dialog_b_mod);
		click(DialogInterface.BUTTON_POSITIVE);
		until(() -> act.isFinishing());
		assertTrue(act.isFinishing());
	}

	void retryWithoutFileShows(String text) {
		start();
		startedDialog();
		click(DialogInterface.BUTTON_POSITIVE);
		until(() -> act.mDownStatText.equals(text));
		assertEquals(text, act.mDownStatText);
	}
}
