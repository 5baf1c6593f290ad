/*
 * Connects the native game side to the HSP platform library. One lazily created LineManager
 * handles platform setup, login and launch-state checks, friend and profile paging, invite, gift,
 * boast and comeback messages, purchases, item delivery and coin balances. Each request goes to
 * HSP with a callback. The callback stores its result in a field (friend lists, selected profile,
 * purchase data, coin snapshot) and raises an event through Natives.handleCletEvent, so the native
 * side can read the data back through getters. All popups go through NoticeHandler on the main
 * looper, which owns the single shared notice dialog. Call getInstance first, because _initialize
 * allocates the lists and the handler that other methods use.
 */
package jp.quatenex.SJFISHING;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHal;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.coin.HSPCoin;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.model.ItemInfo;
import com.ixrorio.hsp.line.HSPLine;
import com.ixrorio.hsp.line.HSPLineProfile;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.util.LanguageUtil;

/**
 * Every field here is instance state on the one shared object returned by getInstance. Callbacks
 * from separate requests (member paging, non-member paging, invites, purchases) read and write the
 * same fields, so two overlapping requests of the same kind overwrite each other's progress.
 */
public class LineManager {

    /**
     * Integer coin types used by the native side. getCoinTypeCode turns GOLD and STAR into the
     * string codes sent to HSPCoin, and NONE or any other value has no code. The COIN_VALUE_TYPE
     * constants choose which of the three cached balances getCoinBalance returns.
     */
    static final int COIN_TYPE_INT_NONE = 0;
    static final int COIN_TYPE_INT_GOLD = 1;
    static final int COIN_TYPE_INT_STAR = 2;
    static final int COIN_VALUE_TYPE_FREE = 0;
    static final int COIN_VALUE_TYPE_PAID = 1;
    static final int COIN_VALUE_TYPE_TOTAL = 2;

    static final String TAG = "<< LineManager >>";
    static final String TAG_BILLING = "<< LineManager.BILLING >>";
    static final String TAG_COIN = "<< LineManager.COIN >>";
    static final String TAG_FRIEND = "<< LineManager.LINE_FRIEND >>";
    static final String TAG_INVITE = "<< LineManager.INVITE >>";

    /**
     * Created on the first getInstance call, which also runs _initialize once. Code that assigns
     * this field directly skips that setup, leaving the lists and notice handler null.
     */
    public static LineManager _instance;

    /**
     * Game number and id passed to HSPCore.createInstance in HSPInitialize. The two string codes
     * below are the coin codes getCoinTypeCode hands to HSPCoin.queryCoinBalance.
     */
    private final int lineGameNo = 10182; 
    private final String lineGameId = "SJFISHING";
    private final String COIN_TYPE_STR_GOLD = "G1";
    private final String COIN_TYPE_STR_STAR = "F9";
    
    /**
     * A negative value means the follower count has not been fetched yet. The public
     * queryMemberFriends only starts a query while this is negative, and setMemberFriendCount
     * stores the fetched count here.
     */
    public int mMemberFriendCount = -1;
    public int mNoMemberFriendCount = -1;
    private int mTotalFriendCount = 0;
    /**
     * mMyProfile is rebuilt by every successful loadMyProfile. onPause copies it into
     * mMyProfileOnPause so the next loadMyProfile can tell whether a different account is signed
     * in after resume.
     */
    private LineProfileData mMyProfile;
    private LineProfileData mMyProfileOnPause;
    private ArrayList<Long> mMemberNoList;
    private ArrayList<LineProfileData> mNoMemberProfiles;

    /**
     * Purchase bookkeeping reset by requestPurchaceIAP. On a successful purchase checkCode is
     * OR-ed into itemSequence. HSPPurchase sends errorCode as the failure argument when
     * HSPPayment.purchase refuses to start.
     */
    private int checkCode = 0;
    public int errorCode = 0;
    public int subErrorCode = 0;
    private String productId;
    private String userId;
    private HSPCoinBalanceData mHSPCoin;
    private LinePurchaseData mLinePurchaseData;

    private static String URL_LINE_DEV_SERVER = "203.0.113.35";
    
    /**
     * Static guard so only one service-properties load and login chain runs at a time.
     * getHSPServicePropertiesPreLogin sets it and clears it in its callback, and any call made
     * while it is set does nothing.
     */
    static boolean LoginRequest = false ;
    
    /**
     * Lazy creation: the first call builds the instance and runs _initialize, and later calls
     * return the same object. There is no locking, so the first call is expected to come from one
     * thread.
     */
    public static LineManager getInstance() {
        if (_instance == null) {
        	_instance = new LineManager();
            _instance._initialize();
        }

        return _instance;
    }
    
    /**
     * Must run before any friend, invite or notice method, because these lists, the profile map
     * and the NoticeHandler start out null. NoticeHandler binds itself to the main looper in its
     * constructor, so creating it here does not depend on the calling thread.
     */
    public void _initialize() {
        
        log(TAG, "+++++++++++++++++++++++++++++++++");
        log(TAG, "VER 12111958 ....................");
        log(TAG, "+++++++++++++++++++++++++++++++++");
        
        mMemberNoList = new ArrayList<Long>();
        mNoMemberProfiles = new ArrayList<LineProfileData>();
        mTargetNoList = new ArrayList<Long>();
        mTargetProfiles = new ArrayList<LineProfileData>();
        mTargetProfilesMap = new HashMap<Long, LineProfileData>();
        mInviteDisableMids = new ArrayList<String>();
        mNoticeDialogHandler = new NoticeHandler();
    }
    
    /**
     * Creates the HSP core only when none exists. If a core already exists, initSuccess stays true
     * and only the success path runs. If createInstance returns false, the activity is finished
     * and the game closes.
     */
    public void HSPInitialize() {
        boolean initSuccess = true;
     
        String appVer = GvProfileData.getApp_ver();
        if(HSPCore.getInstance() == null) {
            Context context = NexusGLActivity.myActivity;
            log(TAG, "lineGameNo : " + lineGameNo + ", lineGameId : " + lineGameId + ", appVer : " + appVer);
            initSuccess = HSPCore.createInstance(context, lineGameNo, lineGameId, appVer);
        }

        if (initSuccess) {
            log(TAG, "HSP >> Initialize Success: "
                + "GameId[" + HSPCore.getInstance().getGameID() + "], "
                + "GameNo[" + HSPCore.getInstance().getGameNo() + "], "
                + "GameVersion[" + HSPCore.getInstance().getGameVersion() + "]");
        } else {
            log(TAG, "HSP >> Initialize Failed");
            NexusGLActivity.myActivity.finish();
        }
    }
        
    /**
     * Configures the LineNotice board library in its real phase. The language comes from the
     * native locale id: 3 is Japanese, 4 Traditional Chinese, 5 Simplified Chinese, 6 Thai, and
     * any other value English. For example, id 5 gives Simplified Chinese. The country code comes
     * from the device default locale instead, so the language and the country can differ.
     */
    public void LANInitialize() {
        LineNoticeConfig.setDebug(false);
        LineNotice.init(NexusGLActivity.myActivity);
        LineNoticeConfig.setAppId("LGFISHING");
        LineNoticeConfig.setPhase(LineNoticePhase.REAL);
        
        Locale locale = Locale.ENGLISH;
        switch (Natives.getLocaleID()) {
        case 3:
            locale = Locale.JAPAN;
            break;
        case 4:
            locale = Locale.TRADITIONAL_CHINESE;
            break;
        case 5:
            locale = Locale.SIMPLIFIED_CHINESE;
            break;
        case 6:
            locale = new Locale("th");
            break;
        default:
            break;
        }
        LineNoticeConfig.setLanguage(LanguageUtil.getLanguageCode(locale));
        LineNoticeConfig.setCountry(LanguageUtil.getCountryCode(Locale.getDefault()));
    }
    
    /**
     * Called from loadMyProfile with the signed-in member number as text, so notice board requests
     * are tied to the current account.
     */
    public void setLANUserID(String userID) {
        LineNoticeConfig.setUserId(userID);
    }
    
    public void setMemberFriendCount(int nCount) {
        mMemberFriendCount = nCount; 
    }

    public int getMemberFriendCount() {
        return mMemberFriendCount;
    }

    /**
     * Paging state shared by member and non-member queries. Each call to either pager overwrites
     * mIndex, mCount and mAllLoadAtOnce, and the callbacks read them back when they request the
     * next page.
     */
    private int mIndex;
    private int mCount;
    private boolean mAllLoadAtOnce;
    /**
     * Loads every follower in pages of MAX_LOAD_COUNT (200). Completion is signalled by
     * SOCIAL_FRIEND_MEMBER_LIST_ALL_DONE.
     */
    public void queryMemberFriends() {
        queryMemberFriends(0, MAX_LOAD_COUNT, true);
    }
    /**
     * Works only while the cached member count is negative. It fetches the count first and then
     * starts paging with it. Once a count is cached, calling this again does nothing, and if the
     * count query fails no event is raised.
     */
    public void queryMemberFriends(int start, int count, boolean allLoadAtOnce) {
        mIndex = start;
        mCount = count;
        mAllLoadAtOnce = allLoadAtOnce;
        if(0 > getMemberFriendCount()) {
            HSPSocial.queryFollowingMemberCount(new HSPSocial.HSPQueryFollowingMemberCountCB() {
                @Override
                public void onMemberCountReceive(int memberCount, HSPResult result) {
                    if(result.isSuccess() == true) {
                        setMemberFriendCount(memberCount);
                        queryMemberFriends(mIndex, mCount, mAllLoadAtOnce, memberCount);
                    }
                }
            });
        }
    }

