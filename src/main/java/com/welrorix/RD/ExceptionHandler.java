/*
 * Handles uncaught exceptions for one Activity. It builds a report from the stack trace followed
 * by the exception message and writes it through LogConst. It then shows an error dialog on a new
 * thread whose OK button ends the process with status 1.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.LogConst;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	private final String LINE_SEPARATOR = "\n";
	private final Activity myContext;
	
	public ExceptionHandler(Activity context) {
		myContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		String errorReport = "************ CAUSE OF ERROR ************\n\n"
		+ stackTrace.toString();

		// The message is appended right after the trace with no separator; a null message adds the
		// text "null".
		errorReport += exception.getMessage();
		
		try {
			LogConst.logMsg(myContext, "ExceptionHandler", errorReport, "Exception");
		} catch (Exception e) {
			// Only the log is wanted; a failure to write it is ignored.
		}
		// Looper.prepare gives this new thread a message queue for the dialog, and Looper.loop
		// blocks there, dispatching its events until System.exit.
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
		
				final AttentionDialog attentionDialog=new AttentionDialog(myContext);
				attentionDialog.showDialog(myContext.getString(R.string.message_exception_handler), myContext.getString(R.string.error), myContext.getString(R.string.ok), null);
				attentionDialog.okButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Exit status 1 ends the whole process.
						System.exit(1); 						
					}
				});
			
			Looper.loop();		
			}
			}.start();		
	}	

}
