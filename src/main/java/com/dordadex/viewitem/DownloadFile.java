/*
 * Downloads one file from a URL into the public Downloads directory while showing a small untitled
 * progress dialog, then reports the outcome through a FileDownloadCompleteListener. onCreate turns
 * the URL into a local file name. onResume either starts a DownloadFileFromURL task or, when that
 * file already exists, reports success at once. The task streams the response to disk on a
 * background thread, and its onPostExecute either reports success or deletes the file and reports
 * failure; the cancel button does the same cleanup itself. The listener must be set before the
 * dialog resumes, since both outcomes call it directly.
 */
package com.dordadex.viewitem;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordadex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends DialogFragment{
	String fileURL;
	ProgressBar progressbar;
	TextView percentageView;
	Button canceButton;
	File outPutFile;
	/**
	 * Holds the last value passed to setProgress; it is static, so every instance shares it.
	 */
	static int progress_count=1;
	Context context;
	String fileName;
	FileDownloadCompleteListener listener;
	/**
	 * Set by the background task and read by onPostExecute and the cancel button to choose between
	 * reporting success and deleting the file.
	 */
	boolean isDownloadComplete=false;
	ViewItemActivity activity;
	/**
	 * Kept so the cancel button can stop the running task; it stays null when the file already
	 * existed.
	 */
	AsyncTask<String, String, String> download;
	
	public static  DownloadFile Create(String fileURL){
		DownloadFile fragment = new DownloadFile();
		Bundle bundle = new Bundle();
		bundle.putString("fileURL", fileURL);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		fileURL = getArguments().getString("fileURL");
		// Example: for .../docs/manual.pdf the last segment is manual.pdf and the parent segment
		// is docs, so the saved name becomes docs_manual.pdf. The URL must contain a slash; with
		// none, substring(0, -1) throws.
		fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1, fileURL.length());
		String fileDir = fileURL.substring(0, fileURL.lastIndexOf("/"));
		fileDir = fileDir.substring(fileDir.lastIndexOf("/") + 1, fileDir.length());
		fileName = fileDir+"_"+fileName;
		outPutFile = getFilePath(fileName);
	}
	
	public File getFilePath(String fileName){
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), fileName);
	}
	
	@Override
	public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature has to be requested before the dialog gets its content, which
		// DialogFragment sets later from onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.file_download, null, false);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An existing file is reused as is, so a file already on disk is not fetched again; the
		// callback gets no dialog.
		if(!outPutFile.exists())
			download = new DownloadFileFromURL(outPutFile.getAbsolutePath()).execute(fileURL);
		else
			listener.onFileDownloadComplete(null, outPutFile.getAbsolutePath(), fileName);
			
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause removes the fragment, so onResume does not run again and start a
		// second task.
		dismiss();
	}

	private void initView(View view) {
		percentageView = (TextView) view.findViewById(R.id.percentageView);
		canceButton = (Button) view.findViewById(R.id.canceButton);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		
		canceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				if(!isDownloadComplete) {
					// A cancelled AsyncTask skips onPostExecute, so removeFile here is what
					// deletes the partial file and reports the failure.
					if(download != null)
						download.cancel(true);
					removeFile();
				}
			}
		});
	}

	public void setFileDownloadCompleteListener(FileDownloadCompleteListener listener){
		this.listener = listener;
	}
	
	/**
	 * Deletes whatever was written and tells the listener the download failed; reached from
	 * onPostExecute on failure and from the cancel button.
	 */
	private void removeFile() {
		if(outPutFile.exists())
			outPutFile.delete();
		listener.onFileDownloadFailed(null);
	}
	
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		String outputFile;
		 public  DownloadFileFromURL(String outputFile) {
			this.outputFile = outputFile;
		}
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Runs on the UI thread before the transfer, so the bar and label start at 0%.
	            setProgress(0);
	        }

	        @Override
	        protected String doInBackground(String... f_url) {
	            int count;
	            InputStream input = null;
	            OutputStream output = null;
	            try {
			           	Log.d("url download", f_url[0]);
		                URL url = new URL(f_url[0]);
                
		            // and open the connection
		            HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		            int responseCode = conn.getResponseCode();
		            Log.d("statuscode", responseCode+" ");
		            // Only 200 and 201 count as success; any other status leaves
		            // isDownloadComplete false, so onPostExecute deletes the file and reports
		            // failure.
		            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED){
		            	conn.connect();
			            
			            // download the file
			            input = new BufferedInputStream(url.openStream(), 10 * 1024);
			            
			            // Output stream
			            if(!outPutFile.exists())
			            	outPutFile.createNewFile();
			            
			            // Opening the stream truncates any bytes already in the file.
			            output = new FileOutputStream(outputFile);

			            byte data[] = new byte[1024];

			            // Checking isCancelled before each read stops a cancelled transfer after
			            // at most one more 1 KB chunk.
			            while (!isCancelled() && (count = input.read(data)) != -1) {
			                output.write(data, 0, count);
			            }

			            // flushing output
			            output.flush();
			            
			            // closing streams
			            output.close();
			            input.close();
			            isDownloadComplete = true;
		            }
		            else{
		            	isDownloadComplete = false;
		            }
	            } catch (Exception e) {
	                Log.e("Error: ", e.toString());
	                // Any exception, including a failed connection or write, counts as failure;
	                // the streams are closed where possible and errors while closing are ignored.
	                isDownloadComplete = false;
	                try {
	                    if (output != null)
	                        output.close();
	                    if (input != null)
	                        input.close();
	                } catch (Exception closing) {
	                }
	            }
	            // a cancelled download leaves no partial file behind
	            if (isCancelled())
	                outPutFile.delete();

	            return null;
	        }

	        /**
	         * Updating progress bar
	         * */
	        @Override
	        protected void onProgressUpdate(String... progress) {
	          // Progress arrives as text: "42" sets the bar to 42 and the label to 42%.
	          setProgress(Integer.parseInt(progress[0]));
	        }

	        /**
	         * After completing background task
	         * removes the file on failure, otherwise
	         * calls the listener interface method
	         * **/
	        @Override
	        protected void onPostExecute(String file_url) {
	        	// On success the listener gets the full path and the prefixed name built in
	        	// onCreate.
	        	if(!isDownloadComplete)
	        		removeFile();
	        	else
	        		listener.onFileDownloadComplete(null, outputFile, fileName);
	        }
	        
	        private void setProgress(int value){
	        	progress_count = value;
	    		progressbar.setProgress(value);
	    		percentageView.setText(value+"%");
	        }
	 }

}
