/*
 * Runs one server exchange in the background, chosen by the first task parameter, and reports to
 * an optional listener on the UI thread. doInBackground returns decrypted gift JSON text, a status
 * word ("END", "FAILE", "CONFIRM_ERROR") or null, and onPostExecute maps these to listener calls.
 * excutePost URL-encodes and encrypts a JSON body and sends it as a GET query; excuteGift calls it
 * and then decrypts the reply with the IV and key the server sends back.
 */
package com.rentevo.nexus2.cpi;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftNet extends AsyncTask<String, String, String>{
    
    /**
     * Each URL ends in "put=" so excutePost can append the hex ciphertext directly as that
     * parameter's value.
     */
    public static final String CPI_OFFER_REQUEST_URL ="http://advance-service.rentevo.com/gv_offerwall?put=";
    public static final String CPI_GIFT_REQUEST_URL ="http://advance-service.rentevo.com/gv_request_gift?put=";
    public static final String CPI_GIFT_RESULT_URL ="http://advance-service.rentevo.com/gv_confirm?put=";
    
    private static final String CPI_CONNECT_URL ="http://advance-service.rentevo.com/gv_connect?put=";
    
    /**
     * Null when the no-argument constructor is used; results are then dropped.
     */
    private RentevoGiftListener giftListener;
	
	public GiftNet() { }
	
	public GiftNet(RentevoGiftListener _giftListener) {
		this.giftListener = _giftListener;
	}

	@Override
	protected String doInBackground(String... params) {
		String rtn = null;
		
		if (params[0].equals(GiftData.CMD_CONNECT)) {
			rtn = excutePost(CPI_CONNECT_URL, GiftData.getJsonData(GiftData.CMD_CONNECT));
			if(rtn == null){
				// "FAILE" does not end in "END", so onPostExecute tries to parse it as JSON and
				// reports onGetGiftFailed("JSONException").
				return "FAILE";
			}
			int iSize = rtn.length();
			
			boolean isEnable = false;
			String duration = null;
			String result = "FAILE";
			
			try{
				// The reply is read as one status character, one separator of any kind, then the
				// duration: "1,30" gives enabled with 30. A reply of "1" or "" makes a substring
				// call throw, returning "FAILE".
				result = rtn.substring(0, 1);
				duration = rtn.substring(2, iSize);
				
				
				if(result.equals("1")) {
					isEnable = true;
				} else {
					isEnable = false;
				}
			}catch(Exception e) { return "FAILE";}
			
			//call static method. save or not.
			GiftData.isOfferwallEnabled = isEnable;
			// A non-numeric tail such as "1,abc" or "1," keeps the enabled flag but saves a
			// duration of 0.
			try{
				RentevoGift.saveEnableAndDuration(GiftData.isOfferwallEnabled, Integer.parseInt(duration));
			}catch(NumberFormatException exp){
				exp.printStackTrace();
				RentevoGift.saveEnableAndDuration(GiftData.isOfferwallEnabled, 0);
			}
		} else if(params[0].equals(GiftData.CMD_REQUEST_GIFT)) {
			// Returns the decrypted text, or null, which onPostExecute turns into
			// onGetGiftFailed("ERROR").
			return excuteGift();
		} else if (params[0].equals(GiftData.CMD_RESULT_GIFT)) {
			
			try {
				// params[1] must hold JSON text for the confirm body; the server reply is not read
				// and the task ends with "END".
				if (RentevoGift.getConfirmType() == RentevoGift.CONFIRM_TYPE_LOCAL) {
					rtn = excutePost(CPI_GIFT_RESULT_URL, new JSONObject(params[1]));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "CONFIRM_ERROR";
			}
		}
		
		return "END";
	}

	@Override
    protected void onPostExecute(String result) {
		
		// Results ending in "END" produce no callback; anything else that is not the confirm error
		// must parse as a JSONObject.
		if(result != null) {
			if(this.giftListener != null) {
				if(result.endsWith("CONFIRM_ERROR")){
					giftListener.onGetGiftFailed("CONFIRM_ERROR : JSONException");
				}else if(!result.endsWith("END")){
					try {
						giftListener.onGetGift(new JSONObject(result));
					} catch (JSONException e) {
						giftListener.onGetGiftFailed("JSONException");
						e.printStackTrace();
					}
				}
			}
		} else {
			
			if(this.giftListener != null) {
				giftListener.onGetGiftFailed("ERROR");
			}
		}
    }
    
    /**
     * The IV is the hex MD5 of the current time in milliseconds and the key the hex MD5 of
     * packageName; both go in plain hex after "&k=" as "iv|key". Any failure, including a null
     * packageName, returns null instead of a body.
     */
    public static String excutePost(String targetURL, JSONObject jsonObj) {
    	HttpURLConnection urlConnection = null;
        InputStream in = null;
        
        StringBuffer strBuffer = new StringBuffer();
        
        try{
	    	String pram = URLEncoder.encode(jsonObj.toString(), "UTF-8");
	    	String iv = String.valueOf(System.currentTimeMillis());
	    	MessageDigest md5 = MessageDigest.getInstance("MD5");
	
	    	iv = AES.bytesToHex(md5.digest(iv.getBytes("UTF-8")));
	    	String sKey = AES.bytesToHex(md5.digest(GiftData.packageName.getBytes("UTF-8")));
	    	
	    	AES aes = new AES(iv, sKey);
	    	pram = AES.bytesToHex(aes.encrypt(pram));
	    	
	    	strBuffer.delete(0, strBuffer.length());
	    	strBuffer.append(targetURL);
	    	strBuffer.append(pram);
	    	strBuffer.append("&k=");
	    	strBuffer.append(iv).append("|").append(sKey);
        }catch(UnsupportedEncodingException e){
        	e.printStackTrace();
        	return null;
        }catch(Exception e){
        	e.printStackTrace();
        	return null;
        }
        
         try {
             // Create connection
             urlConnection = (HttpURLConnection) new URL(strBuffer.toString()).openConnection();
             urlConnection.setDoInput(true);
             urlConnection.setDoOutput(true);
             urlConnection.setConnectTimeout(30000);
             urlConnection.setReadTimeout(30000);

             // All request data travels in the query string; nothing is written to the request
             // body.
             urlConnection.setRequestMethod("GET");
             urlConnection.connect();
             
             // The status is not checked; HttpURLConnection throws IOException from getInputStream
             // for error statuses, which is caught and returns null.
             int HttpResult = urlConnection.getResponseCode();
             
             in = new BufferedInputStream(urlConnection.getInputStream());
             
             byte[] bText = new byte[3072];
			 ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			 int len;
			 while ((len = in.read(bText)) != -1)
				 bOut.write(bText, 0, len);
				
			 // Bytes are decoded with the platform default charset, and trimming removes
			 // surrounding whitespace and newlines.
			 String strTemp = new String(bOut.toByteArray());
			 strTemp = strTemp.trim();
			 
			 bText = null;
			 return strTemp;
             
         } catch (Exception e) {
             e.printStackTrace();
             return null;
         } finally {
             try {
            	 if (in != null) in.close();
             } catch (IOException e) {
                 e.printStackTrace();
             }
             
             if (urlConnection != null) {
            	 urlConnection.disconnect();
             }
         }
     }

	/**
	 * Returns null when the post fails, when the reply has fewer than three "|"-separated tokens
	 * (nextToken throws), or when decryption throws.
	 */
	public static String excuteGift() {
		String jstr = excutePost(CPI_GIFT_REQUEST_URL, GiftData.getJsonData(GiftData.CMD_REQUEST_GIFT));
		
		if (jstr == null) {
			return null;
		}
		
		String rtn = null;
		
		try {
			// response is "encrypted data|iv|key"
			String[] strData = new String[3];
			StringTokenizer tokens = new StringTokenizer(jstr, "|");
			strData[0] = tokens.nextToken();
			strData[1] = tokens.nextToken();
			strData[2] = tokens.nextToken();
			
			AES aes = new AES(strData[1], strData[2]);
			rtn = new String(aes.decrypt(strData[0])).trim();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return rtn;
	}
}
