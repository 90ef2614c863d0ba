/*
 * Dialog fragment that shows a user's profile card from a live screen and lets the viewer follow
 * or unfollow, open a private chat, or edit their own description. Arguments supplied through
 * setBundle are read in initViews, and initListeners fires the profile request. Every request goes
 * through requestWithOptions with an integer code; onStart builds its parameters from that code,
 * and onSuccess dispatches the reply on the same code. Follow state is read from and written to
 * the local AttentionBlackDao store and announced to other components by broadcast.
 */
package com.dalbero.app.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.base.KLSBaseDialogFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetPersonInfo;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.ease.ui.ChatActivity;
import com.dalbero.app.widget.KLOperationDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.b_2;

public class AnchorInfoDialogFragment extends KLSBaseDialogFragment implements View.OnClickListener, ExNetIble,
        ExReceiverIble{
    public static final String TAG = AnchorInfoDialogFragment.class.getSimpleName();
    /**
     * Keys for the Bundle passed to setBundle. An EXTRA_TYPE of 0 shows the chat button; any other
     * value hides it.
     */
    public static final String EXTRA_USER_ID   = "bundle_extra_userid";
    public static final String EXTRA_TYPE   = "bundle_extra_type";
    public static final String EXTRA_ANCHOR_ID   = "bundle_extra_anchorid";
    public static final String EXTRA_GROUP_ID   = "bundle_extra_groupid";

    private String userId = "";
    private int type = 0;
    /**
     * anchorId and groupId only matter for follow: when the shown userId equals anchorId, the
     * follow request targets the group instead of the user.
     */
    private String anchorId;
    private String groupId;
    /**
     * Set only by a user-info reply. It stays null until then, and while it is null the chat and
     * description-edit clicks do nothing.
     */
    private NetPersonInfo personInfo;
    private KLOperationDialog operationDialog;
    /**
     * Text submitted from the edit dialog, kept so the label can be updated once the update
     * request succeeds.
     */
    private String description = "";
    /**
     * Supplied through setBundle rather than setArguments. It must be set before initViews runs,
     * or the dialog dismisses itself.
     */
    private Bundle arguments;
    /**
     * Request codes are user info 1, follow 2, description update 3 and unfollow 4. onStart and
     * onSuccess switch on these values, so they must stay distinct.
     */
    private static final int ATTENTION_DELETE_TYPE = 4;
    public static final int REQUEST_USER_INFO = 0x1;
    public static final int REQUEST_ATTENTION_ADD = REQUEST_USER_INFO + 0x1;
    public static final int REQUEST_UPDATE_DESC = REQUEST_ATTENTION_ADD + 0x1;
    /**
     * Only description is filled in before the update request is sent.
     */
    private NetUserInfo userInfo = new NetUserInfo();
    AttentionBlackDao attentionManager = new AttentionBlackDao();
    @ViewInject(R.id.user_info_main)
    private RelativeLayout userInfoMainLayout;
    @ViewInject(R.id.anchor_info_icon)
    private RoundedImageView avatarView;
    @ViewInject(R.id.imageview_v)
    private ImageView verifiedImage;
    @ViewInject(R.id.anthor_info_nick)
    private TextView nickText;
    @ViewInject(R.id.anthor_info_level)
    private TextView levelText;
    @ViewInject(R.id.anthor_info_desc)
    private TextView descText;
    @ViewInject(R.id.anthor_info_livenum)
    private TextView liveNumText;
    @ViewInject(R.id.anthor_info_videonum)
    private TextView videoNumText;
    @ViewInject(R.id.anthor_info_topicnum)
    private TextView topicNumText;
    @ViewInject(R.id.anthor_info_attentnum)
    private TextView attentNumText;
    @ViewInject(R.id.anthor_info_funsnum)
    private TextView funsNumText;
    @ViewInject(R.id.anchor_location_layout)
    private LinearLayout locationLayout;
    @ViewInject(R.id.anthor_info_location)
    private TextView locationText;
    @ViewInject(R.id.anthor_info_attent)
    private Button attentButton;
    @ViewInject(R.id.anthor_info_chat)
    private Button chatButton;
    @ViewInject(R.id.close_anthor_info_layout)
    private LinearLayout closeLayout;
    @ViewInject(R.id.anchor_info_event_layout)
    private LinearLayout eventLayout;
    @ViewInject(R.id.user_info_main_up)
    private View userInfoUpView;
    @Override
    protected void initData() {
        setCancelable(true);
        setStyle(0, R.style.MyDialogStyle);
    }

    public void setBundle(Bundle bundle) {
        this.arguments = bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anchor_info_dialog;
    }

    @Override
    protected void initViews() {
        // Hands this fragment in as its own network and receiver callback.
        setIbles(this, this);
        if(arguments != null){
            userId = arguments.getString(EXTRA_USER_ID);
            type = arguments.getInt(EXTRA_TYPE, 0);
            anchorId = arguments.getString(EXTRA_ANCHOR_ID);
            groupId = arguments.getString(EXTRA_GROUP_ID);
        }else{
            // Without arguments the fields keep their defaults (userId empty, type 0) and the
            // dialog is dismissed.
            ToastUtils.show(context, "数据有误，请重试！");
            dismiss();
        }
    }

    @Override
    protected void bindViews(View rootView) {
        // Depends on type already having been read from the arguments.
        if(type == 0){
            chatButton.setVisibility(View.VISIBLE);
        }else{
            chatButton.setVisibility(View.GONE);
        }
        attentButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        descText.setOnClickListener(this);
        userInfoUpView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Fires the profile request under REQUEST_USER_INFO. Its parameters come from onStart and
        // its reply lands in onSuccess.
        requestWithOptions("http://app.liveshow.example/new/user/getUserInfoByUid.do", REQUEST_USER_INFO, false, 102, false);
    }

    @Override
    protected String[] getReceiverActions() {
        // Returns an empty action list; onReceiver and onCustomMessage are left empty to match.
        return new String[0];
    }

    @Override
    protected void onCustomMessage(int msgType, Message msg) {
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    public Map<String, String> onStart(int requestCode) {
        // Unknown codes leave the map null.
        HashMap<String, String> hashMap = null;
        switch (requestCode) {
            case REQUEST_USER_INFO:
                hashMap = MgrNet.getUserNet().buildUidParams(context,userId);
                break;

            case REQUEST_ATTENTION_ADD:
                // Following the anchor themself uses the group follow parameters with groupId; any
                // other user gets a plain user follow.
                if(userId.equals(anchorId))
                    hashMap = MgrNet.getCommunityNet().buildConcernGroupParams(context, userId,groupId);
                else
                    hashMap = MgrNet.getUserNet().buildConcernParams(context, userId);
                break;

            case REQUEST_UPDATE_DESC:
                hashMap = MgrNet.getUserNet().buildUserInfoParams(context,userInfo);
                break;

            case ATTENTION_DELETE_TYPE:
                // The unfollow request is built with the concern-check parameter builder, using
                // the same userId.
                hashMap = MgrNet.getUserNet().buildConcernCheckParams(context,userId);
                break;
            default:
                break;
        }
        return hashMap;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestCode) {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, String result, boolean isInternetData) {
        LogUtils.info(TAG, " ====> result:{" + result + "}/what:{" + requestCode + "}");
        // An empty body only shows a toast and changes no state.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.showRes(currentActivity, R.string.content_tip_request_result_empty);
        } else {
            ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
            if (net == null || net.status != 0) {
                if (net == null) {
                    LogUtils.info(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.info(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                }
                // A failed or unparseable reply ends here for every request except user info. That
                // request continues, so a missing profile still reaches the empty-result toast
                // below.
                if (requestCode != REQUEST_USER_INFO) {
                    return;
                }
            }

            switch (requestCode) {
                case REQUEST_USER_INFO:
                    if (net == null) {
                        personInfo = null;
                    } else {
                        Object temJsonHuoliStr = net.data;
                        // net.data is held as a generic object, so it is written back to JSON with
                        // Gson and parsed again into NetPersonInfo.
                        String netJsonStr = new Gson().toJson(temJsonHuoliStr);
                        personInfo = Ex.T().getString2Cls(netJsonStr, NetPersonInfo.class);
                    }
                    if (personInfo == null) {
                        ToastUtils.showRes(currentActivity, R.string.content_tip_request_result_empty);
                        return;
                    }else{
                        personInfo.dealNull();
                        showPersonInfo(personInfo);
                    }
                    break;
                case REQUEST_ATTENTION_ADD:
                    // The local record is saved only if the profile has loaded; the button and the
                    // broadcast update regardless.
                    if (personInfo != null)
                        attentionManager.saveAttention(personInfo.uid,
                                personInfo.level, personInfo.nickname, personInfo.head_img_url,personInfo.is_master);
                    attentButton.setBackgroundResource(R.drawable.btn_living_pop_anchor_attationed);
                    Intent intent = new Intent();
                    intent.putExtra("intent_attention", userId);
                    // Follow and unfollow send the same action with an extra that holds only
                    // userId, so a receiver cannot tell them apart from the intent alone.
                    intent.setAction("intent_attention_extra");
                    currentActivity.sendBroadcast(intent);
                    break;
                case REQUEST_UPDATE_DESC:
                    // Shows the text kept in description at commit time, now that the server has
                    // accepted it.
                    descText.setText(description);
                    break;
                case ATTENTION_DELETE_TYPE:
                    attentButton.setBackgroundResource(R.drawable.btn_living_pop_anchor_attation);
                    // Removes the user from the local store that onClick checks to choose between
                    // follow and unfollow.
                    AttentionBlackDao.deleteAttention(userId);
                    Intent intent2 = new Intent();
                    intent2.putExtra("intent_attention", userId);
                    intent2.setAction("intent_attention_extra");
                    currentActivity.sendBroadcast(intent2);
                default:
                    break;
            }

        }
    }

    @Override
    public void onSuccess(int requestCode, InputStream result, HashMap<String, String> responseHeaders, boolean isInternetData) {

    }

    @Override
    public void onError(int what, int ErrorType, String errorCode) {

    }

    public void showPersonInfo(NetPersonInfo info) {
        // The avatar is loaded only when a path is present. The path is appended to the resource
        // host and passed through ImageUrlHelper, and avatar_shequ_left_unlogin is given for both
        // drawable arguments.
        if(!Ex.String().isEmpty(info.head_img_url)){
            String homeIcon = ImageUrlHelper.getInstance().buildUrl("http://res.app.liveshow.example/" + info.head_img_url);
            b_2.b().b(avatarView, homeIcon, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        }
        // Only an is_master of exactly 1 shows the badge. INVISIBLE keeps its space, so the header
        // does not shift.
        if(info.is_master == 1)
            verifiedImage.setVisibility(View.VISIBLE);
        else
            verifiedImage.setVisibility(View.INVISIBLE);
        nickText.setText(info.nickname);
        KLApplication.showLevel(levelText, info.level);
        // An empty description shows a prompt when the profile belongs to the logged-in user, and
        // a different placeholder for anyone else.
        if(Ex.String().isEmpty(info.description)){
            if(info.uid.equals(KLApplication.getAdminUser().uid)){
                descText.setText("向大家介绍下自己~");
            }else{
                descText.setText("这个人忒懒了~");
            }
        }else
        descText.setText(info.description);
        if(TextUtils.isEmpty(info.location)){
            locationLayout.setVisibility(View.GONE);
        }else{
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(info.location);
        }
        // On your own profile the event area is hidden entirely. For others, the follow button
        // background reflects isConcerned: 0 means not followed, and any other value means
        // followed.
        if(info.uid.equals(KLApplication.getAdminUser().uid)){
            eventLayout.setVisibility(View.GONE);
        }else{
            eventLayout.setVisibility(View.VISIBLE);
            if(info.isConcerned == 0){
                attentButton.setBackgroundResource(R.drawable.btn_living_pop_anchor_attation);
            }else{
                attentButton.setBackgroundResource(R.drawable.btn_living_pop_anchor_attationed);
            }
        }
        // Each count is concatenated with an empty string so setText receives a String.
        liveNumText.setText(info.qukVideoNum +"");
        videoNumText.setText(info.topicVideoNum +"");
        topicNumText.setText(info.topicNum +"");
        attentNumText.setText(info.concernNum +"");
        funsNumText.setText(info.myFanNum +"");

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are rejected with a toast before any click is handled, which also
        // blocks duplicate follow requests.
        if (TimeFormatter.getInstance().isFastOperation()) {
            // 快速操作
            ToastUtils.showRes(currentActivity, R.string.content_tip_is_fast);
            return;
        } else {
            switch (v.getId()) {
                case R.id.anthor_info_desc:
                    // Only the profile's owner can edit. The dialog's commit button reports back
                    // to this onClick as wwd_tv_commit.
                    if(personInfo != null && personInfo.uid.equals(KLApplication.getAdminUser().uid)){
                        operationDialog = KLOperationDialog.getInstance(currentActivity);
                        operationDialog.showEditDescDialog().bindEditDescListeners(this);
                    }
                    break;
                case R.id.anthor_info_attent:
                    // Following yourself is refused. Otherwise the local follow record decides
                    // whether the tap sends unfollow (code 4) or follow (code 2).
                    if(KLApplication.getAdminUser().uid.equals(userId)){
                        ToastUtils.show(currentActivity, "自己不能关注自己");
                        return;
                    }else{
                        if (AttentionBlackDao.isAttention(userId)) {
                            requestWithOptions("http://app.liveshow.example/concern/delete.do", ATTENTION_DELETE_TYPE, false, 103, false);
                        }else{
                            requestWithOptions("http://app.liveshow.example/concern/add.do", REQUEST_ATTENTION_ADD, false, 103, false);
                        }
                    }
                    break;
                case R.id.anthor_info_chat:
                    if(personInfo == null){
                        return;
                    }
                    // An empty imid means no chat is possible. The id is lowercased before it is
                    // passed to ChatActivity.
                    if(Ex.String().isEmpty(personInfo.imid)){
                        ToastUtils.show(currentActivity, "你们还不是好友关系，暂不能发私信～");
                        return;
                    }
                    Intent intent = new Intent(currentActivity, ChatActivity.class);
                    intent.putExtra("imId", personInfo.imid.toLowerCase());
                    intent.putExtra("nickname", personInfo.nickname);
                    intent.putExtra("uId",userId);
                    intent.putExtra("nicknameF", personInfo.nickname);
                    intent.putExtra("headUrlF", personInfo.head_img_url);
                    startActivity(intent);
                    break;
                case R.id.wwd_tv_commit:
                    // Reached only from the edit dialog opened in the description case, so
                    // operationDialog is set by then. Empty text sends nothing and leaves the
                    // dialog open; otherwise the text is stored in both userInfo and description
                    // before the request is sent.
                    description = operationDialog.getDescText();
                    if(!Ex.String().isEmpty(description)){
                        userInfo.description = description;
                        requestWithOptions("http://app.liveshow.example/user/updateUserInfo.do", REQUEST_UPDATE_DESC, false, 103, false);
                        operationDialog.dismiss();
                    }
                    break;
                // Tapping the area above the card or the close area dismisses the dialog.
                case R.id.user_info_main_up:
                case R.id.close_anthor_info_layout:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected String getPageName() {
        // Reports the host activity's class name relative to its package.
        return getActivity().getLocalClassName().toString();
    }
}
