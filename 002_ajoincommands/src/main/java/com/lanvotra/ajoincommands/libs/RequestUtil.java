package com.lanvotra.ajoincommands.libs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * The request is sent in the constructor. On any failure the error is printed and getTrowback
 * returns null.
 */
public class RequestUtil {

	private String trowback;
	private String url;
	
	public RequestUtil(String url) {
		this.url = url;
		
		try {
            execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public String getTrowback(){
		return trowback;
	}
	
	public String getURL(){
		return url;
	}
	
	private void execute() throws Exception {
		URL connURL = new URL(url);
        URLConnection con = connURL.openConnection();
        
        // Only the first response line is kept. An empty body gives null.
        trowback = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
    }
}
