/*
 * Holds one social profile as plain mutable fields. The only derived value is the image file name,
 * which setPictrue recomputes from the picture URL each time the URL is set.
 */
package com.rentevo.fishing.social;

import java.util.StringTokenizer;

public class FacebookProfileData {
	private long	_id;
	private String	_name;
	private String	_picture;
	private boolean	_verified;
	private String	_imageFileName;
	private boolean _inviteEnable;
	private int		_friendCount;
	
	public void setId(long id) {
		this._id = id;
	}
	
	public long getId() {
		return this._id;
	}
	
	/**
	 * A string that is not a valid long, null included, makes parseLong throw
	 * NumberFormatException. The exception is swallowed, so the previous id is kept (0 if none was
	 * ever set).
	 */
	public void setId(String id) {
		try {
			this._id = Long.parseLong(id);
		} catch (NumberFormatException e) {}
	}
	
	public void setName(String name) {
		this._name = name;
	}
	
	public String getName() {
		return this._name;
	}
	
	public void setPictrue(String picture) {
		this._picture = picture;
		
		// The image file name has no setter of its own, so it always matches the last URL passed
		// here.
		setImageFileName(picture);
	}
	
	public String getPicture() {
		return this._picture;
	}
	
	public void setVerified(boolean verified) {
		this._verified = verified;
	}
	
	public boolean getVerified() {
		return this._verified;
	}
	
	public boolean getInviteEnable() {
		return _inviteEnable;
	}

	public void setInviteEnable(boolean enable) {
		this._inviteEnable = enable;
	}
	
	/**
	 * Keeps the last "/"-separated segment and turns each "?" into "_", so "a/b/pic.jpg?x=1" gives
	 * "pic.jpg_x=1". Null, an empty string, a string of only slashes, or a last segment of "404"
	 * all give "".
	 */
	private void setImageFileName(String photoUrl) {
		if(photoUrl == null) {
			_imageFileName = "";
			return;
		}
		
		StringTokenizer st = new StringTokenizer(photoUrl, "/");
		int tokenCount = st.countTokens();

		if (tokenCount > 0) {
			while(st.hasMoreTokens()) {
				_imageFileName = st.nextToken();
			}
			_imageFileName = _imageFileName.replace('?', '_');
			
			if("404".equals(_imageFileName)) {
				_imageFileName = "";
			}
		}
		else {
			_imageFileName = "";
		}
	}
	
	public String getImageFileName() {
		return this._imageFileName;
	}
	
	public int getFriendCount() {
		return this._friendCount;
	}
	
	public void setFriendCount(int count) {
		this._friendCount = count;
	}
}
