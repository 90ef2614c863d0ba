/*
 * Central access point for the app's network and request-parameter objects, each a single shared
 * instance. Every getter returns the INSTANCE field of its own nested holder class, which is
 * created the first time that getter runs. The JVM's class initialization makes this lazy creation
 * thread-safe without locks. Getter names do not follow the returned types (getPersonNet returns
 * UserNet, getUserNet returns UserRequestBuilder), so choose a getter by its return type.
 */
package com.dalbero.app.mgr;

import com.dalbero.app.net.AccountNet;
import com.dalbero.app.net.AccountParams;
import com.dalbero.app.net.CategoryNet;
import com.dalbero.app.net.CommentParams;
import com.dalbero.app.net.CommunityNet;
import com.dalbero.app.net.DeviceNet;
import com.dalbero.app.net.LiveNet;
import com.dalbero.app.net.ShopNet;
import com.dalbero.app.net.SocialParams;
import com.dalbero.app.net.TopicNet;
import com.dalbero.app.net.TopicParams;
import com.dalbero.app.net.UserNet;
import com.dalbero.app.net.UserRequestBuilder;
import com.dalbero.app.net.VideoParams;
import com.dalbero.app.net.VideoRequestBuilder;

public class MgrNet {
    public static final String TAG = MgrNet.class.getSimpleName();

    /**
     * Each holder is loaded only when its getter first reads INSTANCE, so an object whose getter
     * is never called is never constructed.
     */
    private static class ShopNetHold {
        private static final ShopNet INSTANCE = new ShopNet();
    }

    private static class JinShanNetHold {
        private static final VideoParams INSTANCE = new VideoParams();
    }

    private static class PersonNetHold {
        private static final UserNet INSTANCE = new UserNet();
    }

    private static class CommunityNetHold {
        private static final SocialParams INSTANCE = new SocialParams();
    }

    private static class CollectionHodler {
        private static final DeviceNet INSTANCE = new DeviceNet();
    }

    private static class QukanHodler {
        private static final LiveNet INSTANCE = new LiveNet();
    }

    private static class VideoHodler {
        private static final VideoRequestBuilder INSTANCE = new VideoRequestBuilder();
    }

    private static class LogHodler {
        private static final TopicNet INSTANCE = new TopicNet();
    }

    private static class CommentHodler {
        private static final CommentParams INSTANCE = new CommentParams();
    }

    private static class KLAppHodler {
        private static final AccountParams INSTANCE = new AccountParams();
    }

    private static class TagHodler {
        private static final CategoryNet INSTANCE = new CategoryNet();
    }

    private static class QuestionHodler {
        private static final CommunityNet INSTANCE = new CommunityNet();
    }

    private static class UserHodler {
        private static final UserRequestBuilder INSTANCE = new UserRequestBuilder();
    }

    private static class AccountHodler {
        private static final AccountNet INSTANCE = new AccountNet();
    }

    private static class AdminHodler {
        private static final TopicParams INSTANCE = new TopicParams();
    }

    /**
     * Every call returns the same ShopNet, so any state it keeps is shared by all callers.
     */
    public static ShopNet getShopNet() {
        return ShopNetHold.INSTANCE;
    }

    public static VideoParams getJinShanNet() {
        return JinShanNetHold.INSTANCE;
    }

    public static UserNet getPersonNet() {
        return PersonNetHold.INSTANCE;
    }

    /**
     * Returns SocialParams, while getQuestionNet returns CommunityNet.
     */
    public static SocialParams getCommunityNet() {
        return CommunityNetHold.INSTANCE;
    }

    public static DeviceNet getCollectionNet() {
        return CollectionHodler.INSTANCE;
    }

    public static LiveNet getQukanNet() {
        return QukanHodler.INSTANCE;
    }

    /**
     * Returns a VideoRequestBuilder, whereas getJinShanNet returns VideoParams.
     */
    public static VideoRequestBuilder getVideoNet() {
        return VideoHodler.INSTANCE;
    }

    public static TopicNet getLogNet() {
        return LogHodler.INSTANCE;
    }

    public static CommentParams getCommentNet() {
        return CommentHodler.INSTANCE;
    }

    public static AccountParams getKLAppNet() {
        return KLAppHodler.INSTANCE;
    }

    public static CategoryNet getTagNet() {
        return TagHodler.INSTANCE;
    }

    public static CommunityNet getQuestionNet() {
        return QuestionHodler.INSTANCE;
    }

    public static UserRequestBuilder getUserNet() {
        return UserHodler.INSTANCE;
    }

    /**
     * Returns AccountNet, while getKLAppNet returns AccountParams.
     */
    public static AccountNet getAccountNet() {
        return AccountHodler.INSTANCE;
    }

    /**
     * Returns TopicParams, a different object from the TopicNet returned by getLogNet.
     */
    public static TopicParams getAdminNet() {
        return AdminHodler.INSTANCE;
    }

}
