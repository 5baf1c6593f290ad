/*
 * Connects the payment flow to a native plugin library loaded under the name "game". loadPlugins
 * reads the carrier setting and manifest metadata and passes them to nativeInitPlugins. purchase
 * picks a pay mode from the carrier type and whether an IMSI is present, then shows a themed
 * dialog whose buttons start the native payment through paybyMode. Native results come back
 * through the static onResult, which reads the current PaymentHeader from PaymentStateManager and
 * reports success, failure or cancel through PaymentUtil, or finishes a redemption begun by
 * redeemWithCode. All of this shares the single instance's activity, theme, carrier type and
 * pending redemption state, so loadPlugins has to run before purchase.
 */
package com.ixrorio.hsp.payment.chukong;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.chukong.command.ChuKongAddItemCommand;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentCustomUiTheme;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AndroidManifestUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.SecurityUtil;

import java.text.DecimalFormat;
import java.util.Map;

import org.cocos2dx.plugin.PluginWrapper;

/**
 * ChuKong의 다양한 결제 모듈 연동결과물을 처리하기 위한 클래스
 */
public class ChuKongWrapper {

    static {
        // The static initializer runs once, when the class is first initialized, so the library is
        // loaded before any of the native methods declared at the bottom can be called; if it
        // cannot be found, class initialization fails.
        System.loadLibrary("game");
    }

    private static final String TAG = "ChuKongWrapper";

    /**
     * value is the integer handed to nativePaybyMode. payBySMS and the dialog buttons read value,
     * not ordinal(). Both happen to match here because the values run 0 to 7 in declaration order.
     */
    private enum ChuKongPayMode {
        NONE(0), // 문자결제 미지원
        CHINA_MOBILE(1), // 중국모바일문자결제(CMGC)
        CHINA_TELECOM(2),// 중국전신문자결제(Chinatelecom)
        CHINA_UNICOM(3), // 중국연통문자결제(ChinaUnicom)
        PG_ALIPAY(4),    // Alipay
        PG_PREPARE(5),   // 선불카드(PrePaidCard)
        PG_PREPARE_ETC(6),
        PG_CREDIT(7);    // 은행카드 지불
        
        private final int value;
        
        ChuKongPayMode(int value) {
            this.value = value;
        }
    }
    
    /**
     * onResult compares its type argument with ordinal(), so the declaration order fixes the
     * codes: PAYMENT 0, FEEDBACK 1, REDEEM_SUCCESS 2, REDEEM_FAIL 3. Reordering these constants
     * changes which branch a native code reaches. FEEDBACK has no branch of its own and ends in
     * the log-only else.
     */
    private enum ResultType {
        PAYMENT,
        FEEDBACK,
        REDEEM_SUCCESS,
        REDEEM_FAIL
    }
    
    /**
     * Created lazily by getInstance. The static onResult reaches the instance state through this
     * field directly.
     */
    private static ChuKongWrapper sInstance;
    
    /**
     * Lock for getInstance only; no other code here synchronizes on it.
     */
    private static final Object sInstanceLock = new Object[0];
    
    /**
     * Assigned by loadPlugins; dialogs and toasts use it as their context, so it is null until
     * loadPlugins has run.
     */
    private Activity  mActivity = null;
    /**
     * Set together with mRedeemCallback by redeemWithCode. Both are cleared on the UI thread once
     * a redeem success or failure result has been handled.
     */
    private String    mRedemptionKey = null;
    private HSPPayment.HSPRedeemCB mRedeemCallback = null;
    
    /**
     * Built in loadPlugins from ChuKongDialogUITheme.xml. It supplies the background images, text
     * colors and line color of both purchase dialogs.
     */
    private PaymentCustomUiTheme mTheme = null;
    
    /**
     * loadPlugins passes ordinal() of this type to nativeInitPlugins as telecomType, so the order
     * is part of the native contract: CHUKONG 0, CHINA_MOBILE 1, CHINA_TELECOM 2, CHINA_UNICOM 3.
     */
    private static enum ChinaTelecomType {
        CHUKONG,       // ChuKong 결제모듈
        CHINA_MOBILE,  // 중국모바일 
        CHINA_TELECOM, // 중국전신
        CHINA_UNICOM   // 중국연통
    }
    