    private int mCurrentLoadIndex;
    /**
     * A start index of 0 begins a fresh load: it clears the collected member numbers, resets the
     * running counter and marks the load as not done. Any other start index appends to what is
     * already loaded.
     */
    private void queryMemberFriends(int start, int count, boolean allLoadAtOnce, int totalCount) {
        mIndex = start;
        mCount = count;
        mAllLoadAtOnce = allLoadAtOnce;
        
        if(mIndex == 0) {
            mIsAllLoadDone = false;
            mCurrentLoadIndex = mIndex;
            mMemberNoList.clear();
        }
        
        // Asks for mCount followers beginning at mIndex. The callback appends each member number
        // in arrival order and advances mCurrentLoadIndex by one per entry, so the next page
        // starts right after the last one received.
        HSPSocial.queryFollowers(mIndex, mCount,
                new HSPSocial.HSPQueryFollowersCB() {
                    @Override
                    public void onMembersReceive(List<Long> memberList, HSPResult result) {
                        if(result.isSuccess()==true) {
                            for(Long memNo : memberList) {
                                mMemberNoList.add(memNo);
                                mCurrentLoadIndex++;
                            }
                            
                            // Paging stops once the loaded count reaches the total. Example: with
                            // 5 followers, loading stops after all 5 have arrived. When it stops,
                            // event 5 is raised.
                            if(mCurrentLoadIndex < getMemberFriendCount()) {
                                // In partial mode (allLoadAtOnce false) paging stops after this
                                // page without raising any event, and mIsAllLoadDone stays false.
                                if(mAllLoadAtOnce == true) {
                                    queryMemberFriends(mCurrentLoadIndex, mCount, mAllLoadAtOnce, getMemberFriendCount());
                                }
                            }
                            else {
                                log(TAG_FRIEND, "\ufffd\ufffd\ufffd\ufffd \u0123\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u01ae \ufffd\u03b5\ufffd \ufffd\u03f7\ufffd");
                                mIsAllLoadDone = true;
                                Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.SOCIAL_FRIEND_MEMBER_LIST_ALL_DONE, 0, 0);
                            }
                        }
                    }
                });
    }
    
    /**
     * Copies the first getMemberFriendCount numbers into an array. Call it only after the all-done
     * event: if fewer numbers have arrived, get(i) throws IndexOutOfBoundsException, and while the
     * count is still -1 the array allocation throws NegativeArraySizeException.
     */
    public long[] getMemberFriendList() {
        int size = getMemberFriendCount();
        long[] f = new long[size];

        for (int i = 0; i < size; i++) {
            f[i] = mMemberNoList.get(i).longValue();
        }

        return f;
    }
    
    /**
     * mTargetNoList holds the requested member numbers. mTargetProfiles keeps the loaded profiles
     * in arrival order for index lookups, and mTargetProfilesMap indexes the same objects by
     * member number for selectTagetProfileByMemNo.
     */
    private ArrayList<Long> mTargetNoList;
    private ArrayList<LineProfileData> mTargetProfiles;
    private HashMap<Long, LineProfileData> mTargetProfilesMap ;
    public int getTargetProfilesCount() {
        return mTargetProfiles.size();
    }

    /**
     * Replaces the target set with profiles for the given member numbers and entries of zero or
     * less are dropped. For example, {12, 0, -1, 34} requests only 12 and 34. When it finishes it
     * raises rtnEvent, or SOCIAL_FRINED_PROFILE_DONE when rtnEvent is -1, with argument 0 on
     * success and -2 on failure.
     */
    public void queryTargetProfiles(long[] friendList, final int rtnEvent) {
        if (!mTargetNoList.isEmpty()) {
            mTargetNoList.clear();
        }
        
        if (!mTargetProfiles.isEmpty()) {
            mTargetProfiles.clear();
        }
        
        if (!mTargetProfilesMap.isEmpty()) {
            mTargetProfilesMap.clear();
        }

        for (long memNo : friendList) {
            if (0 < memNo) {
                mTargetNoList.add(memNo);
            }
        }

        HSPProfile.loadProfiles(mTargetNoList,
                new HSPProfile.HSPLoadProfilesCB() {
                    @Override
                    public void onProfilesLoad(List<HSPProfile> profileList,
                            HSPResult result) {
                        if(result.isSuccess()==true) {
                            log(TAG_FRIEND, "queryTargetProfiles >> Success.....");
                            LineProfileData lineProfile;
                            // Each profile goes into both the list and the map. If a member number
                            // comes back twice, the list holds both copies and the map keeps the
                            // later one. The mid is set to an empty string because these profiles
                            // come from member numbers, not friend ids.
                            for(HSPProfile prof : profileList) {
                                lineProfile = new LineProfileData();
                                lineProfile.setName(prof.getNickname());
                                lineProfile.setMemberNo(prof.getMemberNo());
                                lineProfile.setPhotoUrl(prof.getProfileImageURL(false));
                                lineProfile.setThumbUrl(prof.getProfileImageURL(true));
                                lineProfile.setMid("");
                                log(TAG_FRIEND, "name : "+lineProfile.getName());
                                log(TAG_FRIEND, "memberNo : "+lineProfile.getMemberNo());
                                log(TAG_FRIEND, "isValid : "+prof.isValid());
                                mTargetProfiles.add(lineProfile);
                                mTargetProfilesMap.put(lineProfile.getMemberNo(), lineProfile);
                            }
                            
                            log(TAG_FRIEND, "queryTargetProfiles >> handleCletEvent >> "+rtnEvent);
                            Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, (rtnEvent!=-1) ? rtnEvent : NexusHal.SOCIAL_FRINED_PROFILE_DONE, 0, 0);
                        }
                        else {
                            Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, (rtnEvent!=-1) ? rtnEvent : NexusHal.SOCIAL_FRINED_PROFILE_DONE, -2, 0);
                        }
                    }
                });
    }

    private void setTotalFriendCount(int nCount) {
        mTotalFriendCount = nCount;
    }

    private int getTotalFriendCount() {
        return mTotalFriendCount;
    }
    
    public int getNoMemberFriendCount() {
        return mNoMemberProfiles.size();
    }
    
    /**
     * MAX_LOAD_COUNT (200) is the page size when everything is loaded at once. PART_LOAD_COUNT
     * (50) is the page size for the invite list, both for its first page and for each
     * scroll-triggered page. makeInviteFriendList also uses it to tell a first page from later
     * ones.
     */
    public static final int MAX_LOAD_COUNT = 200;
    public static final int PART_LOAD_COUNT = 50;
    /**
     * Set to false when a pager starts from index 0 and to true once the running counter reaches
     * the total. The invite list reads it to stop scroll loading and to drop its footer.
     */
    private boolean mIsAllLoadDone;
    public void queryNoMemberProfiles() {
        queryNoMemberProfiles(0, MAX_LOAD_COUNT, true);
    }
    /**
     * Pages through the friend list and keeps only friends who are not game members, for the
     * invite dialog. Starting at index 0 clears the collected profiles and the done flag. Each
     * page ends with updateInviteFriendList, which rebuilds or refreshes the dialog.
     */
    private void queryNoMemberProfiles(int start, int count, boolean allLoadAtOnce) {
        mIndex = start;
        mCount = count;
        mAllLoadAtOnce = allLoadAtOnce;
        
        if(mIndex == 0) {
            mIsAllLoadDone = false;
            mCurrentLoadIndex = mIndex;
            mNoMemberProfiles.clear();
        }
        
        // The callback acts only while mNoMemberQueryCB is non-null. forceCloseInviteList clears
        // the field, so a page that arrives after the invite list is closed is dropped and cannot
        // reopen the dialog.
        mNoMemberQueryCB = new HSPLine.HSPQueryLineFriendsCB() {
            @Override
            public void onFriendsReceive(List<HSPLineProfile> lineFriendList, int count, HSPResult result) {
            	if(mNoMemberQueryCB != null) {
            		if(result.isSuccess()==true) {
            			setTotalFriendCount(count);
                        
                        LineProfileData lineProfile;
                        for(HSPLineProfile prof : lineFriendList) {
                            lineProfile = new LineProfileData();
                            lineProfile.setName(prof.getDisplayName());
                            lineProfile.setMid(prof.getMid());
                            lineProfile.setMemberNo(prof.getMemberNo());
                            lineProfile.setPhotoUrl(prof.getPhotoUrl(false));
                            lineProfile.setThumbUrl(prof.getPhotoUrl(true));
                            
                            // A negative member number marks a friend who is not a game member.
                            // Only those are kept, and they are invitable unless their mid is in
                            // mInviteDisableMids. The counter still advances for every entry, so
                            // the next request starts at the right offset. For example, a page of
                            // 50 with 10 members adds 40 profiles and moves the offset by 50.
                            if(lineProfile.getMemberNo()<0) {
                                lineProfile.setInviteEnable(true);
                                
                                for(String dismid : mInviteDisableMids) {
                                    if(dismid.equals(lineProfile.getMid())==true) {
                                        lineProfile.setInviteEnable(false);
                                    }
                                }
                                mNoMemberProfiles.add(lineProfile);
                            }
                            
                            mCurrentLoadIndex++;
                        }
                        
                        // count is the total reported by this response, and mCurrentLoadIndex is
                        // how many entries have been received so far.
                        if(mCurrentLoadIndex < count) {
                            if(mAllLoadAtOnce == true) {
                                queryNoMemberProfiles(mCurrentLoadIndex, mCount, mAllLoadAtOnce);
                            }
                        }
                        else {
                            log(TAG_FRIEND, "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u01ae \ufffd\u03b5\ufffd \ufffd\u03f7\ufffd");
                            mIsAllLoadDone = true;
                        }
                        // Runs after every successful page, whether or not more pages follow, so
                        // the dialog is first built on page one and refreshed after each later
                        // page.
                        updateInviteFriendList();
            		}
            		else {
            		    // On failure the loading dialog is hidden and an error popup is queued.
            		    // The invite dialog is not built for this response.
            		    Error error = new Error();
            		    error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_invite_list_get_error);
            		    ShowErrorPop(error);
            		    ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
            		}
            		
            		mNoMemberQueryCB = null;
            	}
            }
        };
    	
        HSPLine.queryLineFriends(mIndex, mCount, mNoMemberQueryCB);
    }
    
    HSPLine.HSPQueryLineFriendsCB mNoMemberQueryCB = null;
    /**
     * Delays makeInviteFriendList by 500 ms through a Handler created on the thread that runs the
     * HSP callback. That thread therefore needs a looper, or the Handler constructor throws.
     */
    private void updateInviteFriendList() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                makeInviteFriendList();
            }
        };
        
        android.os.Handler postDelayHandler = new android.os.Handler();
        postDelayHandler.postDelayed(run, 500);
    }
    
    /**
     * Reads one field of the selected profile by key and returns an empty string when nothing is
     * selected or the key is unknown. NAME shortens names longer than 8 characters to their first
     * 7 plus "...". For example, "Fisherman12" becomes "Fisherm...", while an 8-character name is
     * returned whole.
     */
    public String getStrProfileData(String type) {
        String result = "";
        if(mSelectedProfile == null) {
            return result;
        }
        
        if("NAME".equals(type)) {
            result = getSelectedProfile().getName();
            if(result!=null && 8 < result.length()) {
                result = result.substring(0,7) + "...";
            }
        }
        else  if("THUM".equals(type)) {
            result = getSelectedProfile().getThumbUrl();
        }
        else  if("MID".equals(type)) {
            result = getSelectedProfile().getMid();
        }
        else  if("PHOTO".equals(type)) {
            result = getSelectedProfile().getPhotoUrl();
        }
        else  if("THUM_FNAME".equals(type)) {
            result = getSelectedProfile().getImageFileName();
        }

        return result;
    }
    
    /**
     * Returns -1 when nothing is selected or the key is anything but MEMNO.
     */
    public long getLongProfileData(String type) {
        long result = -1;
        if(mSelectedProfile == null) {
            return result;
        }
        
        if("MEMNO".equals(type)) {
            result = getSelectedProfile().getMemberNo();
        }
       
        return result;
    }
    
    /**
     * The profile the native side reads through getStrProfileData and getLongProfileData. It is
     * set by the select methods, by tapping an invite-list row and by sendToCletInviteSuccess, and
     * recvFromCletInviteSuccess clears it.
     */
    private LineProfileData mSelectedProfile;
    public LineProfileData getSelectedProfile() {
        return mSelectedProfile;
    }
    
    /**
     * Only the upper bound is checked: an index at or past the count returns false, while a
     * negative index makes get throw.
     */
    public boolean selectNoMemberProfileByIndex(int index) {
        boolean result = false;
        int count = getNoMemberFriendCount();
        log(TAG, "selectNoMemberProfileByIndex count : "+count + " index : " + index);
        if(count <= index) {
            return result;
        }
        
        mSelectedProfile = mNoMemberProfiles.get(index);
        log(TAG, "selectedProfile " + ((mSelectedProfile==null) ? "null" : "not null"));
        result = true;
        return result;
    }
    
    /**
     * Same bounds rule as selectNoMemberProfileByIndex, applied to the profiles loaded by
     * queryTargetProfiles.
     */
    public boolean selectTargetProfileByIndex(int index) {
        boolean result = false;
        int count = getTargetProfilesCount();
        if(count <= index) {
            return result;
        }
        
        mSelectedProfile = mTargetProfiles.get(index);
        log(TAG, "selectedProfile " + ((mSelectedProfile==null) ? "null" : "not null"));
        result = true;
        return result;
    }
    
    /**
     * A memNo of -1 selects the player's own profile, and fails if loadMyProfile has not succeeded
     * yet. Any other number is looked up in the target map, so it returns false when no target
     * profiles are loaded or that member was not among them.
     */
    public boolean selectTagetProfileByMemNo(long memNo) {
        boolean result = false;
        
        if(memNo==-1){
            if (mMyProfile==null) return false;
            mSelectedProfile = mMyProfile;
        }
        else {
            int count = getTargetProfilesCount();
            if(count<1) {
                log(TAG_FRIEND, "selectTagetProfileByMemNo >> memNo :  " + memNo + " profileCount is 0");
                return false;
            }
            mSelectedProfile = mTargetProfilesMap.get(memNo);
        }
        
        log(TAG_FRIEND, "selectedProfile " + ((mSelectedProfile==null) ? "null" : "not null"));
        if(mSelectedProfile == null) {
            log(TAG_FRIEND, "selectTargetProfileByMemNo >> memNo : " + memNo + " selectedProfile is null");
        }
        else {
            log(TAG_FRIEND, "selectTargetProfileByMemNo >> memNo : " + memNo + " selectedProfile exist");
            result = true;
        }
        return result;
    }
    
    /**
     * Wires the invite dialog's list view: the adapter, a loading footer, the close button, row
     * taps and scroll paging. The adapter wraps the live mNoMemberProfiles list, so pages appended
     * later show up after notifyDataSetChanged. The footer is added before setAdapter, which older
     * Android versions require.
     */
    protected void addInviteListListener() {
        if(mInviteDialog != null && NexusGLActivity.myActivity !=null) {
            mProfileAdapter = new ProfileAdapter(NexusGLActivity.myActivity, mNoMemberProfiles);
            ListView lv = (ListView) mInviteDialog.findViewById(R.id.lInviteList);
            footerView = NexusGLActivity.myActivity.getLayoutInflater().inflate(R.layout.line_list_footer, null, false);
            lv.addFooterView(footerView);
            lv.setAdapter(mProfileAdapter);
            
            ImageButton btn = (ImageButton) mInviteDialog.findViewById(R.id.lInviteListCloseBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    forceCloseInviteList();
                }
            });

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos,
                        long id) {
                    
                    // The tapped row is stored as the selection. The footer row, past the last
                    // profile, selects nothing.
                    mSelectedProfile = null;
                    // The footer view counts as a list position, so a tap on it gives a position
                    // equal to the profile count and is ignored by this check.
                    if(pos < mNoMemberProfiles.size()) {
                        mSelectedProfile = mNoMemberProfiles.get(pos);
                    }
                }
            });
            
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScroll(AbsListView lv, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
                    // The list is at its bottom when the first visible position reaches total
                    // minus visible. For example, 50 rows plus the footer with 8 visible gives 51
                    // - 8 = 43. At that point the next 50 entries are requested from
                    // mCurrentLoadIndex. mIsLockListView blocks repeat requests until
                    // makeInviteFriendList unlocks it, and mIsAllLoadDone stops requests once
                    // everything is loaded.
                    int count = totalItemCount - visibleItemCount;

                    if(firstVisiblePosition >= count && totalItemCount != 0)
                    {
                        if(mIsLockListView== false && mIsAllLoadDone ==false) {
                            mIsLockListView = true;
                            queryNoMemberProfiles(mCurrentLoadIndex, PART_LOAD_COUNT, false);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    
                }

            });
        }
    }
    
    /**
     * The invite list dialog. It is null while closed, and makeInviteFriendList builds it only
     * when this is null.
     */
    Dialog mInviteDialog = null;
    private String itemName; private int itemSequence;
    /**
     * Reset by ShowInviteList, incremented each time the native side confirms an invite, and
     * reported as the first argument of SOCIAL_FRIEND_INVITE_PROCESS_END when the list closes.
     */
    private int mCurrentInviteCount;
    /**
     * The invite message waiting for the native side to answer through recvFromCletInviteSuccess.
     */
    private NoticeMessage m_toCletMessage;
    private boolean mIsLockListView;
    private ProfileAdapter mProfileAdapter;
    private View footerView;
    /**
     * Friend ids that must not be invited. The native side sets the list through
     * setInviteDisableList, and each successful invite adds to it. Profiles built from later pages
     * read it when setting their invite flag.
     */
    private ArrayList<String> mInviteDisableMids;
    
    
    /**
     * Removes every pending NoticeHandler message, which stops the progress and success animation
     * loops that re-post themselves, then dismisses the shared notice dialog. mNoticeDialog goes
     * back to null so the next message may build a new dialog.
     */
    public void forceCloseNotice() {
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS);
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_SUCCESS);
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_SUCCESS_SHOW);
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_DIALOG_ERROR);
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_CONFIRM_SHOW);
        if(mNoticeDialog !=null) {
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }
    }
    
    /**
     * Before closing, reports completion for gift and boast messages with result argument 1. Gifts
     * use their own return event, or SOCIAL_GIFT_MESSAGE_SEND_DONE when it is -1. Invite and
     * comeback messages raise nothing here.
     */
    private void forceCloseNotice(NoticeMessage msg) {
        if(msg != null) {
            switch(msg.mNoticeType) {
            case NoticeMessage.NOTICE_MSG_TYPE_GIFT :
                int rtnCode = ((GiftNoticeMessage)msg).mRtnCletEvent;
                if(rtnCode==-1) {
                    rtnCode = NexusHal.SOCIAL_GIFT_MESSAGE_SEND_DONE;
                }
                Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, rtnCode, 1, 0);
                break;
            case NoticeMessage.NOTICE_MSG_TYPE_BOAST :
                Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.SOCIAL_BOAST_MESSAGE_SEND_DONE, 1, 0);
                break;
            }
        }
        forceCloseNotice();
    }

    /**
     * Clears the pending friend-page callback so a late page is ignored, then closes the dialog.
     * The end event with the invite count is raised only when a dialog was actually open.
     */
    public void forceCloseInviteList() {
        mNoMemberQueryCB = null;
        if(mInviteDialog !=null) {
            mInviteDialog.dismiss();
            mInviteDialog = null;
            Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.SOCIAL_FRIEND_INVITE_PROCESS_END, mCurrentInviteCount, 0);
        }
    }        

    
    /**
     * Queues a gift send addressed by friend id. Pending progress messages are removed first so at
     * most one start request is queued. The handler sends the message and shows the progress
     * dialog only when no notice dialog is open.
     */
    public void ShowGiftSendProgressNoticePop(String mid) {
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS);
        NoticeMessage msg = new NoticeMessage(NoticeMessage.NOTICE_MSG_TARGETLIST_TYPE_MID);
        msg.mMidList.add(mid);
        msg.mNoticeType = NoticeMessage.NOTICE_MSG_TYPE_GIFT;
        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS, msg));
    }
    public void ShowGiftSendProgressNoticePop(String[] midList) {
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS);
        NoticeMessage msg = new NoticeMessage(NoticeMessage.NOTICE_MSG_TARGETLIST_TYPE_MID);
        for(int i=0;i<midList.length;i++) {
            msg.mMidList.add(midList[i]);
        }
        
        msg.mNoticeType = NoticeMessage.NOTICE_MSG_TYPE_GIFT;
        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS, msg));
    }
    /**
     * Gift send addressed by member number with the default return event (-1).
     */
    public void ShowGiftSendProgressNoticePop(long[] memNoList, String itemName) {
        ShowGiftSendProgressNoticePop(memNoList, itemName, -1);
    }
    /**
     * rtnEvent is kept on the message and read by forceCloseNotice when the success popup closes.
     * With -1 that step raises SOCIAL_GIFT_MESSAGE_SEND_DONE instead.
     */
    public void ShowGiftSendProgressNoticePop(long[] memNoList, String itemName, int rtnEvent) {
        log(TAG, "ShowGiftSendProgressNoticePop ---------------");
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS);
        GiftNoticeMessage msg = new GiftNoticeMessage(NoticeMessage.NOTICE_MSG_TARGETLIST_TYPE_MEMNO, itemName);
        msg.mRtnCletEvent = rtnEvent;
        for(int i=0;i<memNoList.length;i++) {
            log(TAG, "memNoList["+i+"] : " + memNoList[i]);
            msg.mMemNoList.add(memNoList[i]);
        }
        
        msg.mNoticeType = NoticeMessage.NOTICE_MSG_TYPE_GIFT;
        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS, msg));
        log(TAG, " ---------------ShowGiftSendProgressNoticePop");
    }
    
    /**
     * Queues a brag message to the given members. Only the fish name and size end up in the
     * message text built by lineSendAppLinkMessage.
     */
    public void ShowBoastSendProgressNoticePop(long[] memNoList, String fishname, String fishgrade, String fishsize) {
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS);
        BoastNoticeMessage msg = new BoastNoticeMessage(NoticeMessage.NOTICE_MSG_TARGETLIST_TYPE_MEMNO, fishname, fishgrade, fishsize);
        for(int i=0;i<memNoList.length;i++) {
            msg.mMemNoList.add(memNoList[i]);
        }
        
        msg.mNoticeType = NoticeMessage.NOTICE_MSG_TYPE_BOAST;
        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS, msg));
    }
    
    /**
     * Queues the confirmation popup for inviting one friend. The profile travels with the message
     * so a successful send can mark it as invited. Tapping confirm turns it into a progress
     * message, which performs the send.
     */
    public void ShowInviteSendConfirmNoticePop(LineProfileData prof) {
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_CONFIRM_SHOW);
        NoticeMessage msg = new NoticeMessage(NoticeMessage.NOTICE_MSG_TARGETLIST_TYPE_MID);
        msg.mMidList.add(prof.getMid());
        msg.mNoticeType = NoticeMessage.NOTICE_MSG_TYPE_INVITE;
        msg.mProfileList.add(prof);
        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_CONFIRM_SHOW, msg));
    }
    
    /**
     * Sends immediately, with no confirmation or progress popup. The result still arrives through
     * lineSendAppLinkMessage's callback.
     */
    public void SendInviteMessage(NoticeMessage msg) {
        lineSendAppLinkMessage(msg);
    }
    
    /**
     * Keeps the sent invite and selects its first profile so the native side can read the invited
     * friend through getStrProfileData. It then raises SOCIAL_FRIEND_INVITE_SUCCESS, and the
     * native side must answer through recvFromCletInviteSuccess.
     */
    private void sendToCletInviteSuccess(NoticeMessage msg) {
        m_toCletMessage = msg;
        mSelectedProfile = m_toCletMessage.mProfileList.get(0);
        Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.SOCIAL_FRIEND_INVITE_SUCCESS, 0, 0);
    }
    
    /**
     * The native side's answer to an invite. 1 counts the invite and starts the success animation,
     * -1 shows the already-invited error, -2 shows the limit-exceeded error, and any other value
     * shows the generic send error. In every case the pending message and selection are cleared
     * afterwards.
     */
    public void recvFromCletInviteSuccess(int result) {
        if(result==1) {
            mCurrentInviteCount++;
            mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_SUCCESS, m_toCletMessage));
        }
        else if(result==-1) {
            ShowErrorPop(m_toCletMessage, NexusGLActivity.myActivity.getString(R.string.text_line_invite_aleady_done_error));
        }
        else if(result==-2) {
            ShowErrorPop(m_toCletMessage, NexusGLActivity.myActivity.getString(R.string.text_line_invite_count_exeed_error));
        }
        else {
            ShowErrorPop(m_toCletMessage);
        }
        
        m_toCletMessage = null;
        mSelectedProfile = null;
    }
    
    /**
     * Replaces the disabled list wholesale. Profiles already in mNoMemberProfiles keep their
     * current flag, and only profiles built from pages loaded later use the new list.
     */
    public void setInviteDisableList(String[] disableMids) {
        log(TAG, "setInviteDisableList===============");
        mInviteDisableMids.clear();
        for(int i=0; i<disableMids.length; i++) {
            mInviteDisableMids.add(disableMids[i]);
            log(TAG, "mInviteDisableMids.get("+i+") : " + mInviteDisableMids.get(i));
        }
        log(TAG, "===============setInviteDisableList");
    }
    
    /**
     * Builds the message text for the message type and sends it to the friend ids (target list
     * type 0) or member numbers (type 1). Any other target type sends nothing and no callback
     * runs. Gift, boast and comeback texts are format strings filled from the subclass fields, so
     * a message of those types must be the matching subclass.
     */
    public void lineSendAppLinkMessage(final NoticeMessage noticeMsg) {
        final List<String> receiverMids = noticeMsg.mMidList;
        final List<Long> receiverMemNos = noticeMsg.mMemNoList;

        String text = null;
        String subText = null;
        String linkUrl = null;
        String linkText = null;

        switch(noticeMsg.mNoticeType) {
        case NoticeMessage.NOTICE_MSG_TYPE_INVITE :
            text = NexusGLActivity.myActivity.getString(R.string.text_line_invite_send_text);
            // An invite uses the text passed to ShowInviteList when it is non-empty, and otherwise
            // the default invite string.
            if(mInviteMsg!=null && mInviteMsg.length()>0) {
                text = mInviteMsg;
            }
            linkText = NexusGLActivity.myActivity.getString(R.string.text_line_invite_send_link_text);
            break;
        case NoticeMessage.NOTICE_MSG_TYPE_GIFT :
            GiftNoticeMessage gNoticeMsg = (GiftNoticeMessage) noticeMsg;
            String itemName = gNoticeMsg.mItemName;
            text = String.format(NexusGLActivity.myActivity.getString(R.string.text_line_gift_send_text), itemName);
            linkText = NexusGLActivity.myActivity.getString(R.string.text_line_invite_send_link_text);
            break;
        case NoticeMessage.NOTICE_MSG_TYPE_BOAST :
            BoastNoticeMessage bNoticeMsg = (BoastNoticeMessage) noticeMsg;
            text = String.format(NexusGLActivity.myActivity.getString(R.string.text_line_boast_send_text), bNoticeMsg.mFishName, bNoticeMsg.mFishSize);
            linkText = NexusGLActivity.myActivity.getString(R.string.text_line_invite_send_link_text);
            break;
        case NoticeMessage.NOTICE_MSG_TYPE_COMEBACK :
            ComebackNoticeMessage cNoticeMsg = (ComebackNoticeMessage) noticeMsg;
            text = String.format(NexusGLActivity.myActivity.getString(R.string.text_line_request_comback_send_text), cNoticeMsg.mMyNickName);
            linkText = NexusGLActivity.myActivity.getString(R.string.text_line_invite_send_link_text);
            break;
        default :
            break;
        }

        String messageAltText = "("+linkUrl+")";
        
        
        HSPLine.HSPSendAppLinkMessageCB lineMesCB = new HSPLine.HSPSendAppLinkMessageCB() {
            @Override
            public void onMessageSend(HSPResult result) {
                if (result.isSuccess()) {
                    log(TAG, "HSPSendAppLinkMessageCB.onMessageSend()  : true");
                    // After a successful invite each invited profile is disabled, its mid is added
                    // to mInviteDisableMids so reloaded pages keep it disabled, and the list
                    // redraws.
                    switch(noticeMsg.mNoticeType) {
                    case NoticeMessage.NOTICE_MSG_TYPE_INVITE :
                        if(noticeMsg.mProfileList.size()>0) {
                            LineProfileData prof;
                            for(LineProfileData p : noticeMsg.mProfileList) {
                                prof = p;
                                prof.setInviteEnable(false);
                                mInviteDisableMids.add(prof.getMid());
                                mProfileAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    log(TAG, "\ufffd\u07bc\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");

                    // Invites wait for the native side's confirmation, which runs the success
                    // animation through recvFromCletInviteSuccess. Other message types go straight
                    // to the success animation.
                    if(noticeMsg.mNoticeType == NoticeMessage.NOTICE_MSG_TYPE_INVITE) {
                        sendToCletInviteSuccess(noticeMsg);
                    }
                    else {
                        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_SUCCESS, noticeMsg));
                    }
                }
                else {
                    ShowErrorPop(noticeMsg);
                }
            }
        };

        if (0 == noticeMsg.getTargetListType()) {
            HSPLine.sendAppLinkMessageWithMid(receiverMids, text, null, subText,
                    messageAltText, linkText, linkUrl, linkUrl, lineMesCB);
        }
        else if (1 == noticeMsg.getTargetListType()) {
            HSPLine.sendAppLinkMessageWithMemberNo(receiverMemNos, text, null, subText,
                    messageAltText, linkText, linkUrl, linkUrl, lineMesCB);
        }
    }
    
    /**
     * Rescales a frame and each direct child from layout units to screen pixels using
     * GvActivity.getRatioPx: widths, heights, all four margins and, for children tagged "text",
     * the text size in pixels. Each call multiplies again, so a layout must be passed through once
     * only. Every child needs FrameLayout.LayoutParams or the casts throw.
     */
    private void adjustFrameLayoutSize(FrameLayout frameLayout) {
        if(frameLayout.getLayoutParams()!=null) {
            frameLayout.getLayoutParams().width = GvActivity.getRatioPx(frameLayout.getLayoutParams().width);
            frameLayout.getLayoutParams().height = GvActivity.getRatioPx(frameLayout.getLayoutParams().height);
        }
        
        int count = frameLayout.getChildCount();
        for(int i=0;i<count;i++) {
            View vView = frameLayout.getChildAt(i);
            vView.getLayoutParams().width = GvActivity.getRatioPx(vView.getLayoutParams().width);
            vView.getLayoutParams().height = GvActivity.getRatioPx(vView.getLayoutParams().height);
            
            ((FrameLayout.LayoutParams)vView.getLayoutParams()).bottomMargin = GvActivity.getRatioPx(((FrameLayout.LayoutParams)vView.getLayoutParams()).bottomMargin);
            ((FrameLayout.LayoutParams)vView.getLayoutParams()).topMargin = GvActivity.getRatioPx(((FrameLayout.LayoutParams)vView.getLayoutParams()).topMargin);
            ((FrameLayout.LayoutParams)vView.getLayoutParams()).leftMargin = GvActivity.getRatioPx(((FrameLayout.LayoutParams)vView.getLayoutParams()).leftMargin);
            ((FrameLayout.LayoutParams)vView.getLayoutParams()).rightMargin = GvActivity.getRatioPx(((FrameLayout.LayoutParams)vView.getLayoutParams()).rightMargin);
           
            log(TAG, "adjustFrameLayoutSize " + i + " getId : " + vView.getId() +", tag : "+ vView.getTag());
            if("text".equals(vView.getTag())==true) {
                    log(TAG, "####### adjustFrameLayoutSize " + i + "_5 : textSize : " + ((TextView)vView).getTextSize());
                    ((TextView)vView).setTextSize(TypedValue.COMPLEX_UNIT_PX, GvActivity.getRatioPx(((TextView)vView).getTextSize()));
                    log(TAG, "adjustFrameLayoutSize " + i + "_5 : textSize : " + ((TextView)vView).getTextSize());
            }
        }
        frameLayout.requestLayout();
    }
    
    /**
     * Builds the invite dialog on the first call and refreshes it on later calls. The first build
     * wires the listeners, scales the frame, hides the loading dialog and shows either the
     * one-time nickname guide or a no-invitable-friends notice. Every call sets the localized
     * title image, redraws rows, scrolls to the top after the first page, removes the footer once
     * everything is loaded and unlocks scroll paging.
     */
    private void makeInviteFriendList(){
        log(TAG_FRIEND, "makeInviteFriendList ====================");
        if(mNoMemberProfiles != null) {
            log(TAG_FRIEND, "makeInviteFriendList 0");
            ListView lv;
            if(mInviteDialog==null) {
                mInviteDialog = new Dialog(NexusGLActivity.myActivity, R.style.Theme_Dialog);
                mInviteDialog.setContentView(R.layout.line_invite_list);
                mInviteDialog.setCancelable(false);
                mInviteDialog.setOnKeyListener( new Dialog.OnKeyListener(){
                    
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        // Back, menu and search close the invite list only when no notice popup is
                        // showing over it. These keys are consumed either way, so they never reach
                        // the activity.
                        if( keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK ) {
                            if(mNoticeDialog == null) {
                                forceCloseInviteList();
                            }
                            return true;
                        }
                      return false;
                    }
                });

                addInviteListListener();
         
                mInviteDialog.show();
         
                lv = (ListView) mInviteDialog.findViewById(R.id.lInviteList);
                FrameLayout frameLayout = (FrameLayout) mInviteDialog.findViewById(R.id.lInviteListFrame);
                adjustFrameLayoutSize(frameLayout);

                ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
                if(mNoMemberProfiles.size()>0) {
                    ShowLineNickDisplayGuide();
                }
                else {
                    Error error = new Error();
                    error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_no_invitable_friend);
                    error.mTreat = Error.ERROR_TREAT_NONE;
                    error.mType = Error.ERROR_TYPE_NOTICE;
                    ShowErrorPop(error);
                }
            }
            else {
                lv = (ListView) mInviteDialog.findViewById(R.id.lInviteList);
            }
            
            ImageView iv = (ImageView) mInviteDialog.findViewById(R.id.lInviteTitle);
            int resid = R.drawable.line_invite_title_en;
            if(NexusGLActivity.getLocaleID()==0) resid = R.drawable.line_invite_title_ko;
            else if(NexusGLActivity.getLocaleID()==2) resid = R.drawable.line_invite_title_jp;
            else if(NexusGLActivity.getLocaleID()==3) resid = R.drawable.line_invite_title_ct;
            else if(NexusGLActivity.getLocaleID()==4) resid = R.drawable.line_invite_title_cs;
            iv.setBackgroundResource(resid);
            
            mProfileAdapter.notifyDataSetChanged();
            
            // The running counter is at most 50 only after the first page, so later pages keep the
            // current scroll position.
            if(mCurrentLoadIndex<=LineManager.PART_LOAD_COUNT) {
                lv.setSelectionFromTop(0, 0);
            }
            
            if(mIsAllLoadDone == true) {
                if (lv.removeFooterView(footerView) == true) {
                    log(TAG, "footer >> removeSuccess");
                } else {
                    log(TAG, "footer >> removeFail");
                }
            }
            
            mIsLockListView = false;
            log(TAG_FRIEND, " ====================makeInviteFriendList");
        }
    }
    
    private String mInviteMsg = "";
    /**
     * Resets the invite count and keeps the custom invite text. With an authorized account it
     * shows the loading dialog and requests the first 50 friends. Otherwise it only asks to map
     * the account, and the list does not open when mapping succeeds.
     */
    public void ShowInviteList(String msg) {
        mInviteMsg = msg;
        mCurrentInviteCount = 0;
        
        
        if(HSPLine.isAccountAuthorized()==true) {
            ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
            queryNoMemberProfiles(0, PART_LOAD_COUNT, false);
        }
        else {
            requestMappingToAccount();
        }
    }
    
    /**
     * Queues a comeback request to one member, with the sender's nickname formatted into the text.
     * It goes through the same progress and success flow as gifts and boasts.
     */
    public void SendRequestCombackMessage(long memNo, String myNickName) {
        log(TAG, "SendRequestCombackMessage ---------------");
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS);
        ComebackNoticeMessage msg = new ComebackNoticeMessage(NoticeMessage.NOTICE_MSG_TARGETLIST_TYPE_MEMNO, myNickName);
        msg.mMemNoList.add(memNo);
        
        msg.mNoticeType = NoticeMessage.NOTICE_MSG_TYPE_COMEBACK;
        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler, mNoticeDialogHandler.MSG_NOTICE_SEND_PROGRESS, msg));
        log(TAG, " ---------------SendRequestCombackMessage");
    }
    
    /**
     * Requests the sticker and then tries to open the shop for that package whatever the request
     * result was. An alert is shown only when the shop cannot be launched.
     */
    public void requestMissionSticker(final String packageId) {
        HSPLine.requestMissionSticker(packageId, new HSPLine.HSPRequestMissionStickerCB() {
            @Override
            public void onMissionStickerRequest(HSPResult result) {
                if (!HSPLine.launchLineShop(packageId)) {
                    String msgSetting = NexusGLActivity.myActivity.getString(R.string.text_line_not_installed);
                     
                    AlertDialog.Builder bld = new AlertDialog.Builder(NexusGLActivity.myActivity);
                    bld.setMessage(msgSetting);
                    AlertDialog dlg = bld.create();
                    dlg.show();                     
                }
            }
        });
    }
    
    /**
     * On success it reloads the player's profile and raises SOCIAL_MAPPING_TO_ACCOUNT_SUCCESS,
     * otherwise SOCIAL_MAPPING_TO_ACCOUNT_FAIL.
     */
    public void requestMappingToAccount() {
        HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
            @Override
            public void onIdpIDMap(HSPResult result) {
                if(result.isSuccess()==true) {
                    loadMyProfile();
                    log(TAG, "Request Mapping To Account Success");
                    Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.SOCIAL_MAPPING_TO_ACCOUNT_SUCCESS, 0,0);
                }
                else {
                    log(TAG, "Request Mapping To Account Failed: " + result);
                    Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.SOCIAL_MAPPING_TO_ACCOUNT_FAIL, 0,0);
                }
            }
        });
    }
    
    /**
     * Replaces mMyProfile and sets the notice user id to the member number. If a paused snapshot
     * with a nonzero member number exists and the numbers differ, LINE_SESSION_EXPIRED is raised.
     * For example, paused as 100 and reloaded as 200 raises it, while 100 again does not. The
     * snapshot is cleared after this one comparison.
     */
    private void loadMyProfile() {
        log(TAG, "loadMyProfile ====================");
        HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
            @Override
            public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
                if( result.isSuccess() == true ) {
                    log(TAG, "onMyProfileLoad....");
                    mMyProfile = new LineProfileData();
                    mMyProfile.setName(profile.getNickname());
                    mMyProfile.setMemberNo(profile.getMemberNo());
                    mMyProfile.setPhotoUrl(profile.getProfileImageURL(false));
                    mMyProfile.setThumbUrl(profile.getProfileImageURL(true));
                    setLANUserID(String.valueOf(profile.getMemberNo()));
                    
                    if(mMyProfileOnPause != null && mMyProfileOnPause.getMemberNo()!=0) { 
                        if(mMyProfileOnPause.getMemberNo()!=mMyProfile.getMemberNo()) {
                            Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.LINE_SESSION_EXPIRED, 0,0);
                        }
                        mMyProfileOnPause = null;
                    }
                }
                else {
                    log(TAG, "Load my profile is Failed" + result);
                }
            }
        });
    }

    /**
     * Tells the login callback what to do after an authorized login and which error to show when
     * login fails. It returns to NORMAL after each authorized login.
     */
    int mLineLoginType;
    static final int LINE_LOGIN_TYPE_APP_START = 0;
    static final int LINE_LOGIN_TYPE_PURCHASE = 1;
    static final int LINE_LOGIN_TYPE_NORMAL = 2;
    
    /**
     * Shows the loading dialog, logs in and, in the callback, hides it again. The launch state is
     * checked on every result, including success. The callback then stores the game server address
     * and runs checkHSPLoginState on failure. Only an authorized login goes on to load the profile
     * (APP_START, NORMAL) or start the pending purchase (PURCHASE).
     */
    public void HSPLogin(final boolean fDialog, int lineLoginType){
        log(TAG, "HSP>>HSPLogin>>Login Start: "+fDialog);
        mLineLoginType = lineLoginType;

        HSPCore core = HSPCore.getInstance();
        if( core == null ) {
            log(TAG, "HSP>>lineLogin HSPCore is null" );
            return;
        }else{
            log(TAG, "HSP>>HSPLogin>>HSP State preLogin : "+ HSPCore.getInstance().getState() );
            ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
            core.login(NexusGLActivity.myActivity, fDialog, new HSPCore.HSPLoginCB() {
                @Override
                public void onLogin(HSPResult result, boolean isAuthorized ) {
                    log(TAG, "HSPLogin.onLogin ====================");
                    ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
                    log(TAG, "HSP >> HSPLogin >> Start - HSPLoginCB" );
                    log(TAG, "HSP>>HSPLogin>> HSP State afterLogin : "+ HSPCore.getInstance().getState() );
                    if ( result.isSuccess() == true ) {
                        log(TAG, "HSP>>Login success" );
                    }
                    else if(fDialog == true) {
                        log(TAG, "HSP>>Login Failed : " + 
                                result + 
                                "\n Detail Error Code = " + result.getCode() +
                                ", domain = " + result.getDomain() +
                                ", detail = " + result.getDetail() );
                    }
                    
                    HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
                    if (properties.getLaunchingState() != HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_OK ) {
                        checkLaunchingState(properties.getLaunchingState());
                    }
                    
                    mGameServerUrl = properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR);
    
                    // checkHSPLoginState reads mLineLoginType, and it runs before the type is
                    // reset below, so it sees this login's type.
                    if(result.isSuccess()==false) {
                        checkHSPLoginState(result.getCode());
                    }
    
                    if( isAuthorized == false ){
                        return;
                    }
    
                    switch(mLineLoginType) {
                    case LINE_LOGIN_TYPE_APP_START :
                    case LINE_LOGIN_TYPE_NORMAL :
                        loadMyProfile();
                        break;
                    case LINE_LOGIN_TYPE_PURCHASE :
                        HSPPurchase();
                        break;
                    }
                    mLineLoginType = LINE_LOGIN_TYPE_NORMAL;
                    log(TAG, "HSP >> lineLogin >> End - HSPLoginCB" );
                    log(TAG, " ====================HSPLogin.onLogin");
                }
            });
        }
    }
        
    private String mGameServerUrl ;
    /**
     * Returns an empty string until a login has stored the server address. It then resolves the
     * name with InetAddress.getByName, which can block on a network lookup. If resolution throws,
     * the unresolved name is returned. A value that is already a numeric address comes back
     * unchanged.
     */
    public String getGameServerAddress() {
        String address = "";
        if(mGameServerUrl== null) {
            return address;
        }
        else {
            address = mGameServerUrl;
        }
        
        try {
            log(TAG, "getGameServerAddress URL : " + mGameServerUrl);
            InetAddress inetAddr = InetAddress.getByName(mGameServerUrl);
            address = inetAddr.getHostAddress();
            log(TAG, "getGameServerAddress return GAMESERVER IP : "+address);
        }
        catch(Exception e) {
            log(TAG, "getGameServerAddress Exception : " + e);
        }
        return address;
    }
    
    /**
     * Returns false when no HSPConfiguration instance is available.
     */
    public boolean isRealLaunchingZone() {
        HSPConfiguration properties = HSPConfiguration.getInstance(NexusGLActivity.myActivity );
        if (properties == null) {
            return false;
        }
        else {
            return properties.isRealLaunchingZone();
        }
    }
    
    /**
     * Suspends the HSP session. onPause calls it only while the session is online.
     */
    public void lineSuspend() 
    { 
        final String TAG_SUSPEND = "HSP >> lineSuspend";
        GvUtils.log(TAG_SUSPEND + " Start");
        HSPCore.getInstance().suspend(new HSPCore.HSPSuspendCB() {
            @Override
            public void onSuspend(HSPResult result) {
                if (result.isSuccess()) {
                    log(TAG, TAG_SUSPEND + " Success");
                }
                else {
                    log(TAG, "HSP >> Suspend Canceled");
                }
            }
        });
    }

    /**
     * Returns an empty string instead of null when the core has no ticket.
     */
    public String getAuthTicket() {
        String ticket = HSPCore.getInstance().getTicket();
        if(ticket==null) ticket = "";
        return ticket;
    }
    
    public long getMyMemNo() {
        return HSPCore.getInstance().getMemberNo();
    }
    
    public String getMyName() {
        String name = "";
        if(mMyProfile!=null) {
            name = mMyProfile.getName();
        }
        
        return name;
    }
    
    
    /**
     * Starts the properties and login chain only when the core is not online. It returns true in
     * that case, even if a chain already in flight makes the call do nothing. It returns false
     * when the core is missing or already online.
     */
    public boolean requestHSPLoginFromClet() {
        boolean result = false;
        
        log(TAG, "HSP >> requestHSPLoginFromClet =======");
        HSPCore core = HSPCore.getInstance();
        if( core == null ) {
            String errMsg = "HSP>>lineLogin HSPCore is null";
            log(TAG, errMsg );
            return result;
        }else {
            log(TAG, "HSP >> core.getState : " + 
                    core.getState());
            
            if (core.getState() != HSPState.HSP_STATE_ONLINE) {
                getHSPServicePropertiesPreLogin(LINE_LOGIN_TYPE_APP_START);
                result = true;
            }else {
                result= false;
            }
            
            log(TAG, "HSP >>  =======requestHSPLoginFromClet"+result);
            return result;
        }
    }
    
    /**
     * Loads service properties before logging in with the dialog allowed. If the load fails, the
     * launch state is checked and login is skipped. The loading dialog covers the load, and the
     * static guard is released only in the callback.
     */
    public void getHSPServicePropertiesPreLogin(final int lineLoginType) {
        if (LoginRequest == false) {
            LoginRequest = true;
            log(TAG, "getHSPServicePropertiesPreLogin =========" + lineLoginType);
            ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
            final HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
            properties.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                        @Override
                        public void onServicePropertiesLoad(HSPResult result) {
                            log(TAG, "getHSPServicePropertiesPreLogin.onServicePropertiesLoad() =========" + lineLoginType);
                            ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
                            if (result.isSuccess() == true) {
                                log(TAG, "HSPServiceProperties Load");
                                HSPLogin(true, lineLoginType);
                            } 
                            else {
                                log(TAG, "HSPServiceProperties Load Failed");
                                checkLaunchingState(properties.getLaunchingState());
                            }
                            log(TAG, " ========= getHSPServicePropertiesPreLogin.onServicePropertiesLoad()" + lineLoginType);
                            LoginRequest = false ;
                        }
                    });
            log(TAG, " ========= getHSPServicePropertiesPreLogin" + lineLoginType);
        }
    }
    
    /**
     * A popup request. mMsg is the text shown. mTreat decides what the buttons do: finish the
     * activity, raise LINE_MOVETO_INITIALVIEW, or only close. mNoticeMsg is the message whose
     * completion is reported when the confirm button closes the popup.
     */
    class Error {
        static final int ERROR_TYPE_ERROR = 0;
        static final int ERROR_TYPE_NOTICE = 1;
        
        static final int ERROR_TREAT_NONE = 0;
        static final int ERROR_TREAT_FINISH = 1;
        static final int ERROR_TREAT_MOVE_INITAILVIEW = 2;
        
        public String mMsg;
        public int mType;
        public int mTreat;
        
        NoticeMessage mNoticeMsg;
    }
    
    private void ShowErrorPop(NoticeMessage msg) {
        ShowErrorPop(msg, null);
    }
    
    /**
     * Falls back to the generic sending-error text when no message is given. The current notice
     * dialog is closed first so the error is not queued behind a running progress animation.
     */
    private void ShowErrorPop(NoticeMessage msg, String errMsg) {
        Error error = new Error();
        error.mTreat = Error.ERROR_TREAT_NONE;
        error.mNoticeMsg = msg;
        if(errMsg!=null) {
            error.mMsg = errMsg;
        }
        if(error.mMsg==null) {
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_message_sending_error);
        }
        forceCloseNotice();
        ShowErrorPop(error);
    }
    
    /**
     * Removes any error popup not yet handled, so when several are queued quickly only the latest
     * is shown.
     */
    private void ShowErrorPop(Error error) {
        mNoticeDialogHandler.removeMessages(mNoticeDialogHandler.MSG_DIALOG_ERROR);
        mNoticeDialogHandler.sendMessage(Message.obtain(mNoticeDialogHandler,mNoticeDialogHandler.MSG_DIALOG_ERROR, error));
    }
    
    /**
     * Shows the nickname guide once per install. The flag is saved right after the popup is
     * queued.
     */
    public void ShowLineNickDisplayGuide() {
        if(loadIsLineNickGuideDone()==false) {
            Error error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_nick_display_guide);
            error.mTreat = Error.ERROR_TREAT_NONE;
            error.mType = Error.ERROR_TYPE_NOTICE;
            ShowErrorPop(error);
            saveIsLineNickGuideDone(true);
        }
    }

    
    /**
     * The preferences file is opened in mode 0 (private), and commit writes synchronously before
     * returning.
     */
    private void saveIsLineNickGuideDone(boolean isDone) {
        SharedPreferences settings = NexusGLActivity.myActivity.getSharedPreferences("line_Fishing", 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean("isLineNickGuideDone", isDone);
        prefEditor.commit();
    }
    
    private boolean loadIsLineNickGuideDone() {
        SharedPreferences settings = NexusGLActivity.myActivity.getSharedPreferences("line_Fishing", 0);
        return settings.getBoolean("isLineNickGuideDone", false);
    }              
    
    
    /**
     * Opens the maintenance page in the HSP web view. The page appears only if its URL passes
     * CheckWebViewUrl. A listener finishes the activity when the web view closes, and each call
     * registers one more listener.
     */
    public void ShowHSPMaintenanceWebView() {
        HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
        String maintenanceUrl = properties.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_MAINTENANCE_INFO_URL);
        String maintenanceTitle = "";
        ShowHSPWebView( maintenanceUrl, maintenanceTitle );
        
        HSPUiLauncher.HSPUiEventListener uiEventListener = new HSPUiLauncher.HSPUiEventListener() {
            @Override
            public void onClose() {
                log(TAG, "HSPUiLauncher.onClose===========");
                NexusGLActivity.myActivity.finish();
            }

            @Override
            public void onHide() {
                log(TAG, "HSPUiLauncher.onHide===========");
                
            }

            @Override
            public void onRotate(int arg0) {
                log(TAG, "HSPUiLauncher.onRotate===========");
                
            }

            @Override
            public void onShow() {
                log(TAG, "HSPUiLauncher.onShow===========");
                
            }

            @Override
            public void onUserInteraction() {
                log(TAG, "HSPUiLauncher.onUserInteraction===========");
                
            }
        };
        HSPUiLauncher uiLauncher = HSPUiLauncher.getInstance();
        uiLauncher.addUiEventListener(uiEventListener);
    }
    
    static final int HSP_WEB_PAGE_TYPE_NOTICE = 0;
    static final int HSP_WEB_PAGE_TYPE_HELP = 1;
    static final int HSP_WEB_PAGE_TYPE_JPN_COMMERCIAL_RULE_01 = 2;
    static final int HSP_WEB_PAGE_TYPE_JPN_COMMERCIAL_RULE_02 = 3;
    
    /**
     * Maps the native page type to a LineNotice board or board entry. Unknown types do nothing.
     */
    public void ShowHSPWebView(int type) {
        switch(type) {
        case HSP_WEB_PAGE_TYPE_NOTICE:
            LineNotice.showBoard("notice");
            break;
        case HSP_WEB_PAGE_TYPE_HELP:
            LineNotice.showBoard("help");
            break;
        case HSP_WEB_PAGE_TYPE_JPN_COMMERCIAL_RULE_01:
            LineNotice.showBoardContent("terms", "LGAPP_ebiz_rules");
            break;
        case HSP_WEB_PAGE_TYPE_JPN_COMMERCIAL_RULE_02:
            LineNotice.showBoardContent("terms", "LGFISHING_sikin");
            break;
        default:
            break;
        }
    }

    
    /**
     * Accepts only URLs that begin with one of four fixed http prefixes and rejects everything
     * else. A null URL throws at the first startsWith.
     */
    public boolean CheckWebViewUrl(String webviewUrl){
        boolean checkWebView = false;
        if(webviewUrl.startsWith("http://alpha-hsp.touch.ixrorio.co.jp/") == true
                || webviewUrl.startsWith("http://hsp.touch.ixrorio.co.jp/") == true
                || webviewUrl.startsWith("http://line.quatenex.jp/") == true 
                || webviewUrl.startsWith("http://support.linegame.jp/") == true) {
            checkWebView= true;
            log(TAG, "checkWebView true");
        }
        else{
            log(TAG, "wrong webView format!!");
        }
        
        return checkWebView;
    }
    
    /**
     * Returns without showing anything when the URL is rejected. Otherwise it launches the HSP web
     * view with its top bar and navigation bar shown.
     */
    public void ShowHSPWebView(String url, String title) {
        log(TAG, "ShowHSPWebView =========");
        log(TAG, "url : " + url);
        log(TAG, "title : " + title);
        if(CheckWebViewUrl(url)==false) {
            return;
        }
        
      HSPUiUri uriWebview = HSPUiFactory.getUiUri("webview");
      uriWebview.setParameter("weburl", url);
      uriWebview.setParameter("_title", title);
      uriWebview.setParameter("_topbarShow", "true");
      uriWebview.setParameter("_gnbShow", "true");
      HSPUiLauncher uiLauncher = HSPUiLauncher.getInstance();
      uiLauncher.launch(uriWebview);
      
      log(TAG, " =========ShowHSPWebView");
    }

    // loginError is the HSP login result code
    private void checkHSPLoginState(int loginError) {
        // Result codes are handled in groups. The first group is ignored. One code raises
        // LINE_SESSION_EXPIRED. One group shows a login error that depends on the login type. One
        // code shows the rooting error and finishes. Three codes open the maintenance page. Any
        // code not listed shows access denied and finishes the activity.
        Error error;
        
        log(TAG, "login error state : " + loginError);
        switch (loginError) {
            case -2130706430:
            case -2130706427:
            case -2130706426:
            case -2130665472:
            case -2130665471:
            case 8193:
            case 8194:
            case 8195:
            case 8199:
            case 8200:
            case 8201:
            case 8202:
            case 8203:
            case 12289:
            case 12291:
            case 16389:
                break;
            case -2130702320:
                Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.LINE_SESSION_EXPIRED, 0, 0);
                break;
            case -2130657279:
            case 4097:
            case 4098:
            case 4108:
                switch(mLineLoginType) {
                case LINE_LOGIN_TYPE_APP_START :
                    error = new Error();
                    error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_error_login_appstart);
                    error.mTreat = Error.ERROR_TREAT_FINISH;
                    ShowErrorPop(error);
                    break;
                case LINE_LOGIN_TYPE_PURCHASE :
                    // A failed login during a purchase also reports purchase failure to the native
                    // side, with the same event and code HSPPurchase uses for a failed purchase.
                    Natives.handleCletEvent(33, -9994, itemSequence, 0);
                    error = new Error();
                    error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_error_login_purchase);
                    error.mTreat = Error.ERROR_TREAT_NONE;
                    ShowErrorPop(error);
                    break;
                case LINE_LOGIN_TYPE_NORMAL :
                    error = new Error();
                    error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_error_login_normal);
                    error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
                    ShowErrorPop(error);
                    break;
                }
                break;
            case 4107:
                error = new Error();
                error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_error_rooting);
                error.mTreat = Error.ERROR_TREAT_FINISH;
                ShowErrorPop(error);
                break;
            case 8196:
            case 8197:
            case 8198:
                ShowHSPMaintenanceWebView();
                break;
            default:
                error = new Error();
                error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_ACCESS_DENIED);
                error.mTreat = Error.ERROR_TREAT_FINISH;
                ShowErrorPop(error);
                break;
        }
    }

    /**
     * Inspection states open the maintenance page, and the two client-version states are ignored.
     * NOT_USABLE_DEVICE finishes the activity. Every other failure shows its message and then
     * returns to the initial view. An unknown state adds the state to the access-denied text.
     */
    private void checkLaunchingState(HSPServiceProperties.HSPLaunchingState launchingState) {
        log(TAG, "checkLaunchingState : " + launchingState);
        Error error = null;
        
        switch(launchingState) {
        case HSP_LAUNCHINGSTATE_OK:
            log(TAG, "HSPLaunchingState : OK");
            break;
        case HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION :
        case HSP_LAUNCHINGSTATE_GAME_INSPECTION :
        case HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_INSPECTION");
            ShowHSPMaintenanceWebView();
            break;
        case HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL:
            break;
        case HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST:
            break;
        case HSP_LAUNCHINGSTATE_GAME_INFO_FAIL:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_GAME_INFO_FAIL");
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL); 
            error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
            break;
        case HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL");
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL); 
            error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
            break;
        case HSP_LAUNCHINGSTATE_BLOCKED_DEVICE:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_BLOCKED_DEVICE");
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE); 
            error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
            break;
        case HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE");
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE); 
            error.mTreat = Error.ERROR_TREAT_FINISH;
            break;
        case HSP_LAUNCHINGSTATE_SERVICE_CLOSED:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_SERVICE_CLOSED");
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_SERVICE_CLOSED); 
            error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
            break;
        case HSP_LAUNCHINGSTATE_INTERNAL_ERROR:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_INTERNAL_ERROR");
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_INTERNAL_ERROR); 
            error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
            break;
        case HSP_LAUNCHINGSTATE_ACCESS_DENIED:
            log(TAG, "HSPLaunchingState : HSP_LAUNCHINGSTATE_ACCESS_DENIED");
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_ACCESS_DENIED); 
            error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
            break;
        default:
            error = new Error();
            error.mMsg = NexusGLActivity.myActivity.getString(R.string.HSP_LAUNCHINGSTATE_ACCESS_DENIED); 
            error.mMsg += "(Code : " + launchingState + ")";
            error.mTreat = Error.ERROR_TREAT_MOVE_INITAILVIEW;
            ShowErrorPop(error);
            break;
        }
        
        if(error!=null) {
            ShowErrorPop(error);
        }
    }
    
    /**
     * Reads every HSPConfiguration value for logging only and changes nothing.
     */
    private void getConfigurationData() {
        HSPConfiguration properties = HSPConfiguration.getInstance(NexusGLActivity.myActivity);
        log(TAG, "Launching Zone : " + properties.getLaunchingZone());
        log(TAG, "Launching Address : " + properties.getAddressLaunching());
        log(TAG, "HSP Locale : " + properties.getLocale());
        log(TAG, "Launching Refresh Time : " + properties.getLncRefreshTimeInterval());
        log(TAG, "heartbeat interval : " + properties.getHeartBeatTimeInterval());
        log(TAG, "Debug Level : " + properties.getDebugLevel());
        log(TAG, "Market code : " + properties.getMarketCode());
        log(TAG, "TCP Timeout : " + properties.getTimeoutTCP());
        log(TAG, "HTTP Timeout : " + properties.getTimeoutHTTP());
        log(TAG, "WelcomeView display : " + properties.isShowUiWelcomeMessage());
        log(TAG, "New version download UI display : " + properties.isShowUiVersionCheck());
        log(TAG, "Maintenance UI display : " + properties.isShowUiMaintenance());
        log(TAG, "Use push : " + properties.isUsePush());
        log(TAG, "ResendFailedData : " + properties.isResendFailedData());
        log(TAG, "Suspend Delay Time : " + properties.getSuspendDelayTime());
        log(TAG, "Enforced Device Login : " + properties.isEnforcedDeviceLogin());
    }
    
    /**
     * Except while the core is still in its INIT state, returning to the foreground reloads
     * properties and logs in again with the NORMAL type. That reload runs loadMyProfile, which
     * compares the account with the one saved in onPause.
     */
    public void onResume() {
        GvUtils.log("HSP >> onResume >> HSPCore.getInstance().getState() : " + HSPCore.getInstance().getState());
        if(HSPCore.getInstance().getState() != HSPState.HSP_STATE_INIT) {
            getHSPServicePropertiesPreLogin(LINE_LOGIN_TYPE_NORMAL);
        }
    }
    
    /**
     * Saves the current profile before suspending, so the next loadMyProfile can detect that a
     * different account is signed in.
     */
    public void onPause() {
        if(HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {
            getInstance().lineSuspend();
            if(mMyProfile != null) {
                mMyProfileOnPause = mMyProfile;
            }
        }
    }
    
    public static void closePaymentService() {
        log(TAG, "LineManager.closePaymentService===============");
        log(TAG_BILLING, "call HSPPayment.closePaymentService() *************");
        HSPPayment.closePaymentService();
        log(TAG, "===============LineManager.closePaymentService");
    }
    
    public LinePurchaseData getPurchaseData() {
        return mLinePurchaseData;
    }
    
    /**
     * Saves the product and sequence, resets the error codes and goes through the properties and
     * login chain with the PURCHASE type. The purchase itself starts in HSPPurchase after an
     * authorized login. If a chain is already running, nothing happens.
     */
    public void requestPurchaceIAP(int _itemSequence, String _productId) {
        checkCode = 0;
        errorCode = 0;
        subErrorCode = 0;
        productId = _productId;
        itemSequence = _itemSequence;
        log(TAG_BILLING, "************ requestPurchaceIAP ************");
        log(TAG_BILLING, "productId : " + productId);
        log(TAG_BILLING, "itemSequence : " + itemSequence);
        log(TAG_BILLING, "CALL : HSPPurchase()");
        log(TAG_BILLING, "************ requestPurchaceIAP ************");
        getHSPServicePropertiesPreLogin(LINE_LOGIN_TYPE_PURCHASE);
    }
    
    /**
     * Starts the store purchase. A success result tags itemSequence with checkCode and raises
     * event 32 with result 1. A failure raises event 33 with -9994, or -9998 for one specific
     * result code. A null result is treated as failure. If purchase() refuses to start, event 33
     * is raised with errorCode.
     */
    public void HSPPurchase() {
        log(TAG_BILLING, "************ HSPPurchase ************");
        log(TAG_BILLING, "mProductId : " + productId);
        HSPPayment.PurchaseCB purchaseCB = new HSPPayment.PurchaseCB() {
            @Override
            public void onPurchase(HSPResult hspResult, Object context) {
                log(TAG_BILLING, "onPurchase===============");
                if(hspResult == null) {
                    log(TAG_BILLING, "hspResult is null");
                    Natives.handleCletEvent(33, -9994, itemSequence, 0);
                }
                else {
                    if(hspResult.getCode() == 0) {
                        log(TAG_BILLING, "hspResult : PaymentErrorCode.PURCHASE_SUCCESS");
                        log(TAG_BILLING, "CALL : HSPRequestItemDelivery()");
                        // itemSequence keeps the tag after this. For example, a sequence of 5
                        // becomes 5 | 0x60000000 = 0x60000005, and that tagged value is what event
                        // 32 carries.
                        checkCode |= 0x60000000;
                        itemSequence |= checkCode;
                        Natives.handleCletEvent(32, 1, itemSequence, 0);
                    }
                    else {
                        log(TAG_BILLING, "error !!!!!!!!!!! ");
                        log(TAG_BILLING, "getCode() : " + hspResult.getCode());
                        log(TAG_BILLING, "getDetail() : " + hspResult.getDetail());
                        log(TAG_BILLING, "!!!!!!!!!!! error  ");
                        int errorCode = -9994;
                        if(hspResult.getCode() == 524296) {
                            errorCode = -9998;
                        }
                        Natives.handleCletEvent(33, errorCode, itemSequence, 0);
                    }
                    log(TAG_BILLING, "===============onPurchase");
                }
            }
        };
        
        if(HSPPayment.purchase(NexusGLActivity.myActivity, productId, purchaseCB)) {
            log(TAG_BILLING, "purchase call success!!");
        }
        else {
            log(TAG_BILLING, "purchase call fail!! send error event to clet!!");
            Natives.handleCletEvent(33, errorCode, itemSequence, 0);
        }
        log(TAG_BILLING, "************ HSPPurchase ************");
    }
    
    /**
     * Asks HSP for items bought but not yet delivered. When items come back, they are kept in
     * mLinePurchaseData and the event's argument is the item count. No items gives argument 0, and
     * a failure gives -1. The return value only says whether the request started. The items stay
     * pending until HSPFinishItemDelivery.
     */
    public boolean HSPRequestItemDelivery(final int rtnEvent) {
        mLinePurchaseData = null;
        log(TAG_BILLING, "HSPRequestItemDelivery **************");
        log(TAG_BILLING, "CALL : requestItemDelivery(new RequestItemDeliveryCallbackImpl())");
        HSPItemDelivery.RequestItemDeliveryCallback deliveryCallback = new HSPItemDelivery.RequestItemDeliveryCallback() {
            @Override
            public void onRequestItemDelivery(HSPResult hspResult, long transactionId, List<ItemInfo> itemInfoList, String receipt) {
                log(TAG_BILLING, "onRequestItemDelivery===============");
                if(hspResult.isSuccess()) {
                    log(TAG_BILLING, "SUCESS");
                    log(TAG_BILLING, "transactionId : " + transactionId);
                    log(TAG_BILLING, "List Size : " + itemInfoList.size());
                    if(itemInfoList.size() > 0) {
                        for(int i=0; i<itemInfoList.size(); i++) {
                            log(TAG_BILLING, "itemInfoList[" + i + "]-----------");
                            ItemInfo item = itemInfoList.get(i);
                            log(TAG_BILLING, "itemId : " + item.getItemId());
                            log(TAG_BILLING, "getItemSequence : " + item.getItemSequence());
                            log(TAG_BILLING, "getQuantity : " + item.getQuantity());
                            log(TAG_BILLING, "-------------itemInfoList[" + i + "]");
                        }
                        log(TAG_BILLING, "Need Apply to GameServer ~~~~");
                        mLinePurchaseData = new LinePurchaseData(transactionId, itemInfoList, receipt);
                        Natives.handleCletEvent(111, rtnEvent, itemInfoList.size(), 0);
                    }
                    else {
                        Natives.handleCletEvent(111, rtnEvent, 0, 0);
                    }
                }
                else {
                    log(TAG_BILLING, "error !!!!!!!!!!! ");
                    log(TAG_BILLING, "getCode() : " + hspResult.getCode());
                    log(TAG_BILLING, "getDetail() : " + hspResult.getDetail());
                    log(TAG_BILLING, "!!!!!!!!!!! error  ");
                    Natives.handleCletEvent(111, rtnEvent, -1, 0);
                }
                log(TAG_BILLING, "===============onRequestItemDelivery");
            }
        };
        
        boolean result = HSPItemDelivery.requestItemDelivery(deliveryCallback);
        log(TAG_BILLING, "result : " + result);
        log(TAG_BILLING, "************** HSPRequestItemDelivery");
        return result;
    }
    
    /**
     * Passing false drops the pending delivery without telling HSP. Otherwise every pending item's
     * sequence is collected and the transaction is finished. Either way the pending data is
     * cleared, and false is returned when nothing was pending.
     */
    public boolean HSPFinishItemDelivery(boolean success) {
        boolean result = false;
        if(!success) {
            mLinePurchaseData = null;
        }
        
        if(mLinePurchaseData == null) {
            return result;
        }
        
        ArrayList<Long> sequenceList = new ArrayList<Long>();
        List<ItemInfo> itemList = mLinePurchaseData.getItemList();
        for(int i=0; i<itemList.size(); i++) {
            sequenceList.add(Long.valueOf(itemList.get(i).getItemSequence()));
        }
        result = HSPFinishItemDelivery(mLinePurchaseData.transactionId, sequenceList);
        mLinePurchaseData = null;
        return result;
    }
    
    public boolean HSPFinishItemDelivery(long transactionId, List<Long> itemSequenceList) {
        log(TAG_BILLING, "HSPFinishItemDelivery *****************");
        log(TAG_BILLING, "CALL : HSPItemDelivery.finishItemDelivery(" + transactionId + ", " + itemSequenceList.toString() + ");");
        boolean result = HSPItemDelivery.finishItemDelivery(transactionId, itemSequenceList);
        log(TAG_BILLING, "result : " + result);
        log(TAG_BILLING, "***************** HSPFinishItemDelivery");
        return result;
    }
    
    /**
     * Returns 0 unless the cached snapshot belongs to the requested coin type. This includes the
     * time between HSPQueryCoinBalance clearing the cache and its callback arriving, and an
     * unknown value type.
     */
    public long getCoinBalance(int coinType, int valueType) {
        long value = 0;
        if(mHSPCoin != null && mHSPCoin.getCoinType() == coinType) {
            switch(valueType) {
            case COIN_VALUE_TYPE_FREE :
                value = mHSPCoin.getCoinFree();
                log(TAG_COIN, "getCoinBalance : COIN_VALUE_TYPE_FREE" + value);
                break;
            case COIN_VALUE_TYPE_PAID :
                value = mHSPCoin.getCoinPaid();
                log(TAG_COIN, "getCoinBalance : COIN_VALUE_TYPE_PAID" + value);
                break;
            case COIN_VALUE_TYPE_TOTAL :
                value = mHSPCoin.getCoinTotal();
                log(TAG_COIN, "getCoinBalance : COIN_VALUE_TYPE_TOTAL" + value);
                break;
            default :
                break;
            }
        }
        return value;
    }
    
    /**
     * An unknown coin type shows a short toast and gives an empty code.
     */
    private String getCoinTypeCode(int coinType) {
        String code;
        switch(coinType) {
        case COIN_TYPE_INT_GOLD :
            code = COIN_TYPE_STR_GOLD;
            break;
        case COIN_TYPE_INT_STAR :
            code = COIN_TYPE_STR_STAR;
            break;
        default :
            Toast.makeText(NexusGLActivity.myActivity, "invalid coin type", Toast.LENGTH_SHORT).show();
            code = "";
            break;
        }
        return code;
    }
    
    /**
     * Clears the cached balance first, so getCoinBalance reads 0 until the query returns. On
     * success the event argument is the coin type and on failure it is 0. With rtnEvent -1 the
     * event is LINE_COIN_BALANCE_LOAD_DONE.
     */
    public void HSPQueryCoinBalance(final int coinType, final int rtnEvent) {
        ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
        log(TAG_COIN, "HSPQueryCoinBalance ===== coinType : " + coinType);
        if(mHSPCoin != null) {
            mHSPCoin = null;
        }
        HSPCoin.queryCoinBalance(getCoinTypeCode(coinType), new HSPCoin.HSPQueryCoinBalanceCB() {
            @Override
            public void onQueryCoinBalance(long freeCoinBalance, long paidCoinBalance, long totalCoinBalance, HSPResult result) {
                boolean isSuccess = result.isSuccess();
                if(isSuccess) {
                    mHSPCoin = new HSPCoinBalanceData(coinType, freeCoinBalance, paidCoinBalance, totalCoinBalance);
                    Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, (rtnEvent == -1) ? NexusHal.LINE_COIN_BALANCE_LOAD_DONE : rtnEvent, coinType, 0);
                }
                else {
                    Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, (rtnEvent == -1) ? NexusHal.LINE_COIN_BALANCE_LOAD_DONE : rtnEvent, 0, 0);
                }
                ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
            }
        });
    }
    
    /**
     * A failed add is retried once through HSPRetryCoinAction, and a success is only logged.
     */
    public void HSPAddCoin(String coinTypeCode, long amount, String memo) {
        ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
        final HSPCoin coin = HSPCoin.createAddCoin(coinTypeCode, amount, memo);
        coin.requestCoinAction(new HSPCoin.HSPCoinActionCB() {
            @Override
            public void onCoinAction(long totalCoinBalance, HSPResult result) {
                ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
                if(result.isSuccess()) {
                    log(TAG_COIN, "AddCoin SUCCESS!!! totalCoinBalance=" + totalCoinBalance);
                }
                else {
                    log(TAG_COIN, "AddCoin Fail: " + result);
                    HSPRetryCoinAction(coin);
                }
            }
        });
    }
    
    /**
     * A failed removal is retried once, except for one specific result code, which is not retried.
     */
    public void HSPRemoveCoin(String coinTypeCode, String itemTypeCode, long amount, String memo) {
        ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
        log(TAG_COIN, "HSPRemoveCoin(coinTypeCode[" + coinTypeCode + "], itemTypeCode[" + itemTypeCode + "], memo[" + memo + "], amount[" + amount + "]======");
        final HSPCoin coin = HSPCoin.createRemoveCoin(coinTypeCode, itemTypeCode, amount, memo);
        coin.requestCoinAction(new HSPCoin.HSPCoinActionCB() {
            @Override
            public void onCoinAction(long totalCoinBalance, HSPResult result) {
                ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
                if(result.isSuccess()) {
                    log(TAG_COIN, "RemoveCoin SUCCESS!!! totalCoinBalance=" + totalCoinBalance);
                }
                else {
                    log(TAG_COIN, "RemoveCoin Fail: " + result);
                    if(!Integer.toHexString(result.getCode()).equalsIgnoreCase("13001a")) {
                        HSPRetryCoinAction(coin);
                    }
                    else {
                        log(TAG_COIN, "\ufffd\u073e\ufffd \ufffd\ufffd\ufffd\ufffd!!!!!");
                    }
                }
            }
        });
        log(TAG_COIN, "======HSPRemoveCoin");
    }
    
    /**
     * Rebuilds the coin action from the failed one's data map and sends it once more. A second
     * failure is logged and not retried.
     */
    private void HSPRetryCoinAction(HSPCoin coin) {
        ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
        HSPCoin faildCoin = HSPCoin.createCoinInstance(coin.getCoinDataMap());
        faildCoin.requestCoinAction(new HSPCoin.HSPCoinActionCB() {
            @Override
            public void onCoinAction(long totalCoinBalance, HSPResult result) {
                ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
                if(result.isSuccess()) {
                    log(TAG_COIN, "fail coin SUCCESS!!! totalCoinBalance=" + totalCoinBalance);
                }
                else {
                    log(TAG_COIN, "fail retry Coin Fail: " + result);
                    if(!Integer.toHexString(result.getCode()).equals("130018")) {
                        log(TAG_COIN, "retry error....");
                    }
                    else {
                        log(TAG_COIN, "130018: \ufffd\u0339\ufffd \u00f3\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb(\ufffd\ufffd\ufffd\ufffd)");
                    }
                }
            }
        });
    }
    
    /**
     * A device reported as cracked gets the rooting error, which finishes the activity when
     * confirmed. A failed check is only logged.
     */
    public void checkRooting() {
        HSPUtil.checkCrackedDevice(new HSPUtil.HSPCheckCrackedDeviceCB() {
            @Override
            public void onCrackedDeviceCheck(boolean isCracked, HSPResult result) {
                if(result.isSuccess()) {
                    if(isCracked) {
                        log(TAG, "from HSPUtil.checkRooting :: This device is Cracked!!");
                        Error error = new Error();
                        error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_error_rooting);
                        error.mTreat = Error.ERROR_TREAT_FINISH;
                        ShowErrorPop(error);
                    }
                    else {
                        log(TAG, "from HSPUtil.checkRooting :: This device is not rooting device.");
                    }
                }
                else {
                    log(TAG, "from HSPUtil.checkRooting :: Failed to check Device rooting : [" + result + "]");
                }
            }
        });
    }
    
    /**
     * A device reported as cheating gets the same rooting error and finish treatment as
     * checkRooting.
     */
    public void checkCheating() {
        HSPUtil.checkCheating(new HSPUtil.HSPCheckCheatingCB() {
            @Override
            public void onCheatingCheck(boolean isCheated, HSPResult result) {
                if(result.isSuccess()) {
                    if(isCheated) {
                        log(TAG, "from HSPUtil.checkCheating :: This device is cheating device.");
                        Error error = new Error();
                        error.mMsg = NexusGLActivity.myActivity.getString(R.string.text_line_error_rooting);
                        error.mTreat = Error.ERROR_TREAT_FINISH;
                        ShowErrorPop(error);
                    }
                    else {
                        log(TAG, "from HSPUtil.checkCheating :: This device is not cheating device.");
                    }
                }
                else {
                    log(TAG, "from HSPUtil.checkCheating :: Failed to check Device cheating : [" + result + "]");
                }
            }
        });
    }
    
    // logging is disabled
    private static void log(String tag, String msg) {
    }
    
    
    /**
     * Serialises every notice popup on the main looper. The single mNoticeDialog field means only
     * one popup exists at a time. mCount is the tick counter for the sending animation, shared by
     * the progress and success loops.
     */
    @SuppressWarnings("deprecation")
    private class NoticeHandler extends Handler {
        public final int MSG_NOTICE_SEND_NONE = -1;
        public final int MSG_NOTICE_SEND_CONFIRM_SHOW = 0;
        public final int MSG_NOTICE_SEND_PROGRESS = 2;
        public final int MSG_NOTICE_SEND_SUCCESS = 3;
        public final int MSG_NOTICE_SEND_SUCCESS_SHOW = 4;
        public final int MSG_DIALOG_ERROR = 5;

        int mCount;
        
        
        /**
         * Forces the popup's outer layout to a base size of 374 by 227, scaled by getRatioPx. The
         * inner layout's direct children are scaled like in adjustFrameLayoutSize, so each child
         * needs RelativeLayout.LayoutParams.
         */
        private void adjustNoticeDialogSize(Dialog dialog) {
            LinearLayout lLayout = (LinearLayout) dialog.findViewById(R.id.lNoticeLLayout);
            log(TAG, "||||Layout width : " + lLayout.getLayoutParams().width + ", height : " + lLayout.getLayoutParams().height);
            lLayout.getLayoutParams().width = GvActivity.getRatioPx(374.0f);
            lLayout.getLayoutParams().height = GvActivity.getRatioPx(227.0f);
            lLayout.requestLayout();
            RelativeLayout rLayout = (RelativeLayout) dialog.findViewById(R.id.lNoticeRLayout);
            
            int count = rLayout.getChildCount();
            for(int i=0;i<count;i++) {
                View vView = rLayout.getChildAt(i);
                
                vView.getLayoutParams().width = GvActivity.getRatioPx(vView.getLayoutParams().width);
                vView.getLayoutParams().height = GvActivity.getRatioPx(vView.getLayoutParams().height);
                
                ((RelativeLayout.LayoutParams)vView.getLayoutParams()).bottomMargin = GvActivity.getRatioPx(((RelativeLayout.LayoutParams)vView.getLayoutParams()).bottomMargin);
                ((RelativeLayout.LayoutParams)vView.getLayoutParams()).topMargin = GvActivity.getRatioPx(((RelativeLayout.LayoutParams)vView.getLayoutParams()).topMargin);
                ((RelativeLayout.LayoutParams)vView.getLayoutParams()).leftMargin = GvActivity.getRatioPx(((RelativeLayout.LayoutParams)vView.getLayoutParams()).leftMargin);
                ((RelativeLayout.LayoutParams)vView.getLayoutParams()).rightMargin = GvActivity.getRatioPx(((RelativeLayout.LayoutParams)vView.getLayoutParams()).rightMargin);
               
                if("text".equals(vView.getTag())==true) {
                    log(TAG, "******* TEXT SIZE : " + ((TextView)vView).getTextSize());
                    ((TextView)vView).setTextSize(TypedValue.COMPLEX_UNIT_PX, GvActivity.getRatioPx(((TextView)vView).getTextSize()));
                    log(TAG, "*******2 TEXT SIZE : " + ((TextView)vView).getTextSize());
                }
                
            }
        }
        
        public NoticeHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Shows the invite confirmation only when no popup is open, so a request that arrives
            // during another popup is dropped. Confirm closes this popup and posts the same
            // message as a progress message, which performs the send.
            case MSG_NOTICE_SEND_CONFIRM_SHOW:
                if(mNoticeDialog==null) {
                    final NoticeMessage noticeMsg = (NoticeMessage)msg.obj;
                    noticeMsg.mWhat = msg.what;
                    mNoticeDialog = new Dialog(NexusGLActivity.myActivity, R.style.Theme_Dialog);
                    mNoticeDialog.setContentView(R.layout.line_notice_pop);
                    adjustNoticeDialogSize(mNoticeDialog);
                    mNoticeDialog.setCancelable(false);
                    mNoticeDialog.setOnKeyListener( new Dialog.OnKeyListener(){
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                            if( keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK ) {
                                forceCloseNotice();
                                return true;
                            }
                          return false;
                        }
                    });

                    ImageView iv = (ImageView) mNoticeDialog.findViewById(R.id.lNoticeSticker);
                    iv.setImageResource(R.drawable.line_sticker_0);
                    iv.setVisibility(View.VISIBLE);
                    TextView tv = (TextView) mNoticeDialog.findViewById(R.id.lNoticeTitle);
                    String title = null;
                    switch(noticeMsg.mNoticeType) {
                        case NoticeMessage.NOTICE_MSG_TYPE_INVITE :
                            title = NexusGLActivity.myActivity.getString(R.string.text_line_invite_confirm_title);
                            break;
                    }

                    tv.setText(title);

                    ImageView boardImg = (ImageView) mNoticeDialog.findViewById(R.id.lNoticeConfirmImg);
                    int resid = R.drawable.btn_text_confirm_en;
                    if(NexusGLActivity.getLocaleID()==0) resid = R.drawable.btn_text_confirm_kr;
                    else if(NexusGLActivity.getLocaleID()==2) resid = R.drawable.btn_text_confirm_jp;
                    else if(NexusGLActivity.getLocaleID()==3) resid = R.drawable.btn_text_confirm_ct;
                    else if(NexusGLActivity.getLocaleID()==4) resid = R.drawable.btn_text_confirm_cs;
                    boardImg.setBackgroundResource(resid);
                    
                    ImageButton btn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeConfirmBtn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            forceCloseNotice();
                            mNoticeDialogHandler.sendMessage(Message.obtain(
                                    mNoticeDialogHandler, MSG_NOTICE_SEND_PROGRESS,
                                    noticeMsg));
                        }
                    });

                    btn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeCloseBtn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            forceCloseNotice();
                        }
                    });
                    
                    
                    mNoticeDialog.show();
                }
                break;
            case MSG_NOTICE_SEND_PROGRESS:
            case MSG_NOTICE_SEND_SUCCESS: {
                NoticeMessage noticeMsg = (NoticeMessage)msg.obj;
                noticeMsg.mWhat = msg.what;
                // When no popup is open, the message is sent once and a progress popup is built
                // without buttons. A progress message also hides the confirm button. When a popup
                // is already open, only the title animation below runs.
                if(mNoticeDialog==null) {
                    mCount = 0;
                    lineSendAppLinkMessage(noticeMsg);
                    mNoticeDialog = new Dialog(NexusGLActivity.myActivity, R.style.Theme_Dialog);
                    mNoticeDialog.setContentView(R.layout.line_notice_pop);
                    mNoticeDialog.setCancelable(false);
                    adjustNoticeDialogSize(mNoticeDialog);
                    
                    int resid = R.drawable.line_sticker_1_en;
                    if(NexusGLActivity.getLocaleID()==2) resid = R.drawable.line_sticker_1_jp;
                    else if(NexusGLActivity.getLocaleID()==3) resid = R.drawable.line_sticker_1_ct;
                    else if(NexusGLActivity.getLocaleID()==4) resid = R.drawable.line_sticker_1_cs;
                    else if(NexusGLActivity.getLocaleID()==5) resid = R.drawable.line_sticker_1_t;
                    
                    ImageView iv = (ImageView) mNoticeDialog.findViewById(R.id.lNoticeSticker);
                    iv.setImageResource(resid);
                    iv.setVisibility(View.VISIBLE);

                    ImageButton commonbtn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeConfirmBtn);
                    ImageView boardImg = (ImageView) mNoticeDialog.findViewById(R.id.lNoticeConfirmImg);
                    resid = R.drawable.btn_text_confirm_en;
                    if(NexusGLActivity.getLocaleID()==0) resid = R.drawable.btn_text_confirm_kr;
                    else if(NexusGLActivity.getLocaleID()==2) resid = R.drawable.btn_text_confirm_jp;
                    else if(NexusGLActivity.getLocaleID()==3) resid = R.drawable.btn_text_confirm_ct;
                    else if(NexusGLActivity.getLocaleID()==4) resid = R.drawable.btn_text_confirm_cs;
                    boardImg.setBackgroundResource(resid);

                    if(msg.what==MSG_NOTICE_SEND_PROGRESS) {
                        commonbtn.setVisibility(View.INVISIBLE);
                        boardImg.setVisibility(View.INVISIBLE);
                    }
                    
                    ImageButton btn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeCloseBtn);
                    btn.setVisibility(View.INVISIBLE);
                    
                    mNoticeDialog.show();
                }
                TextView tv = (TextView) mNoticeDialog.findViewById(R.id.lNoticeTitle);
                String title = NexusGLActivity.myActivity.getString(R.string.text_line_message_sending_title);
                StringBuffer sb = new StringBuffer(title);
                
                // Adds mCount % 3 dots and pads with spaces to three characters so the title width
                // stays the same. For example, mCount 0 gives three spaces, 1 gives one dot and 2
                // gives two dots and a space.
                for(int i=0;i<3;i++) {
                    if(i<mCount%3) {
                        sb.append(".");
                    }
                    else {
                        sb.append(" ");
                    }
                }
                tv.setText(sb.toString());

                mCount++;
                // A success message re-posts itself every 200 ms until the shared counter passes
                // 10. It then stops both loops and shows the done popup. A progress message keeps
                // looping until forceCloseNotice, a success or an error ends it.
                if(msg.what==MSG_NOTICE_SEND_SUCCESS && 10<mCount) {
                    mCount = 0;
                    forceCloseNotice();
                    mNoticeDialogHandler.removeMessages(MSG_NOTICE_SEND_SUCCESS);
                    mNoticeDialogHandler.removeMessages(MSG_NOTICE_SEND_PROGRESS);
                    mNoticeDialogHandler.sendMessage(Message.obtain(
                            mNoticeDialogHandler, MSG_NOTICE_SEND_SUCCESS_SHOW,
                            noticeMsg));
                }
                else {
                    mNoticeDialogHandler.sendMessageDelayed(Message.obtain(
                            mNoticeDialogHandler,
                            msg.what == MSG_NOTICE_SEND_SUCCESS ?
                                    MSG_NOTICE_SEND_SUCCESS
                                    : MSG_NOTICE_SEND_PROGRESS,
                            noticeMsg), 200);
                }
                break;
            }
            case MSG_NOTICE_SEND_SUCCESS_SHOW: {
                final NoticeMessage noticeMsg2 = (NoticeMessage)msg.obj;
                noticeMsg2.mWhat = msg.what;
                // The done popup's buttons and back keys close it through
                // forceCloseNotice(noticeMsg2), which reports gift and boast completion to the
                // native side.
                if(mNoticeDialog==null) {
                    mNoticeDialog = new Dialog(NexusGLActivity.myActivity, R.style.Theme_Dialog);
                    mNoticeDialog.setContentView(R.layout.line_notice_pop);
                    mNoticeDialog.setCancelable(false);
                    adjustNoticeDialogSize(mNoticeDialog);
                    
                    mNoticeDialog.setOnKeyListener( new Dialog.OnKeyListener(){
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                            if( keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK ) {
                                forceCloseNotice(noticeMsg2);
                                return true;
                            }
                          return false;
                        }
                    });

                    TextView tv = (TextView) mNoticeDialog.findViewById(R.id.lNoticeTitle);
                    String title = null;
                    
                    switch(noticeMsg2.mNoticeType) {
                        case NoticeMessage.NOTICE_MSG_TYPE_INVITE :
                            title = NexusGLActivity.myActivity.getString(R.string.text_line_invite_done_title);
                            tv.setGravity(Gravity.LEFT);
                            break;
                        case NoticeMessage.NOTICE_MSG_TYPE_GIFT :
                            title = NexusGLActivity.myActivity.getString(R.string.text_line_gift_send_done_title);
                            break;
                        case NoticeMessage.NOTICE_MSG_TYPE_BOAST :
                            title = NexusGLActivity.myActivity.getString(R.string.text_line_boast_send_done_title);
                            tv.setGravity(Gravity.LEFT);
                            break;
                        case NoticeMessage.NOTICE_MSG_TYPE_COMEBACK :
                            title = NexusGLActivity.myActivity.getString(R.string.text_line_request_comback_done_title);
                            break;
                    }
                    
                    tv.setText(title);
                    
                    
                    int resid = R.drawable.line_sticker_2_en;
                    if(NexusGLActivity.getLocaleID()==2) resid = R.drawable.line_sticker_2_jp;
                    else if(NexusGLActivity.getLocaleID()==3) resid = R.drawable.line_sticker_2_ct;
                    else if(NexusGLActivity.getLocaleID()==4) resid = R.drawable.line_sticker_2_cs;
                    else if(NexusGLActivity.getLocaleID()==5) resid = R.drawable.line_sticker_2_t;
                    
                    ImageView iv = (ImageView) mNoticeDialog.findViewById(R.id.lNoticeSticker);
                    iv.setImageResource(resid);
                    iv.setVisibility(View.VISIBLE);

                    ImageButton commonbtn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeConfirmBtn);
                    ImageView boardImg = (ImageView) mNoticeDialog.findViewById(R.id.lNoticeConfirmImg);
                    resid = R.drawable.btn_text_confirm_en;
                    if(NexusGLActivity.getLocaleID()==0) resid = R.drawable.btn_text_confirm_kr;
                    else if(NexusGLActivity.getLocaleID()==2) resid = R.drawable.btn_text_confirm_jp;
                    else if(NexusGLActivity.getLocaleID()==3) resid = R.drawable.btn_text_confirm_ct;
                    else if(NexusGLActivity.getLocaleID()==4) resid = R.drawable.btn_text_confirm_cs;
                    boardImg.setBackgroundResource(resid);

                    commonbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            forceCloseNotice(noticeMsg2);
                        }
                    });

                    ImageButton btn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeCloseBtn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            forceCloseNotice(noticeMsg2);
                        }
                    });
                    
                    
                    mNoticeDialog.show();
                }
                break;
            }
            case MSG_DIALOG_ERROR : {
                final Error error = (Error)msg.obj;
                // An error dialog is always created and replaces the current notice dialog, even
                // when one is showing: that one is closed first and its progress loop stopped.
                forceCloseNotice();
                // Back, menu and search are swallowed, so the popup closes only through its
                // buttons. Confirm runs the error's treatment and reports completion of the
                // attached message. The close button does the same without the completion report.
                mNoticeDialog = new Dialog(NexusGLActivity.myActivity, R.style.Theme_Dialog);
                mNoticeDialog.setContentView(R.layout.line_notice_pop);
                mNoticeDialog.setCancelable(false);
                adjustNoticeDialogSize(mNoticeDialog);
                
                mNoticeDialog.setOnKeyListener( new Dialog.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        if( keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK ) {
                            return true;
                        }
                      return false;
                    }
                });
                
                TextView tv = (TextView) mNoticeDialog.findViewById(R.id.lNoticeTitle);
                tv.setVisibility(View.INVISIBLE);
                TextView tvEx = (TextView) mNoticeDialog.findViewById(R.id.lNoticeMsgExTitle);
                tvEx.setText(error.mMsg);
                tvEx.setVisibility(View.VISIBLE);
                
                ImageButton btn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeConfirmBtn);
                ImageView boardImg2 = (ImageView) mNoticeDialog.findViewById(R.id.lNoticeConfirmImg);
                int resid2 = R.drawable.btn_text_confirm_en;
                if(NexusGLActivity.getLocaleID()==0) resid2 = R.drawable.btn_text_confirm_kr;
                else if(NexusGLActivity.getLocaleID()==2) resid2 = R.drawable.btn_text_confirm_jp;
                else if(NexusGLActivity.getLocaleID()==3) resid2 = R.drawable.btn_text_confirm_ct;
                else if(NexusGLActivity.getLocaleID()==4) resid2 = R.drawable.btn_text_confirm_cs;
                boardImg2.setBackgroundResource(resid2);
                
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(error.mTreat == Error.ERROR_TREAT_FINISH) {
                            NexusGLActivity.myActivity.finish();
                        }
                        else {
                            if(error.mTreat == Error.ERROR_TREAT_MOVE_INITAILVIEW) {
                                Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.LINE_MOVETO_INITIALVIEW, 0,0);
                            }
                            forceCloseNotice(error.mNoticeMsg);
                        }
                    }
                });

                btn = (ImageButton) mNoticeDialog.findViewById(R.id.lNoticeCloseBtn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(error.mTreat == Error.ERROR_TREAT_FINISH) {
                            NexusGLActivity.myActivity.finish();
                        }
                        else {
                            if(error.mTreat == Error.ERROR_TREAT_MOVE_INITAILVIEW) {
                                Natives.handleCletEvent(NexusHal.SOCIAL_EVENT, NexusHal.LINE_MOVETO_INITIALVIEW, 0,0);
                            }
                            forceCloseNotice();
                        }
                    }
                });
                
                mNoticeDialog.show();
                break;
            }
            }
        }
    }
    

    private Dialog mNoticeDialog = null;
    private NoticeHandler mNoticeDialogHandler;
    
    /**
     * Target list type 0 sends to friend ids and 1 to member numbers, matching the checks in
     * lineSendAppLinkMessage. mWhat records the last handler message that processed this notice.
     */
    class NoticeMessage {
        public static final int NOTICE_MSG_TARGETLIST_TYPE_MID = 0;
        public static final int NOTICE_MSG_TARGETLIST_TYPE_MEMNO = 1;
        
        public static final int NOTICE_MSG_TYPE_NONE = 0;
        public static final int NOTICE_MSG_TYPE_INVITE = 1;
        public static final int NOTICE_MSG_TYPE_GIFT = 2;
        public static final int NOTICE_MSG_TYPE_BOAST = 3;
        public static final int NOTICE_MSG_TYPE_COMEBACK = 4;
        
        protected int mTargetListType;
        public int mNoticeType = NOTICE_MSG_TYPE_NONE;
        public int mWhat = -1;
        public ArrayList<String> mMidList;
        public ArrayList<Long> mMemNoList;
        public ArrayList<LineProfileData> mProfileList;
        
        public NoticeMessage(int targetListType) {
            mTargetListType = targetListType;
            mMidList = new ArrayList<String>();
            mProfileList = new ArrayList<LineProfileData>();
            mMemNoList = new ArrayList<Long>();
        }
        
        public int getTargetListType() {
            return mTargetListType;
        }
    }
    
    /**
     * mRtnCletEvent -1 selects SOCIAL_GIFT_MESSAGE_SEND_DONE when the done popup closes.
     */
    class GiftNoticeMessage extends NoticeMessage {
        public String mItemName;
        public int mRtnCletEvent = -1;
        public int mRtnCletResult = 1;
                
        public GiftNoticeMessage(int targetListType, String itemName) {
            super(targetListType);
            mItemName = itemName;
        }
    }
    
    /**
     * Fields for a brag message. The fish name and size are formatted into the text.
     */
    class BoastNoticeMessage extends NoticeMessage {
        public String mFishName;
        public String mFishGrade;
        public String mFishSize;
        
        public BoastNoticeMessage(int targetListType, String fishName, String fishGrade, String fishSize) {
            super(targetListType);
            mFishName = fishName;
            mFishGrade = fishGrade;
            mFishSize = fishSize;
        }
    }
    
    /**
     * The sender's nickname is formatted into the comeback request text.
     */
    class ComebackNoticeMessage extends NoticeMessage {
        public String mMyNickName;
        
        public ComebackNoticeMessage(int targetListType, String myNickName) {
            super(targetListType);
            mMyNickName = myNickName;
        }
        
    }
    
    /**
     * Balance snapshot tagged with its integer coin type, so getCoinBalance can refuse values from
     * a different coin.
     */
    class HSPCoinBalanceData {
        private int mCoinType;
        private long mFree;
        private long mPaid;
        private long mTotal;
        
        public HSPCoinBalanceData(int coinType, long free, long paid, long total) {
            mCoinType = coinType;
            mFree = free;
            mPaid = paid;
            mTotal = total;
        }
        
        public int getCoinType() {
            return mCoinType;
        }
        
        public long getCoinFree() {
            return mFree;
        }
        
        public long getCoinPaid() {
            return mPaid;
        }
        
        public long getCoinTotal() {
            return mTotal;
        }
    }
    
    /**
     * Rows for the invite list, backed by the live mNoMemberProfiles list. Appended pages appear
     * after notifyDataSetChanged.
     */
    class ProfileAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<LineProfileData> item;
        private ProfileListViewHolder holder;

        public ProfileAdapter(Context mContext,
                ArrayList<LineProfileData> arrSrc) {
            this.mContext = mContext;
            this.item = arrSrc;
        }

        @Override
        public int getCount() {
            return item.size();
        }

        @Override
        public Object getItem(int position) {
            return item.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            try {
                // A newly inflated row gets a holder, which scales its layout once. A recycled row
                // reuses the holder stored in its tag, so it is not scaled again.
                if (v == null) {
                    v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.line_profile, null);
                    holder = new ProfileListViewHolder(v);
                    v.setTag(holder);
                } else {
                    holder = (ProfileListViewHolder) v.getTag();
                }

                item.get(position).setThumbImage(holder.getPhotoView());
                holder.getNameView().setText(item.get(position).getName());
                
                // The button carries its row position so the shared click listener can find the
                // profile. It is disabled once the friend has been invited or is on the disabled
                // list.
                holder.getButtonView().setTag(position);
                holder.getButtonView().setOnClickListener(buttonClickListener);
                holder.getButtonView().setEnabled(item.get(position).getInviteEnable());
                
                // Even rows show the first background and odd rows the second, giving alternating
                // stripes.
                if(position%2 == 0) {
                    holder.getBgView0().setVisibility(View.VISIBLE);
                    holder.getBgView1().setVisibility(View.INVISIBLE);
                }
                else {
                    holder.getBgView0().setVisibility(View.INVISIBLE);
                    holder.getBgView1().setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                log(TAG, e.getMessage().toString());
            }
            return v;
        }

        private View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.lInviteBtn :
                    // Reads the row position stored in the button tag and opens the invite
                    // confirmation for that profile.
                    int position = Integer.parseInt(v.getTag().toString());
                    ShowInviteSendConfirmNoticePop(item.get(position));
                    break;
                }
            }
        };

    }

    /**
     * Caches the child views of one inflated row, looking each up on first use. The constructor
     * scales the row's frame, so it must run once per inflated view.
     */
    private class ProfileListViewHolder {

        private View v;

        private ImageView photoView;
        private TextView nameView;
        private ImageButton buttonView;
        private ImageView bgView0;
        private ImageView bgView1;
        

        public ProfileListViewHolder(View v) {
            this.v = v;
            FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.lProfileFrame);
            adjustFrameLayoutSize(frameLayout);
        }

        /**
         * Drops the cached view references when the holder is finalized.
         */
        @Override
        protected void finalize() throws Throwable {
            free();
            super.finalize();
        }

        private void free() {
            photoView = null;
            nameView = null;
            buttonView = null;
            bgView0 = null;
            bgView1 = null;
        }

        public ImageView getPhotoView() {
            if (photoView == null) {
                photoView = (ImageView) v.findViewById(R.id.lProfilePhoto);
            }

            return photoView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) v.findViewById(R.id.lProfileName);
            }

            return nameView;
        }
        
        /**
         * On first lookup the button also gets its invite image for the current locale id. Ids
         * without a specific image use the English one.
         */
        public ImageButton getButtonView() {
            if(buttonView == null) {
                buttonView = (ImageButton) v.findViewById(R.id.lInviteBtn);
                int resid = R.drawable.line_invite_btn_en;
                if(NexusGLActivity.getLocaleID()==0) resid = R.drawable.line_invite_btn_kr;
                else if(NexusGLActivity.getLocaleID()==2) resid = R.drawable.line_invite_btn_jp;
                else if(NexusGLActivity.getLocaleID()==3) resid = R.drawable.line_invite_btn_ct;
                else if(NexusGLActivity.getLocaleID()==4) resid = R.drawable.line_invite_btn_cs;
                else if(NexusGLActivity.getLocaleID()==5) resid = R.drawable.line_invite_btn_t;
                buttonView.setBackgroundResource(resid);
            }
            return buttonView;
        }
        
        public ImageView getBgView0() {
            if (bgView0 == null) {
                bgView0 = (ImageView) v.findViewById(R.id.lProfileBg0);
            }

            return bgView0;
        }
        public ImageView getBgView1() {
            if (bgView1 == null) {
                bgView1 = (ImageView) v.findViewById(R.id.lProfileBg1);
            }

            return bgView1;
        }
    }
}
