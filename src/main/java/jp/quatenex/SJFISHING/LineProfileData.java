package jp.quatenex.SJFISHING;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * One LINE profile: the own one, a target member or an invitable friend. Text fields are never null, because
 * native code takes their bytes directly.
 */
public class LineProfileData {
	private String	_name = "";
	private String	_mid = "";
	/**
	 * memberNo and inviteEnable stay 0 and false until set.
	 */
	private long	_memberNo;
	private String	_photoUrl = "";
	private String	_thumbUrl = "";
	private String	_imageFileName = "";
	private boolean _inviteEnable;
	
	public void setName(String name) {
		this._name = (name == null) ? "" : name;
	}
	
	public String getName() {
		return this._name;
	}
	
	public void setMid(String mid) {
		this._mid = (mid == null) ? "" : mid;
	}
	
	public String getMid() {
		return this._mid;
	}
	
	public void setMemberNo(long memberNo) {
		this._memberNo = memberNo;
	}
	
	public long getMemberNo() {
		return this._memberNo;
	}
	
	public void setPhotoUrl(String photoUrl) {
		this._photoUrl = (photoUrl == null) ? "" : photoUrl;
	}
	
	public String getPhotoUrl() {
		return this._photoUrl;
	}
	
	/**
	 * Setting the thumbnail also derives the image file name from it.
	 */
	public void setThumbUrl(String thumbUrl) {
		this._thumbUrl = (thumbUrl == null) ? "" : thumbUrl;
		
		setImageFileName(this._thumbUrl);
	}
	
	public String getThumbUrl() {
		return this._thumbUrl;
	}
	
	public boolean getInviteEnable() {
		return _inviteEnable;
	}

	public void setInviteEnable(boolean enable) {
		this._inviteEnable = enable;
	}
	
	/**
	 * Keeps the last '/'-separated segment with '?' turned into '_', e.g. "a/b/p.jpg?s=1" gives
	 * "p.jpg_s=1". A string with only slashes, or a last segment of "404", gives "".
	 */
	private void setImageFileName(String photoUrl) {
		// Reset first, so an empty or all-slash URL gives "" and not the previous name.
		_imageFileName = "";
		StringTokenizer st = new StringTokenizer(photoUrl, "/");
		while(st.hasMoreTokens()) {
			_imageFileName = st.nextToken();
		}
		_imageFileName = _imageFileName.replace('?', '_');
		
		if("404".equals(_imageFileName)) {
			_imageFileName = "";
		}
	}
	
	public String getImageFileName() {
		return this._imageFileName;
	}
	
	/**
	 * Loads the thumbnail into the view off the UI thread. Without a thumbnail the view keeps its
	 * picture. A view that was handed to another profile meanwhile is left alone.
	 */
	public void setThumbImage(final ImageView view) {
		// Copied, so the callbacks use this call's URL even if setThumbUrl changes it later.
		final String url = _thumbUrl;
		// Set even for an empty URL, so a load still running for a previous profile won't
		// overwrite the view.
		view.setTag(url);
		if(url.length() == 0) {
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failure to load leaves the view unchanged.
				try {
					InputStream is = new URL(url).openStream();
					// decodeStream gives null for data it can't decode, and the view is then left
					// as is.
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// Views may only be changed on the UI thread.
					view.post(new Runnable() {
						@Override
						public void run() {
							if(bitmap != null && url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
