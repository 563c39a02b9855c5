/*
 * Filters upload-service broadcasts down to a single upload and forwards them to a Delegate. Each
 * callback compares the event's upload ID with the stored one, and drops the event unless they
 * match and a delegate is set. So setUploadID and setDelegate must both run before events arrive,
 * or those events are lost.
 */
package com.application.uploadfile;

import android.content.Context;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

public class SingleUploadBroadcastReceiver extends UploadServiceBroadcastReceiver {

	private String mUploadID;
	private Delegate mDelegate;

	public void setUploadID(String uploadID) {
		mUploadID = uploadID;
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void onProgress(Context context, UploadInfo uploadInfo) {
		// equals is called on the event's ID, so while mUploadID is still null nothing matches and
		// every event is ignored.
		if (uploadInfo.getUploadId().equals(mUploadID) && mDelegate!=null) {
			// Each matching progress event reaches the delegate twice: first as a percentage, then
			// as uploaded and total byte counts.
			mDelegate.onProgress(uploadInfo.getProgressPercent());
			mDelegate.onProgress(uploadInfo.getUploadedBytes(),uploadInfo.getTotalBytes());
		}
	}

	@Override
	public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
		if (uploadInfo.getUploadId().equals(mUploadID) && mDelegate!=null) {
			mDelegate.onError(exception);
		}
	}

	@Override
	public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
		if (uploadInfo.getUploadId().equals(mUploadID) && mDelegate!=null) {
			// The delegate gets only the HTTP status code and raw body bytes; any other fields of
			// the ServerResponse are not passed on.
			mDelegate.onCompleted(serverResponse.getHttpCode(), serverResponse.getBody());
		}
	}

	@Override
	public void onCancelled(Context context, UploadInfo uploadInfo) {
		if (uploadInfo.getUploadId().equals(mUploadID) && mDelegate!=null) {
			mDelegate.onCancelled();
		}
	}

	public interface Delegate {
		void onProgress(long uploaded, long total);
		void onProgress(int progress);
		void onError(Exception exception);
		void onCompleted(int serverResponseCode, byte[] serverResponseBody);
		void onCancelled();
	}
}
