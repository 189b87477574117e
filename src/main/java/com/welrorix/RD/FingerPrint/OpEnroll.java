/*
 * Runs one enrollment on its own thread over a PtConnectionI and reports through abstract hooks
 * that a subclass supplies. run registers this object as the GUI callback, so messages arriving
 * during the blocking enroll call become prompt updates. It then grabs an image and turns its
 * bytes into a grayscale Bitmap. interrupt cancels the connection so a blocked call can return,
 * and from then on the callback answers 0. Once past the null-connection check, run ends with
 * cancel(1) and onFinished whatever enroll returned.
 */
package com.welrorix.RD.FingerPrint;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.welrorix.RD.R;
import com.upek.android.ptapi.PtConnectionI;
import com.upek.android.ptapi.PtException;
import com.upek.android.ptapi.callback.PtGuiStateCallback;
import com.upek.android.ptapi.resultarg.PtBirArg;
import com.upek.android.ptapi.struct.PtGuiSampleImage;

public abstract class OpEnroll extends Thread implements PtGuiStateCallback
{
	private static final String TAG = "OpEnroll";

	private PtConnectionI mConn;

	/**
	 * Set only when enroll, grab and conversion all succeed; if grab fails after enroll filled
	 * birOut, onSendResult receives null.
	 */
	Bitmap result = null;

	public OpEnroll(PtConnectionI conn) {
		super("EnrollThread");
		mConn = conn;	
	}

	@Override
	public byte guiStateCallbackInvoke(int prevState, int msg, byte g_substate, PtGuiSampleImage sampleImage, byte[] sampleBir)
	{
	    final int finalMsg = msg;
		if (PtHelper.GetGuiStateCallbackMessage(prevState, msg, g_substate) != null)
		{    			
			// Only these six codes update the prompt; any other code changes nothing, even when
			// the helper message is non-null.
			if (msg == 12)
				onUpdateMessageDisplay(R.string.enroll_put);
			else if (finalMsg == 15)
				onUpdateMessageDisplay(R.string.enroll_lift);
			else if (finalMsg == 8)
				onUpdateMessageDisplay(R.string.enroll_TOO_RIGHT);
			else if (finalMsg == 7)
				onUpdateMessageDisplay(R.string.enroll_TOO_LEFT);
			else if (finalMsg == 28)
				onUpdateMessageDisplay(R.string.enroll_TOO_FAST);
			else if (finalMsg == 30)
				onUpdateMessageDisplay(R.string.enroll_TOO_SHORT);

		}

		if (isInterrupted())
		{
			return 0;
		}

		return 1;
	}

	@Override
	public void interrupt()		{
		super.interrupt();
		try
		{
			// Cancel errors are only printed, so interrupt itself never throws PtException.
			mConn.cancel(0);
		}
		catch (PtException e)
		{
			e.printStackTrace();
		}
	}

	@Override 
	public void run() {
        Log.d(TAG,"+++ grab and enroll = ");
            		
		Log.d(TAG,"+++ enroll = ");

		// Stays null, so when birOut gets no value the enrollment counts as failed below.
		byte[] sampleBir = null;
		if (mConn == null)
		{
			onDisplayMessage(Constants.DIALOG_TYPE.ERROR, R.string.error_fb_init);
			return;
		}
		try
		{
			mConn.setGUICallbacks(null, OpEnroll.this);
		}
		catch (PtException e1)
		{
			e1.printStackTrace();
		}
		
		onDisplayMessage(Constants.DIALOG_TYPE.PROGRESS_HORIZONTAL, R.string.enroll_put);

		PtBirArg birOut = new PtBirArg();
		try
		{

			mConn.enroll((byte) 3, null, birOut, null, null,
					-1, null, null, null);

			// fetch the image captured during enrollment
			byte[] sampleImage = mConn.grab((byte) 34,
					-2, true, null, null);

			// convert the raw grayscale image to a bitmap
			short uiWidth = mConn.info().imageWidth;
			Log.d(TAG,"Image grabbed");

			int[] bits = new int[sampleImage.length];
			int data;
			for (int ii = 0; ii < bits.length; ii++) {
				data = sampleImage[ii];
				// Bytes are signed, so adding 256 maps, for example, -56 to gray level 200.
				if (data < 0)
					data += 256;

				bits[ii] = Color.rgb(data, data, data);
			} // end data conversion loop

			// Height is the byte count divided by the width, rounded down: 9216 bytes at width 96
			// give 96 rows. A zero width throws, and the catch below logs it.
			result = Bitmap.createBitmap(bits, uiWidth, ((bits.length / uiWidth)),
					Bitmap.Config.ARGB_8888);

			Log.d(TAG,"Enrollment OK");
		}
		catch (Exception e)
		{
			Log.e(TAG,"Enrollment failed - "+e.getMessage());
		}

		byte[] birData = (birOut.getValue() != null) ? birOut.value.data : sampleBir;
		if (birData != null)
		{
			onSendResult(result);			
			onDisplayMessage(Constants.DIALOG_TYPE.RESULT_OK, R.string.enroll_ok);
		}
		else
		{
			// An interrupted run skips the error dialog and goes straight to cleanup.
			if (!isInterrupted())
			{
				onDisplayMessage(Constants.DIALOG_TYPE.ERROR, R.string.enroll_ko);
			}
		}

		try	{
			mConn.cancel(1);
		} catch (PtException e){}

		onFinished();
	}

	protected abstract void onDisplayMessage(Constants.DIALOG_TYPE type, int resourceId);
    protected abstract void onDisplayMessage(Constants.DIALOG_TYPE type, String message);

	protected abstract void onUpdateMessageDisplay(int resourceId);
	protected abstract void onUpdateProgressDisplay(int progress);
	protected abstract void onSendResult(Bitmap image);
	protected abstract void onFinished();
}
