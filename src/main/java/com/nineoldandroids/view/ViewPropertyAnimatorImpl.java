package com.nineoldandroids.view;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Animates common properties of a View (translation, scale, rotation, x, y and alpha)
 * by setting them directly from a {@link ValueAnimator}. Properties requested before the
 * posted start runs are collected and animated together by a single animator.
 */
class ViewPropertyAnimatorImpl extends ViewPropertyAnimator {
    // Flags for which properties have been set on this Animator
    private static final int FLAG_NONE = 0x0000;
    /**
     * Each flag is a distinct bit so flags can be OR-ed into a group mask. A PendingProperty holds
     * exactly one flag, because the get and set switches match single values only.
     */
    private static final int FLAG_TRANSLATION_X = 0x0001;
    private static final int FLAG_TRANSLATION_Y = 0x0002;
    private static final int FLAG_SCALE_X = 0x0004;
    private static final int FLAG_SCALE_Y = 0x0008;
    private static final int FLAG_ROTATION = 0x0010;
    private static final int FLAG_ROTATION_X = 0x0020;
    private static final int FLAG_ROTATION_Y = 0x0040;
    private static final int FLAG_X  = 0x0080;
    private static final int FLAG_Y = 0x0100;
    private static final int FLAG_ALPHA = 0x0200;
    // Every flag except alpha
    private static final int TRANSFORM_MASK = FLAG_TRANSLATION_X | FLAG_TRANSLATION_Y | FLAG_SCALE_X |
            FLAG_SCALE_Y | FLAG_ROTATION | FLAG_ROTATION_X | FLAG_ROTATION_Y |
            FLAG_X | FLAG_Y;

    /**
     * The duration of the underlying ValueAnimator object
     */
    private long duration;

    // The global set of animator listeners
    private Animator.AnimatorListener listener = null;

    // Internal listener for the animation listener set by the user
    private UpdateListener internalListener = new UpdateListener();

    // The set of properties being animated on this Animator
    ArrayList<PendingProperty> pendingProperties = new ArrayList<PendingProperty>();
    /**
     * While a has-flag is false, startAnimation leaves that setting on the ValueAnimator
     * untouched, so the animator keeps its own default.
     */
    private boolean hasDuration = false;
    private long startDelay = 0;
    private boolean hasStartDelay = false;
    private boolean hasInterpolator = false;
    private Interpolator interpolator;

    // Weak reference to the target object - avoid memory leak in case the View gets destroyed while
    // waiting for the animation to start, or if the animation is running but it not terminating.
    private final WeakReference<View> targetView;

    // Posted to the view so that all pending properties are started together.
    private Runnable postRunnable = new AnimationRunnable(this);
    
    // Running animators and the properties each of them animates.
    private HashMap<Animator, PropertyGroup> animatorGroups =
            new HashMap<Animator, PropertyGroup>();


    /**
     * This class holds information about a property and the value that it is
     * being set to.
     */
    private static class PendingProperty {
        /**
         * The property that is being animated.
         */
        int property;
        
        /**
         * The amount by which the property changes over the whole animation.
         */
        float delta;

        /**
         * The value that is currently set in the View for this property.
         */
        float startValue;

        /**
         * Constructor, called when the PendingProperty is initially created in the
         * ViewPropertyAnimator.
         */
        PendingProperty(int property, float startValue, float delta) {
            this.property = property;
            this.startValue = startValue;
            this.delta = delta;
        }
    }

    /**
     * This class holds a collection of PendingProperty items that will run during
     * an animation. The Animator holding these properties is kept so that it can
     * be canceled if a new animation comes in requesting a change to those properties.
     */
    private static class PropertyGroup {
        /**
         * This is the list that startAnimation cloned off the pending list. removeProperty shrinks
         * it while the animator runs, and the update listener reads the current contents on every
         * frame.
         */
        ArrayList<PendingProperty> values;
        int propertyMask;