    /**
     * Chosen once in loadPlugins from the configured carrier name. It decides the pay mode in
     * payBySMS, the branch taken in purchase, and whether the "more" button appears.
     */
    private ChinaTelecomType mTelecomType = null;
    /**
     * Drawable name for the carrier logo, set by payBySMS. It is never reset to null, so a value
     * set by an earlier purchase stays for later ones.
     */
    private String mTelecomImageName = null;
    
    /**
     * 중국아웃게임 결제 플러그인 연동을 위한 내부코드 
     * */
    private ChuKongWrapper() {
    }

    /**
     * ChuKongWrapper의 단일 인스턴스를 반환한다. 
     * @return ChuKongWrapper single instance
     */
    public static ChuKongWrapper getInstance() {
        // Holding the lock makes the null check and the creation one step, so concurrent first
        // callers all get the same instance.
        synchronized(sInstanceLock) {
            if (sInstance == null) {
                sInstance = new ChuKongWrapper();
            }
            return sInstance;
        }
    }

    /**
     * 중어권 결제 플러그인(PBD, CMGC, TELECOM, UNICOM, PREPAY_CARD, ALIPAY) 초기화함수.
     * 
     * @param activity plug-ins을 사용하는 Activity
     */
    public void loadPlugins(Activity activity) {
        Log.d(TAG, "initPlugins !!!");
        // Assigned before the Runnable is posted, because the Runnable reads mActivity when it
        // runs rather than capturing the parameter.
        mActivity = activity;
        
        // PluginWrapper.init is handed to the UI thread. The rest of this method carries on
        // without waiting for it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                PluginWrapper.init(mActivity);
            }
        });
        
        mTheme = new PaymentCustomUiTheme(activity, "ChuKongDialogUITheme.xml");
        
        // A missing or empty configuration item falls back to "chuKong". That name matches none of
        // the carrier names below, so it selects CHUKONG.
        String chinaTelecomName = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_CHINA_TELECOM");
        if (TextUtils.isEmpty(chinaTelecomName)) {
            chinaTelecomName = "chuKong";
        }
        
        // The cache stores the name actually in use, after the fallback, so other code sees
        // "chuKong" rather than an empty value.
        CacheManager.setChinaTelecomName(chinaTelecomName);
        Log.d(TAG, "Payment ChuKong. set telecom name : " + chinaTelecomName);
        
        boolean isDebug = false;
        
        //통신사 설정
        Log.d(TAG, "ChinaTelecomName::"+chinaTelecomName);
        // Matching ignores case, so "CHINAMOBILE" selects CHINA_MOBILE. Any unrecognised value,
        // including the fallback, selects CHUKONG.
        if("chinaMobile".equalsIgnoreCase(chinaTelecomName)){
            mTelecomType = ChinaTelecomType.CHINA_MOBILE;
        }else if("chinaTelecom".equalsIgnoreCase(chinaTelecomName)){
            mTelecomType = ChinaTelecomType.CHINA_TELECOM;
        }else if("chinaUnicom".equalsIgnoreCase(chinaTelecomName)){
            mTelecomType = ChinaTelecomType.CHINA_UNICOM;
        }else{
            mTelecomType = ChinaTelecomType.CHUKONG;
        }
        
        // The app's default name is sent to the native layer and is also the first value required
        // by the checks below.
        String gameName = AppUtil.getDefaultAppName(ResourceUtil.getContext());
        
        String punchBoxAppKey;
        String punchBoxSecretKey;
        // The six-zero pattern pads the path id to at least six digits: metadata "42" becomes
        // "000042", while 1234567 keeps all seven digits.
        DecimalFormat df = new DecimalFormat("000000");
        String punchBoxPathId;
        try {
            // Integer.parseInt throws NumberFormatException on null as well as on non-numeric
            // text. Both cases are caught below and leave the id null, so the empty check rejects
            // it.
            punchBoxPathId = df.format(Integer.parseInt(AndroidManifestUtil.getMetaData("punchBoxPathId")));//PunchBox - Channel
        } catch (NumberFormatException e) {
            // A missing or non-numeric path id is left empty for the check below
            punchBoxPathId = null;
        }
        String flurryAppKey   = AndroidManifestUtil.getMetaData("flurryAppKey");   //Flurry Analytics
        String appArkAppId    = AndroidManifestUtil.getMetaData("appArkAppKey");
        // Both keys stay empty for every carrier type except CHUKONG. In that case
        // nativeInitPlugins receives "" for them.
        punchBoxAppKey = "";
        punchBoxSecretKey = "";
        
        Log.d( TAG, "initPlugins gameName:" + gameName
                                + ", punchBoxPathId:" + punchBoxPathId
                                + ", flurryAppKey:" + flurryAppKey
                                + ", appArkAppId:" + appArkAppId);
        
        // The required values are checked in order, and the first empty one logs and returns
        // without calling nativeInitPlugins. By then mActivity, mTheme and mTelecomType are
        // already set, so purchase can still build its dialogs.
        if( TextUtils.isEmpty(gameName) ) {
            Log.d(TAG, "gameName is empty!!");
            return;
        }
        if( TextUtils.isEmpty(punchBoxPathId) ) {
            Log.d(TAG, "punchBoxPathId is empty!!");
            return;
        }
        if( TextUtils.isEmpty(flurryAppKey) ) {
            Log.d(TAG, "flurryAppKey is empty!!");
            return;
        }
        if( TextUtils.isEmpty(appArkAppId) ) {
            Log.d(TAG, "appArkAppId is empty!!");
            return;
        }
        
        // Only the CHUKONG type reads and requires the app key and secret key. The carrier types
        // skip this block entirely.
        if (ChinaTelecomType.CHUKONG == mTelecomType) {
            punchBoxAppKey = AndroidManifestUtil.getMetaData("punchBoxAppKey");//PunchBox - Channel App Key
            punchBoxSecretKey = AndroidManifestUtil.getMetaData("punchBoxSecretKey");//PunchBox - Channel Secret Key
            if( TextUtils.isEmpty(punchBoxAppKey) ) {
                Log.d(TAG, "punchBoxAppKey is empty!!");
                return;
            }
            if( TextUtils.isEmpty(punchBoxSecretKey) ) {
                Log.d(TAG, "punchBoxSecretKey is empty!!");
                return;
            }
            
            Log.d( TAG, "punchBoxAppKey:" + punchBoxAppKey
                    + ", punchBoxSecretKey: (set)");
        }
        
        // Any debug level other than "NONE", in any case, turns debug on. A null level also turns
        // it on, because equalsIgnoreCase(null) returns false.
        if (!"NONE".equalsIgnoreCase(HSPCore.getInstance().getConfiguration().getDebugLevel())) {
            isDebug = true;
        }
        
        // Native init receives the carrier as an ordinal. For example, CHINA_UNICOM arrives as 3.
        nativeInitPlugins(isDebug, gameName, punchBoxPathId, flurryAppKey, appArkAppId, punchBoxAppKey, punchBoxSecretKey, mTelecomType.ordinal());
    }

    /**
     * 중어권 결제 플러그인(PBD, CMGC, TELECOM, UNICOM, PREPAY_CARD, ALIPAY) 해제 함수.
     */
    public void unLoadPlugins(){
        // Goes straight to the native layer and does not clear the Java-side state (activity,
        // theme, carrier type).
        nativeUnLoadPlugins();
    }

    /**
     * ChuKong 결제 모듈의 바우처 교환 호출함수.
     * @param redeemCode 교환 시 사용할 쿠폰 번호
     * @param redeemCB   교환 결과 이벤트 받아오기 위한 콜백
     */
    public void redeemWithCode(String redeemCode, HSPPayment.HSPRedeemCB redeemCB){
        // 교환 결과 처리 시 아이템 지급 요청과 콜백 호출에서 사용
        mRedeemCallback = redeemCB;
        // Stored before the native call so that onResult can use the code and callback when the
        // redeem result arrives. A second call before that result overwrites both values.
        mRedemptionKey = redeemCode;
        
        // The redeem outcome is not returned here. It arrives later through onResult as
        // REDEEM_SUCCESS or REDEEM_FAIL.
        nativeRedeemWithCode(redeemCode);
    }
    
    /**
     * 지정한 결제모드로 ChuKong 네이티브 결제창을 호출한다.
     * @param paymode ChuKong의 결제모드.
     * @param params 결제 상품 정보.
     */
    public void paybyMode(int paymode, Map<String, Object> params) {
        // Every entry is cast to String, so a non-String value throws ClassCastException and an
        // absent key is passed as null. paymode is forwarded unchanged, for example 4 from the
        // Alipay button.
        nativePaybyMode(paymode
                      , (String) params.get("productName")
                      , (String) params.get("productPrice")
                      , (String) params.get("productDesc")
                      , (String) params.get("CMGCSmskey")
                      , (String) params.get("CMGCRepeated")
                      , (String) params.get("TelecomSmsKey")
                      , (String) params.get("UnicomSmsKey")
                      , (String) params.get("productPBID")
                      , (String) params.get("productPBCoin")
                      );
    }
    
    /**
     * Returns the pay mode and sets the logo name as a side effect. With an IMSI, CHINA_TELECOM
     * gives 2 and "logo_02"; CHINA_MOBILE gives 3 and "logo_01", since the second check overrides
     * the logo; CHUKONG gives 3 and "logo_02". Without an IMSI, the result is 0 and only
     * CHINA_MOBILE sets a logo.
     */
    private int payBySMS() {       
        // IMSI가 있으면 문자결제 모드와 통신사 로고를 정한다
        String imsiNumber = NetworkUtil.getIMSI();
        // NONE is what remains when no IMSI is available. showPurchaseDialog treats it as "show
        // the card and Alipay choices".
        int mode = ChuKongPayMode.NONE.value;
        if(imsiNumber != null){
            // Every carrier type other than CHINA_TELECOM, including CHUKONG and CHINA_MOBILE,
            // takes the CHINA_UNICOM value here.
            mode = mTelecomType == ChinaTelecomType.CHINA_TELECOM ? ChuKongPayMode.CHINA_TELECOM.value : ChuKongPayMode.CHINA_UNICOM.value;
            mTelecomImageName = "logo_02";
        }
        
        // This runs whether or not an IMSI was found, so CHINA_MOBILE always shows logo_01.
        if(mTelecomType == ChinaTelecomType.CHINA_MOBILE){
            mTelecomImageName = "logo_01";
        }
        
        return mode;
    }
    
    /**
     * 중어권 구매 다이얼로그 표시 및 결제 시도
     * @param data 결제에 필요한 파라미터 정보
     */
    public void purchase(final Map<String, Object> data) {
        Log.d(TAG, "params!!!!!!!!!!!!!!!!!!"+data.toString());
        // Called first so that mTelecomImageName is ready before the dialog reads it on the UI
        // thread.
        final int paymode = payBySMS();
        // CHINA_MOBILE always opens the SMS dialog with mode 1, whatever mode payBySMS returned.
        if(mTelecomType == ChinaTelecomType.CHINA_MOBILE){
            showPurchaseDialog(ChuKongPayMode.CHINA_MOBILE.value, data);
        } else if(paymode != ChuKongPayMode.CHINA_TELECOM.value && mTelecomType == ChinaTelecomType.CHINA_TELECOM){
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, ResourceUtil.getString("chukong.payment.dialog.purchase.chinatelecom.error.message"), Toast.LENGTH_LONG).show();
                    PaymentStateManager.resetState();
                }
            });
        } else if(paymode != ChuKongPayMode.CHINA_UNICOM.value && mTelecomType == ChinaTelecomType.CHINA_UNICOM){
            // The CHINA_UNICOM counterpart of the branch above: without an IMSI the mode is 0, so
            // the user gets the error toast and the payment state is reset.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, ResourceUtil.getString("chukong.payment.dialog.purchase.chinaunicom.error.message"), Toast.LENGTH_LONG).show();
                    PaymentStateManager.resetState();
                }
            });
        } else{
            // This is reached by CHUKONG with either mode, or by a carrier whose IMSI check
            // passed. For example, CHUKONG without an IMSI passes 0 and gets the card and Alipay
            // selection layout.
            showPurchaseDialog(paymode, data);
        }
    }
    
    /**
     * Mode 0 builds the selection layout with four fixed payment buttons. Any other mode builds
     * the SMS layout, whose SMS button pays with that same mode. Both layouts send close and
     * cancel to onDialogClose.
     */
    private void showPurchaseDialog(final int paymode, final Map<String, Object> data) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Created inside the Runnable so it is built on the UI thread. Every button
                // listener captures it so it can dismiss the dialog before acting.
                final Dialog dialog = new Dialog(mActivity);

                View dialogView;
                
                if(paymode == ChuKongPayMode.NONE.value){
                    Log.d(TAG, "Not supported sim card");
                    // Views are found by tag and used without null checks, so the layout must
                    // contain every tag read below.
                    dialogView = ResourceUtil.getLayout("chukong_paymode_select_dialog");
                    
                    TextView titleView = (TextView) dialogView.findViewWithTag("title");
                    TextView noticeView = (TextView) dialogView.findViewWithTag("notice");
                    TextView prepareButton = (TextView) dialogView.findViewWithTag("prepare");
                    TextView prepareEtcButton = (TextView) dialogView.findViewWithTag("prepare_etc");
                    TextView creditButton = (TextView) dialogView.findViewWithTag("credit");
                    TextView alipayButton = (TextView) dialogView.findViewWithTag("alipay");
                    TextView lineView = (TextView) dialogView.findViewWithTag("line");
                    TextView closeView = (TextView) dialogView.findViewWithTag("close");
                    
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_BACKGROUND_IMAGE", dialogView);
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_TITLE_BOX_IMAGE", titleView);
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_ITEM_BUTTON_IMAGE", prepareButton, prepareEtcButton, creditButton, alipayButton);
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_CLOSE_BUTTON_IMAGE", closeView);
                    
                    mTheme.setTextColor("CHUKONG_DIALOG_TITLE_TEXT_COLOR", titleView);
                    mTheme.setTextColor("CHUKONG_DIALOG_NOTICE_TEXT_COLOR", noticeView);
                    mTheme.setTextColor("CHUKONG_DIALOG_ITEM_BUTTON_TEXT_COLOR", prepareButton, prepareEtcButton, creditButton, alipayButton);
                    mTheme.setTextColor("CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_COLOR", closeView);
                    
                    mTheme.setShadowTextColor("CHUKONG_DIALOG_ITEM_BUTTON_TEXT_SHADOW_COLOR", -1, prepareButton, prepareEtcButton, creditButton, alipayButton);
                    mTheme.setShadowTextColor("CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_SHADOW_COLOR", 1, closeView);
                    
                    mTheme.setBackgroundColor("CHUKONG_DIALOG_LINE_COLOR", lineView);
                    
                    // The notice string is filled with the price first and the product name
                    // second. Both are read from the same map later passed to paybyMode.
                    noticeView.setText(ResourceUtil.getString("chukong.payment.dialog.purchase.notice", (String)data.get("productPrice"), (String)data.get("productName")));
                    
                    // Each selection button dismisses the dialog before starting the native
                    // payment with its own fixed mode, for example PG_PREPARE with value 5.
                    prepareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            paybyMode(ChuKongPayMode.PG_PREPARE.value, data);
                        }
                    });
                    prepareEtcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            paybyMode(ChuKongPayMode.PG_PREPARE_ETC.value, data);
                        }
                    });
                    creditButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            paybyMode(ChuKongPayMode.PG_CREDIT.value, data);
                        }
                    });
                    alipayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            paybyMode(ChuKongPayMode.PG_ALIPAY.value, data);
                        }
                    });
                } else {
                    // The SMS layout shows the price and product and pays with the mode chosen by
                    // purchase.
                    dialogView = ResourceUtil.getLayout("chukong_sms_select_dialog");
                    TextView titleView = (TextView) dialogView.findViewWithTag("title");
                    TextView priceView = (TextView) dialogView.findViewWithTag("price");
                    TextView productView = (TextView) dialogView.findViewWithTag("product");
                    TextView smsButton = (TextView) dialogView.findViewWithTag("sms");
                    TextView moreButton = (TextView) dialogView.findViewWithTag("more");
                    TextView mPurchaseInfo = (TextView) dialogView.findViewWithTag("purchase_info");
                    TextView lineView = (TextView) dialogView.findViewWithTag("line");
                    TextView closeView = (TextView) dialogView.findViewWithTag("close");
                    
                    priceView.setText(ResourceUtil.getString("chukong.payment.dialog.price", (String)data.get("productPrice")));
                    productView.setText(ResourceUtil.getString("chukong.payment.dialog.product", (String)data.get("productName")));
                    mPurchaseInfo.setText(ResourceUtil.getString("chukong.payment.dialog.purchase.info", (String)data.get("productPrice")));
                    
                    // The logo is set only when payBySMS has produced a name. Otherwise the
                    // layout's own image is left in place.
                    if(mTelecomImageName != null){
                        ImageView telecomLogo = (ImageView) dialogView.findViewWithTag("telecom_logo");
                        Drawable drawable = ResourceUtil.getDrawable(mTelecomImageName);
                        telecomLogo.setImageDrawable(drawable);
                        Log.d(TAG, "telecom_logo image name : " + mTelecomImageName);
                    }
                    
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_BACKGROUND_IMAGE", dialogView);
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_TITLE_BOX_IMAGE", titleView);
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_ITEM_BUTTON_IMAGE", smsButton, moreButton);
                    mTheme.setBackgroundImage("CHUKONG_DIALOG_CLOSE_BUTTON_IMAGE", closeView);
                    
                    mTheme.setTextColor("CHUKONG_DIALOG_TITLE_TEXT_COLOR", titleView);
                    mTheme.setTextColor("CHUKONG_DIALOG_PURCHASE_TEXT_COLOR", priceView, productView, mPurchaseInfo);
                    mTheme.setTextColor("CHUKONG_DIALOG_ITEM_BUTTON_TEXT_COLOR", smsButton, moreButton);
                    mTheme.setTextColor("CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_COLOR", closeView);
                    
                    mTheme.setShadowTextColor("CHUKONG_DIALOG_ITEM_BUTTON_TEXT_SHADOW_COLOR", -1, smsButton, moreButton);
                    mTheme.setShadowTextColor("CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_SHADOW_COLOR", 1, closeView);

                    mTheme.setBackgroundColor("CHUKONG_DIALOG_LINE_COLOR", lineView);
                    
                    // The SMS button reuses the paymode this dialog was opened with, for example 2
                    // for CHINA_TELECOM with an IMSI.
                    smsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            paybyMode(paymode, data);
                        }
                    });
                    
                    // Only the CHUKONG type offers "more". It reopens this method with NONE, which
                    // replaces the SMS dialog with the card and Alipay selection. The carrier
                    // types hide the button.
                    if(mTelecomType == ChinaTelecomType.CHUKONG){
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showPurchaseDialog(ChuKongPayMode.NONE.value, data);
                            }
                        });
                    } else{
                        moreButton.setVisibility(View.GONE);
                    }
                }
                
                // Whichever layout was built, its "close" view ends in onDialogClose. That call
                // reports a cancel unless a purchase result has already been recorded.
                dialogView.findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onDialogClose();
                    }
                });

                // Cancelling the dialog, for example with the back key, follows the same path as
                // the close button, so leaving the dialog by either route reports a user cancel.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface cancelDialog) {
                        cancelDialog.dismiss();
                        onDialogClose();
                    }
                });
                
                // The window feature has to be requested before setContentView, as Android
                // requires, or the dialog throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogView); 
                // A transparent window background lets the themed background image in the layout
                // supply the dialog's whole look.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }

    /**
     * 중어권 결제모듈의 콜백을 받는 처리함수.
     * @param type 결제모듈 구분 인자
     * @param ret  결제모듈에서 전달 받은 결과 값
     * @param title 결제모듈에서 전달 받은 타이틀
     * @param msg 결제모듈에서 전달 받은 메세지
     */
    public static void onResult(final int type, final int ret, final String title, final String msg){
        Log.d(TAG,"onResult type:" + type + ", ret:" + ret + ", title:" + title + ", msg:" + msg);
        // The PAYMENT branch maps ret to a result: 0 success, 1 failure, 2 user cancel, 3 bad
        // server response, anything else an unknown error.
        if (type == ResultType.PAYMENT.ordinal()) {
            Log.d(TAG, "PAYMENT");
            // Every ret case below reads this header, so a payment must be in progress in
            // PaymentStateManager when a PAYMENT result arrives.
            final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            if(ret == 0){//success
                try{       
                    // client state를 CL410_FINISH_PURCHASE로 변경
                    PaymentUtil.updateClientStatus( ResourceUtil.getContext(), 
                                                    paymentHeader, 
                                                    ClientStatus.CL410_FINISH_PURCHASE, 
                                                    ClientStatusCode.SUCCESS, 
                                                    "ChuKong purchase success.");
                    
                    // 동일한 내용의 CL410_FINISH_PURCHASE client status data를 write log 해준다.
                    HSPThreadPoolManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The same success status is written to the server log on a pool
                            // thread, so the network call stays off the calling thread.
                            ClientStatusData writeLogSuccessStatusData = new ClientStatusData( paymentHeader, "ChuKong purchase success.", 0 );
                            ServerRequestManager.writeLog(writeLogSuccessStatusData);
                        }
                    });
                    
                    // item 획득 및 purchase callback 호출위한 'AddItemCommand'를 실행
                    PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
                    // The progress dialog is shown first. The item-granting command then runs on
                    // the pool, and the purchase callback is reached through that command rather
                    // than here.
                    HSPThreadPoolManager.execute(new ChuKongAddItemCommand(ResourceUtil.getActivity()));
                }catch(Exception e){
                    // comp_tx := MD5(member_no + app_secret + txid)
                    String requestStoreAddInfo = SecurityUtil.makeMD5(paymentHeader.getMemberNo() + "APP_SECRET_PLACEHOLDER" + paymentHeader.getTxId());
                    
                    // Any exception in the success steps is reported as an add-item failure with
                    // LIBRARY_EXCEPTION. The hashed value and the exception are passed along with
                    // it.
                    PaymentUtil.runPurchaseCallback( paymentHeader,
                                                     paymentHeader.getProductId(),
                                                     ClientStatus.CL500_ADD_ITEM,
                                                     ClientStatusCode.LIBRARY_EXCEPTION,
                                                     528387,
                                                     "Cannot start addItem",
                                                     ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                                                     requestStoreAddInfo,
                                                     e );
                }
            }else if(ret ==1){
                // ret 1 is reported as a failed response at the prepay purchase status, with the
                // native message included in the log text.
                PaymentUtil.runPurchaseCallback( paymentHeader,
                        paymentHeader.getProductId(),
                        ClientStatus.CL400_PREPAY_PURCHASE,
                        ClientStatusCode.RESPONSE_FAIL,
                        528387,
                        "ChuKong Error code : " + ret + ", msg : " + msg,
                        ResourceUtil.getString("hsp.payment.err.msg.exception"),
                        null,
                        null);
            }else if (ret == 2) { // Cancel
                // 결제 취소 callback
                PaymentUtil.runPurchaseCallback( paymentHeader,
                                                 paymentHeader.getProductId(),
                                                 ClientStatus.getClientStatus(paymentHeader.getStatus()),
                                                 ClientStatusCode.USER_CANCELED,
                                                 524296,
                                                 "User cancel action",
                                                 ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
                                                 null,
                                                 null );
                // Recording CANCEL means a later onDialogClose sees a result other than NONE and
                // does not send a second cancel callback.
                PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
            }else if(ret ==3){
                PaymentUtil.runPurchaseCallback( paymentHeader,
                        paymentHeader.getProductId(),
                        ClientStatus.CL400_PREPAY_PURCHASE,
                        ClientStatusCode.NO_RESPONSE,
                        528384,
                        "Server has responded incorrectly. msg : " + msg,
                        ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
                        null,
                        null);
                // Only ret 3 also finishes the current activity after the callback.
                PaymentUtil.finishActivity(ResourceUtil.getActivity());
            }else{
                // Any ret outside 0 to 3 is reported as an unknown error, with the code and
                // message included.
                PaymentUtil.runPurchaseCallback( paymentHeader,
                        paymentHeader.getProductId(),
                        ClientStatus.CL400_PREPAY_PURCHASE,
                        ClientStatusCode.RESPONSE_FAIL,
                        528387,
                        "ChuKong Unknown Error code : " + ret + ", msg : " + msg,
                        ResourceUtil.getString("hsp.payment.err.msg.exception"),
                        null,
                        null);
            }
        }else if(type == ResultType.REDEEM_SUCCESS.ordinal()){
            Log.d(TAG, "REDEEM_SUCCESS");
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    // The server request runs on a pool thread, using the code stored by
                    // redeemWithCode and ret sent as a decimal string.
                    final HSPPaymentResult result = ServerRequestManager.requestRedemption(sInstance.mRedemptionKey, String.valueOf(ret));
                    
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // A result code of 0 counts as success. Any other code is passed back
                            // to the callback with the server's message.
                            if (result.getCode() == 0) {
                                Toast.makeText(sInstance.mActivity, "아이템지급 성공",
                                                Toast.LENGTH_SHORT)
                                         .show();
                                if (sInstance.mRedeemCallback != null) {
                                    sInstance.mRedeemCallback.onRedeem(HSPResult.getSuccessResult("PAYMENTSERVICE"));
                                }
                            } else {
                                Toast.makeText(sInstance.mActivity, "아이템지급 실패" + ":" + result.getMessage(),
                                                Toast.LENGTH_SHORT)
                                         .show();
                                if (sInstance.mRedeemCallback != null) {
                                    sInstance.mRedeemCallback.onRedeem(HSPResult.getResult("PAYMENTSERVICE", result.getCode(), result.getMessage()));
                                }
                            }
                            
                            // Cleared only after the callback has run, so the next redeemWithCode
                            // starts with no leftover key or listener.
                            sInstance.mRedemptionKey = null;
                            sInstance.mRedeemCallback = null;
                        }
                    });
                }
            });
                    
        }else if(type == ResultType.REDEEM_FAIL.ordinal()){
            Log.d(TAG, "REDEEM_FAIL");
            UiThreadUtil.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // A failed redeem shows a fixed toast and passes the native ret and msg to the
                    // callback under the "ETC" result.
                    Toast.makeText(sInstance.mActivity, "兑换失败", Toast.LENGTH_SHORT).show();
                    if (sInstance.mRedeemCallback != null) {
                        sInstance.mRedeemCallback.onRedeem(HSPResult.getResult("ETC", ret, msg));
                    }
                    
                    // Cleared just as in the success branch, so a failed redeem also leaves no
                    // pending state.
                    sInstance.mRedemptionKey = null;
                    sInstance.mRedeemCallback = null;
                }
            });
        }else{
            // Any unhandled type, including FEEDBACK, is only logged and triggers no callback.
            Log.d(TAG, "Type is Wrong!!! :: " + type);
        }    
    }

    /**
     * 중국결제 다이얼로그가 유저 액션에 의해 종료가 되었을 때의 처리.
     */
    public void onDialogClose(){
        Log.d(TAG, "onDialogClose chukong");
        
        // The header is read before the progress dialog is closed, because the cancel callback in
        // the finally block needs it.
        final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        
        try {
            // Closing the progress dialog and clearing its flag may throw. The exception is only
            // logged, and the finally block still runs.
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        }catch(Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
        }finally {
            // 결제 결과 콜백을 실행하지 않았다면 사용자가 결제를 취소한 것
            if( PaymentStateManager.getPurchaseResult()  == PaymentStateManager.PurchaseResult.NONE ){
                PaymentUtil.runPurchaseCallback( paymentHeader,
                        paymentHeader.getProductId(),
                        ClientStatus.getClientStatus(paymentHeader.getStatus()),
                        ClientStatusCode.USER_CANCELED,
                        524296,
                        "User Canceled.",
                        ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
                        null,
                        null );
                // Setting CANCEL here makes a repeated close or cancel skip the callback, because
                // the check above only fires while the result is still NONE.
                PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
            }

        }
    }
    
    /**
     * 설치 후 게임을 처음 시작한 경우 중국결제모듈 정보를 읽어야 하는 부분 대응을 위한 코드.
     * @return 설치 후 처음 시작했는지 여부
     */
    public static boolean isFirstBegin(){
        // The answer comes from AppUtil.isNewInstall. This method only logs it and adds nothing of
        // its own.
        boolean isFirst = AppUtil.isNewInstall();
        Log.d(TAG, "Is first begin : "+isFirst);
        
        return isFirst;
    }
    
    /**
     * ChuKong native methods
     */
    private static native void nativeInitPlugins(boolean isDebug, String gameName, String punchBoxPathId, String flurryAppKey, String appArkAppId, String punchBoxAppKey, String punchBoxSecretKey, int telecomType);
    /**
     * Called only by unLoadPlugins.
     */
    private static native void nativeUnLoadPlugins();
    /**
     * Unlike the other native methods this one is package-private, so classes in this package can
     * start a payment without going through paybyMode.
     */
    static native void nativePaybyMode(int paymode, String productName, String productPrice, String productDesc, String CMGCsmskey, String CMGCRepeated, String Telecomsmskey, String UnicomSmsKey, String productPBID, String productPBCoin);
    /**
     * Called only by redeemWithCode, after the code and callback have been stored.
     */
    private static native void nativeRedeemWithCode(String number);
}
