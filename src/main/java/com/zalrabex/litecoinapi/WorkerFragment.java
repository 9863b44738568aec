/*
 * Shows worker data as HTML in a WebView that other code fills through the static setContent
 * method. The single static reference is shared by every instance of the fragment.
 */
package com.zalrabex.litecoinapi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WorkerFragment extends Fragment {
	
	static WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.worker_fragment, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Provide a placeholder message for display until we get some legitimate data
			mWebView = (WebView) getView().findViewById(R.id.workerinfo);
			mWebView.setBackgroundColor(Color.TRANSPARENT);
        	mWebView.loadData("<html><body><div  style=\"background:transparent;\"><b><font style=\"color:red;\">Waiting for network...</br></br>Touch 'refresh' if this takes too long.</font></b></div></body></html>", "text/html", null);
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the view and its activity go once the fragment's view is gone
		mWebView = null;
	}
	
	public static void setContent(String content) {
		// When no view is attached, mWebView is null, so the call throws inside the try block. The
		// exception is only printed, and the content is lost.
		try {
        	mWebView.loadData(content, "text/html", null);
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
}