        PropertyGroup(int p, ArrayList<PendingProperty> pendingProperties) {
            propertyMask = p;
            values = pendingProperties;
        }

        /**
         * This returns true only when the flag is in the mask and a matching entry exists. Only
         * the first matching entry is removed, and then the flag's bit is cleared. An empty group
         * ends with mask 0.
         */
        boolean removeProperty(int propertyConstant) {
            if ((propertyMask & propertyConstant) != 0 && values != null) {
                int count = values.size();
                for (int i = 0; i < count; ++i) {
                    PendingProperty pendingProperty = values.get(i);
                    if (pendingProperty.property == propertyConstant) {
                        values.remove(i);
                        propertyMask &= ~propertyConstant;
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The view is held weakly. Every access re-reads it and skips the work if it has been
     * collected.
     */
    ViewPropertyAnimatorImpl(View view) {
        targetView = new WeakReference<View>(view);
    }

    /**
     * @see ViewPropertyAnimator#setDuration(long)
     */
    @Override
    public ViewPropertyAnimator setDuration(long duration) {
        // Zero is accepted. Only negative values are rejected.
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        hasDuration = true;
        this.duration = duration;
        return this;
    }

    /**
     * @see ViewPropertyAnimator#getDuration()
     */
    @Override
    public long getDuration() {
        if (hasDuration) {
            return duration;
        } else {
            // Just return the default from ValueAnimator - don't bother preserving it
            // locally.
            return new ValueAnimator().getDuration();
        }
    }

    /**
     * @see ViewPropertyAnimator#getStartDelay()
     */
    @Override
    public long getStartDelay() {
        if (hasStartDelay) {
            return startDelay;
        } else {
            // Just return the default (0) - don't bother preserving it locally
            return 0;
        }
    }

    /**
     * @see ViewPropertyAnimator#setStartDelay(long)
     */
    @Override
    public ViewPropertyAnimator setStartDelay(long startDelay) {
        if (startDelay < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    startDelay);
        }
        hasStartDelay = true;
        this.startDelay = startDelay;
        return this;
    }

    /**
     * @see ViewPropertyAnimator#setInterpolator(Interpolator)
     */
    @Override
    public ViewPropertyAnimator setInterpolator(Interpolator interpolator) {
        // Passing null still marks the interpolator as set, so startAnimation forwards null to the
        // animator.
        hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    /**
     * @see ViewPropertyAnimator#setListener(Animator.AnimatorListener)
     */
    @Override
    public ViewPropertyAnimator setListener(Animator.AnimatorListener listener) {
        // One listener is shared by every animator this object starts. onAnimationEnd drops it
        // once no animator is left running.
        this.listener = listener;
        return this;
    }

    /**
     * @see ViewPropertyAnimator#start()
     */
    @Override
    public void start()  {
        // This starts at once with whatever is pending. startAnimation empties the pending list.
        startAnimation();
    }

    /**
     * @see ViewPropertyAnimator#cancel()
     */
    @Override
    public void cancel() {
        // A copy is iterated so that animatorGroups may change while each animator is being
        // canceled. onAnimationEnd removes entries from it.
        if (animatorGroups.size() > 0) {
            HashMap<Animator, PropertyGroup> mAnimatorGroupsCopy =
                    (HashMap<Animator, PropertyGroup>)animatorGroups.clone();
            for (Animator key : mAnimatorGroupsCopy.keySet()) {
                key.cancel();
            }
        }
        // Properties that are queued but not started are dropped, so they never animate.
        pendingProperties.clear();

        // Remove the post-animation message, if necessary
        View view = targetView.get();
        if (view != null) {
            view.removeCallbacks(postRunnable);
        }
    }

    /**
     * The X location of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated along the X axis.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator x(float value) {
        // This is an absolute target. The delta is computed from the view's value at call time,
        // not at start time.
        animateProperty(FLAG_X, value);
        return this;
    }

    /**
     * The X location of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated along the X axis, as an offset
     * from the current value.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator xBy(float value) {
        // This is the "By" form. The value itself becomes the delta, added to the value read at
        // call time.
        animatePropertyBy(FLAG_X, value);
        return this;
    }

    /**
     * The Y location of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated along the Y axis.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator y(float value) {
        animateProperty(FLAG_Y, value);
        return this;
    }

    /**
     * The Y location of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated along the Y axis, as an offset
     * from the current value.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator yBy(float value) {
        animatePropertyBy(FLAG_Y, value);
        return this;
    }

    /**
     * The rotation of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated, in degrees.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator rotation(float value) {
        animateProperty(FLAG_ROTATION, value);
        return this;
    }

    /**
     * The rotation of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated, in degrees, as an
     * offset from the current rotation
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator rotationBy(float value) {
        animatePropertyBy(FLAG_ROTATION, value);
        return this;
    }

    /**
     * The rotationX property of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated, in degrees.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator rotationX(float value) {
        animateProperty(FLAG_ROTATION_X, value);
        return this;
    }

    /**
     * The rotationX property of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated, in degrees, as an offset
     * from the current rotationX.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator rotationXBy(float value) {
        animatePropertyBy(FLAG_ROTATION_X, value);
        return this;
    }

    /**
     * The rotationY property of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated, in degrees.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator rotationY(float value) {
        animateProperty(FLAG_ROTATION_Y, value);
        return this;
    }

    /**
     * The rotationY property of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated, in degrees, as an offset
     * from the current rotationY.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator rotationYBy(float value) {
        animatePropertyBy(FLAG_ROTATION_Y, value);
        return this;
    }

    /**
     * The translationX property of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator translationX(float value) {
        animateProperty(FLAG_TRANSLATION_X, value);
        return this;
    }

    /**
     * The translationX property of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated, as an offset from
     * the current value of translationX.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator translationXBy(float value) {
        animatePropertyBy(FLAG_TRANSLATION_X, value);
        return this;
    }

    /**
     * The translationY property of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator translationY(float value) {
        animateProperty(FLAG_TRANSLATION_Y, value);
        return this;
    }

    /**
     * The translationY property of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated, as an offset from
     * the current value of translationY.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator translationYBy(float value) {
        animatePropertyBy(FLAG_TRANSLATION_Y, value);
        return this;
    }

    /**
     * The scaleX property of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated along the X axis.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator scaleX(float value) {
        animateProperty(FLAG_SCALE_X, value);
        return this;
    }

    /**
     * The scaleX property of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated along the X axis,
     * as an offset from the current scaleX.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator scaleXBy(float value) {
        animatePropertyBy(FLAG_SCALE_X, value);
        return this;
    }

    /**
     * The scaleY property of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated along the Y axis.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator scaleY(float value) {
        animateProperty(FLAG_SCALE_Y, value);
        return this;
    }

    /**
     * The scaleY property of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated along the Y axis,
     * as an offset from the current scaleY.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator scaleYBy(float value) {
        animatePropertyBy(FLAG_SCALE_Y, value);
        return this;
    }

    /**
     * The alpha property of the View is set to the given value.
     *
     * @param value The value to which the View is to be animated
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator alpha(float value) {
        animateProperty(FLAG_ALPHA, value);
        return this;
    }

    /**
     * The alpha property of the View is animated by the given value.
     *
     * @param value The value by which the View is to be animated, as an offset from
     * the current alpha value of the View.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    @Override
    public ViewPropertyAnimator alphaBy(float value) {
        animatePropertyBy(FLAG_ALPHA, value);
        return this;
    }

    /**
     * Starts one underlying animator for all pending properties and clears the pending list.
     */
    final void startAnimation() {
        // The animator's own value is never read. Only its animated fraction drives the
        // properties, and each property's start and delta come from its PendingProperty.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0f});
        // The list is copied and then cleared. Properties requested after this go to a fresh list,
        // and this group keeps its own.
        ArrayList<PendingProperty> propertyList =
                (ArrayList<PendingProperty>) pendingProperties.clone();
        pendingProperties.clear();
        // The mask is the OR of the group's flags. For example, translationX plus alpha gives
        // 0x0001 | 0x0200 = 0x0201. An empty pending list gives mask 0.
        int propertyMask = 0;
        int propertyCount = propertyList.size();
        for (int i = 0; i < propertyCount; ++i) {
            PendingProperty pendingProperty = propertyList.get(i);
            propertyMask |= pendingProperty.property;
        }
        // The group is registered before start(), so onAnimationUpdate can find it from the first
        // frame.
        animatorGroups.put(animator, new PropertyGroup(propertyMask, propertyList));

        // One object receives both update and lifecycle events for every animator.
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) internalListener);
        animator.addListener((Animator.AnimatorListener) internalListener);
        if (hasStartDelay) {
            animator.setStartDelay(startDelay);
        }
        if (hasDuration) {
            animator.setDuration(duration);
        }
        if (hasInterpolator) {
            animator.setInterpolator(interpolator);
        }
        animator.start();
    }

    /**
     * Utility function, called by the various x(), y(), etc. methods. This stores the
     * PendingProperty information for the given property.
     *
     * @param constantName The specific property being modified
     * @param toValue The value to which the property will animate
     */
    private void animateProperty(int constantName, float toValue) {
        // Example: alpha is 0.2 and alpha(1) is called. Then startValue is 0.2 and delta is 0.8.
        float startValue = getPropertyValue(constantName);
        addPendingProperty(constantName, startValue, toValue - startValue);
    }

    /**
     * Utility function, called by the various xBy(), yBy(), etc. methods. This method is just
     * like animateProperty(), but uses the given value as the delta itself.
     *
     * @param constantName The specific property being modified
     * @param byValue The amount by which the property will change
     */
    private void animatePropertyBy(int constantName, float byValue) {
        // Example: alpha is 0.2 and alphaBy(0.3) is called. Then delta is 0.3 and the animation
        // ends at 0.5.
        float startValue = getPropertyValue(constantName);
        addPendingProperty(constantName, startValue,  byValue);
    }

    /**
     * Utility function, called by animateProperty() and animatePropertyBy(), which handles the
     * details of adding a pending property and kicking off the animation to animate that property.
     */
    private void addPendingProperty(int property, float startValue, float deltaValue) {
        // Take the property away from running animators; an animator left with nothing
        // to animate is canceled.
        if (animatorGroups.size() > 0) {
            // The scan stops at the first group that the removal empties, so at most one animator
            // is canceled per call.
            Animator animatorToCancel = null;
            Set<Animator> animatorSet = animatorGroups.keySet();
            Iterator<Animator> iter = animatorSet.iterator();
            while (iter.hasNext()) {
                Animator anim = iter.next();
                PropertyGroup propertyGroup = animatorGroups.get(anim);
                // The property is taken out of the running group, so that animator stops writing
                // it while the new request owns it.
                if (propertyGroup.removeProperty(property) && propertyGroup.propertyMask == 0) {
                    animatorToCancel = anim;
                    break;
                }
            }
            if (animatorToCancel != null) {
                // The cancel happens outside the loop, so the key set is not being iterated while
                // the map may change.
                animatorToCancel.cancel();
            }
        }
        // startValue was read when the property was requested. A start delay does not move the
        // starting point.
        PendingProperty pendingProperty = new PendingProperty(property, startValue, deltaValue);
        pendingProperties.add(pendingProperty);
        View view = targetView.get();
        if (view != null) {
            // Removing before posting keeps only one start queued, so several calls in a row start
            // together. If the view is gone, nothing is posted and the property stays pending
            // until start() or cancel().
            view.removeCallbacks(postRunnable);
            view.post(postRunnable);
        }
    }

    /**
     * This method handles setting the property values directly in the view object.
     */
    private void setPropertyValue(int property, float value) {
        // Once the view has been collected, updates are silently dropped.
        View view = targetView.get();
        if (view == null) {
            return;
        }
        // A value that is not a single known flag sets nothing.
        switch (property) {
            case FLAG_X:
                view.setX(value);
                break;
            case FLAG_Y:
                view.setY(value);
                break;
            case FLAG_ALPHA:
                view.setAlpha(value);
                break;
            case FLAG_TRANSLATION_X:
                view.setTranslationX(value);
                break;
            case FLAG_TRANSLATION_Y:
                view.setTranslationY(value);
                break;
            case FLAG_ROTATION:
                view.setRotation(value);
                break;
            case FLAG_ROTATION_X:
                view.setRotationX(value);
                break;
            case FLAG_ROTATION_Y:
                view.setRotationY(value);
                break;
            case FLAG_SCALE_X:
                view.setScaleX(value);
                break;
            case FLAG_SCALE_Y:
                view.setScaleY(value);
                break;
        }
    }

    /**
     * This method gets the value of the named property from the View object.
     *
     * @param propertyConstant The property whose value should be returned
     * @return float The value of the named property
     */
    private float getPropertyValue(int propertyConstant) {
        View view = targetView.get();
        if (view == null) {
            // A collected view, or an unknown flag below, reads as 0. Absolute targets then
            // animate from 0.
            return 0;
        }
        switch (propertyConstant) {
            case FLAG_X:
                return view.getX();
            case FLAG_Y:
                return view.getY();
            case FLAG_ALPHA:
                return view.getAlpha();
            case FLAG_TRANSLATION_X:
                return view.getTranslationX();
            case FLAG_TRANSLATION_Y:
                return view.getTranslationY();
            case FLAG_ROTATION:
                return view.getRotation();
            case FLAG_ROTATION_X:
                return view.getRotationX();
            case FLAG_ROTATION_Y:
                return view.getRotationY();
            case FLAG_SCALE_X:
                return view.getScaleX();
            case FLAG_SCALE_Y:
                return view.getScaleY();
        }
        return 0;
    }

    /**
     * Forwards animator events to the user's listener, drops finished animators from
     * the running groups and applies the animated fraction to their properties on each update.
     */
    private class UpdateListener implements Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener {

        UpdateListener() {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if (listener != null) {
                listener.onAnimationStart(animator);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (listener != null) {
                listener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (listener != null) {
                listener.onAnimationRepeat(animation);
            }
        }

        /**
         * The user listener is called before the group is removed. When the last running animator
         * ends, the listener is cleared, so it must be set again for later runs.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            if (listener != null) {
                listener.onAnimationEnd(animator);
            }
            animatorGroups.remove(animator);
            if (animatorGroups.isEmpty()) {
                listener = null;
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each property is set to start + fraction * delta. For example, with start 0.2, delta
            // 0.8 and fraction 0.5, the value is 0.6.
            float fraction = animation.getAnimatedFraction();
            // This relies on the entry put in startAnimation, which is removed only in
            // onAnimationEnd.
            PropertyGroup propertyGroup = animatorGroups.get(animation);
            if ((propertyGroup.propertyMask & TRANSFORM_MASK) != 0) {
                View view = targetView.get();
                if (view != null) {
                    view.invalidate();
                }
            }
            // The list may be shorter than at start, because addPendingProperty removes properties
            // that newer requests took over.
            ArrayList<PendingProperty> properties = propertyGroup.values;
            if (properties != null) {
                int count = properties.size();
                for (int i = 0; i < count; ++i) {
                    PendingProperty property = properties.get(i);
                    float value = property.startValue + (fraction * property.delta);
                    setPropertyValue(property.property, value);
                }
            }
            View view = targetView.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
