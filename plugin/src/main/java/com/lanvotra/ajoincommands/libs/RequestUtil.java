package com.lanvotra.ajoincommands.libs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * The request is sent in the constructor. On any failure, or when the service takes more than
 * five seconds to connect or to answer, the error is printed and getTrowback returns null.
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
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        
        // Only the first response line is kept. An empty body gives null.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
            trowback = reader.readLine();
        }
    }
}
